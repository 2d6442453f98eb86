/*
 * Abstract base that takes a live room but does not keep it.
 */
package com.cyratix.jolive.host.livevideo

import tv.athena.live.api.IAthLiveRoom

abstract class BaseLiveModel(iAthLiveRoom: IAthLiveRoom) {
}
