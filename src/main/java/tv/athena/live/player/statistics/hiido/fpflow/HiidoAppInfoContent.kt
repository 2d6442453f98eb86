/*
 * Builds the query string for application environment fields by wrapping another HiidoContent.
 * toQueryString writes the wrapped content's query first, then "&" and this class's twelve
 * key=value pairs in a fixed order. The Builder writes straight into a single instance, and
 * build() returns that same object, so setter calls made after build() still change it.
 * hiidoContent() must be called before serializing, because mHiidoContent is lateinit and reading
 * it unset throws UninitializedPropertyAccessException.
 */
package tv.athena.live.player.statistics.hiido.fpflow

import java.net.URLEncoder
import tv.athena.live.player.statistics.hiido.HiidoContent

/**
 * Class for application environment information content.
 *
 * Contains fields on application environment information, such as the application id (appid),
 * cln, uuid, ver, info, etc.
 */
class HiidoAppInfoContent private constructor() : HiidoContent() {
    /**
     * The wrapped content whose query string opens the output.
     */
    private lateinit var mHiidoContent: HiidoContent
    /**
     * Unset fields keep these defaults and are still emitted, for example "appid=-1", rather than
     * left out.
     */
    private var appId: Long = -1
    private var scene: Int = -1
    private var euid: String = "-1"
    private var url: String = "-1"
    private var cln: String = "-1"
    private var ctype: Int = -1
    private var ver: String = "-1"
    private var info: String = "-1"
    private var appInfo: String = "-1"
    private var uuid: String = "-"
    private var hdid: String = "-1"
    private var pkg: String = "-1"

    companion object {
        private const val appIdKey = "appid"
        private const val sceneKey = "scene"
        private const val euidKey = "euid"
        private const val urlKey = "url"
        private const val clnKey = "cln"
        private const val ctypeKey = "ctype"
        private const val verKey = "ver"
        private const val infoKey = "info"
        private const val appInfoKey = "appinfo"
        private const val uuidKey = "uuid"
        private const val hdidKey = "hdid"
        private const val pkgKey = "pkg"
        const val FORMAT_VERSION: Int = 2
    }

    override fun toQueryString(): String {
        val sb: StringBuilder = StringBuilder()
        sb.append(mHiidoContent.toQueryString())
            .append("&")
            .append(buildFields())
        return sb.toString()
    }

    /**
     * euid, url, cln, ver, info, appinfo, uuid and hdid go through URLEncoder with UTF-8. That
     * turns spaces into "+" and reserved characters into %XX, so "a&b" becomes "a%26b" and cannot
     * split the query. The numeric fields and pkg are inserted as they are.
     */
    private fun buildFields(): String {
        val encodedContext = URLEncoder.encode(euid, "UTF-8")
        val encodedUrl = URLEncoder.encode(url, "UTF-8")
        val encodedChannelName = URLEncoder.encode(cln, "UTF-8")
        val encodedVersion = URLEncoder.encode(ver, "UTF-8")
        val encodedInfo = URLEncoder.encode(info, "UTF-8")
        val encodedAppInfo = URLEncoder.encode(appInfo, "UTF-8")
        val encodedUuid = URLEncoder.encode(uuid, "UTF-8")
        val encodedHdid = URLEncoder.encode(hdid, "UTF-8")
        // Example with only appId 1001 and scene 2 set:
        // "appid=1001&scene=2&euid=-1&url=-1&cln=-1&ctype=-1&ver=-1&info=-1&appinfo=-1&uuid=-&hdid=-1&pkg=-1".
        return "$appIdKey=$appId" +
            "&$sceneKey=$scene" +
            "&$euidKey=$encodedContext" +
            "&$urlKey=$encodedUrl" +
            "&$clnKey=$encodedChannelName" +
            "&$ctypeKey=$ctype" +
            "&$verKey=$encodedVersion" +
            "&$infoKey=$encodedInfo" +
            "&$appInfoKey=$encodedAppInfo" +
            "&$uuidKey=$encodedUuid" +
            "&$hdidKey=$encodedHdid" +
            "&$pkgKey=$pkg"
    }

    /**
     * Class to generate HiidoAppInfoContent.
     */
    @Suppress("unused")
    class Builder {
        /**
         * Each Builder owns exactly one instance, and every setter mutates it in place.
         */
        private var content = HiidoAppInfoContent()

        fun hiidoContent(hiidoContent: HiidoContent): Builder {
            content.mHiidoContent = hiidoContent
            return this
        }

        fun appId(appId: Long): Builder {
            content.appId = appId
            return this
        }

        fun scene(scene: Int): Builder {
            content.scene = scene
            return this
        }

        fun euid(euid: String): Builder {
            content.euid = euid
            return this
        }

        fun url(url: String): Builder {
            content.url = url
            return this
        }

        fun cln(cln: String): Builder {
            content.cln = cln
            return this
        }

        fun ctype(ctype: Int): Builder {
            content.ctype = ctype
            return this
        }

        fun ver(ver: String): Builder {
            content.ver = ver
            return this
        }

        fun info(info: String): Builder {
            content.info = info
            return this
        }

        fun appInfo(appinfo: String): Builder {
            content.appInfo = appinfo
            return this
        }

        fun uuid(uuid: String): Builder {
            content.uuid = uuid
            return this
        }

        fun hdid(hdid: String): Builder {
            content.hdid = hdid
            return this
        }

        fun pkg(pkg: String): Builder {
            content.pkg = pkg
            return this
        }

        /**
         * Does no validation, so a missing hiidoContent surfaces only later, when toQueryString is
         * called.
         */
        fun build(): HiidoAppInfoContent {
            return content
        }
    }
}
