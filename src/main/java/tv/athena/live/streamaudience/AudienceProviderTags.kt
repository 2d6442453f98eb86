/*
 * Log tag for AudienceProvider messages.
 */
package tv.athena.live.streamaudience

const val AUDIENCE_PROVIDER_TAG = "ap==AudienceProvider"
