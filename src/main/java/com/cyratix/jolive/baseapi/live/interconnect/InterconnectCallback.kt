package com.cyratix.jolive.baseapi.live.interconnect

import com.cyratix.jolive.baseapi.live.model.interconnect.JoStepResult

/**
 * 多人连麦调用过程中的回调。
 */
interface InterconnectCallback {

    /** 连接成功，业务层可开始连麦 */
    fun onInterconnectStart()

    /** 某一步骤发生错误 */
    fun onStepError(code: Int, msg: String, result: JoStepResult? = null)

    /** 连线出错 */
    fun onInterconnectError(result: JoStepResult)
}
