/*
 * Hooks the fragment lifecycle events of the FragmentManager it is registered with, and
 * MainActivity registers it recursively so child fragments count too. On resume it logs, records
 * the fragment's simple class name in the crash SDK's ActivityHistory and calls reportPageStart.
 * On pause it logs and calls reportPageStartOnResume, and view creation only logs.
 */
package com.cyratix.jolive.app

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyratix.jolive.app.base.hiido.reportPageStart
import com.cyratix.jolive.app.base.hiido.reportPageStartOnResume
import com.yy.sdk.crashreport.ActivityHistory
import tv.athena.klog.api.LogFacade

class JoLiveFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        LogFacade.info(TAG, "onFragmentResumed: $f")
        ActivityHistory.addRecord(f.javaClass.simpleName)
        reportPageStart(f)
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        LogFacade.info(TAG, "onFragmentPaused: $f")
        reportPageStartOnResume(f)
    }

    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        LogFacade.info(TAG, "onFragmentViewCreated: $f")
    }

    private companion object {
        /**
         * 日志Tag
         */
        private const val TAG = "FragmentLifecycle"
    }
}
