/*
 * Forwards each report call, with its arguments unchanged, to whatever HiidoReporter is stored in
 * reporter. While reporter is null every call returns without doing anything, so reports made
 * before it is set are dropped rather than queued. @JvmStatic lets Java code call these methods
 * directly on HiidoFacade.
 */
package tv.athena.util.hiido

object HiidoFacade {
    /**
     * Assigned from outside and replaceable at any time; each report method reads it once, at the
     * moment of the call.
     */
    var reporter: HiidoReporter? = null

    @JvmStatic
    fun reportEvent(value: Long, eventId: String) {
        reporter?.onEvent(value, eventId)
    }

    @JvmStatic
    fun reportEventWithLabel(value: Long, eventId: String, label: String) {
        reporter?.onEventWithLabel(value, eventId, label)
    }

    @JvmStatic
    fun reportEventWithProperties(value: Long, eventId: String, label: String, properties: Map<String, *>) {
        reporter?.onEventWithProperties(value, eventId, label, properties)
    }

    @JvmStatic
    fun reportUriResult(code: Int, uri: String, value: Long, retCode: String) {
        reporter?.onUriResult(code, uri, value, retCode)
    }

    @JvmStatic
    fun reportCount(code: Int, uri: String, countName: String, value: Long, count: Int) {
        reporter?.onCount(code, uri, countName, value, count)
    }

    @JvmStatic
    fun reportDuration(code: Int, uri: String, countName: String, value: Long) {
        reporter?.onDuration(code, uri, countName, value)
    }

    @JvmStatic
    fun reportFields(act: String, intFields: Map<String, Int>, longFields: Map<String, Long>, stringFields: Map<String, String>) {
        reporter?.onFields(act, intFields, longFields, stringFields)
    }
}
