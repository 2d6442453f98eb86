/*
 * Opens the system permission settings page through a fragment from PermissionDispatcher, then
 * runs a stored return action. Callers chain withReturnAction then launch. launch passes this
 * object to the fragment's request as its SettingCallback, and checkAfterSetting posts the return
 * action to the dispatcher's handler.
 */
package tv.athena.util.permissions.setting

import androidx.fragment.app.FragmentActivity
import tv.athena.util.permissions.helper.ActionCallback
import tv.athena.util.permissions.helper.PermissionDispatcher

/**
 * 权限设置页启动器
 * @param activity FragmentActivity
 */
class ActivitySettingLauncher(private val activity: FragmentActivity): SettingCallback, SettingLauncher {

    /**
     * Null until set; while null, the runnable posted by checkAfterSetting does nothing.
     */
    private var returnAction: ActionCallback<Unit>? = null

    /**
     * 获取权限设置页行为回调实例
     * @return ActionCallback<Unit>
     */
    fun getReturnAction(): ActionCallback<Unit>? {
        return returnAction
    }

    /**
     * 设置权限设置页行为回调实例
     * @param returnAction ActionCallback<Unit>?
     */
    fun setReturnAction(returnAction: ActionCallback<Unit>?) {
        this.returnAction = returnAction
    }

    /**
     * 设置权限设置页返回行为
     * @param returnAction ActionCallback
     * @return SettingLauncher 返回当前类
     */
    override fun withReturnAction(returnAction: ActionCallback<Unit>): SettingLauncher {
        setReturnAction(returnAction)
        return this
    }

    /**
     * 重新检查权限
     */
    override fun checkAfterSetting() {
        // Runs 100 ms later on the dispatcher's handler and reads the action only then, so a
        // setReturnAction made before it fires still takes effect.
        PermissionDispatcher.getHandler().postDelayed(Runnable {
            getReturnAction()?.onCallback(Unit)
        }, 100)
    }

    /**
     * 启动权限设置页
     */
    override fun launch() {
        PermissionDispatcher.getPermissionsFragment(activity.supportFragmentManager).request(activity, this)
    }

}
