package tv.athena.util

import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Reflection helpers for the HTTP service interfaces: raw types, type arguments and the
 * parameterized supertype a declared type has (e.g. `List<Foo>` for an `ArrayList<Foo>`).
 */
object ClazzTypeUtils {

    @JvmStatic
    fun getRawType(type: Type): Class<*> = `$Gson$Types`.getRawType(type)

    /** A service must be a plain interface without type parameters. */
    @JvmStatic
    fun <T> validateServiceInterface(service: Class<T>) {
        require(service.isInterface) { "API declarations must be interfaces." }
        require(service.typeParameters.isEmpty()) { "Type parameters are unsupported on ${service.name}" }
    }

    /** The type a request method answers with: the first type argument of `IRequest<Foo>`. */
    @JvmStatic
    fun getCallResponseType(returnType: Type): Type {
        require(returnType is ParameterizedType) { "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>" }
        return getParameterUpperBound(0, returnType)
    }

    /** The type argument at [index]; for a wildcard (`out Foo`) its upper bound. */
    @JvmStatic
    fun getParameterUpperBound(index: Int, type: ParameterizedType): Type {
        val paramType = getTypeArgument(index, type)
        return if (paramType is WildcardType) paramType.upperBounds[0] else paramType
    }

    @JvmStatic
    fun getTypeArgument(index: Int, type: ParameterizedType): Type {
        val types = type.actualTypeArguments
        require(index in types.indices) { "Index $index not in range [0,${types.size}) for $type" }
        return types[index]
    }

    /** [supertype] as seen from [context], with the type variables of [contextRawType] resolved. */
    @JvmStatic
    fun getSupertype(context: Type, contextRawType: Class<*>, supertype: Class<*>): Type {
        require(supertype.isAssignableFrom(contextRawType)) { "$contextRawType is not a $supertype" }
        return `$Gson$Types`.resolve(context, contextRawType, getGenericSupertype(context, contextRawType, supertype))
    }

    private fun getGenericSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (toResolve == rawType) return context
        if (toResolve.isInterface) {
            val interfaces = rawType.interfaces
            for (i in interfaces.indices) {
                if (interfaces[i] == toResolve) {
                    return rawType.genericInterfaces[i]
                } else if (toResolve.isAssignableFrom(interfaces[i])) {
                    return getGenericSupertype(rawType.genericInterfaces[i], interfaces[i], toResolve)
                }
            }
        }
        if (!rawType.isInterface) {
            var raw: Class<*> = rawType
            while (raw != Any::class.java) {
                val superclass = raw.superclass ?: break
                if (superclass == toResolve) {
                    return raw.genericSuperclass
                } else if (toResolve.isAssignableFrom(superclass)) {
                    return getGenericSupertype(raw.genericSuperclass, superclass, toResolve)
                }
                raw = superclass
            }
        }
        return toResolve
    }
}
