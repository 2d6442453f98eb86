/*
 * Payload-free singleton UpdateStatus, distinct from UpdateStatusNone in any when branch.
 */
package com.cyratix.jolive.baseapi.update

object UpdateStatusNotAvailable : UpdateStatus()
