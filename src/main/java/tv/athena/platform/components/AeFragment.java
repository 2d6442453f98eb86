/*
 * Abstract base fragment that owns an activity-result dispatcher and stays registered with
 * MessageCenter from onCreate until onDestroy. Any result that reaches onActivityResult goes first
 * to the callbacks added through registerResultHandler. It reaches Fragment's own handling only
 * when the dispatcher returns false.
 */
package tv.athena.platform.components;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import tv.athena.core.activity.ActivityResultCallback;
import tv.athena.core.activity.ActivityResultDispatcher;
import tv.athena.core.bus.MessageCenter;

public abstract class AeFragment extends Fragment {

    private ActivityResultDispatcher activityResultDispatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityResultDispatcher = ActivityResultDispatcher.Companion.create();
        MessageCenter.Companion.register(this);
    }

    /**
     * Call this only after onCreate, which creates the dispatcher. Before that, the field is still
     * null.
     */
    public void registerResultHandler(ActivityResultCallback activityResultCallback) {
        activityResultDispatcher.addCallback(activityResultCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true result ends handling here, so super never sees a result that the dispatcher
        // claimed.
        if (activityResultDispatcher.dispatchActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the callbacks and unregisters, undoing the two setup steps from onCreate.
        activityResultDispatcher.releaseCallbacks();
        MessageCenter.Companion.unregister(this);
    }
}
