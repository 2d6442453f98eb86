/*
 * Abstract base activity that creates an activity-result dispatcher and registers with
 * MessageCenter in onCreate, then releases both in onDestroy. onActivityResult offers each result
 * to the callbacks added through registerResultHandler first. FragmentActivity's default handling
 * runs only when the dispatcher returns false.
 */
package tv.athena.platform.components;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tv.athena.core.activity.ActivityResultCallback;
import tv.athena.core.activity.ActivityResultDispatcher;
import tv.athena.core.bus.MessageCenter;

public abstract class AeFragmentActivity extends FragmentActivity {

    private ActivityResultDispatcher activityResultDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityResultDispatcher = ActivityResultDispatcher.Companion.create();
        MessageCenter.Companion.register(this);
    }

    /**
     * Valid only once onCreate has run. Until then the dispatcher field is null.
     */
    public void registerResultHandler(ActivityResultCallback activityResultCallback) {
        activityResultDispatcher.addCallback(activityResultCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning early on true keeps a claimed result away from FragmentActivity, including any
        // handling it does for its fragments.
        if (activityResultDispatcher.dispatchActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases callbacks and leaves MessageCenter after the super call, undoing the onCreate
        // setup.
        activityResultDispatcher.releaseCallbacks();
        MessageCenter.Companion.unregister(this);
    }

}
