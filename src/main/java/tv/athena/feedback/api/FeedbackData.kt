/*
 * Holds everything one feedback upload needs: the message, identifiers, contact and channel text,
 * file and image lists, an optional upload address and content type, and a status listener.
 * Builder fills one instance and keeps the empty-string defaults (or null for uploadUrl and
 * contentType) whenever a text argument is null or empty. create hands back that same instance.
 * The listener interface reports a failure with its reason, progress changes, and completion.
 */
package tv.athena.feedback.api

import android.text.TextUtils

import java.io.File

class FeedbackData {

    var feedbackMsg: String = ""
    var appId: String = ""
    var contactInfo: String = ""
    var marketChannel: String = ""
    var guid: String = ""
    var yyId: String = ""
    var uid: String = ""
    var uploadUrl: String? = null
    var customPathlist: List<File>? = null
    var externPathlist: List<File>? = null
    var imagePathlist: List<String>? = null
    var statusListener: FeedbackStatusListener? = null
    var contentType: String? = null

    class Builder(appId: String, uid: Long, feedbackMsg: String) {
        /**
         * Declared before init, so it already exists when init writes into it, because Kotlin runs
         * property initializers and init blocks in source order.
         */
        private val feedbackData: FeedbackData = FeedbackData()

        fun setMarketChannel(marketChannel: String?): Builder {
            // TextUtils.isEmpty is true for both null and "", so setMarketChannel(null) or
            // setMarketChannel("") leaves marketChannel as "", and the !! below cannot throw.
            if (!TextUtils.isEmpty(marketChannel)) {
                feedbackData.marketChannel = marketChannel!!
            }
            return this
        }

        fun setContactInfo(contactInfo: String?): Builder {
            if (!TextUtils.isEmpty(contactInfo)) {
                feedbackData.contactInfo = contactInfo!!
            }
            return this
        }

        /**
         * Stored as given and replaces any earlier list; unlike the text setters, an empty list is
         * kept.
         */
        fun setCustomPathlist(list: List<File>): Builder {
            feedbackData.customPathlist = list
            return this
        }

        fun setExternPathlist(list: List<File>): Builder {
            feedbackData.externPathlist = list
            return this
        }

        fun setImagePathlist(list: List<String>): Builder {
            feedbackData.imagePathlist = list
            return this
        }

        fun setGuid(guid: String?): Builder {
            if (!TextUtils.isEmpty(guid)) {
                feedbackData.guid = guid!!
            }
            return this
        }

        fun setYYId(id: String?): Builder {
            if (!TextUtils.isEmpty(id)) {
                feedbackData.yyId = id!!
            }
            return this
        }

        fun setContentType(type: String?): Builder {
            if (!TextUtils.isEmpty(type)) {
                feedbackData.contentType = type
            }
            return this
        }

        fun setUploadUrl(uploadUrl: String?): Builder {
            if (!TextUtils.isEmpty(uploadUrl)) {
                feedbackData.uploadUrl = uploadUrl
            }
            return this
        }

        fun setFeedbackStatusListener(statusListener: FeedbackStatusListener?): Builder {
            feedbackData.statusListener = statusListener
            return this
        }

        /**
         * Returns the builder's own instance, so setters called after create still change the
         * returned object.
         */
        fun create(): FeedbackData {
            return feedbackData
        }

        init {
            if (!TextUtils.isEmpty(appId)) {
                feedbackData.appId = appId
            }
            // uid is always written, as decimal text: 42L becomes "42".
            feedbackData.uid = uid.toString()
            if (!TextUtils.isEmpty(feedbackMsg)) {
                feedbackData.feedbackMsg = feedbackMsg
            }
        }
    }

    interface FeedbackStatusListener {

        /**
         * 当出现问题时候的回调
         */
        fun onFailure(reason: FailReason)

        /**
         * 当上传进行中，进度发生变化时候的回调
         */
        fun onProgressChange(progress: Int)

        /**
         * 当上传完成的回调
         */
        fun onComplete()

        enum class FailReason {
            CollectLogFail,
            UploadFail
        }
    }
}
