/*
 * Holds the FragmentContainerView root of the host_plugins_reload_view_stub layout together with
 * the view whose ID is host_plugins_reload. inflate hands the created tree to bind. bind either
 * returns the binding or throws a NullPointerException naming the missing ID.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

public final class HostPluginsReloadViewStubBinding implements ViewBinding {
    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView hostPluginsReload;

    private HostPluginsReloadViewStubBinding(@NonNull FragmentContainerView rootView,
            @NonNull FragmentContainerView hostPluginsReload) {
        this.rootView = rootView;
        this.hostPluginsReload = hostPluginsReload;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static HostPluginsReloadViewStubBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates with no parent, so the root gets no layout params from a
        // container until a caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HostPluginsReloadViewStubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.host_plugins_reload_view_stub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HostPluginsReloadViewStubBinding bind(@NonNull View rootView) {
        String missingId;
        missing: {
            // Because findViewById matches the starting view too, this lookup succeeds when the
            // root itself carries host_plugins_reload, and both fields are then the same object.
            FragmentContainerView hostPluginsReload = rootView.findViewById(R.id.host_plugins_reload);
            if (hostPluginsReload == null) {
                missingId = "hostPluginsReload";
                break missing;
            }

            return new HostPluginsReloadViewStubBinding((FragmentContainerView) rootView,
                    hostPluginsReload);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
