/*
 * Serves the dynamic proxies of request interfaces: each interface call returns a fresh call
 * adapter and does no work itself. adapterFor picks the protocol and address from the annotations.
 * invoke attaches the first argument as the request. responseClassOf reads the response class from
 * the generic return type, so the caller gets an adapter with its address, request and response
 * type set.
 */
package tv.athena.live.request.internal

import com.google.protobuf.nano.MessageNano
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import tv.athena.live.request.meta.NewPbServiceMeta
import tv.athena.live.request.meta.OldPbServiceMeta

/**
 * Turns a call on a request interface into a call adapter: the method's and the interface's
 * service meta address it, the first argument is the request, and the type argument of the
 * return type is the response class.
 */
internal class RequestInvocationHandler : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        // Object's methods are answered from the proxy's identity, so proxies can be compared,
        // hashed and logged without building adapters.
        if (method.declaringClass == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "${method.declaringClass.name}\$Proxy@${Integer.toHexString(System.identityHashCode(proxy))}"
            }
        }
        val adapter = adapterFor(method)
        // A missing or non-MessageNano first argument leaves the request null instead of failing
        // here.
        adapter.request = args?.firstOrNull() as? MessageNano
        adapter.responseClass = responseClassOf(method)
        return adapter
    }

    private fun adapterFor(method: Method): BaseCallAdapter<MessageNano> {
        val api = method.declaringClass
        // A method-level NewPbServiceMeta wins over the interface's; either one selects the new
        // protocol and any OldPbServiceMeta is then ignored.
        val newMeta = method.getAnnotation(NewPbServiceMeta::class.java)
            ?: api.getAnnotation(NewPbServiceMeta::class.java)
        if (newMeta != null) {
            return PbCallAdapter<MessageNano>().apply {
                serverName = newMeta.serviceName
                // The method name is sent as the function, so renaming an interface method changes
                // the request it makes.
                funcName = method.name
            }
        }
        // Without NewPbServiceMeta the old protocol is used even when no annotation is present,
        // leaving the adapter's address fields unset.
        val methodMeta = method.getAnnotation(OldPbServiceMeta::class.java)
        val apiMeta = api.getAnnotation(OldPbServiceMeta::class.java)
        return OldCallAdapter<MessageNano>().apply {
            methodMeta?.let {
                serviceType = it.serviceType
                serviceNumber = it.maxType
                jobNumber = it.minType
            }
            apiMeta?.let {
                // The interface's values go in as a separate ServiceMetaInfo rather than being
                // merged with the method's.
                serviceMetaInfo = OldCallAdapter.ServiceMetaInfo(it.serviceType, it.maxType, it.minType)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun responseClassOf(method: Method): Class<MessageNano>? {
        // A non-generic return type gives null; e.g. a return type X<FooResp> gives FooResp, and
        // X<List<Y>> gives List.
        val type = method.genericReturnType as? ParameterizedType ?: return null
        return when (val arg = type.actualTypeArguments.firstOrNull()) {
            is Class<*> -> arg as Class<MessageNano>
            is ParameterizedType -> arg.rawType as Class<MessageNano>
            else -> null
        }
    }
}
