/*
 * Read-only user identity and level, which AppInjector.userInfo supplies from the host.
 */
package com.cyratix.jolive.baseapi.state

interface UserInfo {
    val userId: String
    val nickname: String
    val userLevel: Int
}
