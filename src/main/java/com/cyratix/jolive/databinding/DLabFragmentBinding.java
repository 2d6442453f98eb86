/*
 * Wraps the d_lab_fragment layout so the lab screen can set its version, uid, region and
 * environment texts and reach its copy-uid, clear-data, environment-switch and close buttons as
 * typed fields. Both inflate overloads end in bind, which returns a binding only when all eight
 * views exist under a LinearLayout root. Otherwise it throws, naming the first view it could not
 * find.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

/**
 * Binding for d_lab_fragment: the debug lab texts (version, uid, region, environment) and its buttons.
 */
public final class DLabFragmentBinding implements ViewBinding {
    /**
     * Private and returned by getRoot as LinearLayout, matching the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Texts and buttons are interleaved in the same order as the lookups in bind; each is final
     * and non-null once bound.
     */
    @NonNull
    public final TextView dLabVersion;

    @NonNull
    public final TextView dLabUid;

    @NonNull
    public final Button copyUidButton;

    @NonNull
    public final TextView dLabRegion;

    @NonNull
    public final Button clearDataButton;

    @NonNull
    public final TextView dLabEnvironment;

    @NonNull
    public final Button envSwitchButton;

    @NonNull
    public final Button closeButton;

    private DLabFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView dLabVersion, @NonNull TextView dLabUid, @NonNull Button copyUidButton, @NonNull TextView dLabRegion, @NonNull Button clearDataButton, @NonNull TextView dLabEnvironment, @NonNull Button envSwitchButton, @NonNull Button closeButton) {
        this.rootView = rootView;
        this.dLabVersion = dLabVersion;
        this.dLabUid = dLabUid;
        this.copyUidButton = copyUidButton;
        this.dLabRegion = dLabRegion;
        this.clearDataButton = clearDataButton;
        this.dLabEnvironment = dLabEnvironment;
        this.envSwitchButton = envSwitchButton;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DLabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DLabFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached; when attachToParent is true the root is added to parent
        // afterwards, and bind wraps the root, not the parent.
        View root = inflater.inflate(R.layout.d_lab_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DLabFragmentBinding bind(@NonNull View rootView) {
        // Eight lookups run from version down to close, and the first null breaks out of the
        // labeled block. Example: if clear_data_button is missing, version, uid, the copy button
        // and region are found, missingId becomes clearDataButton, and the last three ids are
        // never searched.
        String missingId;
        missing: {
            TextView dLabVersion = rootView.findViewById(R.id.d_lab_version);
            if (dLabVersion == null) {
                missingId = "dLabVersion";
                break missing;
            }

            TextView dLabUid = rootView.findViewById(R.id.d_lab_uid);
            if (dLabUid == null) {
                missingId = "dLabUid";
                break missing;
            }

            // Buttons are typed as Button by the assignment, so an id that names a view of another
            // class fails with ClassCastException rather than with the missing-view exception.
            Button copyUidButton = rootView.findViewById(R.id.copy_uid_button);
            if (copyUidButton == null) {
                missingId = "copyUidButton";
                break missing;
            }

            TextView dLabRegion = rootView.findViewById(R.id.d_lab_region);
            if (dLabRegion == null) {
                missingId = "dLabRegion";
                break missing;
            }

            Button clearDataButton = rootView.findViewById(R.id.clear_data_button);
            if (clearDataButton == null) {
                missingId = "clearDataButton";
                break missing;
            }

            TextView dLabEnvironment = rootView.findViewById(R.id.d_lab_environment);
            if (dLabEnvironment == null) {
                missingId = "dLabEnvironment";
                break missing;
            }

            Button envSwitchButton = rootView.findViewById(R.id.env_switch_button);
            if (envSwitchButton == null) {
                missingId = "envSwitchButton";
                break missing;
            }

            Button closeButton = rootView.findViewById(R.id.close_button);
            if (closeButton == null) {
                missingId = "closeButton";
                break missing;
            }

            // All eight views are known to be non-null here; the root must be a LinearLayout for
            // the cast to pass.
            return new DLabFragmentBinding((LinearLayout) rootView, dLabVersion, dLabUid, copyUidButton, dLabRegion, clearDataButton, dLabEnvironment, envSwitchButton, closeButton);
        }
        // Only the breaks lead here, so missingId is set and names exactly one field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
