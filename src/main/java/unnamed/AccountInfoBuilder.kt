package unnamed

import com.cyratix.jolive.baseapi.account.AccountInfo

/**
 * Builds the app's account and channel constants that AppHost hands out as channelState: the ids
 * and keys of the live, statistics and gslb SDKs and the addresses of the user licence and the
 * privacy policy. Nobody is signed in here, so the user fields stay empty.
 */
class AccountInfoBuilder {
    fun build(): AccountInfo = object : AccountInfo {
        override val userId = ""
        override val createTime = 0L
        override val expireTime = 0L
        override val type = 0
        override val status = 0
        override val name = ""
        override val avatarUrl = ""
        override val phone = ""
        override val email = ""
        override val token = ""
        override val appId = 1L
        override val appKey = "YOUR_APP_KEY"
        override val serviceType = 60035 // the live server's svc type (YYServiceEnv.TEST)
        override val platformId = "1"
        override val channelId = "official"
        override val sdkName = "jolive"
        override val gslbKey = "YOUR_GSLB_KEY"
        override val userLicenceUrl = "https://jolive.local/user-licence.html"
        override val privacyPolicyUrl = "https://jolive.local/privacy-policy.html"
    }
}
