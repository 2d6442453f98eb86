package tv.athena.thirdparty.api

/**
 * Starts the wrapped runnable on a new thread.
 */
internal class ThreadStarter(private val runnable: Runnable) : Runnable {

    /**
     * Called on the main looper. It starts a new thread so the wrapped work stays off the main
     * thread.
     */
    override fun run() {
        val thread = Thread(runnable)
        thread.start()
    }
}
