/*
 * Exposes whether the app is running in a test environment.
 */
package com.yy.android.smallx.info

interface IEnvironment {
    val isTestEnv: Boolean
}
