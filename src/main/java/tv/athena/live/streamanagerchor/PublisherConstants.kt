/*
 * Holds a single module-internal constant that names the publisher.
 */
package tv.athena.live.streamanagerchor

internal const val publisherName = "Publisher"
