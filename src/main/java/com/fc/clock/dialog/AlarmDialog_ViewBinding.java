/*
 * Binds the four text views of AlarmDialog from its inflated layout and clears them again on
 * unbind.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class AlarmDialog_ViewBinding implements Unbinder {
    private AlarmDialog target;

    /**
     * Each lookup fails when the id is missing or the view is not a TextView, so the layout must
     * contain all four.
     */
    @UiThread
    public AlarmDialog_ViewBinding(AlarmDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.mPositiveButton = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mPositiveButton'", TextView.class);
        target.mNegativeButton = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mNegativeButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmDialog target = this.target;
        // Unbinding twice throws, because target is nulled just below on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the dialog drop its view references once the view is gone.
        target.title = null;
        target.content = null;
        target.mPositiveButton = null;
        target.mNegativeButton = null;
    }
}
