/*
 * Closed result type that is returned when a channel chat is sent.
 */
package com.cyratix.jolive.baseapi.live.chat

sealed class SendChannelChatResult
