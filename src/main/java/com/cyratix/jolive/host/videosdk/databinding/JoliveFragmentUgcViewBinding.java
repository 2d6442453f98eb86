/*
 * Holds typed references to the views of the jolive_fragment_ugc_view layout. inflate builds the
 * layout and passes it to bind, which finds the video_container child and wraps it together with
 * the root; both must be FrameLayouts. getRoot returns the tree to attach, and videoContainer is
 * the child to put content in.
 */
package com.cyratix.jolive.host.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.host.videosdk.R;

public final class JoliveFragmentUgcViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout videoContainer;

    private JoliveFragmentUgcViewBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout videoContainer) {
        this.rootView = rootView;
        this.videoContainer = videoContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JoliveFragmentUgcViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static JoliveFragmentUgcViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards; with attachToParent true the
        // parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.jolive_fragment_ugc_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JoliveFragmentUgcViewBinding bind(@NonNull View rootView) {
        FrameLayout videoContainer = rootView.findViewById(R.id.video_container);
        if (videoContainer == null) {
            // Fails at bind time when the layout has no child with this ID.
            throw new NullPointerException("Missing required view with ID: ".concat("videoContainer"));
        }
        // The cast throws ClassCastException if the layout root is not a FrameLayout.
        return new JoliveFragmentUgcViewBinding((FrameLayout) rootView, videoContainer);
    }
}
