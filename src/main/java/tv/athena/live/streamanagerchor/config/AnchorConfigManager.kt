/*
 * Keeps the anchor's business live configuration in memory and mirrors it to a private cache file.
 * fetchConfig either reads the cached JSON in a background AsyncTask or requests fresh configs
 * through Service with a MediaMetaOperation, and a failed request falls back to the cache read.
 * Configs parsed from the server replace businessConfig and are then written back to the cache by
 * a save task, so a later cache read returns the last server result. getLiveConfigs resolves the
 * list stored under the default live type from whatever businessConfig holds when it is called.
 */
package tv.athena.live.streamanagerchor.config

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import app.proto.StreamMessages
import tv.athena.live.streamanagerchor.AnchorLog
import tv.athena.live.streamanagerchor.bean.BusinessLiveConfigs
import tv.athena.live.streamanagerchor.bean.LiveConfig
import tv.athena.live.streamanagerchor.service.AnchorMetaFetcher
import tv.athena.live.streamanagerchor.utils.JsonUtils
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.config.system.MediaMetaOperation
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.services.ProtoLaunchCallback
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy
import tv.athena.live.streambase.utils.FileUtils

/**
 * 配置管理
 *
 */
enum class AnchorConfigManager {

    INSTANCE;

    /**
     * A new instance is made before each run because an AsyncTask can execute only once.
     */
    private var saveLiveConfigsTask = SaveLiveConfigTask()
    private var readLiveConfigsTask: AsyncTask<Void, Void, BusinessLiveConfigs?> = ReadLiveConfigTask()

    /**
     * true reads only the cached file; false asks the server first and reads the cache only if
     * that request fails.
     */
    fun fetchConfig(isDefault:Boolean){
        AnchorLog.info(TAG, "fetchConfig: isDefault: $isDefault")
        if(isDefault)fetchDefaultLiveConfigThd()
        else fetchLiveConfigThd()
    }

    /**
     * business config
     */
    var businessConfig: BusinessLiveConfigs? = null

    /**
     * Holds the last list getLiveConfigs resolved; nothing else writes it.
     */
    private var mLiveConfigs: List<LiveConfig>? = null

    /**
     * get conf list
     */
    fun getLiveConfigs(): List<LiveConfig>? {
        // Each check below logs a warning and returns null, so callers get null both before any
        // config is loaded and when the default entry is missing. Example: liveTypeMap {0 -> "a"}
        // with configs {"a" -> [c1, c2]} returns [c1, c2], while a liveTypeMap without key 0
        // returns null.
        if (businessConfig == null) {
            AnchorLog.warn(TAG, "getLiveConfigs mBusinessConfig == null")
            return null
        }
        if (businessConfig!!.configs == null) {
            AnchorLog.warn(TAG, "getLiveConfigs configs == null")
            return null
        }
        if (businessConfig!!.liveTypeMap == null) {
            AnchorLog.warn(TAG, "getLiveConfigs liveTypeMap == null")
            return null
        }
        if (businessConfig!!.configs!!.isEmpty()) {
            AnchorLog.warn(TAG,"getLiveConfig mBusinessConfig.getConfigs is Empty")
            return null
        }

        if (!businessConfig!!.liveTypeMap!!.containsKey(0)) {
            AnchorLog.warn(TAG,"getLiveConfig mBusinessConfig.getLiveTypeMap not contain defualut key")
            return null
        }

        // Live type 0 is treated as the default; its mapped string is the key into configs.
        val defaultKey: String? = businessConfig!!.liveTypeMap!![0]

        if (!businessConfig!!.configs!!.containsKey(defaultKey)) {
            AnchorLog.warn(TAG,"getLiveConfig mBusinessConfig.getConfigs not contain defualut $defaultKey")
            return null
        }

        mLiveConfigs = businessConfig!!.configs!!.get(defaultKey)
        AnchorLog.info(TAG,"getLiveConfig $mLiveConfigs")

        return mLiveConfigs
    }

