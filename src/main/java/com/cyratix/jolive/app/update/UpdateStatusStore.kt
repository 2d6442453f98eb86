package com.cyratix.jolive.app.update

import androidx.lifecycle.MutableLiveData
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.UpdateController

/**
 * The update the dialogs show: the version found by the last check, the library controller that
 * downloads it, and the download state the dialogs follow.
 */
class UpdateStatusStore private constructor() {
    private var updateInfo: UpdateEntity? = null
    private var updateHelper: UpdateController? = null
    private val updateStatus = MutableLiveData<UpdateDialogType>(NoUpdateType)

    fun getUpdateInfo(): UpdateEntity? = updateInfo

    /** A different update (or none) starts again from NoUpdateType. */
    fun setUpdateInfo(info: UpdateEntity?) {
        if (info !== updateInfo) {
            updateStatus.value = NoUpdateType
        }
        updateInfo = info
    }

    fun getUpdateHelper(): UpdateController? = updateHelper

    fun setUpdateHelper(helper: UpdateController?) {
        updateHelper = helper
    }

    fun getUpdateStatus(): MutableLiveData<UpdateDialogType> = updateStatus

    companion object {
        private val instance = UpdateStatusStore()

        @JvmStatic
        fun getInstance(): UpdateStatusStore = instance
    }
}
