/*
 * Stores whether the user agreed to the prompt policy as a boolean in the "Repository" shared
 * preferences. The value is read fresh on each query and defaults to false.
 */
package com.yy.mshowpro.policy

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.klog.api.LogFacade

object PromptPolicyStore {

    private const val AGREED_KEY = "LAST_PROMPT_POLICY_AGREED_KEY"

    private val appContext: Application = AppInjector.application

    private fun preferences(): SharedPreferences = appContext.getSharedPreferences("Repository", Context.MODE_PRIVATE)

    private fun readAgreedFlag(): Boolean = preferences().getBoolean(AGREED_KEY, false)

    private fun writeAgreedFlag(agreed: Boolean) {
        preferences().edit().putBoolean(AGREED_KEY, agreed).apply()
    }

    fun isPromptPolicyAgreed(): Boolean {
        return readAgreedFlag()
    }

    fun setPromptPolicyAgreed(agreed: Boolean) {
        // false is ignored, so this object never clears a stored agreement.
        if (agreed) {
            LogFacade.info("AppUpdate", "set prompt policy agreed")
            writeAgreedFlag(agreed)
        }
    }
}
