/*
 * Wires each of StepMorePlayFragment's six item views to onViewClick, passing along the clicked
 * view so the fragment can switch on its id. A reference to each view is kept here so unbind can
 * detach it later. No field of the fragment is set, so the fragment never holds these views
 * itself. Every item must be present in the layout, or construction throws.
 */
package com.fc.clock.ui.fragment.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class StepMorePlayFragment_ViewBinding implements Unbinder {
    private StepMorePlayFragment target;

    private View item1View;
    private View item2View;
    private View item3View;
    private View item4View;
    private View item5View;
    private View item6View;

    @UiThread
    public StepMorePlayFragment_ViewBinding(final StepMorePlayFragment target, View view) {
        this.target = target;

        // The message passed to findRequiredView names onViewClick, so a missing item id fails
        // with an exception that points to the method needing it.
        View view2 = Utils.findRequiredView(view, R.id.item_1, "method 'onViewClick'");
        item1View = view2;
        // Each debouncing listener suppresses rapid repeat clicks and forwards the clicked view
        // unchanged. That is what lets one handler serve all six items.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.item_2, "method 'onViewClick'");
        item2View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.item_3, "method 'onViewClick'");
        item3View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.item_4, "method 'onViewClick'");
        item4View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.item_5, "method 'onViewClick'");
        item5View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.item_6, "method 'onViewClick'");
        item6View = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because target is cleared first. The six listeners are then
        // removed and the references dropped, so the views can no longer call into a fragment
        // whose view is gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        item1View.setOnClickListener(null);
        item1View = null;
        item2View.setOnClickListener(null);
        item2View = null;
        item3View.setOnClickListener(null);
        item3View = null;
        item4View.setOnClickListener(null);
        item4View = null;
        item5View.setOnClickListener(null);
        item5View = null;
        item6View.setOnClickListener(null);
        item6View = null;
    }
}
