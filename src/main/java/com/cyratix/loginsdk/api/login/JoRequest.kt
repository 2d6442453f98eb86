/*
 * Sealed root of request outcomes such as JoSuccessRequest and JoFailureRequest.
 */
package com.cyratix.loginsdk.api.login

sealed class JoRequest {
}
