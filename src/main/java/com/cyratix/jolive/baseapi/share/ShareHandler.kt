/*
 * Suspends while sharing content to one platform from an activity, then returns success or
 * failure.
 */
package com.cyratix.jolive.baseapi.share

import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.baseapi.share.content.ShareContent

interface ShareHandler {
    suspend fun share(activity: FragmentActivity, content: ShareContent, shareType: ShareType): ShareResult
}
