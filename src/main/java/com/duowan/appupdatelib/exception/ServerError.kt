package com.duowan.appupdatelib.exception

/**
 * A download or check answer the server gave but the client cannot use (bad status, short body).
 */
class ServerError(message: String) : Exception(message)
