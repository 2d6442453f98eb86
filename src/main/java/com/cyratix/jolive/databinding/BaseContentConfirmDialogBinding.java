/*
 * Wraps the base_content_confirm_dialog layout so callers reach its content text, its two button
 * texts and their separator as typed fields instead of searching by id. Both inflate overloads end
 * in bind, which looks up every required view and throws if one is absent, so any binding that
 * exists holds all four views.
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
 * Binding for base_content_confirm_dialog: content and the two buttons with their separator, no title.
 */
public final class BaseContentConfirmDialogBinding implements ViewBinding {
    /**
     * Private and handed out through getRoot, typed as FrameLayout because bind casts the root to
     * that class.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public view field is set once in the constructor and is non-null, since bind only calls
     * the constructor after every lookup has succeeded.
     */
    @NonNull
    public final TextView baseCommonDialogContent;

    @NonNull
    public final View baseCommonDialogButtonsSeparator;

    @NonNull
    public final TextView baseCommonDialogConfirm;

    @NonNull
    public final TextView baseCommonDialogCancel;

    private BaseContentConfirmDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView baseCommonDialogContent, @NonNull View baseCommonDialogButtonsSeparator, @NonNull TextView baseCommonDialogConfirm, @NonNull TextView baseCommonDialogCancel) {
        this.rootView = rootView;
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
    public static BaseContentConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseContentConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with false, so the parent only supplies layout params; the view is
        // attached afterwards by addView when asked, and bind receives the inflated root itself.
        View root = inflater.inflate(R.layout.base_content_confirm_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseContentConfirmDialogBinding bind(@NonNull View rootView) {
        // Looks up the views in field order; the first missing one sets missingId and breaks out
        // of the labeled block, skipping the constructor. Example: if the confirm text is absent,
        // content and separator are found, missingId becomes baseCommonDialogConfirm and the
        // cancel lookup never runs.
        String missingId;
        missing: {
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

            // The cast needs the root to be a FrameLayout; any other root class throws
            // ClassCastException here.
            return new BaseContentConfirmDialogBinding((FrameLayout) rootView, baseCommonDialogContent, baseCommonDialogButtonsSeparator, baseCommonDialogConfirm, baseCommonDialogCancel);
        }
        // Reached only through a break, so missingId is always set.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
