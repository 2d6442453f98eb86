/*
 * Read-only account record with identity and contact fields, a token with creation and expiry
 * times, app id and key, routing values, and two policy URLs.
 */
package com.cyratix.jolive.baseapi.account

interface AccountInfo {
    val userId: String
    val createTime: Long
    val expireTime: Long
    val type: Int
    val status: Int
    val name: String
    val avatarUrl: String
    val phone: String
    val email: String
    val token: String
    val appId: Long
    val appKey: String
    val serviceType: Int
    val platformId: String
    val channelId: String
    val sdkName: String
    val gslbKey: String
    val userLicenceUrl: String
    val privacyPolicyUrl: String
}
