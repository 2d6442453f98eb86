/*
 * Runtime-retained marker annotation for classes, applied to the validate request and response
 * models.
 */
package com.cyratix.jolive.user

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class KeepWhenProguardClass()
