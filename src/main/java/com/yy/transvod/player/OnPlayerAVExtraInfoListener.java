/*
 * Callbacks for extra data carried inside a stream: the V0 methods pass raw SEI byte arrays or
 * audio long values, and the V1 methods pass parsed entries, each tagged with a uid.
 */
package com.yy.transvod.player;

import com.yy.transvod.player.common.MixAudioExtraInfo;
import com.yy.transvod.player.common.MixVideoExtraInfo;
import com.yy.transvod.player.common.VideoExtraInfo;

import java.util.ArrayList;

public interface OnPlayerAVExtraInfoListener {
    void onSEIVideoExtraInfoV0(VodPlayer player, ArrayList<byte[]> extraInfos);

    void onSEIAudioExtraInfoV0(VodPlayer player, ArrayList<Long> extraInfo);

    void onSEIVideoExtraInfoV1(VodPlayer player, ArrayList<VideoExtraInfo> extraInfo);

    void onSEIMixVideoExtraInfoV1(VodPlayer player, ArrayList<MixVideoExtraInfo> extraInfo);

    void onDSEMixAudioExtraInfoV1(VodPlayer player, ArrayList<MixAudioExtraInfo> extraInfo);
}
