package com.cyratix.jolive.app.config

import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.account.SettingToggle

/**
 * The environment switch handed to plug-ins (SettingToggle): enabled means the test environment.
 * Like the debug lab's switch, a change is stored and applies from the next start.
 */
class EnvSwitcher : SettingToggle {
    private val envManager get() = EnvManager(AppInjector.application)

    override var isEnabled: Boolean
        get() = envManager.isTestEnv()
        set(value) = envManager.setTestEnv(value)
}
