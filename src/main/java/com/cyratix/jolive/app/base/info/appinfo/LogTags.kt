/*
 * The log tag ChannelInfo2 uses when it logs the market channel.
 */
package com.cyratix.jolive.app.base.info.appinfo

const val TAG = "AppInfo"
