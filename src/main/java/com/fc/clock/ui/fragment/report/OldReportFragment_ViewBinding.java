/*
 * Looks up the result layout and the content layout of an OldReportFragment from its layout root
 * and clears both on unbind. A missing id, or a wrong type for the result layout, throws when the
 * binding is built. A second unbind throws because target is already null.
 */
package com.fc.clock.ui.fragment.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.module.old.OldResultLayout;

public class OldReportFragment_ViewBinding implements Unbinder {
    private OldReportFragment target;

    @UiThread
    public OldReportFragment_ViewBinding(OldReportFragment target, View source) {
        this.target = target;

        target.mOldResultLayout = Utils.findRequiredViewAsType(source, R.id.layout_result_old, "field 'mOldResultLayout'", OldResultLayout.class);
        target.mContentLayout = Utils.findRequiredView(source, R.id.cl_old_content, "field 'mContentLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        OldReportFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOldResultLayout = null;
        target.mContentLayout = null;
    }
}
