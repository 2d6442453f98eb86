/*
 * Shared log tag for the permission package's logging calls.
 */
package com.cyratix.jolive.app.permission

const val TAG = "Permission"
