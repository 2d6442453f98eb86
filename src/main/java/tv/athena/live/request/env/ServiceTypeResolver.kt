/*
 * A single-method contract that turns a possibly null declared service type into the type actually
 * sent.
 */
package tv.athena.live.request.env

fun interface ServiceTypeResolver {

    fun getServiceType(type: Int?):Int
}
