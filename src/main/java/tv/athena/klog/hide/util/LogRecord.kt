/*
 * Holds the fields of one log entry and recycles instances through a singly linked free list
 * shared by all records and guarded by the class lock. obtain pops the list head, or allocates a
 * new record when the list is empty; reset blanks the fields and pushes the record back unless 50
 * are already pooled.
 */
package tv.athena.klog.hide.util

import tv.athena.klog.api.IKLogFlush

/**
 * 日志对象
 */
class LogRecord {
    //进程id
    var processId: Int = 0
    //线程id
    var threadId: Int = 0
    //线程名称
    var threadName: String = ""
    //日志tag
    var tag: String = ""
    //类信息
    var className: String = ""
    //方法信息
    var methodName: String = ""
    //行数
    var lineNumber: Int = 0
    //日志优先级
    var logLevel: Int = 0
    //时间
    var timeMillis: Long = 0L
    //日志纳秒
    var nanoTime: Long = 0L
    //标志 是否需要fulsh(尽快执行写入)
    var isFlushed: Boolean = false
    //计数
    var count: Int = 0
    //日志消息
    var message: String = ""
    //堆栈信息(包含消息)
    var stackTrace: String = ""
    //线程tag
    var threadTag: String = ""
    //来源
    var source: String = ""
    //日志接口参数
    var args: Array<out Any> = arrayOf("")

    //扩展处理器
    var flusher: IKLogFlush? = null
    //前缀
    var prefix: String = ""

    /**
     * Links records only while they sit in the pool; obtain clears it when handing a record out.
     */
    var next: LogRecord? = null //链表结构实例

    companion object {
        //对象池链表头
        private var poolHead: LogRecord? = null
        //当前链表容量
        private var poolSize: Int = 0

        /**
         * 从对象池获取对象，池为空时新建
         */
        fun obtain(): LogRecord {
            // Same monitor as reset, so pops and pushes on poolHead and poolSize never interleave.
            synchronized(LogRecord::class.java) {
                poolHead?.let {
                    poolHead = it.next
                    it.next = null
                    poolSize -= 1
                    return it
                }
            }
            // Reached only when the pool was empty; allocation happens outside the lock.
            return LogRecord()
        }
    }

    private val poolMinimum = 1
    private val poolCapacity = 50

    /**
     * 清空数据并放回对象池，用于循环利用提高效率
     */
    fun reset() {
        threadId = 0
        threadName = ""
        tag = ""
        className = ""
        methodName = ""
        lineNumber = 0
        logLevel = 0
        timeMillis = 0L
        nanoTime = 0L
        isFlushed = false
        count = 0
        message = ""
        stackTrace = ""
        threadTag = ""
        source = ""
        flusher = null
        prefix = ""
        args = arrayOf("")
        //放回对象池
        synchronized(LogRecord::class.java) {
            // At capacity the record is not linked in and is left for garbage collection; either
            // way the caller must not use it after reset, since a pooled instance can be handed
            // out by obtain at once.
            if (poolSize >= poolCapacity) {
                return
            }
            //多线程安全地将当前实例插入链表顶端
            next = poolHead
            poolHead = this
            poolSize += 1
        }
    }
}
