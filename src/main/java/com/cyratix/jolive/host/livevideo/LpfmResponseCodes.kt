/*
 * Shared LPFM constants, plus a success check that treats a null BaseResp as failure.
 */
package com.cyratix.jolive.host.livevideo

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon

/**
 * LPFM 响应码相关工具
 */
object LpfmResponseCodes {

    const val LPFM_SERVICE_ID: Int = 5011

    /**
     * 0x02000064
     */
    const val JOLIVE_SUCCESS_CODE: Int = 33554532

    const val STATUS_OFF = 0
    const val STATUS_ON = 1

    /**
     * 判断 BaseResp 是否成功（code 为 0）
     */
    fun isSuccess(resp: Lpfm2ClientBaseCommon.BaseResp?): Boolean = resp != null && resp.code == 0
}
