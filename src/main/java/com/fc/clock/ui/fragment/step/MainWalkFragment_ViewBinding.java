/*
 * Binds MainWalkFragment's StepLayout field and wires both the guide icon and the guide text to
 * onGuide, working from the fragment's root view passed to the constructor. unbind reverses both
 * steps. If a required view is missing from the layout, the constructor throws, and a second call
 * to unbind throws IllegalStateException.
 */
package com.fc.clock.ui.fragment.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.widget.step.StepLayout;

public class MainWalkFragment_ViewBinding implements Unbinder {
    private MainWalkFragment target;

    private View ivGuide;
    private View tvGuide;

    @UiThread
    public MainWalkFragment_ViewBinding(final MainWalkFragment target, View view) {
        this.target = target;

        target.mStepLayout = Utils.findRequiredViewAsType(view, R.id.step_layout, "field 'mStepLayout'", StepLayout.class);
        View view2 = Utils.findRequiredView(view, R.id.iv_guide, "method 'onGuide'");
        ivGuide = view2;
        // The debouncing listener suppresses rapid repeat clicks before forwarding to onGuide. The
        // clicked view itself is ignored.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGuide();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.tv_guide, "method 'onGuide'");
        tvGuide = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGuide();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainWalkFragment target = this.target;
        // The target is cleared before the views are released, so a repeated call fails fast
        // instead of touching references that have already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's field lets the fragment's own null checks on mStepLayout see that
        // the view is gone.
        target.mStepLayout = null;

        ivGuide.setOnClickListener(null);
        ivGuide = null;
        tvGuide.setOnClickListener(null);
        tvGuide = null;
    }
}
