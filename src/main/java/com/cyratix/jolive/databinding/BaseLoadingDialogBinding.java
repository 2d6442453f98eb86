/*
 * Wraps the base_loading_dialog layout, whose only bound view is its FrameLayout root; inflate
 * creates the view and bind wraps it.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

/**
 * Binding for base_loading_dialog; only the root is bound.
 */
public final class BaseLoadingDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private BaseLoadingDialogBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params here; the view is added to it below
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.base_loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseLoadingDialogBinding bind(@NonNull View rootView) {
        // No child views are looked up, so bind never throws for a missing id; it fails only if
        // the root is not a FrameLayout.
        return new BaseLoadingDialogBinding((FrameLayout) rootView);
    }
}
