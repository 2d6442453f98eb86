/*
 * Turns the annotations on a service method and on its parameters into calls on a RequestBuilder.
 * applyAnnotation handles the method-level annotation, choosing the HTTP method and building the
 * URL from a named base URL plus a path. applyAnnotations handles each parameter's annotations and
 * routes the value to the URL, headers, body params, query params, multipart parts or body.
 * Parameter types are checked at runtime, and a mismatch raises an IllegalArgumentException built
 * by parameterException.
 */
package tv.athena.http.annotationconverter

import android.util.Log

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import tv.athena.http.RequestBuilder
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.DELETE
import tv.athena.http.api.annotations.Field
import tv.athena.http.api.annotations.FieldMap
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.HeaderMap
import tv.athena.http.api.annotations.PUT
import tv.athena.http.api.annotations.Part
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParam
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.QueryMap
import tv.athena.http.api.annotations.Url
import tv.athena.util.ClazzTypeUtils

/**
 * 把方法和参数上的注解解析到请求中
 */
object RequestAnnotationParser {

    private const val HTTP_PREFIX = "http:"
    private const val HTTPS_PREFIX = "https:"

    /**
     * isHttp为true时把url的http:前缀换成https:
     */
    private fun toHttps(url: String, isHttp: Boolean): String {
        return when {
            url.startsWith(HTTPS_PREFIX) -> {
                url
            }
            isHttp -> {
                HTTP_PREFIX.toRegex().replaceFirst(url, HTTPS_PREFIX)
            }
            else -> {
                url
            }
        }
    }

    @Throws(RuntimeException::class)
    internal fun <T> applyAnnotation(
        request: RequestBuilder<T>,
        annotation: Annotation,
        baseUrlMapping: Map<String, String>?,
        isHttp: Boolean
    ) {
        // These defaults apply when the annotation is none of the four verbs: GET, an empty
        // mapping key and an empty path.
        var urlMapping: String = ""
        var method: String = "GET"
        var path: String = ""
        when (annotation) {
            is Get -> {
                urlMapping = annotation.baseUrlMapping
                path = annotation.url
            }
            is Post -> {
                urlMapping = annotation.baseUrlMapping
                path = annotation.url
                method = "POST"
            }
            is PUT -> {
                urlMapping = annotation.baseUrlMapping
                path = annotation.url
                method = "PUT"
            }
            is DELETE -> {
                urlMapping = annotation.baseUrlMapping
                path = annotation.url
                method = "DELETE"
            }
        }

        val baseUrl: String = baseUrlMapping?.get(urlMapping) ?: ""
        request.method(method).url(toHttps(baseUrl, isHttp) + path)
    }

