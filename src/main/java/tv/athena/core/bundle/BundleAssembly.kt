/*
 * Injects a Bundle into an Activity or Fragment by reflection. It loads the class named after the
 * target's canonical name plus "$$BundleBinder", instantiates it and passes it the Activity's
 * intent extras or the Fragment's arguments. Objects of any other type are logged and ignored, and
 * any exception from loading or binding is caught and logged.
 */
package tv.athena.core.bundle

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.Log

/**
 * 通过目标类生成的 $$BundleBinder 类，把 Activity / Fragment 携带的 Bundle 注入到目标对象
 */
object BundleAssembly {
    private const val TAG = "BundleAssembly"

    fun injectBundle(obj: Any) {
        if (obj !is Activity && obj !is Fragment && obj !is androidx.fragment.app.Fragment) {
            Log.e(TAG, "$obj can't inject Bundle, because it isn't activity or fragment")
            return
        }
        try {
            // For anonymous or local classes canonicalName is null, so the name becomes
            // "null$$BundleBinder" and the lookup fails into the catch below.
            val className = obj.javaClass.canonicalName + "\$\$BundleBinder"
            val binder = Class.forName(className).newInstance()
            // A loaded class that does not implement BundleBinder is skipped silently.
            if (binder is BundleBinder) {
                var bundle: Bundle? = null
                if (obj is Activity) {
                    val intent = obj.intent
                    bundle = intent.extras
                } else if (obj is Fragment) {
                    bundle = obj.arguments
                } else if (obj is androidx.fragment.app.Fragment) {
                    bundle = obj.arguments
                }
                // An Activity started without extras or a Fragment without arguments yields null
                // here, and no binding happens.
                if (bundle != null) {
                    binder.bind(bundle, obj)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "$obj inject Bundle fail, the reason is " + e.message)
        }
    }

    interface BundleBinder {
        fun bind(bundle: Bundle, target: Any)
    }
}
