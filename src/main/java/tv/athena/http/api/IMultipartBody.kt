/*
 * Describes one file part of a multipart body by MIME type, part name, optional file name and
 * file, with standard multipart type constants.
 */
package tv.athena.http.api

import java.io.File

interface IMultipartBody {

    companion object {
        const val FORM = "multipart/form-data"

        const val MIXED = "multipart/mixed"

        const val ALTERNATIVE = "multipart/alternative"

        const val PARALLEL = "multipart/parallel"

        const val DIGEST = "multipart/digest"
    }

    fun getMimeType(): String
    fun getName(): String
    fun getFileName(): String?
    fun getFile(): File
}
