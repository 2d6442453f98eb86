/*
 * Maps the splash_fragment layout, a ConstraintLayout root holding a Space and a ViewStub, onto
 * typed final fields. inflate builds the tree and calls bind. bind looks up the Space first and
 * then the stub, throwing a NullPointerException with the camel-case ID name of the first one it
 * cannot find.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

public final class SplashFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Space statusBarGuideline;

    /**
     * Refers to the stub, not to the layout it inflates; after inflation the stub is removed from
     * the hierarchy.
     */
    @NonNull
    public final ViewStub pluginsReloadStub;

    private SplashFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull Space statusBarGuideline, @NonNull ViewStub pluginsReloadStub) {
        this.rootView = rootView;
        this.statusBarGuideline = statusBarGuideline;
        this.pluginsReloadStub = pluginsReloadStub;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.splash_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashFragmentBinding bind(@NonNull View rootView) {
        String missingId;
        missing: {
            Space statusBarGuideline = rootView.findViewById(R.id.base_status_bar_guideline);
            if (statusBarGuideline == null) {
                missingId = "baseStatusBarGuideline";
                break missing;
            }

            // The ID host_splash_plugins_reload differs from the field name, and the error message
            // uses the ID form hostSplashPluginsReload. bind must be called before the stub is
            // inflated, because the stub is no longer under the root afterward.
            ViewStub pluginsReloadStub = rootView.findViewById(R.id.host_splash_plugins_reload);
            if (pluginsReloadStub == null) {
                missingId = "hostSplashPluginsReload";
                break missing;
            }

            return new SplashFragmentBinding((ConstraintLayout) rootView, statusBarGuideline,
                    pluginsReloadStub);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
