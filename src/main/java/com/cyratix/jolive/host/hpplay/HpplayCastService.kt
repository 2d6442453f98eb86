/*
 * Bridges the app's casting interfaces to the Lelink source SDK: one object acts as both
 * controller and session, makes the SDK calls for browsing, playback, seeking and volume, and
 * turns SDK callbacks into LiveData. Three listeners registered in init send results back: browse
 * results become the devices list, connect and player events become CastState values, and position
 * updates become the position stream. Choosing a device only stores it. loadMedia needs that
 * stored device, and disconnect or an SDK disconnect clears it. After a stop or a disconnect,
 * state goes back to Idle once the injected activity is resumed.
 */
package com.cyratix.jolive.host.hpplay

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.cast.Connecting
import com.cyratix.jolive.baseapi.cast.CastController
import com.cyratix.jolive.baseapi.cast.CastSession
import com.cyratix.jolive.baseapi.cast.CastState
import com.cyratix.jolive.baseapi.cast.DeviceInfo
import com.cyratix.jolive.baseapi.cast.Error
import com.cyratix.jolive.baseapi.cast.ErrorCode2
import com.cyratix.jolive.baseapi.cast.Idle
import com.cyratix.jolive.baseapi.cast.Paused
import com.cyratix.jolive.baseapi.cast.Playing
import com.cyratix.jolive.baseapi.cast.Stopped
import tv.athena.klog.api.LogFacade

/**
 * HHPlay 投屏控制器，实现 [CastController] 与 [CastSession]。
 *
 * 此类负责与 HHPlaySDK 对接设备搜索、连接，以及投屏控制操作（播放、暂停、恢复、停止、调整进度），
 * 及投屏音量调节等操作，还可以获取连接设备信息并感知连接状态。
 */
class HpplayCastService : CastController, CastSession {
    /**
     * Device chosen through connect. While it is null, currentSession returns null, playUrl does
     * nothing and disconnect has no effect. Its lelinkServiceInfo is cast to LelinkServiceInfo
     * wherever the SDK needs it.
     */
    private var selectedDevice: DeviceInfo? = null
    private val tag = "HHPlayService"

    /**
     * 乐播开发者appid
     */
    private val appId = "YOUR_APP_ID"

    /**
     * 乐播开发者appSecret
     */
    private val appSecret = "YOUR_APP_SECRET"

    /**
     * 当前播放位置（毫秒）
     */
    @Volatile
    private var playPosition: Long = -1
    /**
     * Last duration from onPositionUpdate, -1 until the first update; onCompletion multiplies it
     * by 1000 to report the final position in milliseconds.
     */
    private var duration: Long = -1
    /**
     * Stores the target first so duration() shows it before the SDK reports back, then passes
     * whole seconds; integer division drops the rest, so 90500 ms seeks to 90.
     */
    override fun seekTo(ms: Long) {
        playPosition = ms
        val temp = (ms / 1000).toInt()
        LelinkSourceSDK.getInstance().seekTo(temp)
        LogFacade.info(tag, "seekTo :$ms")
    }

    /**
     * Returns the latest playback position in milliseconds, not the media length; it is -1 after
     * loadMedia until a position update or seek.
     */
    override fun duration(): Long {
        LogFacade.info(tag, "getRecentHHPlayTime :$playPosition")
        return playPosition
    }

    fun volumeUp() {
        LelinkSourceSDK.getInstance().addVolume()
    }

    override fun pause() {
        LelinkSourceSDK.getInstance().pause()
    }

    override fun play() {
        LelinkSourceSDK.getInstance().resume()
    }

    fun volumeDown() {
        LelinkSourceSDK.getInstance().subVolume()
    }

    override fun resume() {
        LelinkSourceSDK.getInstance().resume()
    }

    /** Ends the session: stops playback and lets go of the device. */
    override fun release() {
        // Stop runs while the device is still selected; disconnect then drops the selection.
        stop()
        disconnect()
    }

    /**
     * Handles browse results: -1 and -2 are only logged, 3 restarts browsing, and in every case
     * the list is still converted and published.
     */
    private var browseListener: IBrowseListener = object : IBrowseListener {
        override fun onBrowse(type: Int, list: List<LelinkServiceInfo>) {
            LogFacade.info(tag, "-------------->list size=" + list.size + ",code=" + type)
            // -1、-2 为授权失败，3 时重新开始搜索
            when (type) {
                -1, -2 -> {
                    LogFacade.info(tag, "授权失败")
                }
                3 -> {
                    startScan();
                }
            }
            applyBrowseResults(list)
        }
    }

    override fun startScan() {
        //开始搜索
        LelinkSourceSDK.getInstance().startBrowse()
    }

    override fun stopScan() {
        //停止搜索
        LelinkSourceSDK.getInstance().stopBrowse()
    }

