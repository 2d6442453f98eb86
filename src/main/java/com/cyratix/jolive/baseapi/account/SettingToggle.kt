/*
 * A single read-write on/off flag, exposed through isEnabled.
 */
package com.cyratix.jolive.baseapi.account

interface SettingToggle {
    var isEnabled: Boolean
}
