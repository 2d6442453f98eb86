/*
 * Callbacks for the start and stop of a transfer lifecycle.
 */
package tv.athena.filetransfer.impl.iface

/**
 * 生命周期相关回调监听
 */
interface TransferLifecycleListener {

    fun onStart()

    fun onStop()
}
