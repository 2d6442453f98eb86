/*
 * Single hook for re-checking permissions after the settings page.
 */
package tv.athena.util.permissions.setting

/**
 * 重新检查权限的回调
 */
interface SettingCallback{
    fun checkAfterSetting()
}
