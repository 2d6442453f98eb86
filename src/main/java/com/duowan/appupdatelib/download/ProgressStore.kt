package com.duowan.appupdatelib.download

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Properties

/**
 * The saved progress of one download: "key=value" lines in a small file beside the temp file.
 * flushTo appends the current values to an open writer, and load reads the file back, the last
 * line of a key winning.
 */
class ProgressStore(path: String) {
    private val file = File(path)
    private val values = Properties()

    fun hasRecord(): Boolean = file.exists()

    fun load() {
        values.clear()
        file.inputStream().use { values.load(it) }
    }

    fun getInt(key: String, defaultValue: Int): Int =
        values.getProperty(key)?.toIntOrNull() ?: defaultValue

    fun put(key: String, value: String) {
        values.setProperty(key, value)
    }

    fun clear() {
        values.clear()
    }

    fun commit() {
        FileOutputStream(file).use { values.store(it, null) }
    }

    fun openWriter(): OutputStreamWriter = OutputStreamWriter(FileOutputStream(file, true), Charsets.ISO_8859_1)

    fun flushTo(writer: OutputStreamWriter) {
        for (key in values.stringPropertyNames()) {
            writer.write("$key=${values.getProperty(key)}\n")
        }
        writer.flush()
    }

    fun delete(): Boolean = file.delete()
}
