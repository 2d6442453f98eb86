/*
 * Immutable IMultipartBody that hands back its constructor values unchanged; only the file name
 * may be null.
 */
package tv.athena.http.api

import java.io.File

class MultipartBody(
    val mContentType: String,
    val mName: String,
    val mFileName: String?,
    val mFile: File
) : IMultipartBody {
    override fun getMimeType(): String = mContentType
    override fun getName(): String = mName
    override fun getFileName(): String? = mFileName
    override fun getFile(): File = mFile
}
