/*
 * Gives typed final access to the splash_policy_fragment layout: a LinearLayout root with a title
 * bar, a back image, a title text and a WebView. inflate creates the tree and passes the root to
 * bind. bind looks up the four children in order and throws a NullPointerException naming the
 * first absent ID, so a returned binding has every field set.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyratix.jolive.R;

public final class SplashPolicyFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final WebView webview;

    private SplashPolicyFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout titleBar, @NonNull ImageView backButton,
            @NonNull TextView title, @NonNull WebView webview) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.backButton = backButton;
        this.title = title;
        this.webview = webview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashPolicyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashPolicyFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root takes layout params from parent but is attached only by the addView below.
        // Passing true with a null parent fails there with a NullPointerException.
        View root = inflater.inflate(R.layout.splash_policy_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashPolicyFragmentBinding bind(@NonNull View rootView) {
        String missingId;
        missing: {
            // The title bar ID carries a home_policy prefix unlike its siblings, so the error for
            // it reads homePolicyTitleBar.
            ConstraintLayout titleBar = rootView.findViewById(R.id.home_policy_title_bar);
            if (titleBar == null) {
                missingId = "homePolicyTitleBar";
                break missing;
            }

            ImageView backButton = rootView.findViewById(R.id.splash_policy_back);
            if (backButton == null) {
                missingId = "splashPolicyBack";
                break missing;
            }

            TextView title = rootView.findViewById(R.id.splash_policy_title);
            if (title == null) {
                missingId = "splashPolicyTitle";
                break missing;
            }

            // A view with this ID that is not a WebView makes this typed assignment throw
            // ClassCastException instead of the missing-ID error.
            WebView webview = rootView.findViewById(R.id.splash_policy_webview);
            if (webview == null) {
                missingId = "splashPolicyWebview";
                break missing;
            }

            // The root must be a LinearLayout for this cast. With all four children already found,
            // a failed cast is the only way this return can throw.
            return new SplashPolicyFragmentBinding((LinearLayout) rootView, titleBar, backButton,
                    title, webview);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
