/*
 * Data-free ChannelStatus case; as an object, every reference shares one instance.
 */
package com.cyratix.jolive.baseapi.state

object ChannelLeft : ChannelStatus()
