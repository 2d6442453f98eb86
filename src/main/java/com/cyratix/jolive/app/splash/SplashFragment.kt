/*
 * Shows the splash view in portrait and watches the plugin load state for as long as that view
 * exists. A LOAD_FAILURE state reveals the reload stub in the binding. On each resume the system
 * UI is set to fullscreen and transparent.
 */
package com.cyratix.jolive.app.splash

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cyratix.jolive.app.plugin.PluginManager
import com.cyratix.jolive.app.plugin.PluginsLoadState
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.databinding.SplashFragmentBinding
import com.cyratix.jolive.framework.systemui.setFullscreenAndTransparentSystemUi

/**
 * SplashFragment 启动页面
 */
class SplashFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Orientation is set on the activity from AppInjector rather than on this fragment's own
        // activity.
        hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val binding = SplashFragmentBinding.inflate(inflater)
        // Observing with viewLifecycleOwner ends the observation when the view is destroyed, so
        // the captured binding is not used after that.
        PluginManager.loadStateLiveData.observe(
            viewLifecycleOwner,
            SplashStateObserver(binding)
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val activity = activity

        // The fragment can be resumed while detached, in which case this step is skipped.
        if (null != activity) {
            activity.setFullscreenAndTransparentSystemUi()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private class SplashStateObserver(private val binding: SplashFragmentBinding) : Observer<PluginsLoadState> {
        override fun onChanged(value: PluginsLoadState) {
            handlePluginsLoadState(value)
        }

        fun handlePluginsLoadState(pluginsLoadState: PluginsLoadState) {
            // Only a failure changes the view; later states do not hide the stub once it is shown.
            if (pluginsLoadState == PluginsLoadState.LOAD_FAILURE) {
                binding.pluginsReloadStub.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The cast throws if AppInjector.activity is null or is not an Activity.
     */
    private val hostActivity: Activity
        get() = AppInjector.activity as Activity
}
