/*
 * Declares the annotated HTTP calls used for CDN transfers: a plain GET that returns the body
 * stream, a multipart POST upload with extra form parameters, and a ranged GET for resumable
 * downloads.
 */
package tv.athena.filetransfer.impl.iface

import java.io.InputStream
import java.util.HashMap

import tv.athena.http.api.IRequest
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.MultipartBody
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.PartList
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url

/**
 * Cdn请求
 */
interface CdnRequestApi {
    /**
     * No Range header is sent, so the response stream carries the whole file.
     */
    @Get
    fun getFile(@Url url: String): IRequest<InputStream>

    @Post
    fun uploadMultipart(
        @Url url: String,
        @PartList partList: List<MultipartBody>,
        @PostParamMap postParams: HashMap<String, String>
    ): IUpLoadRequest<String>

    /**
     * 断点续传
     */
    @Get
    fun getFileRange(
        @Url url: String,
        @Header(key = "Range")range:String
    ):IRequest<InputStream>

}
