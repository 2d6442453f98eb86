package com.cyratix.jolive.baseapi.upload

import java.io.File

interface FileUploader {

    /**
     * Sends the text [content] with the contact [email] and the attached files. One Boolean
     * covers the whole array, not each file.
     */
    suspend fun uploadFiles(content: String, email: String, files: Array<out File>): Boolean
}
