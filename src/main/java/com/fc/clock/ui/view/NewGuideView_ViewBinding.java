/*
 * Assigns NewGuideView's title and subtitle TextViews from the source view, and nulls them on
 * unbind.
 */
package com.fc.clock.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class NewGuideView_ViewBinding implements Unbinder {
    private NewGuideView target;

    @UiThread
    public NewGuideView_ViewBinding(NewGuideView target, View source) {
        this.target = target;

        // Throws when tv_title or tv_subtitle is missing or is not a TextView, naming the field.
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
        target.mSubtitleText = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewGuideView target = this.target;
        // Clearing twice throws, since the first unbind sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
        target.mSubtitleText = null;
    }
}
