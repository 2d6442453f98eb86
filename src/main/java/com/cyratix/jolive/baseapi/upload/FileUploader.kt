package com.cyratix.jolive.baseapi.upload

import java.io.File

interface FileUploader {

    /**
     * One Boolean covers the whole array, not each file.
     */
    suspend fun uploadFiles(url: String, uploadKey: String, files: Array<File>): Boolean
}
