/*
 * Single-method callback taking a FragmentRequest, so a lambda can implement it.
 */
package com.cyratix.jolive.baseapi

fun interface RouteListener {
    fun onRoute(request: FragmentRequest)
}
