package com.duowan.appupdatelib.bean

import android.text.TextUtils
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.log.LogFacade
import java.io.File

class UpdateEntity {

    //规则id
    var ruleId: Int = 0

    //文件的MD5值
    private var md5: String? = null

    //即将要更新版本名称的预告
    private var targetVer: String? = null

    //全量接口下发的apk下载地址
    private var apkUrl: String? = null

    // 增量接口下发的所对应的增量包的下载地址
    var diffPatchUrl: String? = null

    // 制作当前增量包时用到的参照物所对应的MD5值
    var diffPatchMd5: String? = null

    //是否静默下载,默认是false
    var isSilentDownload: Boolean = false

    //是否强制升级,默认false
    private var isForce: Boolean = false

    //更新的描述
    private var description: String = ""

    // 网络请求接口
    private var networkService: NetworkService? = null

    /**
     * 用于更新时的增量版本的源版本号
     */
    var sourceVersion: String = ""

    /**
     * 用于更新时的增量版本的源版本号安装包的md5
     */
    var sourceVerMd5: String = ""

    /**
     * 用于更新时的增量版本的源版本号安装包的下载路径
     */
    var sourcePkgUri: String = ""

    /**
     * 用于更新时增量时的源版本号的发布渠道
     */
    var sourceChannel: String = ""

    /**
     * 更新方式，目前支持全量和增量更新
     * 0：全量
     * 1：增量
     */
    var upgradetype = 0

    /**
     * 下载ip列表
     */
    private var cdnList: List<String>? = null

    // 配置文件相对于CDN的地址
    private var configPath: String? = null



    /**
     * Alias for the private description field, so des and toString always show the same text.
     */
    var des: String
        get() = description
        set(des) {
            description = des
        }

    fun getNetworkService(): NetworkService? {
        return networkService
    }

    fun setNetworkService(service: NetworkService) {
        networkService = service
    }

    fun setIsForce(isForce: Boolean) {
        this.isForce = isForce
    }

    fun getIsForce(): Boolean {
        return isForce
    }

    fun getCdnList(): List<String>? {
        return cdnList
    }

    fun setCdnList(cdnList: List<String>) {
        this.cdnList = cdnList
    }

    fun getMd5(): String? {
        return md5
    }

    fun setMd5(md5: String) {
        this.md5 = md5
    }

    fun getVer(): String? {
        return targetVer
    }

    fun setVer(ver: String) {
        this.targetVer = ver
    }

    /**
     * 获取下载cdn
     * @param index CDN列表的下标，越界时取第一个
     */
    fun getCdnAddr(index: Int): String? {
        // Returns null when cdnList is null or empty. An index past the end falls back to the
        // first host, so with two hosts, index 5 gives cdnList[0].
        var addr: String? = null
        if (cdnList != null && !cdnList!!.isEmpty()) {
            if (cdnList!!.size > index) {
                addr = cdnList!![index]
            } else {
                addr = cdnList!![0]
            }
        }
        return addr
    }

    fun setApkUrl(apkUrl: String) {
        this.apkUrl = apkUrl
    }

    /**
     * 根据升级类型拼接对应的下载URL
     * @param index CDN列表可选的IDC的下标
     */
    fun getCdnApkUrl(index: Int): String? {
        val cdnAddr = getCdnAddr(index)
        return if (upgradetype == 0) { // 全量更新
            // A null or empty apkUrl gives null whatever the CDN list holds.
            if (!TextUtils.isEmpty(apkUrl)) {
                "https://" + cdnAddr + apkUrl
            } else {
                null
            }
        } else if (upgradetype == 1) { // 增量更新
            getCdnDiffPatchUrl(index)
        } else {
            null
        }
    }

    /**
     * 升级类型为增量更新时，拼接响应的diff下载URL
     * @param index CDN列表可选的IDC的下标
     */
    private fun getCdnDiffPatchUrl(index: Int): String? {
        val cdnAddr = getCdnAddr(index)
        return if (!TextUtils.isEmpty(diffPatchUrl)) {
            "https://" + cdnAddr + diffPatchUrl
        } else {
            null
        }
    }

    /**
     * 升级类型为全量更新时，获取apk文件名称。
     * 升级类型为增量更新时，获取diff文件名称
     * @return 文件名称
     */
    fun getDownloadFileName(): String? {
        // Starts as an empty string, so an upgradetype other than 0 or 1 returns "" rather than
        // null.
        var filename: String? = ""
        if (upgradetype == 0) {
            filename = getDownloadFileName(apkUrl)
        } else if (upgradetype == 1) {
            filename = getDiffPatchFileName()
        }
        return filename
    }

    /**
     * 获取apk的文件名称。
     * @param url cdn下载地址
     * @return 文件名称
     */
    fun getDownloadFileName(url: String?): String? {
        var filename: String? = ""
        if (!TextUtils.isEmpty(url)) {
            // Takes everything after the last separator, so "/pkg/app.apk" gives "app.apk". A path
            // with no separator, or a null or empty one, gives "". File.separatorChar is '/' on
            // Android, matching URL paths.
            val start = url!!.lastIndexOf(File.separatorChar)
            if (start != -1) {
                filename = url!!.substring(start + 1)
            }
        }
        // filename is never null here, since it starts as "" and substring returns a string.
        LogFacade.info(TAG, "filename = " + filename!!)
        return filename
    }

    /**
     * 获取升级包 target 包的 apk文件名称。
     * @return 文件名称
     */
    fun getTargetApkFileName(): String? {
        // Reads apkUrl regardless of upgradetype, so it names the full APK even for diff updates.
        return getDownloadFileName(apkUrl)
    }

    /**
     * 获取升级包 source 包的 apk文件名称。
     * @return 文件名称
     */
    fun getSourceApkFileName(): String? {
        // sourcePkgUri defaults to "", which yields an empty name.
        return getDownloadFileName(sourcePkgUri)
    }

    /**
     * 获取增量的 diff文件名称。
     * @return 文件名称
     */
    fun getDiffPatchFileName(): String? {
        return getDownloadFileName(diffPatchUrl)
    }

    /**
     * Builds the config URL like the APK URL, with the same host fallback, independent of
     * upgradetype.
     */
    fun getCdnConfigPath(index: Int): String? {
        val cdnAddr = getCdnAddr(index)
        return if (!TextUtils.isEmpty(configPath)) {
            "https://" + cdnAddr + configPath
        } else {
            null
        }
    }

    fun setConfigPath(configPath: String) {
        this.configPath = configPath
    }



    /**
     * Leaves out the diff, source and upgradetype fields.
     */
    override fun toString(): String {
        return "UpdateEntity(cdnList=$cdnList, ruleId=$ruleId, md5=$md5, targetVer=$targetVer, apkUrl=$apkUrl, isSilentDownload=$isSilentDownload, isForce=$isForce, description='$description', networkService=$networkService, configPath=$configPath)"
    }
    companion object {
        const val TAG = "UpdateEntity"
    }
}
