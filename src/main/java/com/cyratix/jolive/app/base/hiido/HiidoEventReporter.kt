/*
 * Sends app events to the Hiido SDK as a MessageBridge. Each event is tagged with the uid from
 * AccountManager, and a map filled by the caller is turned into a Property.
 */
package com.cyratix.jolive.app.base.hiido

import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.cyratix.jolive.user.AccountManager
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.atb
import tv.athena.klog.api.LogFacade

class HiidoEventReporter: MessageBridge {

    /**
     * A getter, so the uid is read again for every event.
     */
    private val uid get() = AccountManager.duration

    override fun reportEvent(eventId: String, labelId: String, addProperties: ((MutableMap<String, String>) -> Unit)?) {
        // Without a builder, only the event and label are logged and null is passed to htw. With
        // one, the builder fills a fresh map, which is logged and then converted by toProperty.
        if (addProperties == null) {
            LogFacade.verbose("HiidoStatistics") { "event: $eventId, lablel: $labelId" }
        }
        HiidoSDK.hsn().htw(uid, eventId, labelId,
            addProperties?.let {
                val props = mutableMapOf<String, String>()
                it(props)
                LogFacade.verbose("HiidoStatistics") { "event: $eventId, lablel: $labelId, props: $props" }
                toProperty(props)
            }
        )
    }

    override fun sendEvent(act: String, content: Map<String, String>) {
        // Each pair in content is copied into the atb object with jdp before it is passed to htm
        // under act.
        HiidoSDK.hsn().htm(act, atb().also {
            content.forEach { (key, value) -> it.jdp(key, value) }
        })
    }


}
