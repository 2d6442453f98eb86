/*
 * Connects the host_plugins_reload_fragment layout to typed final fields: a FrameLayout root
 * holding a reload button text, an error ConstraintLayout and a loading FrameLayout. inflate
 * creates the views and passes the root to bind. bind resolves each child in a fixed order and
 * either returns a complete binding or throws before any binding exists, so a caller never holds a
 * partly filled one.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

public final class HostPluginsReloadFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView reloadButton;

    @NonNull
    public final ConstraintLayout reloadError;

    @NonNull
    public final FrameLayout reloadLoading;

    private HostPluginsReloadFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull TextView reloadButton, @NonNull ConstraintLayout reloadError,
            @NonNull FrameLayout reloadLoading) {
        this.rootView = rootView;
        this.reloadButton = reloadButton;
        this.reloadError = reloadError;
        this.reloadLoading = reloadLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HostPluginsReloadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HostPluginsReloadFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand below rather than by the inflater, and a true flag
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.host_plugins_reload_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HostPluginsReloadFragmentBinding bind(@NonNull View rootView) {
        String missingId;
        missing: {
            TextView reloadButton = rootView.findViewById(R.id.host_plugins_reload_button);
            if (reloadButton == null) {
                // The reported name is the camel-case form of the resource ID, so the message says
                // hostPluginsReloadButton even though the field is reloadButton.
                missingId = "hostPluginsReloadButton";
                break missing;
            }

            ConstraintLayout reloadError = rootView.findViewById(R.id.host_plugins_reload_error);
            if (reloadError == null) {
                missingId = "hostPluginsReloadError";
                break missing;
            }

            FrameLayout reloadLoading = rootView.findViewById(R.id.host_plugins_reload_loading);
            if (reloadLoading == null) {
                missingId = "hostPluginsReloadLoading";
                break missing;
            }

            // The cast needs the layout root to be a FrameLayout; any other root type throws
            // ClassCastException instead of the missing-ID error.
            return new HostPluginsReloadFragmentBinding((FrameLayout) rootView, reloadButton,
                    reloadError, reloadLoading);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
