/*
 * Tracks network connectivity and relays connected or disconnected changes to subscribed callbacks
 * while the component is in the foreground. On Lollipop and later it registers a network callback:
 * onAvailable reports true, and onLost or onUnavailable report false. On older versions it
 * registers itself for the connectivity broadcast and reads the active network's state in
 * onReceive. onBackground undoes that registration, drops the manager and clears every subscriber,
 * so callbacks must be subscribed again after the next onForeground.
 */
package tv.athena.live.room.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import tv.athena.live.LivePlatformSdk
import tv.athena.live.base.arch.ComponentVisibilityListener
import tv.athena.live.room.api.INetworkProvider
import tv.athena.live.utils.AthLiveLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络服务
 */
class NetworkProvider : BroadcastReceiver(), ComponentVisibilityListener,
    INetworkProvider {

    companion object {
        const val TAG = "NetworkProvider"
    }

    /**
     * Set in onForeground from the application context. It is null before that, after
     * onBackground, or when no config exists, and then nothing is registered or reported.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Created lazily on first subscribe; the copy-on-write list lets system callback threads
     * iterate while subscribers change.
     */
    private var callbacks: CopyOnWriteArrayList<INetworkProvider.OnNetworkCallback>? = null

    /**
     * One instance is kept so the object registered in onForeground is the same one passed to
     * unregisterNetworkCallback.
     */
    private val networkCallback = ConnectivityCallback()

    override fun onForeground() {
        val context = LivePlatformSdk.getInstance().getConfig()?.applicationContext
        // The nullable cast gives null when no context is available.
        connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback()
        } else {
            context?.registerReceiver(
                this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    override fun onBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            unregisterNetworkCallback()
        } else {
            LivePlatformSdk.getInstance().getConfig()?.applicationContext?.unregisterReceiver(this)
        }
        connectivityManager = null
        callbacks?.clear()
    }

    override fun subscribeNetworkStatus(callback: INetworkProvider.OnNetworkCallback) {
        if (callbacks == null) {
            callbacks = CopyOnWriteArrayList()
        }
        callbacks?.apply {
            // A callback subscribed twice is still notified once per change.
            if (!contains(callback)) {
                add(callback)
            }
        }
    }

    override fun unSubscribeNetworkStatus(callback: INetworkProvider.OnNetworkCallback) {
        callbacks?.remove(callback)
    }

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            AthLiveLog.info(TAG, "onLost")
            // If no subscriber list was ever created, the elvis return skips reporting.
            for (callback in callbacks ?: return) {
                callback.onNetChanged(false)
            }
        }

        override fun onUnavailable() {
            AthLiveLog.info(TAG, "onUnavailable")
            for (callback in callbacks ?: return) {
                callback.onNetChanged(false)
            }
        }

        /**
         * The system calls this for each network matching the request, so subscribers can get
         * several true reports in a row.
         */
        override fun onAvailable(network: Network) {
            AthLiveLog.info(TAG, "onAvailable")
            for (callback in callbacks ?: return) {
                callback.onNetChanged(true)
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities
        ) {
            // Capability changes are only logged; subscribers are not told.
            AthLiveLog.info(TAG, "onCapabilitiesChanged: $capabilities")
        }

    }

    private fun registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager?.registerNetworkCallback(
                NetworkRequest.Builder().build(), networkCallback
            )
        }
    }

    private fun unregisterNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback?.let {
                connectivityManager?.unregisterNetworkCallback(it)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
            val svc = LivePlatformSdk.getInstance().getConfig()?.applicationContext

            // without a connectivity manager nothing is reported
            val manager = connectivityManager ?: return
            // Connected only when an active network exists and reports connected; having no active
            // network counts as disconnected.
            if (manager.activeNetworkInfo != null && manager.activeNetworkInfo?.isConnected == true) {
                AthLiveLog.info(TAG, "onReceive: net is connected")
                for (callback in callbacks ?: return) {
                    callback.onNetChanged(true)
                }

            } else {
                AthLiveLog.info(TAG, "onReceive: net is disConnected")
                for (callback in callbacks ?: return) {
                    callback.onNetChanged(false)
                }
            }

    }
}
