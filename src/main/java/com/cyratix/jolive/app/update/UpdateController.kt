package com.cyratix.jolive.app.update

/**
 * The app's side of an update prompt. exit ends the prompt: the store forgets the offered
 * update and its controller, so no dialog offers it again until the next check.
 */
class UpdateController private constructor() {

    fun exit() {
        val store = UpdateStatusStore.getInstance()
        store.setUpdateInfo(null)
        store.setUpdateHelper(null)
    }

    companion object {
        private val instance = UpdateController()

        @JvmStatic
        fun getInstance(): UpdateController = instance
    }
}
