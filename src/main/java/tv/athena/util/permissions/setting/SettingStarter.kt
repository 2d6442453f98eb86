package tv.athena.util.permissions.setting

/**
 * 启动设置权限页的接口定义
 */
interface SettingStarter {
    /**
     * 启动跳转系统应用系统设置界面
     * @param requestCode 请求码
     * @return 是否成功启动
     */
    fun startSetting(requestCode: Int):Boolean
}
