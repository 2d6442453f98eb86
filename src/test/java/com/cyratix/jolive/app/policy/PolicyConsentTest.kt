/*
 * Tests the splash consent dialog that PolicyDialogController shows. Agreeing stores consent in
 * PromptPolicyStore, closes the dialog and gives the statistics SDK its app options and a page
 * report. Cancelling shows a toast and leaves the dialog in place. showConsent sets up the state
 * each test needs: AppEnv, extra injected host values, the StatsReporter registration and cleared
 * SDK fields. It then shows the dialog under the tag "policyRepository" and checks its title and
 * content before returning the activity and the dialog.
 */
package com.cyratix.jolive.app.policy

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.cyratix.jolive.app.base.info.appinfo.AppInfo
import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.app.injects.utils.ToastImpl
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.ui.StatsReporter
import com.cyratix.jolive.framework.dialog.SplashConfirmDialogFragment
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mshowpro.policy.PromptPolicyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.athena.util.AppEnv
import unnamed.AccountInfoBuilder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PolicyConsentTest {

    private fun showConsent(): Pair<FragmentActivity, SplashConfirmDialogFragment> {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app) // set by the application at start
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The extra host answers are keyed by name; one of them is the activity built just above,
        // so the activity must exist before injectHost runs.
        injectHost(more = mapOf("getChannelState" to AccountInfoBuilder().build(), "getUserInfo" to AppInfo,
            "getChannelConfig" to EnvManager(app).env, "getActivity" to activity))
        // Registered with the other base services, as PluginManager.registerBaseApis does.
        ServiceLocator.registerService(StatsReporter::class.java) { ToastImpl() }
        // The SDK instance outlives a single test, so its page reports and app options are
        // cleared; the agree test then sees only what the consent path sets.
        HiidoSDK.instance().pageReports.clear()
        HiidoSDK.instance().appOptions = null
        PolicyDialogController().showSplashPolicyDialog(activity)
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the tag holds anything other than the consent dialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag("policyRepository") as SplashConfirmDialogFragment
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.splash_policy_dialog_title),
            view.requireViewById<TextView>(R.id.base_common_dialog_title).text.toString())
        // The content is checked with contains, since the text holds more than this one string.
        assertTrue(view.requireViewById<TextView>(R.id.base_common_dialog_content).text.toString()
            .contains(activity.getString(R.string.splash_policy_dialog_content_part2)))
        return activity to dialog
    }

    @Test
    fun agreeStoresConsentAndStartsTheSdksThatWaitForIt() {
        val (activity, dialog) = showConsent()
        // Confirm is the agree button.
        dialog.requireView().requireViewById<TextView>(R.id.base_common_dialog_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(PromptPolicyStore.isPromptPolicyAgreed())
        // Null: agreeing removed the dialog from the fragment manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag("policyRepository"))
        // finishPolicyAcceptance: the statistics SDK got its app options and saw the page resume.
        assertNotNull(HiidoSDK.instance().appOptions)
        assertTrue(HiidoSDK.instance().pageReports.isNotEmpty())
    }

    @Test
    fun cancelShowsTheToastAndKeepsTheDialog() {
        val (activity, _) = showConsent()
        val dialog = activity.supportFragmentManager.findFragmentByTag("policyRepository") as SplashConfirmDialogFragment
        // Cancel is the decline button.
        dialog.requireView().requireViewById<TextView>(R.id.base_common_dialog_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // ShadowToast records the most recent toast, which must be the policy toast text.
        assertEquals(activity.getString(R.string.base_policy_toast_content), ShadowToast.getTextOfLatestToast())
        // Still present: cancelling does not dismiss the dialog, so consent is asked again.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("policyRepository"))
    }
}
