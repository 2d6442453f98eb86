package tv.athena.filetransfer.api

import tv.athena.core.axis.NotObfuscateAxisBinder
import tv.athena.filetransfer.impl.FileTransferService

class `IFileTransferService$$AxisBinder` : NotObfuscateAxisBinder {

    override fun build(clz: Class<*>): Any {
        @Suppress("UNCHECKED_CAST")
        return buildAxisPoint(clz as Class<IFileTransferService>)
    }

    /**
     * Every call returns a new FileTransferService; clz is not consulted.
     */
    fun buildAxisPoint(clz: Class<IFileTransferService>): IFileTransferService {

        return FileTransferService()
    }

}
