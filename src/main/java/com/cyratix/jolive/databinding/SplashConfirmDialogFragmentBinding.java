/*
 * Ties the splash_confirm_dialog_fragment layout to typed final fields: a FrameLayout root with a
 * title, scrollable content, cancel and confirm buttons and two separator views. inflate creates
 * the tree and passes its root to bind. bind resolves the seven children one after another in a
 * fixed order. The first missing one ends the lookup with a NullPointerException naming it, and
 * the binding is constructed only when all seven are found.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

public final class SplashConfirmDialogFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as plain View, so whatever view type the layout uses for this ID satisfies the lookup.
     */
    @NonNull
    public final View buttonsSeparator;

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final TextView content;

    @NonNull
    public final ScrollView contentScroll;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView title;

    private SplashConfirmDialogFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull View buttonsSeparator, @NonNull TextView cancelButton,
            @NonNull TextView confirmButton, @NonNull TextView content,
            @NonNull ScrollView contentScroll, @NonNull View separator, @NonNull TextView title) {
        this.rootView = rootView;
        this.buttonsSeparator = buttonsSeparator;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.content = content;
        this.contentScroll = contentScroll;
        this.separator = separator;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashConfirmDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashConfirmDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root that parent's layout params.
        // The addView below performs the attach and requires a non-null parent when the flag is
        // true.
        View root = inflater.inflate(R.layout.splash_confirm_dialog_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashConfirmDialogFragmentBinding bind(@NonNull View rootView) {
        String missingId;
        // Each lookup either assigns its view or sets missingId and leaves the block. The throw
        // after the block is reached only through one of those breaks.
        missing: {
            View buttonsSeparator = rootView.findViewById(R.id.base_common_dialog_buttons_separator);
            if (buttonsSeparator == null) {
                // If several IDs are absent, only the first one in lookup order is reported; for
                // example, missing both the buttons separator and the title yields
                // baseCommonDialogButtonsSeparator.
                missingId = "baseCommonDialogButtonsSeparator";
                break missing;
            }

            // The typed assignment casts the found view. An ID present on a view that is not a
            // TextView therefore throws ClassCastException here rather than the missing-ID error.
            TextView cancelButton = rootView.findViewById(R.id.base_common_dialog_cancel);
            if (cancelButton == null) {
                missingId = "baseCommonDialogCancel";
                break missing;
            }

            TextView confirmButton = rootView.findViewById(R.id.base_common_dialog_confirm);
            if (confirmButton == null) {
                missingId = "baseCommonDialogConfirm";
                break missing;
            }

            TextView content = rootView.findViewById(R.id.base_common_dialog_content);
            if (content == null) {
                missingId = "baseCommonDialogContent";
                break missing;
            }

            ScrollView contentScroll = rootView.findViewById(R.id.base_common_dialog_content_scroll);
            if (contentScroll == null) {
                missingId = "baseCommonDialogContentScroll";
                break missing;
            }

            View separator = rootView.findViewById(R.id.base_common_dialog_separator);
            if (separator == null) {
                missingId = "baseCommonDialogSeparator";
                break missing;
            }

            TextView title = rootView.findViewById(R.id.base_common_dialog_title);
            if (title == null) {
                missingId = "baseCommonDialogTitle";
                break missing;
            }

            return new SplashConfirmDialogFragmentBinding((FrameLayout) rootView, buttonsSeparator,
                    cancelButton, confirmButton, content, contentScroll, separator, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
