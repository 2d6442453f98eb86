package com.duowan.appupdatelib.defaultimp

import com.duowan.appupdatelib.callback.UpdateListener

/**
 * No-op implementation of UpdateListener.
 */
class NoOpUpdateListener : UpdateListener {

	/**
	 * Lets callers hold a non-null listener that ignores both events.
	 */
	override fun onStart() {
		// no-op
	}

	override fun onStop() {
		// no-op
	}
}
