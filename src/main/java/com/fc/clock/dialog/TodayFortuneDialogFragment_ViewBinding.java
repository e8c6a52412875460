/*
 * Binds the two clickable views of TodayFortuneDialogFragment, btn1 and the ad preview, to its
 * single onClick method through debouncing listeners, after the base class binding has set up the
 * shared views.
 */
package com.fc.clock.dialog;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class TodayFortuneDialogFragment_ViewBinding extends BaseCoinsObtainDialogFragment_ViewBinding {
    private TodayFortuneDialogFragment target;

    private View btn1View;
    private View adPreviewView;

    @UiThread
    public TodayFortuneDialogFragment_ViewBinding(final TodayFortuneDialogFragment target, View source) {
        // The base binding runs first and binds the views declared in
        // BaseCoinsObtainDialogFragment.
        super(target, source);

        this.target = target;

        View view;
        // Both views lead to the same onClick method, which tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.btn1, "method 'onClick'");
        btn1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_ad_preview, "method 'onClick'");
        adPreviewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        btn1View.setOnClickListener(null);
        btn1View = null;
        adPreviewView.setOnClickListener(null);
        adPreviewView = null;

        // This class's listeners are removed before the base class releases its own bindings.
        super.unbind();
    }
}
