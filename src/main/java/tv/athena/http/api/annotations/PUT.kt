package tv.athena.http.api.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 用于创建PUT请求.
 *
 *
 * @param baseUrlMapping 如果配置的baseUrl有多个，指定使用哪个baseUrl
 * @param url 请求的url.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class PUT(
    val baseUrlMapping: String = "",
    val url: String = ""
)
