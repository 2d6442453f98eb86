/*
 * Immutable value holding two integer result codes and two optional messages, compared field by
 * field.
 */
package com.cyratix.jolive.baseapi.live.model.interconnect

data class JoStepResult(
    val originCode: Int,
    val originBzCode: Int,
    val originMsg: String?,
    val originBzMsg: String?
)
