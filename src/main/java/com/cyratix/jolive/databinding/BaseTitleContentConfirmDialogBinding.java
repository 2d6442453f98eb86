/*
 * Wraps the base_title_content_confirm_dialog layout, giving typed access to its title, content,
 * confirm and cancel texts and the separator between the buttons. The two inflate overloads funnel
 * into bind, which returns a binding only when all five views are present under a FrameLayout
 * root, so each public field is non-null.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

/**
 * Binding for base_title_content_confirm_dialog: title, content and the two buttons with their separator.
 */
public final class BaseTitleContentConfirmDialogBinding implements ViewBinding {
    /**
     * Private, so the root is reached only through getRoot, which returns it as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView baseCommonDialogTitle;

    @NonNull
    public final TextView baseCommonDialogContent;

    @NonNull
    public final View baseCommonDialogButtonsSeparator;

    @NonNull
    public final TextView baseCommonDialogConfirm;

    @NonNull
    public final TextView baseCommonDialogCancel;

    private BaseTitleContentConfirmDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView baseCommonDialogTitle, @NonNull TextView baseCommonDialogContent, @NonNull View baseCommonDialogButtonsSeparator, @NonNull TextView baseCommonDialogConfirm, @NonNull TextView baseCommonDialogCancel) {
        this.rootView = rootView;
        this.baseCommonDialogTitle = baseCommonDialogTitle;
        this.baseCommonDialogContent = baseCommonDialogContent;
        this.baseCommonDialogButtonsSeparator = baseCommonDialogButtonsSeparator;
        this.baseCommonDialogConfirm = baseCommonDialogConfirm;
        this.baseCommonDialogCancel = baseCommonDialogCancel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseTitleContentConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form with no parent and no attaching, so the root's layout params are not resolved
        // against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseTitleContentConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView keeps attachment explicit, and bind always
        // receives the inflated root itself.
        View root = inflater.inflate(R.layout.base_title_content_confirm_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseTitleContentConfirmDialogBinding bind(@NonNull View rootView) {
        // Each lookup runs in turn; on the first null the labeled break leaves the block with
        // missingId naming that field, and the constructor is skipped. Example: a layout with
        // title and content but no separator stops at the third lookup with missingId
        // baseCommonDialogButtonsSeparator.
        String missingId;
        missing: {
            // The title is looked up first, so a layout lacking it fails on baseCommonDialogTitle
            // before any other view is checked.
            TextView baseCommonDialogTitle = rootView.findViewById(R.id.base_common_dialog_title);
            if (baseCommonDialogTitle == null) {
                missingId = "baseCommonDialogTitle";
                break missing;
            }

            TextView baseCommonDialogContent = rootView.findViewById(R.id.base_common_dialog_content);
            if (baseCommonDialogContent == null) {
                missingId = "baseCommonDialogContent";
                break missing;
            }

            View baseCommonDialogButtonsSeparator = rootView.findViewById(R.id.base_common_dialog_buttons_separator);
            if (baseCommonDialogButtonsSeparator == null) {
                missingId = "baseCommonDialogButtonsSeparator";
                break missing;
            }

            TextView baseCommonDialogConfirm = rootView.findViewById(R.id.base_common_dialog_confirm);
            if (baseCommonDialogConfirm == null) {
                missingId = "baseCommonDialogConfirm";
                break missing;
            }

            TextView baseCommonDialogCancel = rootView.findViewById(R.id.base_common_dialog_cancel);
            if (baseCommonDialogCancel == null) {
                missingId = "baseCommonDialogCancel";
                break missing;
            }

            // Reached only when all five lookups returned views; the root cast needs a
            // FrameLayout.
            return new BaseTitleContentConfirmDialogBinding((FrameLayout) rootView, baseCommonDialogTitle, baseCommonDialogContent, baseCommonDialogButtonsSeparator, baseCommonDialogConfirm, baseCommonDialogCancel);
        }
        // Only the breaks above lead here, so missingId is always assigned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
