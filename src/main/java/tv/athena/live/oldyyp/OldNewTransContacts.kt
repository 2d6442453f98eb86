/*
 * Holds the codes used when relaying link-mic operations between the old and new paths: operation
 * and cancel-reason enums carrying their wire codes, plus plain int constants.
 */
package tv.athena.live.oldyyp

/**
 * 旧-新链路转发所用的常量与枚举
 */
internal object OldNewTransContacts {

    enum class LIANMAI_OPERATION(val code: Int) {
        loInvalidate(0),
        loRequestLianmai(1),
        loRejuctLianmai(2),
        loAgreeLianmai(3),
        loCancelLianmai(4),
        loTotal(5),
    }

    enum class LIANMAI_CANCEL_REASON(val code: Int) {
        lcrCancelByLasttShow(100),
        lcrCancelByStopLiving(101),
        lcrCancelBySys(102),
        lcrCancelByUser(103),
    }

    /**
     * Codes 0 to 3 equal MANUAL_CANCEL, AUTO_CANCEL, TIMEOUT_CANCEL and EXIT_CONNECT below.
     */
    internal enum class CancelType ( val code:Int) {
        manualCancel(0),
        autoCancel(1),
        timeoutCancel(2),
        exitConnect(3)
    }

    const val FIRST_ON = 1
    const val FIRST_OFF = 0

    const val SECOND_ON = 1
    const val SECOND_OFF = 0

    const val TYPE_ONE = 1
    const val TYPE_TWO = 2

    // 主动取消
    const val MANUAL_CANCEL = 0

    // 自动取消
    const val AUTO_CANCEL = 1

    // 超时取消
    const val TIMEOUT_CANCEL = 2

    const val EXIT_CONNECT = 3

    /**
     * Maps a cancel-type code to a LIANMAI_CANCEL_REASON code: 1 gives 103, 2 gives 101, 3 gives
     * 102, and 0 or any other value falls to 103.
     */
    private fun mapCancelReason(reason : Int): Int {
        val result = when (reason) {
            AUTO_CANCEL -> {
                LIANMAI_CANCEL_REASON.lcrCancelByUser.code
            }
            TIMEOUT_CANCEL -> {
                LIANMAI_CANCEL_REASON.lcrCancelByStopLiving.code
            }
            EXIT_CONNECT -> {
                LIANMAI_CANCEL_REASON.lcrCancelBySys.code
            }
            else -> {
                LIANMAI_CANCEL_REASON.lcrCancelByUser.code
            }
        }
        return result
    }

}
