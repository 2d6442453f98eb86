/*
 * Holds the optional CDN player and GSLB settings that AudienceKit.init forwards to
 * CdnSdkInitializer; either one may be null.
 */
package tv.athena.live.streamaudience

import tv.athena.live.player.util.GslbSDKConfig
import tv.athena.live.streamaudience.model.CdnPlayerInitParams

class CdnInitParams(
    var cdnPlayerInitParams: CdnPlayerInitParams?,
    var gslbSdkConfig: GslbSDKConfig?
){
    override fun toString(): String {
        return "CdnInitParams(mCdnPlayerInitParams=$cdnPlayerInitParams, mGslbSDKConfig=$gslbSdkConfig)"
    }
}