    /**
     * Acts only while a device is selected: it posts an Error for the user-initiated disconnect,
     * schedules the return to Idle and drops the selection.
     */
    override fun disconnect() {
        selectedDevice?.let {
            LelinkSourceSDK.getInstance().disConnect(it.lelinkServiceInfo as LelinkServiceInfo)
            state.postValue(Error("主动断开"))
            resetIdleStatus()
            selectedDevice = null;
        }
    }

    override fun currentDevice(): DeviceInfo? {
        return selectedDevice;
    }

    override fun currentSession(): CastSession? {
        return if (selectedDevice == null) null else this
    }

    /**
     * Load and play a media item.
     *
     * @param playerUrl URL of the media to be cast.
     */
    override fun loadMedia(playerUrl: String) {
        // Clears the old position so duration() returns -1, not the previous item's position,
        // until new updates arrive.
        playPosition = -1
        playUrl(playerUrl)
        LogFacade.info(tag, "startVideoCastScreen")
    }

    /** Stop the current playback session. */
    override fun stop() {
        LelinkSourceSDK.getInstance().stopPlay();
        resetIdleStatus()
        LogFacade.info(tag, "stopVideoCastScreen")
    }

    /**
     * Select a device for casting.
     *
     * @param selectDevice target [DeviceInfo].
     * @return This controller as the [CastSession].
     */
    override fun connect(selectDevice: DeviceInfo): CastSession {
        // Only stores the device. No SDK connect call is made here, so state changes come from the
        // connect listener callbacks.
        selectedDevice = selectDevice
        return this
    }

    private fun applyBrowseResults(list: List<LelinkServiceInfo>) {
        var name: String = ""
        var ip: String = ""
        var serviceInfo = selectedDevice?.lelinkServiceInfo
        if (serviceInfo is LelinkServiceInfo) {
            name = serviceInfo.name
            ip = serviceInfo.ip
        }
        // An empty result posts null, not an empty list, so observers of devices must handle null.
        if (list.isEmpty()) {
            devices.postValue(null)
        } else {
            val list1 = ArrayList<DeviceInfo>(list.size)
            for (i in list.indices) {
                // Both name and ip must match the selected device; the same name at another ip is
                // not marked as chosen.
                val choose = name == list[i].name && ip == list[i].ip
                list1.add(DeviceInfo(list[i].name, list[i].ip, choose, list[i]))
            }
            devices.postValue(list1)
        }
    }


    /**
     * 播放网络视频
     * 必须先建立连接
     */
    private fun playUrl(url: String) {
        // Logs the missing connection before the elvis below returns, so loadMedia without a
        // device only logs.
        if (selectedDevice == null) {
            LogFacade.info(tag, "没有建立连接")
        }
        val serviceInfo = selectedDevice ?: return
        LogFacade.info(tag, "start play url:$url type:NetVideo")
        //新建一个播放信息实例
        val info1 = LelinkPlayerInfo()
        //设置播放地址
        info1.url = url
        //设置媒体类型为网络视频
        info1.type = 102
        //设置绑定当前的service
        info1.setLelinkServiceInfo(serviceInfo.lelinkServiceInfo as LelinkServiceInfo)
        //调用SDK的播放方法
        LelinkSourceSDK.getInstance().startPlayMedia(info1)

    }


    /**
     * Maps connection events to CastState: onConnect posts Connecting, and onDisconnect drops the
     * selection and posts an Error whose message depends on the disconnect type and error code.
     */
    var connectListener: IConnectListener = object : IConnectListener {
        override fun onConnect(lelinkServiceInfo: LelinkServiceInfo, i: Int) {
            LogFacade.info(tag, "onConnect:" + lelinkServiceInfo.name)
            state.postValue(Connecting)
        }

        override fun onDisconnect(lelinkServiceInfo: LelinkServiceInfo, disConnectType: Int, errorType: Int) {
            LogFacade.debug(
                tag, "onDisconnect:" + lelinkServiceInfo.name
                        + " disConnectType:" + disConnectType + " extra:" + errorType
            )
            selectedDevice = null
           // Type 212000 uses the device name, or fixed text when the name is empty. Under 212010,
           // errorType picks one of five messages that start with the name. Any other value gives
           // the generic unknown-error text.
           val disStr = when(disConnectType){
                212000 ->  if (TextUtils.isEmpty(lelinkServiceInfo.name)) "pin码连接断开" else lelinkServiceInfo.name + "连接断开"
                212010 ->
                    when(errorType){
                        212011 -> lelinkServiceInfo.name + "连接失败"
                        212012 -> lelinkServiceInfo.name + "等待确认"
                        212013 -> lelinkServiceInfo.name + "连接拒绝"
                        212014 -> lelinkServiceInfo.name + "连接超时"
                        212015 -> lelinkServiceInfo.name + "连接黑名单"
                        else ->"不知名错误"
                    }
               else -> "不知名错误"
           }

            state.postValue(Error(disStr))
            resetIdleStatus()
        }
    }

