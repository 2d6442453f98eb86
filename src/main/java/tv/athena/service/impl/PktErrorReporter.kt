/*
 * Reports each packet error from the channel as a URI result with count 1 under
 * ServiceImpl.secondaryMetricsId, giving the numeric code as a decimal string.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.service.impl.ServiceImpl.secondaryMetricsId
import tv.athena.util.hiido.HiidoFacade

internal object PktErrorReporter : IChannelListener.IReportPktApi {
    override fun reportPktError(code: Int, pktName: String?, uri: String) {
        val metricsId = secondaryMetricsId
        HiidoFacade.reportUriResult(metricsId, uri, 1, code.toString())
    }
}