    @Throws(RuntimeException::class)
    internal fun <T> applyAnnotations(
        request: RequestBuilder<T>,
        annotations: Array<Annotation>,
        type: Type,
        parameterValue: Any?
    ) {
        // Each annotation on a single parameter is applied in array order against the same value.
        for (i in annotations.indices) {
            parseParameter(request, annotations[i], type, parameterValue)
        }
    }
    @Throws(RuntimeException::class)
    private fun <T> parseParameter(
        request: RequestBuilder<T>,
        annotation: Annotation,
        type: Type,
        parameterValue: Any?
    ) {
        // This is the raw class of the declared parameter type, used for the checks below; except
        // for @Part, the checks look at the declared type, not the runtime value.
        val rawParameterType: Class<*>? = ClazzTypeUtils.getRawType(type)
        when (annotation) {
            is Url -> {
                if (rawParameterType != String::class.java) {
                    throw parameterException("@Url  must be of type String: $rawParameterType")
                }

                // The value replaces the builder's base url; calling toString on a null value
                // gives the text "null".
                request.baseUrl = parameterValue.toString()
            }
            is Header -> {
                if (rawParameterType != String::class.java) {
                    throw parameterException("@Header  must be of type String: $rawParameterType")
                }

                val headerName: String = annotation.key
                // A null header value is skipped, so no header is added.
                if (parameterValue != null) {
                    request.header(headerName, parameterValue as String)
                }
            }
            is HeaderMap -> {
                checkMapType(rawParameterType, type)
                request.headers(parameterValue as Map<String, String>)
            }
            is PostParam -> {
                // Goes through param, the same as @Field; a null value becomes the text "null".
                request.param(annotation.key, parameterValue.toString())
            }
            is PostParamMap -> {
                checkMapType(rawParameterType, type)
                request.params(parameterValue as Map<String, String>)
            }
            is GetParam -> {
                // Goes through appendParam, the same as @Query.
                request.appendParam(annotation.key, parameterValue.toString())
            }
            is GetParamMap -> {
                checkMapType(rawParameterType, type)
                request.appendParams(parameterValue as Map<String, String>)
            }
            is Part -> {
                // The multipart type is set before the value is checked, so it is already on the
                // builder if the check throws. This check tests the runtime value, so a null value
                // fails it.
                request.multipartType(annotation.multipartType)

                if (parameterValue !is IMultipartBody) {
                    throw parameterException("@Part  must be of type MultipartBody: $rawParameterType")
                }

                request.addMultipart(parameterValue)
            }
            is PartList -> {
                request.multipartType(annotation.multipartType)

                if (!List::class.java.isAssignableFrom(rawParameterType)) {
                    throw parameterException("List parameter type must be List")
                }

                // Walks the declared type up to its MutableList supertype to read the element type
                // argument; a raw List with no type arguments is rejected.
                val collectionType =
                    ClazzTypeUtils.getSupertype(
                        type,
                        rawParameterType!!,
                        MutableList::class.java
                    )
                if (collectionType !is ParameterizedType) {
                    throw parameterException("List must include generic types (e.g., List<IMultipartBody>)")
                }

                val keyType =
                    ClazzTypeUtils.getTypeArgument(0, collectionType)
                if (!IMultipartBody::class.java.isAssignableFrom(ClazzTypeUtils.getRawType(keyType))) {
                    throw parameterException("PartList   must be of type IMultipageBody -> Type $keyType")
                }


                request.addMultiparts(parameterValue as List<IMultipartBody>)
            }
            is Field -> {
                request.param(annotation.key, parameterValue.toString())
            }
            is FieldMap -> {
                checkMapType(rawParameterType, type)
                request.params(parameterValue as Map<String, String>)
            }
            is Query -> {
                request.appendParam(annotation.key, parameterValue.toString())
            }
            is QueryMap -> {
                checkMapType(rawParameterType, type)
                request.appendParams(parameterValue as Map<String, String>)
            }
            is Body -> {
                // A null body leaves the builder untouched.
                if (parameterValue != null) {
                    request.body(parameterValue)
                }
            }
            else -> {
                // Unrecognised annotations are logged and otherwise ignored, not rejected.
                Log.e("HttpService:", "else ----------------------->annotation:${annotation.javaClass.name}")
            }
        }
    }

    /**
     * Requires a Map whose declared key and value types are both exactly String, e.g. Map<String,
     * String> passes while Map<String, Int> or a raw Map throws.
     */
    private fun checkMapType(rawParameterType: Class<*>?, type: Type) {
        if (!Map::class.java.isAssignableFrom(rawParameterType)) {
            throw parameterException("Map parameter type must be Map")
        }

        val collectionType =
                ClazzTypeUtils.getSupertype(
                        type,
                        rawParameterType!!,
                        MutableMap::class.java
                )
        if (collectionType !is ParameterizedType) {
            throw parameterException("Map must include generic types (e.g., Map<String, String>)")
        }

        val keyType =
                ClazzTypeUtils.getTypeArgument(0, collectionType)
        val valueType =
                ClazzTypeUtils.getTypeArgument(1, collectionType)
        // The comparison is by equality with String's class, so a wildcard argument fails.
        if (String::class.java != keyType || String::class.java != valueType) {
            throw parameterException("Map keys or values must be of type String -> keyType:$keyType ,valueType $valueType")
        }

    }

    private fun newException(message: String, vararg args: Any): RuntimeException {
        return newExceptionWithCause(null, message, *args)
    }

    private fun newExceptionWithCause(
        throwable: Throwable?,
        message: String,
        vararg args: Any
    ): RuntimeException {
        // Every exception built here is an IllegalArgumentException carrying the formatted message
        // and the optional cause.
        val message0: String = String.format(message, *args)
        return IllegalArgumentException(message0, throwable)
    }

    private fun parameterException(message: String, vararg args: Any): RuntimeException {
        // Appends the fixed suffix " (parameter #)" to the message before formatting.
        return newException("$message (parameter #)", *args)
    }
}
