/*
 * Drives media on a connection: load a path, play, pause, resume, seek, and observe position as
 * LiveData.
 */
package com.cyratix.jolive.baseapi.cast

import androidx.lifecycle.LiveData

interface CastSession {
    fun loadMedia(path: String)

    fun play()

    fun resume()

    fun pause()

    fun stop()

    fun release()

    fun seekTo(seek: Long)

    fun position(): LiveData<Long>
}
