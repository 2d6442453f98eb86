package tv.athena.filetransfer.api

/**
 * Why a transfer failed.
 */
object ErrorCode {
    /** A transfer of the same url is still running. */
    const val EXITED = 1

    /** The transfer service went away before the transfer ended. */
    const val TIMEOUT = 2

    /** The transfer service could not start the transfer. */
    const val CREATE_TASK_FAIL = 3

    /** The transfer itself failed (network, server status or file error). */
    const val TRANSFER_FAIL = 4
}
