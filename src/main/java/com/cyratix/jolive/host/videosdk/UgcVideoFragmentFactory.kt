/*
 * Builds UgcVideoFragment players. Whatever string was last passed to setUrl becomes the
 * fragment's cache directory; without one, the fragment uses its default cache path.
 */
package com.cyratix.jolive.host.videosdk

import com.cyratix.jolive.baseapi.ugcvideo.PlayerFactory
import com.cyratix.jolive.baseapi.ugcvideo.PlayerParams
import com.cyratix.jolive.baseapi.ugcvideo.VideoPlayer

class UgcVideoFragmentFactory : PlayerFactory {

    private var cachePath: String? = null

    override fun setUrl(url: String) {
        this.cachePath = url
    }

    override fun createPlayer(playerParams: PlayerParams): VideoPlayer {
        val fragment = UgcVideoFragment()
        cachePath?.let {
            fragment.setCacheDirectory(it)
        }
        // The params must be set here, because the fragment reads them with !! once its view is
        // created.
        fragment.setPlayerParams(playerParams)
        return fragment
    }
}
