package tv.athena.live.streamaudience.audience

/**
 * 上报统计信息接口
 */
interface StatReporter {
    /**
     * 上报一个长整型数值
     *
     * @param bizName 业务名
     * @param value 数值
     */
    fun reportLongValue(bizName: String, value: Long)

    /**
     * 上报一对整型数值
     *
     * @param bizName 业务名
     * @param result 第一个数值
     * @param errorCode 第二个数值
     */
    fun reportIntPair(bizName: String, result: Int, errorCode: Int)
}