    var playerListener: ILelinkPlayerListener = object : ILelinkPlayerListener {
        override fun onLoading() {
            LogFacade.info(tag, "开始加载")
        }

        // Kept between onError calls: codes that match no branch, and code 210002, leave the
        // earlier message in place, so the posted text can come from a previous error.
        var errorMsg: String = "不知名错误"

        override fun onStart() {
            LogFacade.info(tag, "开始播放")
            state.postValue(Playing)
        }

        override fun onPause() {
            LogFacade.info(tag, "暂停播放")
            state.postValue(Paused)
        }

        override fun onCompletion() {
            LogFacade.info(tag, "播放完成")
            // Reports the end position as duration times 1000, e.g. a duration of 120 becomes
            // 120000 ms, then posts Stopped.
            playPosition = duration * 1000
            this@HpplayCastService.position.postValue(playPosition)
            state.postValue(Stopped)

        }

        override fun onStop() {
            LogFacade.info(tag, "onStop")
        }

        // Picks a message from the type and code, then always posts ErrorCode2 with that message
        // and the type, even if no branch matched.
        override fun onError(type: Int, code: Int) {
            Log.d(tag, "onError what:$type extra:$code")
            when (type) {
                210000 -> {
                    errorMsg = when (code) {
                        210001 -> "文件不存在"
                        210004 -> "IM TV不在线"
                        210002 -> errorMsg
                        210003 -> "IM不支持的媒体类型"

                        else -> "未知"
                    }
                }
                211000 -> when (code) {
                    211001 -> errorMsg = "不支持镜像"
                    211002 -> errorMsg = "镜像权限拒绝"
                    211004 -> errorMsg = "设备不支持镜像"
                    211026 -> errorMsg = "请输入投屏码"
                    else -> {}
                }
                211010 -> when (code) {
                    211012 -> errorMsg = "获取镜像信息出错"
                    211011 -> errorMsg = "获取镜像端口出错"
                    211026 -> errorMsg = "请输入投屏码"
                    211027 -> errorMsg = "投屏码模式不支持抢占"
                    else -> {}
                }
                210010 -> when (code) {
                    210012 -> errorMsg = "播放无响应"
                    211026 -> errorMsg = "请输入投屏码"
                    22100 -> errorMsg = "老乐联不支持数据透传,请升级接收端的版本！"
                    211027 -> errorMsg = "投屏码模式不支持抢占"
                    else -> {}
                }
                210030 -> if (code == 210012) errorMsg = "退出 播放无响应"
                210020 -> if (code == 210012) errorMsg = "暂停无响应"
                210040 -> if (code == 210012) errorMsg = "恢复无响应"
                211005 -> when (code) {
                    211031 -> errorMsg = "接收端断开"
                    211030 -> errorMsg = "镜像被抢占"
                    else -> {}
                }
                211020 -> if (code == 211036) errorMsg = "镜像网络断开"
                else -> {}
            }
            state.postValue(ErrorCode2(errorMsg, type))
        }

        override fun onInfo(type: Int, extra: Int) {}
        override fun onInfo(type: Int, data: String) {}

        // Keeps the duration for onCompletion and scales the position by 1000, so 45 is published
        // as 45000 ms, the same unit seekTo stores.
        override fun onPositionUpdate(duration: Long, position: Long) {
            this@HpplayCastService.duration = duration
            playPosition = position * 1000
            this@HpplayCastService.position.postValue(playPosition)
        }

        override fun onSeekComplete(position: Int) {}
        override fun onVolumeChanged(percent: Float) {}

    }

    /**
     * Kotlin runs initializers in declaration order, so the three listener properties above are
     * already set when they are registered with the SDK singleton.
     */
    init {
        LelinkSourceSDK.getInstance()
            .setBrowseResultListener(browseListener)
            .setPlayListener(playerListener)
            .setConnectListener(connectListener)

        LelinkSourceSDK.getInstance().setDebugMode(true)
    }

    /** Live data for available cast devices. */
    override val devices: MutableLiveData<List<DeviceInfo>> = MutableLiveData(emptyList())

    /** Live data for cast connection state. */
    val state: MutableLiveData<CastState> = MutableLiveData(Idle)

    override fun state(): LiveData<CastState> = state

    val position: MutableLiveData<Long> = MutableLiveData()

    override fun position(): LiveData<Long> = position


    /**
     * Sets Idle on the main thread through the lifecycle scope of AppInjector.activity, which must
     * be a LifecycleOwner. The block waits until that activity is resumed and is dropped if the
     * scope is cancelled first.
     */
    private fun resetIdleStatus() {
        // lifecycleScope: lifecycleScope is tied to an Activity. This scope is canceled when the activity is destroyed.
        (AppInjector.activity as LifecycleOwner).lifecycleScope.launchWhenResumed {
            state.value = Idle
        }
    }
}
