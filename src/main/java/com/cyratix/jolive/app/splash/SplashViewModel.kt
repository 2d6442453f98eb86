package com.cyratix.jolive.app.splash

import androidx.lifecycle.ViewModel
import com.yy.mshowpro.policy.PromptPolicyStore

/**
 * 自定义开屏页Splash的ViewModel
 */
class SplashViewModel : ViewModel() {
    /**
     * The same store PolicyDialogController uses, so both see one flag.
     */
    private val promptPolicyStore: PromptPolicyStore
        get() = PromptPolicyStore

    /**
     * 判断ViewModel内部，数据是否已经标记为已同意；
     */
    val isSplashPolicyAccepted: Boolean
        get() = promptPolicyStore.isPromptPolicyAgreed()

    /**
     * true: 表示用户已经同意了，给数据贴上同意标签
     * false:表示用户不同意
     */
    fun setSplashPolicyAccepted(accepted: Boolean) {
        // The store keeps only an acceptance: false leaves an earlier one in place.
        promptPolicyStore.setPromptPolicyAgreed(accepted)
    }
}
