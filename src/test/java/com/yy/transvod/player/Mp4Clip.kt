/*
 * Assembles the file in memory from nested size-prefixed boxes.
 */
package com.yy.transvod.player

import java.io.File
import java.nio.ByteBuffer

/** Writes an MP4 of 2 s (timescale 1000) with a 320x240 video track and 1000 bytes of media data. */
object Mp4Clip {
    /**
     * The header is a big-endian size that counts itself, then the four-byte type; box("mdat",
     * 1000 bytes) is 1008 bytes.
     */
    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }

    fun write(): File {
        val mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 2000).array()
        // Width and height are 16.16 fixed point at offsets 76 and 80, so 320 is stored as 320 shl
        // 16.
        val tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(76, 320 shl 16).putInt(80, 240 shl 16).array()
        val bytes = box("ftyp", "isom".toByteArray(), ByteArray(4)) +
            box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd))) + box("mdat", ByteArray(1000))
        return File.createTempFile("clip", ".mp4").apply { writeBytes(bytes); deleteOnExit() }
    }
}
