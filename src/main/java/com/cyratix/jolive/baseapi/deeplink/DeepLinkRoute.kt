/*
 * A route keyed by URI authority and an optional path, with a callback that takes the Uri.
 */
package com.cyratix.jolive.baseapi.deeplink

import android.net.Uri

class DeepLinkRoute(val authority: String, val path: String?, val handle: (Uri) -> Unit)
