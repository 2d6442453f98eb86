/*
 * Closed result type that is returned by the chat state fetch and refresh operations.
 */
package com.cyratix.jolive.baseapi.live.status

sealed class ChatOperationResult
