/*
 * Receives metrics from the channel and forwards each one to HiidoFacade under the id the channel
 * passes. It then repeats the report under ServiceImpl.secondaryMetricsId when that id is above
 * zero. startService sets this id from its metricsId argument, so passing 0 or less turns the
 * repeat off.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.service.impl.ServiceImpl.secondaryMetricsId
import tv.athena.util.hiido.HiidoFacade

class HiidoMetricsStatisApiImpl : IChannelListener.IServiceHiidoMetricsStatisApi {
    /**
     * This count is forwarded through HiidoFacade.reportDuration, while the variant with a value
     * uses reportCount.
     */
    override fun reportCount(metricsId: Int, uri: String, countName: String, count: Long) {
        HiidoFacade.reportDuration(metricsId, uri, countName, count)
        if (secondaryMetricsId > 0) {
            HiidoFacade.reportDuration(secondaryMetricsId, uri, countName, count)
        }
    }

    override fun reportCount(metricsId: Int, uri: String, countName: String, count: Long, value: Int) {
        HiidoFacade.reportCount(metricsId, uri, countName, count, value)
        if (secondaryMetricsId > 0) {
            HiidoFacade.reportCount(secondaryMetricsId, uri, countName, count, value)
        }
    }

    override fun reportReturnCode(metricsId: Int, uri: String, count: Long, code: String) {
        HiidoFacade.reportUriResult(metricsId, uri, count, code)

        if (secondaryMetricsId > 0) {
            HiidoFacade.reportUriResult(secondaryMetricsId, uri, count, code)
        }
    }

    override fun reportStatisticContentTemporary(name: String?, intFields: Map<String, Int>?, longFields: Map<String, Long>?, stringFields: Map<String, String>?) {
        // Int fields are copied into a LinkedHashMap, which keeps their order. Null maps become
        // empty ones and a null name becomes "".
        val intF = LinkedHashMap<String, Int>()
        intFields?.entries?.forEach {
            intF[it.key] = it.value
        }
        HiidoFacade.reportFields(name ?: "", intF, longFields ?: mapOf(), stringFields ?: mapOf())

        if (secondaryMetricsId > 0) {
            // The repeated call passes exactly the same arguments as the first, since reportFields
            // takes no metrics id.
            HiidoFacade.reportFields(name ?: "", intF , longFields ?: mapOf(), stringFields ?: mapOf())
        }
    }
}
