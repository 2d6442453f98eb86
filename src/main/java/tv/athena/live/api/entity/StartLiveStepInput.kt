package tv.athena.live.api.entity

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLivepublish

/**
 * What the start-live steps hand on: the live's params, the media type, and what the server's
 * start-live answer gave (the stream token and the YY special param).
 */
class StartLiveStepInput(val liveParam: AbsLiveParam) {
    var mediaType: Int = 0
    var streamToken: Map<String, String>? = null
    var yySpecialParam: Lpfm2ClientLivepublish.YyStartLiveSpecialParam? = null

    override fun toString(): String =
        "StartLiveStepInput(liveParam=$liveParam, mediaType=$mediaType, streamToken=$streamToken, yySpecialParam=$yySpecialParam)"
}
