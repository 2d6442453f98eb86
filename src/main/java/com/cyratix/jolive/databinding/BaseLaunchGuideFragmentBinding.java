/*
 * Wraps the base_launch_guide_fragment layout so a fragment reaches its ViewPager2, two indicator
 * views and enter button as typed fields. Every inflate path ends in bind, which returns a binding
 * only when all four views are found under a ConstraintLayout root.
 */
package com.cyratix.jolive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cyratix.jolive.R;

/**
 * Binding for base_launch_guide_fragment: the guide pager, its two indicators and the enter button.
 */
public final class BaseLaunchGuideFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The pager and the enter button are typed by the assignment from findViewById, while the
     * indicators stay plain View; an id on a view of another class fails with ClassCastException
     * in bind rather than with the missing-view exception.
     */
    @NonNull
    public final ViewPager2 hostGuidePager;

    @NonNull
    public final View hostGuideIndicator0;

    @NonNull
    public final View hostGuideIndicator1;

    @NonNull
    public final Button hostGuideEnter;

    private BaseLaunchGuideFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 hostGuidePager, @NonNull View hostGuideIndicator0, @NonNull View hostGuideIndicator1, @NonNull Button hostGuideEnter) {
        this.rootView = rootView;
        this.hostGuidePager = hostGuidePager;
        this.hostGuideIndicator0 = hostGuideIndicator0;
        this.hostGuideIndicator1 = hostGuideIndicator1;
        this.hostGuideEnter = hostGuideEnter;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseLaunchGuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseLaunchGuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout params; attaching
        // is done by addView, and bind always sees the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.base_launch_guide_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BaseLaunchGuideFragmentBinding bind(@NonNull View rootView) {
        String missingId;
        // Checks the pager, then indicator 0, indicator 1 and the enter button; the first null
        // stops the block and names that field in the thrown exception. Example: a layout without
        // host_guide_indicator_1 fails with hostGuideIndicator1, and the enter button is never
        // looked up.
        missing: {
            ViewPager2 hostGuidePager = rootView.findViewById(R.id.host_guide_pager);
            if (hostGuidePager == null) {
                missingId = "hostGuidePager";
                break missing;
            }

            View hostGuideIndicator0 = rootView.findViewById(R.id.host_guide_indicator_0);
            if (hostGuideIndicator0 == null) {
                missingId = "hostGuideIndicator0";
                break missing;
            }

            View hostGuideIndicator1 = rootView.findViewById(R.id.host_guide_indicator_1);
            if (hostGuideIndicator1 == null) {
                missingId = "hostGuideIndicator1";
                break missing;
            }

            Button hostGuideEnter = rootView.findViewById(R.id.host_guide_enter);
            if (hostGuideEnter == null) {
                missingId = "hostGuideEnter";
                break missing;
            }

            // The root must be a ConstraintLayout for this cast to pass.
            return new BaseLaunchGuideFragmentBinding((ConstraintLayout) rootView, hostGuidePager, hostGuideIndicator0, hostGuideIndicator1, hostGuideEnter);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
