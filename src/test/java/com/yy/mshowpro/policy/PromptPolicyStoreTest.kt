/*
 * Checks that prompt-policy consent is sticky: after true and then false, PromptPolicyStore still
 * reports agreed, and the flag is stored in the Repository preferences.
 */
package com.yy.mshowpro.policy

import android.app.Application
import android.content.Context
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.InjectsProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PromptPolicyStoreTest {

    @Test
    fun consentIsKeptOnceGivenAndNotTakenBackByFalse() {
        val app = RuntimeEnvironment.getApplication()
        // The provider answers only getApplication and throws for every other method, so the store
        // reaching for any other injected dependency would fail the test.
        AppInjector.setProvider(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InjectsProvider::class.java)) { _, method, _ ->
            if (method.name == "getApplication") app else throw UnsupportedOperationException(method.name)
        } as InjectsProvider)

        assertFalse(PromptPolicyStore.isPromptPolicyAgreed())
        PromptPolicyStore.setPromptPolicyAgreed(true)
        PromptPolicyStore.setPromptPolicyAgreed(false)
        assertTrue(PromptPolicyStore.isPromptPolicyAgreed())
        // Read straight from SharedPreferences, showing the flag is written under this key and not
        // only held in memory.
        assertTrue(app.getSharedPreferences("Repository", Context.MODE_PRIVATE).getBoolean("LAST_PROMPT_POLICY_AGREED_KEY", false))
    }
}