    private fun fetchLiveConfigThd(){
        // The listener gets the parsed config map and live type map; storing them and then
        // starting a save task keeps memory and cache in step.
        val configProcessor = AnchorMetaFetcher.LiveConfigProcessor(object : AnchorMetaFetcher.LiveConfigProcessor.ConfigListener {

            override fun onConfigsParsed(map:Map<String, List<LiveConfig>>,m:Map<Int, String>) {
                AnchorLog.info(TAG, "fetchLiveConfigThd $map ${Thread.currentThread().name}")
                businessConfig=BusinessLiveConfigs(map,m)
                // Each save needs a fresh task, since an AsyncTask instance cannot be executed
                // again.
                saveLiveConfigsTask=SaveLiveConfigTask()
                saveLiveConfigsTask.execute()
            }

        })
        // On failure the callback starts a cache read, so the last saved configs can still be
        // loaded when the request does not succeed.
        Service.getInstance().launchWithRetry(MediaMetaOperation(0L, Channel("0"), configProcessor, object : MediaMetaOperation.FailureCallback{
            override fun onFailure() {
               fetchDefaultLiveConfigThd()
            }
        }), ServiceTypeProvider(), NoRetryStrategy(Int.MAX_VALUE.toLong()))
    }

    private fun fetchDefaultLiveConfigThd(){
        readLiveConfigsTask= ReadLiveConfigTask()
        readLiveConfigsTask!!.execute()
    }

    /**
     * Reads and parses the cache file off the main thread, then applies the result in
     * onPostExecute on the main thread.
     */
    private inner class ReadLiveConfigTask : AsyncTask<Void, Void, BusinessLiveConfigs?>() {

        override fun doInBackground(vararg  param:Void?): BusinessLiveConfigs? {
            return readConfigs(*param)
        }

        override fun onPostExecute(result: BusinessLiveConfigs?) {
            applyConfigs(result)
        }

        protected fun applyConfigs(configs: BusinessLiveConfigs?) {
            super.onPostExecute(configs)
            // A null result, from a missing or unparsable file, keeps the current businessConfig
            // instead of clearing it.
            if (configs != null) {
                businessConfig = configs
            }
        }

        protected fun readConfigs(vararg param:Void?): BusinessLiveConfigs? {
            return try {
                // Reads the same file that SaveLiveConfigTask writes; any read or JSON error is
                // caught below and becomes null.
                val configStr = FileUtils.readFile(SdkContext.getInstance().getContext(), LIVE_CONFIG_CACHE_FILE)
                val configs = JsonUtils.fromJson(configStr, BusinessLiveConfigs::class.java)
                AnchorLog.info(TAG, "ReadLiveConfigTask $configs ${Thread.currentThread().name}")
                configs
            } catch (e: Exception) {
                AnchorLog.warn(TAG,"ReadLiveConfigTask ${Log.getStackTraceString(e)}")
                null
            }
        }
    }

    /**
     * Tells the launch which protobuf class to parse the response as, here
     * StreamMessages.RouteInfo.
     */
    class ServiceTypeProvider : ProtoLaunchCallback<StreamMessages.RouteInfo>() {
        override fun getResultClass(): Class<StreamMessages.RouteInfo> {
            return StreamMessages.RouteInfo::class.java
        }
    }

    /**
     * Serializes the current businessConfig to JSON on a background thread and writes it to the
     * private cache file.
     */
    private inner class SaveLiveConfigTask : AsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg param: Void?): Void? {
            return saveConfigs(*param)
        }

        protected fun saveConfigs(vararg param: Void?): Void? {
            try {
                if(businessConfig != null) {
                    // An empty configs map is never written, so an empty server result does not
                    // overwrite a cached non-empty one.
                    if (businessConfig!!.configs!!.isEmpty()) {
                        return null
                    }
                    val text = JsonUtils.toJson(businessConfig)
                    val context = SdkContext.getInstance().getContext()
                    FileUtils.writeFile(text, context, LIVE_CONFIG_CACHE_FILE, Context.MODE_PRIVATE)
                    AnchorLog.info(TAG,"SaveLiveConfigTask $businessConfig ${Thread.currentThread().name}")
                }
            } catch (t: Exception) {
                AnchorLog.warn(TAG,"SaveLiveConfigTask ${Log.getStackTraceString(t)}")
            }
            return null
        }
    }

    companion object {

        /**
         * One file name is shared by the read and save tasks, which is what lets a cache read
         * return what a save wrote.
         */
        private const val LIVE_CONFIG_CACHE_FILE = "liveConfigThd"
        private const val TAG = "AnchorConfigManager"
    }
}
