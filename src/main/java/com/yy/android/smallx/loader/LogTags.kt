/*
 * Holds the single log tag used for plugin loading messages.
 */
package com.yy.android.smallx.loader

const val TAG = "PluginLoad"
