/*
 * Receives task state updates and per-URL outcomes: a boolean result, cancellation, pause and
 * resume.
 */
package tv.athena.filetransfer.impl.iface

import tv.athena.filetransfer.impl.model.FileTransferTask

interface TransferTaskListener {

    fun onTaskUpdate(task: FileTransferTask)

    fun onResult(fileUrl: String, result: Boolean)

    fun onCancel(fileUrl: String)

    fun onPause(fileUrl: String)

    fun onResume(fileUrl: String)
}
