/*
 * Builds the Android send intent for a share, choosing the action, MIME type and extras from the
 * runtime type of content.media, and logs each intent it builds through LogFacade. Apart from the
 * log tag, which getTag() exposes, it keeps no state, so each call depends only on its arguments.
 * SystemShareHandler calls it with an empty package, so the result can go to a chooser.
 */
package tv.athena.share.impl

import android.content.Intent
import android.os.Parcelable
import kotlin.jvm.JvmStatic
import tv.athena.klog.api.LogFacade
import tv.athena.share.api.model.ShareFileContent
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.api.model.ShareVideoContent

/**
 * description: 用于创建分享的intent
 */
object ShareIntentFactory {

    /**
     * Log tag for every debug line here, also returned by getTag().
     */
    private var tag = "ShareIntents"

    /**
     * Builds an ACTION_SEND intent (ACTION_SEND_MULTIPLE for photos with fromMulti) for the media
     * type of the content and returns null for any other type. An empty intentPackage leaves the
     * target app unset, so any matching app or a chooser can take it. fromMulti only changes photo
     * content.
     */
    @JvmStatic
    @JvmOverloads
    fun createIntent(content: ShareMediaContent, intentPackage: String, fromMulti: Boolean = false): Intent? {
        // Stays null for any media type not matched below; SystemShareHandler reports that as
        // failure 300004.
        var intent: Intent? = null
        when (content.media) {
            is ShareLinkContent -> {
                intent = Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        //判断如果这个分享content的包名为空就不添加了，
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    // The link goes out as its URL string in EXTRA_TEXT, with the title as the
                    // subject.
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(
                        Intent.EXTRA_TEXT,
                        (content.media as ShareLinkContent).contentUrl.toString()
                    )
                    type = "text/plain"
                }
                // Each case logs twice over in this way, with the two branches differing only in
                // whether the package is included.
                if (intentPackage.isEmpty()) {
                    LogFacade.debug(
                        tag,
                        "ShareLinkContent title: ${content.title},link: ${(content.media as ShareLinkContent).contentUrl}"
                    )
                } else {
                    LogFacade.debug(
                        tag,
                        "ShareLinkContent pkg: $intentPackage,title: ${content.title},link: ${(content.media as ShareLinkContent).contentUrl}"
                    )
                }
            }
            is ShareTextContent -> {
                intent = Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, (content.media as ShareTextContent).content)
                    type = "text/plain"
                }
                if (intentPackage.isEmpty()) {
                    LogFacade.debug(
                        tag,
                        "ShareTextContent title: ${content.title},text: ${(content.media as ShareTextContent).content}"
                    )
                } else {
                    LogFacade.debug(
                        tag,
                        "ShareTextContent pkg: $intentPackage,title: ${content.title},text: ${(content.media as ShareTextContent).content}"
                    )
                }
            }
            is SharePhotoContent -> {
                intent = Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    // CATEGORY_DEFAULT and FLAG_ACTIVITY_NEW_TASK are set only for photos;
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the photo URIs.
                    addCategory(Intent.CATEGORY_DEFAULT)
                    action = if (fromMulti) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // With fromMulti the whole photos list goes into EXTRA_STREAM; otherwise only
                    // photos[0] is sent, so the list must not be empty and its first element must
                    // be Parcelable.
                    if (fromMulti) {
                        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        putParcelableArrayListExtra(
                            Intent.EXTRA_STREAM,
                            (content.media as SharePhotoContent).photos
                        )
                    } else {
                        putExtra(
                            Intent.EXTRA_STREAM,
                            (content.media as SharePhotoContent).photos[0] as Parcelable
                        )
                    }
                    type = "image/*"
                    // Unlike link and text shares, photo, video and file shares put
                    // content.descprition in EXTRA_TEXT rather than the media's own text.
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, content.descprition)
                }
                if (intentPackage.isEmpty()) {
                    LogFacade.debug(
                        tag,
                        "SharePhotoContent title: ${content.title},text: ${content.descprition},photo: ${(content.media as SharePhotoContent).photos}"
                    )
                } else {
                    LogFacade.debug(
                        tag,
                        "SharePhotoContent pkg: $intentPackage,title: ${content.title},text: ${content.descprition},photo: ${(content.media as SharePhotoContent).photos}"
                    )
                }
            }
            is ShareVideoContent -> {
                intent = Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    // The video value must be Parcelable, or this cast throws.
                    putExtra(Intent.EXTRA_STREAM, (content.media as ShareVideoContent).video as Parcelable)
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, content.descprition)
                    type = "video/*"
                }
                if (intentPackage.isEmpty()) {
                    LogFacade.debug(
                        tag,
                        "ShareVideoContent title: ${content.title},text: ${content.descprition},video: ${(content.media as ShareVideoContent).video}"
                    )
                } else {
                    LogFacade.debug(
                        tag,
                        "ShareVideoContent pkg: $intentPackage,title: ${content.title},text: ${content.descprition},video: ${(content.media as ShareVideoContent).video}"
                    )
                }
            }
            is ShareMixContent -> {
                intent = Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, (content.media as ShareMixContent).text)
                    if (!(content.media as ShareMixContent).image.toString()
                            .isNullOrBlank() && (content.media as ShareMixContent).mixMode != ShareMixContent.MixMode.Uri
                    ) {
                        type = "image/*";
                        putExtra(Intent.EXTRA_STREAM, (content.media as ShareMixContent).image as Parcelable)
                    } else {
                        type = "text/plain";
                    }
                }
                if (intentPackage.isEmpty()) {
                    LogFacade.debug(
                        tag,
                        "ShareMixContent title: ${content.title},text: ${(content.media as ShareMixContent).text},image: ${(content.media as ShareMixContent).image}"
                    )
                } else {
                    LogFacade.debug(
                        tag,
                        "ShareMixContent pkg: $intentPackage,title: ${(content.media as ShareMixContent).text},text: ${content.descprition},image: ${(content.media as ShareMixContent).image}"
                    )
                }
            }
            is ShareFileContent -> {
                intent = Intent().apply {
                    if (intentPackage.isNotEmpty()) {
                        setPackage(intentPackage)
                    }
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_SUBJECT, content.title)
                    putExtra(Intent.EXTRA_TEXT, content.descprition)
                    putExtra(
                        Intent.EXTRA_STREAM,
                        (content.media as ShareFileContent).fileUri as Parcelable
                    )
                    var type = "*/*"
                    if(!(content.media as ShareFileContent).fileType.isNullOrBlank()){
                        type = (content.media as ShareFileContent).fileType
                    }
                    // The local type hides the intent's property, so this.type is needed to set
                    // the MIME type.
                    this.type = type
                }

                if (intentPackage.isEmpty()) {
                    LogFacade.debug(
                        tag,
                        "ShareFileContent title: ${content.title},text: ${content.descprition},file: ${(content.media as ShareFileContent).fileUri}"
                    )
                } else {
                    LogFacade.debug(
                        tag,
                        "ShareFileContent pkg: $intentPackage,title: ${content.title},text: ${content.descprition},file: ${(content.media as ShareFileContent).fileUri}"
                    )
                }
            }
            else -> {

            }
        }
        // Null when content.media matched none of the types above.
        return intent
    }

    fun getTag(): String {
        return tag
    }

}
