/*
 * Drives per-subscriber heartbeats from one shared one-second timer. While in the foreground, a
 * single-thread scheduled executor calls run each second, and run fires each ticker whose interval
 * has elapsed. Going to the background clears all tickers, so callers must subscribe again after
 * the next onForeground.
 */
package tv.athena.live.room.provider

import tv.athena.live.base.arch.ComponentVisibilityListener
import tv.athena.live.room.api.IHeartbeatProvider
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class HeartbeatProvider : Runnable, ComponentVisibilityListener,
    IHeartbeatProvider {

    companion object {
        private const val TAG = "HeartbeatProvider"
        private const val THREAD_COUNT = 1
    }

    /**
     * Replaced by a new executor on each onForeground; null until the first one.
     */
    private var executor: ScheduledExecutorService? = null

    /**
     * Created lazily on first subscribe; the copy-on-write list lets run iterate while other
     * threads change it.
     */
    private var tickers: CopyOnWriteArrayList<HeartbeatTicker>? = null

    override fun onForeground() {
        // Stops an executor left running from an earlier foreground, so only one timer drives run.
        executor?.takeIf {
            !it.isShutdown
        }?.apply {
            shutdown()
        }
        tickers?.clear()

        executor = Executors.newSingleThreadScheduledExecutor()
        // Zero initial delay runs the first pass at once, then once per second.
        executor?.scheduleAtFixedRate(this, 0, 1L, TimeUnit.SECONDS)
    }

    override fun onBackground() {
        tickers?.clear()
        executor?.shutdown()
    }

    override fun run() {
        val currentTimeMillis = System.currentTimeMillis()
        tickers?.apply {
            for (ticker in this) {
                // Example: with interval 5 and a last tick at 10000 ms, the ticker fires on the
                // first pass at or after 15000 ms, which can be up to about a second late. An
                // interval of 0 or less fires on every pass.
                if (currentTimeMillis - ticker.lastTickTime >= ticker.intervalSeconds * 1000) {
                    ticker.lastTickTime = currentTimeMillis
                    ticker.callback?.onTick()
                }
            }
        }
    }

    override fun subscribeHeartbeat(
        intervalSeconds: Int,
        tickCallback: IHeartbeatProvider.OnHeartbeatCallback
    ) {
        if (tickers == null) {
            tickers = CopyOnWriteArrayList()
        }
        var find: HeartbeatTicker? = null
        tickers?.apply {
            for (ticker in this) {
                if (ticker.callback == tickCallback)
                    find = ticker
            }
        }
        if (find != null) {
            find?.apply {
                this.intervalSeconds = intervalSeconds
            }
        } else {
            val ticker = HeartbeatTicker()
            ticker.callback = tickCallback
            ticker.intervalSeconds = intervalSeconds
            // Minus one makes the next pass fire this ticker right away.
            ticker.lastTickTime = -1L
            tickers?.add(ticker)
        }
    }

    override fun unSubscribeHeartbeat(tickCallback: IHeartbeatProvider.OnHeartbeatCallback) {
        tickers?.apply {
            for (ticker in this) {
                if (ticker.callback == tickCallback) {
                    // Removing inside the loop works because the copy-on-write iterator walks a
                    // snapshot.
                    tickers?.remove(ticker)
                }
            }
        }
    }

    override fun resetHeartbeatTime(targetTicker: IHeartbeatProvider.OnHeartbeatCallback) {
        tickers?.apply {
            for (ticker in this) {
                if (ticker.callback == targetTicker) {
                    // The next tick then comes a full interval after now.
                    ticker.lastTickTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * callback 订阅的心跳回调
     * intervalSeconds 时间间隔
     * lastTickTime 上次心跳的时间戳
     */
    private class HeartbeatTicker {

        var callback: IHeartbeatProvider.OnHeartbeatCallback? = null

        var lastTickTime: Long = 0

        var intervalSeconds: Int = -1

    }
}
