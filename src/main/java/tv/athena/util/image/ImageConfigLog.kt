/*
 * Declares a log tag string that is private to this file.
 */
package tv.athena.util.image

private const val TAG = "ImageConfig"
