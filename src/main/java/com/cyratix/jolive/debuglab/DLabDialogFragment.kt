/*
 * Shows a full-screen debug dialog that displays values read from AppInjector: the user's nickname
 * and level, the room duration and host name, and whether the channel config is official. It also
 * offers buttons to copy, clear data, switch environment and close. onActivityCreated stretches
 * the window to the display size, and onCreateView binds the labels and listeners. Both clearing
 * data and switching environment end in logout followed by killing the process.
 */
package com.cyratix.jolive.debuglab

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.cyratix.jolive.app.env.EnvManager
import com.cyratix.jolive.app.env.OfficialEnv
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.databinding.DLabFragmentBinding
import com.cyratix.jolive.framework.dialog.BaseDialogFragment
import com.cyratix.jolive.user.AccountManager

import kotlinx.coroutines.launch

import kotlin.system.exitProcess

import tv.athena.klog.api.LogFacade
import tv.athena.util.toast.ToastUtil

class DLabDialogFragment : BaseDialogFragment() {
    companion object {
        private const val TAG = "DLab"
    }

    private fun application(): Application {
        return AppInjector.application
    }

    /**
     * Joins nickname and level with a hyphen; for example, nickname "a" with level 3 gives "a-3"
     * for the version label.
     */
    private fun versionName(): String {
        return AppInjector.userInfo.nickname + "-" + AppInjector.userInfo.userLevel
    }

    private fun duration(): Long {
        return AppInjector.roomInfo.duration
    }

    private fun regionName(): String {
        // Falls back to a placeholder label while hostName is still null.
        return AppInjector.roomInfo.hostName ?: "登录中...未知"
    }

    /**
     * Only a channel config that is an OfficialEnv counts as formal; any other config type is
     * shown as the test environment.
     */
    private fun isFormalEnvironment(): Boolean {
        return AppInjector.channelConfig is OfficialEnv
    }

    private fun getEnvironmentName(): String {
        return if (isFormalEnvironment()) "正式环境" else "测试环境"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each step is null-guarded: if the window, window manager, display or attributes are
        // missing, the chain stops and the dialog keeps its default size.
        dialog?.window?.let { window ->
            val point = Point()
            window.windowManager?.let { wm ->
                wm.defaultDisplay?.let { display ->
                    display.getSize(point)
                    window.attributes?.let {
                        it.width = point.x
                        it.height = point.y
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DLabFragmentBinding.inflate(inflater)

        binding.dLabVersion.text = "版本：${versionName()}"
        // The UID label and the copy button both read duration(), so the copied number matches the
        // one displayed.
        binding.dLabUid.text = "UID: ${duration()}"

        binding.copyUidButton.setOnClickListener {
            val clipboardManager = application().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip has a null label and holds only the number, without the "UID: " prefix
            // shown in the label.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, duration().toString()))
            ToastUtil.show("UID已复制", android.widget.Toast.LENGTH_SHORT)
        }

        binding.dLabRegion.text = "区域:【${regionName()}】\n（根据初次安装连接的网络环境决定）"

        binding.clearDataButton.setOnClickListener {
            clearUserDataAndExit()
        }

        binding.dLabEnvironment.text = "环境:【${getEnvironmentName()}】\n（切换后会退出，重启后生效）"
        // The listener is given this fragment so it can reach the fragment's private helpers and
        // lifecycleScope.
        binding.envSwitchButton.setOnClickListener(EnvironmentSwitchListener(this))

        binding.closeButton.setOnClickListener {
            dismiss()
        }

        return binding.root
    }

    private fun clearUserDataAndExit() {
        LogFacade.info(TAG, "clear user data")
        // Logout must come first, because exitProcess never returns and ends the whole process,
        // not just this dialog.
        AccountManager.logout()
        exitProcess(0)
    }

    private fun execCommand(command: String?) {
        var proc: Process? = null
        try {
            proc = Runtime.getRuntime().exec(command)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // proc is null only when exec threw, so the toast shows whether the command started, not
        // its exit status.
        if (proc == null) {
            ToastUtil.show("操作失败", android.widget.Toast.LENGTH_SHORT)
        } else {
            ToastUtil.show("操作成功", android.widget.Toast.LENGTH_SHORT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * A nested, not inner, class, so the fragment is passed in explicitly; being nested still lets
     * it call the fragment's private members.
     */
    class EnvironmentSwitchListener(private val fragment: DLabDialogFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Switches to the test environment when currently on the official one
            val toBeTestEnvironment = fragment.isFormalEnvironment()
            // Runs in the fragment's lifecycleScope; clearUserDataAndExit is called only after
            // setTestEnv returns, so the environment choice is made before the process ends.
            fragment.lifecycleScope.launch {
                val envManager = EnvManager(fragment.application())
                envManager.setTestEnv(toBeTestEnvironment)
                fragment.clearUserDataAndExit()
            }
        }
    }
}
