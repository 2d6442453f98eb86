/*
 * Exposes the app's version name, version code and market channel.
 */
package com.yy.android.smallx.info

interface IAppInfo {

    val versionName: String
    val versionCode: Int
    val marketChannel: String
}
