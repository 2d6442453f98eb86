package com.cyratix.jolive.baseapi.live

import android.util.SparseArray
import androidx.lifecycle.LiveData

/**
 * Keyed by uid as Int, since SparseArray only takes Int keys.
 */
interface ChannelAvatarSource {
    /**
     * 直播间上麦用户头像
     *
     * sparse key 为uid
     *
     * sparse value 为头像数据
     */
    val avatarBytes: LiveData<SparseArray<ByteArray>>
}
