/*
 * Wraps another DownloadListener and forwards its start, progress and error events unchanged. When
 * a download finishes, a full package (upgradetype 0) is passed straight on. A diff package
 * (upgradetype 1) is treated as a patch: the source, target and patch paths are handed to
 * YYPatchService.kmk, and the result arrives later as a broadcast. A one-shot receiver records a
 * stats entry with the elapsed time, tells the wrapped listener about success or failure, and then
 * unregisters itself. The context is held weakly, so if it has been collected, no receiver is
 * registered and the wrapped listener never hears the outcome.
 */
package com.duowan.appupdatelib.defaultimp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.statistics.StatsReporter
import com.duowan.appupdatelib.statistics.StatsThresholds
import com.duowan.appupdatelib.utils.FileUtils
import com.duowan.appupdatelib.utils.UpdatePrefs
import com.yy.hiidostatis.api.atb
import com.yy.patch.YYPatchService
import java.io.File
import java.lang.ref.WeakReference

class DiffMergeListener(context: Context, private val updateEntity: UpdateEntity, private val listener: DownloadListener):DownloadListener {
    /**
     * Weak so this listener does not keep an Activity or other Context alive while a download or
     * merge is pending.
     */
    private val contextRef = WeakReference<Context>(context)
    override fun onStart() {
        listener?.onStart()
    }

    override fun onProgress(downLoaded: Long, total: Long) {
        listener?.onProgress(downLoaded,total)

    }

    override fun onFinish(file: File, entity: UpdateEntity) {

        // Only types 0 and 1 are handled; any other value leaves the wrapped listener without
        // onFinish or onError.
        if (entity.upgradetype == 0) {//全量升级
            listener?.onFinish(file,entity)
        }else if(entity.upgradetype == 1){//差分升级

            // The source and target APKs both resolve inside the same cache directory; only the
            // patch comes from the downloaded file.
            val sourceApkPath = FileUtils.getDownloadApk(UpdatePrefs.getInstance().getCacheDir(),entity.getSourceApkFileName()).path

            val targetApkFile = FileUtils.getDownloadApk(UpdatePrefs.getInstance().getCacheDir(),entity.getTargetApkFileName())
            val targetApkPath = targetApkFile.path
            val patchApkPath = file.path
            // Taken before the kmk call, so the reported merge time runs until the broadcast is
            // received.
            val begin = System.currentTimeMillis()
            YYPatchService.kmk(contextRef.get(), sourceApkPath, targetApkPath, patchApkPath)

            val receiver = object: BroadcastReceiver(){
                override fun onReceive(context: Context, intent: Intent?) {
                    // A missing extra reads as -1 and takes the failure branch; only 0 counts as
                    // success.
                    if(intent!!.getIntExtra(YYPatchService.kmj, -1) == 0){
                        try {
                            // Stats errors are caught and logged so that the wrapped listener is
                            // still notified below.
                            val statContent = atb()
                            statContent.jdl(StatsReporter.getMergeConsumeKey(),System.currentTimeMillis() - begin)
                            statContent.jdk(StatsReporter.getRuleIdKey(),entity.ruleId)
                            statContent.jdp(StatsReporter.getTargetVerKey(),entity.getVer())
                            statContent.jdk(StatsReporter.getUpgradeTypeKey(),entity.upgradetype)
                            statContent.jdk(StatsReporter.getStateKey(),1)
                            statContent.jdk(StatsReporter.getStageKey(),StatsThresholds.getHigh())
                            StatsReporter.report(statContent)
                        }catch (e:java.lang.Exception){
                            LogFacade.errorThrowable("DefaultNetworkService",e)
                        }
                        // Hands on the merged target APK, not the downloaded patch file.
                        listener?.onFinish(targetApkFile,entity)
                    }else {
                        try {
                            val statContent = atb()
                            statContent.jdl(StatsReporter.getMergeConsumeKey(),System.currentTimeMillis() - begin)
                            statContent.jdk(StatsReporter.getRuleIdKey(),entity.ruleId)
                            statContent.jdp(StatsReporter.getTargetVerKey(),entity.getVer())
                            statContent.jdk(StatsReporter.getUpgradeTypeKey(),entity.upgradetype)
                            statContent.jdk(StatsReporter.getStateKey(),0)
                            statContent.jdk(StatsReporter.getStageKey(),StatsThresholds.getHigh())
                            statContent.jdp(StatsReporter.getReasonKey(),"合并失败")
                            StatsReporter.report(statContent)
                        }catch (e:java.lang.Exception){
                            LogFacade.errorThrowable("DefaultNetworkService",e)
                        }
                        listener.onError(Exception("差分升级合并失败"))
                    }
                    // Unregisters after the first result so later broadcasts with the same action
                    // are not handled again.
                    contextRef.get()?.unregisterReceiver(this)
                }

            }

            contextRef.get()?.let {
                val intentFilter = IntentFilter()
                intentFilter.addAction(YYPatchService.kmi)
                // On Android 13 and later an explicit export flag is passed; RECEIVER_NOT_EXPORTED
                // keeps broadcasts from other apps out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    it.registerReceiver(receiver, intentFilter)
                }
            }
        }
    }

    override fun onError(throwable: Throwable) {
        listener?.onError(throwable)
    }



}
