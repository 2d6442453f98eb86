/*
 * Exposes the main_activity layout as typed final fields: a FrameLayout root holding a ViewStub
 * and a FragmentContainerView. inflate builds the view tree and delegates to bind. bind finds both
 * children in turn and stops at the first missing one with a NullPointerException that names it.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

public final class MainActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Holds the stub itself, not what it later inflates. Once ViewStub.inflate runs, the stub
     * leaves the hierarchy, and this reference no longer points at a displayed view.
     */
    @NonNull
    public final ViewStub hostSplashGuide;

    @NonNull
    public final FragmentContainerView navHostFragment;

    private MainActivityBinding(@NonNull FrameLayout rootView, @NonNull ViewStub hostSplashGuide,
            @NonNull FragmentContainerView navHostFragment) {
        this.rootView = rootView;
        this.hostSplashGuide = hostSplashGuide;
        this.navHostFragment = navHostFragment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        String missingId;
        missing: {
            // bind must run before this stub is inflated. After inflation the stub is detached, so
            // this lookup finds nothing under that ID unless the inflated view carries it.
            ViewStub hostSplashGuide = rootView.findViewById(R.id.host_splash_guide);
            if (hostSplashGuide == null) {
                missingId = "hostSplashGuide";
                break missing;
            }

            FragmentContainerView navHostFragment = rootView.findViewById(R.id.nav_host_fragment);
            if (navHostFragment == null) {
                missingId = "navHostFragment";
                break missing;
            }

            return new MainActivityBinding((FrameLayout) rootView, hostSplashGuide, navHostFragment);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
