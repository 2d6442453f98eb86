/*
 * Extension helpers for Android components. Fragment replace and add both go through one private
 * inline commit wrapper on the support fragment manager. restart relaunches the same activity
 * class with its extras, and restartApplication schedules the launcher intent and then kills the
 * process. The version readers fall back to an empty string or zero.
 */
package tv.athena.util.kotlin

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * replace the fragment in the given container
 */
fun FragmentActivity.replaceFragmentInActivity(fragment: Fragment, containerViewId: Int) {
    supportFragmentManager.commit {
        replace(containerViewId, fragment)
    }
}

/**
 * add a fragment under the given tag
 */
fun FragmentActivity.addFragmentToActivity(fragment: Fragment, tag: String) {
    supportFragmentManager.commit {
        add(fragment, tag)
    }
}

/**
 * Opens a transaction, runs the block on it, then calls commit(), which schedules the change
 * rather than applying it at once.
 */
private inline fun FragmentManager.commit(block: FragmentTransaction.() -> Unit) {
    beginTransaction().apply(block).commit()
}

/**
 * restart activity
 */
inline fun Activity.restart(intentBuilder: Intent.() -> Unit = {}) {
    this.startActivity(Intent(this, this::class.java).apply {
        // Here intent is this activity's launch intent; its extras are copied first so the builder
        // can overwrite them.
        intent.extras?.apply { putExtras(this) }
        intentBuilder()
    })
    finish()
}

/**
 * restart whole application task
 */
fun Activity.restartApplication() {
    val intent =
        packageManager.getLaunchIntentForPackage(packageName).apply {
            // These flags clear the old task and start a new one, so the app reopens at its
            // launcher activity.
            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    val restartIntentContext =
        PendingIntent.getActivity(this, 666, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // relaunch 100 ms from now
    mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntentContext);
    // The alarm must be set before System.exit(0) kills the process.
    finish()
    System.exit(0)
}

fun Context.getAppVersion(): String {
    try {
        val info = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
        if (info != null) {
            return info.versionName
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return ""
}

fun Context.getAppVersionCode(): Int {
    try {
        return (applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0))?.versionCode
            ?: 0
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return 0
}

/**
 * Gives the runtime class's simple name, e.g. "MainActivity"; anonymous classes have none, so they
 * get "TAG".
 */
val <T : Any> T.TAG: String
    get() = this::class.simpleName ?: "TAG"
