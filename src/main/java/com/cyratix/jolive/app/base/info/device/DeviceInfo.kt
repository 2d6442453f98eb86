package com.cyratix.jolive.app.base.info.device

import android.content.Context
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.state.TokenProvider
import java.util.Locale
import java.util.UUID

/**
 * This device as the host hands it on (AppHost.tokenProvider): the token is an id made once per
 * installation and kept in the "Device" preferences; language is the device's current language tag,
 * e.g. "zh-CN".
 */
class DeviceInfo private constructor() : TokenProvider {
    private val prefs get() = AppInjector.application.getSharedPreferences("Device", Context.MODE_PRIVATE)

    @Synchronized
    override fun getToken(): String {
        return prefs.getString(KEY_TOKEN, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_TOKEN, it).apply() }
    }

    override val language: String
        get() = Locale.getDefault().toLanguageTag()

    companion object {
        private const val KEY_TOKEN = "DEVICE_TOKEN"

        val instance: DeviceInfo by lazy { DeviceInfo() }
    }
}
