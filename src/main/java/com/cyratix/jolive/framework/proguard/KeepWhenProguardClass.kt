/*
 * Declares a runtime-retained marker annotation with no members that can only be applied to
 * classes.
 */
package com.cyratix.jolive.framework.proguard

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 用户混淆注解，（入参/需要继承的类，）添加该注解后，不会被混淆
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS
)
annotation class KeepWhenProguardClass
