/*
 * Arms a repeating alarm that broadcasts the config refresh action to this package, and keeps that
 * alarm in step with the refresh_interval_time setting. start acts once per instance. After a
 * delay of 1000, work run through TaskBuilder sets the alarm and registers a value listener. Each
 * change of the setting re-arms the alarm with the new interval.
 */
package tv.athena.config.manager.trigger

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigValueListener
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv
import tv.athena.util.TimeUtils
import tv.athena.util.taskexecutor.TaskBuilder

internal class ConfigRefreshScheduler {

    fun start() {
        if (!started) {
            started = true
            startDelayedTask()
        }
    }

    private fun startDelayedTask() {
        TaskBuilder {
            scheduleRefreshAlarm()
            registerKeyChangeListener()
        }.startDelayed(1000)
    }

    private fun scheduleRefreshAlarm() {
        val context = AppEnv.getAppContext()
        if (null != context) {
            setRepeatingAlarm(context)
        }
    }

    /**
     * 设置重复提醒
     *
     * @param context
     */
    private fun setRepeatingAlarm(context: Context) {
        LogFacade.info("AppConfig", "set repeating refresh config Alarm  ")
        // Addressed to this package: from Android 8 an implicit broadcast no longer reaches a
        // receiver declared in the manifest.
        val intent = Intent(RefreshConfigReceiver.ACTION_REFRESH_CONFIG).setPackage(context.packageName)
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
        // call, so re-arming replaces the earlier alarm instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The setting is read as seconds; the default of six hours is 21600 s, which becomes
        // 21,600,000 ms on the next line.
        val refreshInterval = AppConfig.getLong("refresh_interval_time", TimeUtils.Units.HOUR.toSeconds(6L))
        val intervalMillis = refreshInterval * 1000L
        // Cancel first so that a changed interval does not leave the previous schedule running.
        alarmManager.cancel(pendingIntent)
        // RTC with the current time fires at once and then once per interval, and it does not wake
        // a sleeping device.
        alarmManager.setRepeating(
            AlarmManager.RTC,
            System.currentTimeMillis(),
            intervalMillis,
            pendingIntent
        )
    }

    /**
     * 注册刷新间隔改变事件
     */
    private fun registerKeyChangeListener() {
        LogFacade.info("AppConfig", "register Key %s Changed Event! ", "refresh_interval_time")
        AppConfig.registerValueListener("refresh_interval_time", object : ConfigValueListener {
            override fun onValueChanged(valuse: String) {
                LogFacade.info("AppConfig", "Key %s Changed! ", "refresh_interval_time")
                scheduleRefreshAlarm()
            }
        })
    }

    private var started = false
    private val alarmRequestCode = 11112222
}
