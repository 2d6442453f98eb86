/*
 * Stores each ConfigResponse as a Java-serialized file named after its bssCode inside a "config"
 * cache directory, and reads it back. getConfigs and saveConfig hand readCache and writeCache to
 * TaskBuilder and pass the results on through callbacks. Both paths find the file through
 * cacheFile, so a save and a later read with the same bssCode use the same file.
 */
package tv.athena.config.manager.data

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv
import tv.athena.util.diskcache.CacheDirs
import tv.athena.util.taskexecutor.TaskBuilder

/**
 * 缓存读写文件实现
 */
internal class ConfigCacheSource : ConfigSource {

    companion object {

        val tag get() = "ConfigCacheSource"

        /**
         * cacheFile fills in the bssCode, so bssCode "home" gives config_home.dat.
         */
        private const val cacheFileFormat = "config_%s.dat"

    }

    override fun getConfigs(request: ConfigRequest, onResponse: ((ConfigResponse) -> Unit), onError: ((Throwable?) -> Unit)?) {
        try {
            TaskBuilder { readCache(request.bssCode) }
                .withOnResponse {
                    // readCache returns null when the file is missing or unreadable, and that case
                    // is reported as an error, not as an empty response.
                    if (it == null) {
                        onError?.invoke(Exception("cache is null"))
                    } else {
                        onResponse.invoke(it)
                    }
                }
                .withOnError {
                    onError?.invoke(it)
                }
                .start()
        } catch (t: Exception) {
            // This only catches exceptions thrown while building or starting the task itself.
            onError?.invoke(t)
        }
    }

    override fun saveConfig(response: ConfigResponse) {
        // Callers get no signal that the write finished; failures are only logged under tag.
        TaskBuilder { writeCache(response) }
            .withOnError {
                LogFacade.error(tag, "", it)
            }
            .start()

    }

    private fun readCache(bssCode: String): ConfigResponse? {
        var stream: FileInputStream? = null
        var result: ConfigResponse? = null

        try {
            stream = FileInputStream(cacheFile(bssCode))
            // Deserializes whatever object the file holds and casts it to ConfigResponse.
            result = ObjectInputStream(stream).readObject() as ConfigResponse

        } catch (t: IOException) {
            // Any IOException is logged and leaves result null, including a missing file before
            // the first save.
            LogFacade.debug("config", "readCache error $t")

        } finally {
            stream?.close()
        }
        return result
    }

    private fun writeCache(data: ConfigResponse) {
        val cache = cacheFile(data.bssCode)
        var b: FileOutputStream? = null
        var out: ObjectOutputStream? = null

        try {
            // Opening the stream truncates any earlier cache for this bssCode before the new
            // object is written.
            b = FileOutputStream(cache)
            out = ObjectOutputStream(b)
            out.writeObject(data)

        } catch (t: FileNotFoundException) {
            LogFacade.debug("config", "saveCache error $t")

        } finally {
            b?.close()
            out?.close()
        }
    }

    private fun cacheFile(bssCode: String): File {
        // The !! throws if AppEnv has no context yet.
        val context = AppEnv.getAppContext()!!
        val cacheDir = CacheDirs.getUniqueCacheFile(context, "config")
        // Creates the directory on first use so FileOutputStream can create the file inside it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val fileName = String.format(cacheFileFormat, bssCode)
        return File(cacheDir, fileName)
    }

}
