package tv.athena.util.permissions.setting

import tv.athena.util.permissions.helper.ActionCallback

/**
 * 权限设置页启动器
 */
interface SettingLauncher {

    /**
     * 设置权限设置页返回行为
     * @param returnAction ActionCallback
     * @return SettingLauncher 返回当前类
     */
    fun withReturnAction(returnAction: ActionCallback<Unit>): SettingLauncher

    /**
     * 启动权限设置页
     */
    fun launch()
}
