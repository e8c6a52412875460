/*
 * Connects BaseCameraActivity to its layout. The constructor finds R.id.fl_preview in the source
 * view and stores it in mPreviewLayout, and unbind clears that field. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.fc.clock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class BaseCameraActivity_ViewBinding implements Unbinder {
    private BaseCameraActivity target;

    @UiThread
    public BaseCameraActivity_ViewBinding(BaseCameraActivity target, View source) {
        this.target = target;

        target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'mPreviewLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseCameraActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPreviewLayout = null;
    }
}
