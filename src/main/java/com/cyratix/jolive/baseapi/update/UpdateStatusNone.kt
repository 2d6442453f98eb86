/*
 * Singleton UpdateStatus with no payload, matched by identity or an is check.
 */
package com.cyratix.jolive.baseapi.update

object UpdateStatusNone : UpdateStatus()
