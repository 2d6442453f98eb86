package tv.athena.util.permissions.request

/**
 * The choice a rationale hands back: ask for the permissions, or give up on them.
 */
interface RationaleExecutor {
    fun proceed()

    fun cancel()
}
