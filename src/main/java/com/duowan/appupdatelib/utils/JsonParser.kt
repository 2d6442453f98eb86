/*
 * Turns the JSON reply of an update check into an UpdateEntity. A non-zero code, a missing data
 * object or any parse exception gives null. Otherwise each field of data is copied with opt
 * getters, so absent keys become 0, false or empty values rather than errors. Channel and source
 * version come from UpdateManager, not from the reply.
 */
package com.duowan.appupdatelib.utils

import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.log.LogFacade
import org.json.JSONObject

/**
 * json解析
 */
object JsonParser {
    private const val TAG = "JsonParse"

    fun parseUpdateEntity(response: String): UpdateEntity? {
        var entity: UpdateEntity? = null
        try {
            entity = UpdateEntity()
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code")
            val message = jsonObject.optString("message")
            // optInt returns 0 when code is absent, so a reply with no code counts as success.
            if (code != 0) {
                LogFacade.info(TAG, "code = $code , message = $message ")
                return null
            }
            val data = jsonObject.getJSONObject("data")
            entity.ruleId = data.optInt("ruleId")
            val force = data.optInt("force")
            // Only force equal to 1 sets the force flag; any other value, or none, means not
            // forced.
            entity.setIsForce(force == 1)
            entity.setVer(data.optString("targetVersion"))
            entity.setApkUrl(data.optString("apkUri"))
            entity.setMd5(data.optString("hash"))
            entity.diffPatchUrl = data.optString("diffPkgUri")
            entity.diffPatchMd5 = data.optString("diffPkgMd5")
            entity.sourceVerMd5 = data.optString("sourceVerMd5")
            entity.sourcePkgUri = data.optString("sourcePkgUri")
            val silent = data.opt("isSilentDownload")
            entity.isSilentDownload = silent == 1
            entity.des = data.optString("discription")
            entity.setConfigPath(data.optString("configPath"))

            entity.sourceChannel = UpdateManager.channel
            entity.sourceVersion = UpdateManager.sourceVersion

            //这里的cdn分割
            val cdn = data.optString("cdn")
            if (cdn != null) {
                // Splits on '|' and drops trailing empty pieces, e.g. "a|b|" gives [a, b] and an
                // absent cdn gives an empty list.
                val cdnList = cdn.split("|").dropLastWhile { it.isEmpty() }
                val asList = ArrayList(cdnList)
                entity.setCdnList(asList)
            }


        } catch (e: Exception) {
            LogFacade.errorWithThrowable(TAG, "json parse error:", e)
            return null
        }

        return entity
    }
}
