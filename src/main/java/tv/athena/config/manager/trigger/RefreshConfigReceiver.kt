/*
 * Receives the alarm broadcast from the refresh scheduler. Only when the action matches the
 * refresh action does it post a ConfigRefreshEvent on the message bus, telling subscribers that a
 * refresh is due.
 */
package tv.athena.config.manager.trigger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.event.ConfigRefreshEvent
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.LogFacade

class RefreshConfigReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_REFRESH_CONFIG: String = "action.com.duowan.config.refresh"
    }

    override fun onReceive(context: Context, intent: Intent) {
        LogFacade.info("AppConfig", "Receive intent: $intent")
        if (ACTION_REFRESH_CONFIG == intent.action) {
            MessageCenter.post(ConfigRefreshEvent())
        }
    }
}
