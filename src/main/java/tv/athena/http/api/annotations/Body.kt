package tv.athena.http.api.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

//
// <p>Provides an entire request body.
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Body
