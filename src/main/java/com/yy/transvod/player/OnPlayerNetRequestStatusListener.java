/*
 * Reports a network request status code together with its detail object.
 */
package com.yy.transvod.player;

import com.yy.transvod.player.common.NetRequestStatusInfo;

public interface OnPlayerNetRequestStatusListener {
    void onPlayerNetRequestStatus(VodPlayer player, int status, NetRequestStatusInfo info);
}
