package com.cyratix.jolive.baseapi.update

/**
 * an updater that do the update task
 */
interface UpdateDialog {
    /**
     * Reached through UpdateStatusAutoUpdate, the only status that carries a dialog.
     */
    fun show()
}
