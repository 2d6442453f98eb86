/*
 * When asked for an IFileTransferService, the axis lookup ignores the class it is given and
 * returns a new FileTransferService on every call.
 */
package tv.athena.filetransfer.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.filetransfer.impl.FileTransferService

class `IFileTransferService$$AxisBinder` : ServiceBinder {

    override fun createService(clz: Class<*>): Any {
        @Suppress("UNCHECKED_CAST")
        return buildAxisPoint(clz as Class<IFileTransferService>)
    }

    fun buildAxisPoint(clz: Class<IFileTransferService>): IFileTransferService {

        return FileTransferService()
    }

}
