package tv.athena.platform.multidex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import androidx.multidex.MultiDex
import tv.athena.util.PrefKeyUtil
import tv.athena.util.ProcessUtil
import tv.athena.util.pref.PrefStore

/**
 * Loads the secondary dexes. On the first start of an app version the dexes are extracted and
 * optimised in a separate process (LoadDexActivity, in the process named with the suffix) while the
 * starting process waits, so the slow first install can't stall the main process into an ANR;
 * the flag under PrefKeyUtil.keyFor(context) then records that this version is done.
 */
object MultiDexLoader {

    private const val TAG = "MultiDexLoader"
    private const val MESSENGER_KEY = "tv.athena.platform.multidex.MESSENGER"
    private const val WAIT_MILLIS = 60_000L

    @JvmStatic
    fun getLoadDexMessengerKey(): String = MESSENGER_KEY

    @JvmStatic
    fun init(app: Application, base: Context?, activityClass: Class<*>, suffix: String) {
        val context = base ?: app
        // The loader process installs the dexes in LoadDexActivity.
        if (ProcessUtil.getCurProcessName()?.endsWith(suffix) == true) return
        if (!PrefStore.getInstance().getBoolean(PrefKeyUtil.keyFor(context))) {
            val lock = Object()
            val thread = LoadDexThread(context, activityClass, lock)
            synchronized(lock) {
                thread.start()
                lock.wait(WAIT_MILLIS)
            }
            try {
                thread.quitLooper()
            } catch (e: UninitializedPropertyAccessException) {
                Log.w(TAG, "load dex thread had not started its looper")
            }
        }
        MultiDex.install(app)
    }

    /** Run by LoadDexActivity: installs the dexes off its main thread, replies, and finishes. */
    @JvmStatic
    fun loadDex(activity: Activity) {
        Thread {
            MultiDex.install(activity.application)
            @Suppress("DEPRECATION")
            val messenger = activity.intent.getParcelableExtra<Messenger>(MESSENGER_KEY)
            try {
                messenger?.send(Message.obtain())
            } catch (e: RemoteException) {
                Log.e(TAG, "reply to the waiting process failed", e)
            }
            activity.finish()
        }.start()
    }
}
