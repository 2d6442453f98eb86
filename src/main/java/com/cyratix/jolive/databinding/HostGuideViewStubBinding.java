/*
 * Wraps an inflated layout whose root is a FragmentContainerView and keeps that root plus the view
 * with ID host_guide as typed final fields. Both inflate overloads lead into bind. bind looks up
 * the child and throws a NullPointerException naming the ID if it is absent; otherwise it builds
 * the binding.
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

public final class HostGuideViewStubBinding implements ViewBinding {
    @NonNull
    private final FragmentContainerView rootView;

    @NonNull
    public final FragmentContainerView hostGuide;

    private HostGuideViewStubBinding(@NonNull FragmentContainerView rootView,
            @NonNull FragmentContainerView hostGuide) {
        this.rootView = rootView;
        this.hostGuide = hostGuide;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static HostGuideViewStubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HostGuideViewStubBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater take layout params from
        // parent without adding the view, and the attach happens below. A true flag with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.host_guide_view_stub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HostGuideViewStubBinding bind(@NonNull View rootView) {
        String missingId;
        missing: {
            // findViewById also checks the root's own ID, so hostGuide can be rootView itself.
            FragmentContainerView hostGuide = rootView.findViewById(R.id.host_guide);
            if (hostGuide == null) {
                missingId = "hostGuide";
                break missing;
            }

            return new HostGuideViewStubBinding((FragmentContainerView) rootView, hostGuide);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
