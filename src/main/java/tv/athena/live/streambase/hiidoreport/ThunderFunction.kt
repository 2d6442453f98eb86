/*
 * Names the Thunder calls whose elapsed time gets reported. Room and local capture steps are
 * singleton objects, and remote video streams are data classes carrying a uid; the reporter uses
 * them as map keys and matches them with == or is.
 */
package tv.athena.live.streambase.hiidoreport

/*
 * 需要上报时间差的雷石函数调用时期
 * 定义密封类 安全判定类型
 *
 */
sealed class ThunderFunction {
    object JoinYLKStatus : ThunderFunction()
    object LeaveRoomStatus : ThunderFunction()
    object JoinThunderRoom : ThunderFunction() // 加入房间

    object StartLocalVideo : ThunderFunction() //开始摄像头
    object StopLocalVideo : ThunderFunction() //停止摄像头

    object StartLocalAudio : ThunderFunction() //开启麦克风
    object StopLocalAudio : ThunderFunction() //关闭麦克风

    /**
     * As a data class, two instances with the same uid are equal. The toString override gives a
     * fixed label for logs.
     */
    data class RemoteVideoStopByFalse(val uid: String) : ThunderFunction() { //开始拉流 false
        override fun toString(): String {
            return "CallStopRemoteVideoStreamByFalse(uid=$uid)"
        }
    }

    data class RemoteVideoStopByTrue(val uid: String) : ThunderFunction() { //停止拉流 true
        override fun toString(): String {
            return "CallStopRemoteVideoStreamByTrue(uid=$uid)"
        }
    }
}
