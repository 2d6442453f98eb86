/*
 * Hosts the main screen and its launch flow. onCreate drops saved fragment state, publishes the
 * activity as AppHost.activity, and registers fragment callbacks and the FragmentRouter service.
 * It then passes the launch intent to DeepLinkManager, shows the splash guide if needed and runs
 * the policy check. onNewIntent sends later intents down the same route. onResume and onPause
 * report to HiidoSDK, and they send a Foreground event through ProtoMgr only when isForeground
 * flips.
 */
package com.cyratix.jolive.app

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.Observer
import com.cyratix.jolive.R
import com.cyratix.jolive.app.deeplink.DeepLinkManager
import com.cyratix.jolive.app.guide.GuideHelper
import com.cyratix.jolive.app.policy.PolicyDialogController
import com.cyratix.jolive.app.update.DefaultUpdatePromptListener
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.FragmentRouter
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.impl.NavigationServiceImpl
import com.cyratix.jolive.user.AccountManager
import com.yy.android.small.util.ReflectAccelerator
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mshowpro.policy.PromptPolicyStore
import com.bratevik.base.SendRequest
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ProtoEvents
import com.bratevik.protocol.ProtoMgr
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity

class MainActivity : AeFragmentActivity() {
    /**
     * This starts true, so the first onResume sends nothing. A sequence of create, resume, pause,
     * resume sends Foreground(false) and then Foreground(true).
     */
    private var isForeground = true
    private val protoMgr: ProtoMgr = IProtoMgr.instance().protoMgr

    private val inAppUpdate by lazy { DefaultUpdatePromptListener }
    private val policyDialogHelper by lazy { PolicyDialogController() }

    private val promptPolicyStore: PromptPolicyStore
        get() = PromptPolicyStore

    /**
     * There is no backing field: each read and write goes to PromptPolicyStore, so a change made
     * elsewhere shows on the next read.
     */
    private var hasAgreedPolicy: Boolean
        get() = promptPolicyStore.isPromptPolicyAgreed()
        set(value) = promptPolicyStore.setPromptPolicyAgreed(value)

    /**
     * Read afresh from AccountManager on each access and passed to HiidoSDK.onResume.
     */
    private val userId: Long
        get() = AccountManager.duration

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before super.onCreate, which is where fragment state in the bundle is
        // restored. With the keys removed, a recreated activity starts without restored fragments.
        clearFragmentsState(savedInstanceState)
        super.onCreate(savedInstanceState)

        LogFacade.info(TAG, "onCreate, intent: $intent")
        // AppInjector.activity is lateinit and throws until the first onCreate sets it here.
        AppHost.activity = this
        // The true flag also covers fragments nested inside other fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
                JoLiveFragmentLifecycleCallbacks(), true)
        AccountManager.init(this)

        setContentView(R.layout.main_activity)

        ServiceLocator.registerService(FragmentRouter::class.java) { NavigationServiceImpl() }

        LogFacade.info(TAG, "activity onCreate, version code: ${AppInjector.userInfo.userLevel}, $this")
        GuideHelper.observeHomePage()
        LogFacade.info(TAG, "onCreate, appid: ${AppInjector.channelState.createTime}")

        // This handles only the launching intent; onNewIntent covers intents delivered to the
        // running activity.
        intent?.run { handleIntent(this) }

        showGuide()
        checkPolicy()
    }

    private fun showGuide() {
        if (GuideHelper.shouldShowGuide()) {
            val stub = findViewById<ViewStub>(R.id.host_splash_guide)
            // Making a ViewStub visible inflates its layout. Later visibility changes on the stub
            // pass on to the inflated view, and the observer below relies on that.
            stub.visibility = View.VISIBLE
            // An anonymous object is used, not a lambda, so the observer can remove itself with
            // this. It detaches on the first false, while a null only hides the guide and keeps
            // observing.
            GuideHelper.getShouldShowGuideLiveData().observe(this, object : Observer<Boolean> {
                override fun onChanged(shouldShowGuide: Boolean?) {
                    LogFacade.info("LaunchGuideHelper", "getShouldShowGuide $shouldShowGuide")
                    stub.visibility = if (shouldShowGuide == true) View.VISIBLE else View.GONE
                    if (shouldShowGuide == false) {
                        GuideHelper.getShouldShowGuideLiveData().removeObserver(this)
                    }
                }
            })
        }
    }

    private fun checkPolicy() {
        // If the policy is not agreed, the splash policy dialog is shown; if it is agreed, the
        // code goes straight to finishPolicyAcceptance.
        if (!hasAgreedPolicy) {
            LogFacade.info("magic", "mHasAgreedPromptPolicy=$hasAgreedPolicy")
            policyDialogHelper.showSplashPolicyDialog(this)
        } else {
            policyDialogHelper.finishPolicyAcceptance()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogFacade.info(TAG, "onNewIntent: $intent")
        intent?.run { handleIntent(this) }
    }

    private fun handleIntent(intent: Intent?) {
        intent?.run { DeepLinkManager.handleIntent(this) }
    }

    private fun clearFragmentsState(savedInstanceState: Bundle?) {
        LogFacade.info(TAG) {
            "savedInstanceState: $savedInstanceState"
        }
        savedInstanceState?.run {
            // The fragment state keys of the support FragmentActivity and of the platform
            // Activity.
            remove("android:support:fragments")
            remove("android:fragments")
            LogFacade.info(TAG) {
                "savedInstanceState cleaned: $savedInstanceState"
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        ReflectAccelerator.updateResource(application)
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        LogFacade.info(TAG, "onResume")
        super.onResume()
        HiidoSDK.instance().onResume(userId, this)

        // Any Throwable from building or sending the event is logged and swallowed, so onResume
        // still completes.
        try {
            val foreGround: Boolean = true
            LogFacade.info(TAG, "onResume foreGround " + foreGround)
            if (isForeground != foreGround) {
                isForeground = foreGround
                val foregroundMsg: SendRequest = ProtoEvents.Foreground(isForeground)
                protoMgr.send(foregroundMsg)
            }
        } catch (e: Throwable) {
            LogFacade.error(TAG, "onResume ForeGround error: $e")
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        LogFacade.info(TAG, "onPause")
        super.onPause()
        HiidoSDK.instance().onPause(TAG, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME)
        try {
            val foreGround = false
            LogFacade.info(TAG, "onPause foreGround " + foreGround)
            // Only a change of state is sent, so repeated pauses with no resume between them send
            // one event.
            if (isForeground != foreGround) {
                isForeground = foreGround
                val foregroundMsg: SendRequest = ProtoEvents.Foreground(isForeground)
                protoMgr.send(foregroundMsg)
            }
        } catch (e: Throwable) {
            LogFacade.error(TAG, "onPause ForeGround error: $e")
        }
    }

    override fun onDestroy() {
        LogFacade.info(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
