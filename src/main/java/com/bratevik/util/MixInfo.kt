@file:JvmName("MixInfo")

package com.bratevik.util

import tv.athena.live.streamaudience.model.LiveInfo

/**
 * The live info that tells how the set is published: the mixed one when there is one, else the
 * first. The set must not be empty.
 */
val Set<LiveInfo>.mixInfo: LiveInfo
    get() = firstOrNull { it.isMix } ?: first()
