/*
 * Shows a plugin reload screen that mirrors PluginManager's load state in a loading indicator and
 * an error view. Its button asks PluginManager to load the plugins again, and the new state comes
 * back through the same observer. The observer is bound to the view lifecycle, so updates stop
 * when the view is destroyed.
 */
package com.cyratix.jolive.app.plugin.reload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cyratix.jolive.app.plugin.PluginManager
import com.cyratix.jolive.app.plugin.PluginsLoadState
import com.cyratix.jolive.databinding.HostPluginsReloadFragmentBinding

class PluginsReloadFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = HostPluginsReloadFragmentBinding.inflate(inflater)
        // Observing with viewLifecycleOwner rather than the fragment keeps old observers from
        // piling up when the view is recreated.
        PluginManager.loadStateLiveData.observe(viewLifecycleOwner, LoadStateObserver(binding))
        binding.reloadButton.setOnClickListener(ReloadClickListener)
        return binding.root
    }

    /**
     * Holds no state, so one shared object serves every fragment instance.
     */
    private object ReloadClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            PluginManager.loadPlugins()
        }
    }

    private class LoadStateObserver(private val binding: HostPluginsReloadFragmentBinding) :
        Observer<PluginsLoadState> {

        override fun onChanged(t: PluginsLoadState?) {
            showState(t)
        }

        private fun showState(t: PluginsLoadState?) {
            // Any other state, including null, leaves both views as they are.
            when (t) {
                PluginsLoadState.LOADING -> {
                    binding.reloadLoading.visibility = View.VISIBLE
                    binding.reloadError.visibility = View.GONE
                }
                PluginsLoadState.LOAD_FAILURE -> {
                    binding.reloadLoading.visibility = View.GONE
                    binding.reloadError.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }
}
