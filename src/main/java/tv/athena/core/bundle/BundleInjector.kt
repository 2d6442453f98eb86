/*
 * Typed entry points that forward to BundleAssembly.injectBundle, limiting callers at compile time
 * to an Activity, a framework Fragment or an AndroidX Fragment.
 */
package tv.athena.core.bundle

import android.app.Activity
import android.app.Fragment

class BundleInjector {
    companion object {
        fun injectActivity(activity: Activity) {
            BundleAssembly.injectBundle(activity)
        }

        fun injectFragment(fragment: Fragment) {
            BundleAssembly.injectBundle(fragment)
        }

        fun injectSupportFragment(fragment: androidx.fragment.app.Fragment) {
            BundleAssembly.injectBundle(fragment)
        }
    }
}
