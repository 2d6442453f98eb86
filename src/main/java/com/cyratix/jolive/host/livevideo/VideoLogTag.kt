/*
 * Log tag used by LiveInfoMapper and LiveVideoRepository.
 */
package com.cyratix.jolive.host.livevideo

object VideoLogTag {

    const val TAG = "JoLiveVideo"

}
