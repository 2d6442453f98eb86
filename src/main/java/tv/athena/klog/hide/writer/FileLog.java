/*
 * Java side of a native file logger: every method here is a static native call, so the behavior
 * lives in the native library, and JNI throws UnsatisfiedLinkError if that library is not loaded
 * before the first call. The parameter comments describe open as taking the log directory, file
 * name prefix, cache prefix, maximum file size and retention days, while level, mode, fileMaxSize
 * and useConsoleLog adjust settings and logWrite, flush and close handle the log stream.
 */
package tv.athena.klog.hide.writer;

public class FileLog {


    public static native void open(String file_dir                 // 日志文件存放的路径
            , String file_name                 // 日志的命名前缀
            , String logFileCachePrefix        // 日志缓存的命名前缀
            , int file_max_size             // 日志文件的最大尺寸
            , int savedays                  // 日志文件的最长保存时间
            , String singleLogMaxSizeLimit);

    public static native void level(int level);

    public static native void logWrite(int level,
                                       String tag,
                                       String fileName,
                                       String funcName,
                                       int funcLine,
                                       int processID,
                                       long threadID,
                                       long timestamp,
                                       String logBody);                          // 写入 log

    public static native void flush(boolean bSync);

    public static native void close();

    /**
     * MODE_SYNC and MODE_ASYNC are the int values passed to mode, which its own comment marks as
     * the write-mode setter.
     */
    public final static int MODE_SYNC = 0;
    public final static int MODE_ASYNC = 1;

    public static native void mode(int m);                                // 设置写模式

    public static native void fileMaxSize(int fileMaxSize);

    public static native void useConsoleLog(boolean bUse);

}
