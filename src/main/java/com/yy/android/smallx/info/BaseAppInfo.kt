/*
 * Abstract IAppInfo whose version name and code are fixed at construction.
 */
package com.yy.android.smallx.info

abstract class BaseAppInfo(override val versionName: String, override val versionCode: Int): IAppInfo
