/*
 * Background thread with its own Looper that launches the dex-loading activity and waits for a
 * reply. It puts a Messenger around a Handler bound to this Looper into the intent extras, starts
 * the activity, then loops. Any message it receives notifies one thread waiting on loadDexLock and
 * stores true under the Context's PrefKeyUtil key.
 */
package tv.athena.platform.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import tv.athena.util.PrefKeyUtil
import tv.athena.util.pref.PrefStore

internal class LoadDexThread(private var context: Context?, private var activityClass: Class<*>, private var loadDexLock: Any) : Thread() {
    private lateinit var mHandler: Handler
    private lateinit var mLooper: Looper

    override fun run() {
        Looper.prepare()
        mLooper = Looper.myLooper()!!
        // Created after Looper.prepare, so this Handler is bound to this thread's Looper rather
        // than the main one.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // notify() may only be called while holding the lock's monitor, otherwise it
                // throws IllegalMonitorStateException.
                synchronized(loadDexLock) {
                    (loadDexLock as? Object)?.notify()
                    PrefStore.getInstance().putBoolean(PrefKeyUtil.keyFor(context!!), true)
                }
            }
        }
        val messenger = Messenger(mHandler)
        val intent = Intent()
        intent.component = ComponentName(context?.packageName, activityClass.name)
        // Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //需要加这个flag
        intent.putExtra(MultiDexLoader.getLoadDexMessengerKey(), messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process " + android.os.Process.myPid() + "----------")
        context?.startActivity(intent)
        Looper.loop()
    }

    //安装完DEX后需要结束该Looper的loop循环
    fun quitLooper() {
        // Must be called only after run() has assigned mLooper; before that, the lateinit access
        // throws.
        mLooper.quit()
    }
}
