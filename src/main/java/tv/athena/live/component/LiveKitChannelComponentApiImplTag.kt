/*
 * Holds a private log tag string for the LiveKit channel component implementation.
 */
package tv.athena.live.component

private object LiveKitChannelComponentApiImplTag {
    private const val TAG = "LiveKitChannelComponentApiImpl"
}
