/*
 * Receiver that HiidoFacade forwards to, with one method for each facade method and the same
 * parameters in the same order. Assigning an implementation to HiidoFacade.reporter turns
 * reporting on.
 */
package tv.athena.util.hiido

interface HiidoReporter {
    fun onEvent(value: Long, eventId: String)

    fun onEventWithLabel(value: Long, eventId: String, label: String)

    fun onEventWithProperties(value: Long, eventId: String, label: String, properties: Map<String, *>)

    fun onUriResult(code: Int, uri: String, value: Long, retCode: String)

    fun onCount(code: Int, uri: String, countName: String, value: Long, count: Int)

    fun onDuration(code: Int, uri: String, countName: String, value: Long)

    fun onFields(act: String, intFields: Map<String, Int>, longFields: Map<String, Long>, stringFields: Map<String, String>)
}
