/*
 * Assigns OldSeekBar's SeekBar, progress and thumb images, and three TextViews from the source
 * view, then nulls all six on unbind. OldSeekBar creates this binding from onFinishInflate, so
 * every id must exist in the XML that declares the view.
 */
package com.fc.clock.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;

public class OldSeekBar_ViewBinding implements Unbinder {
    private OldSeekBar target;

    @UiThread
    public OldSeekBar_ViewBinding(OldSeekBar target, View source) {
        this.target = target;

        // Each of the six lookups throws if its id is missing or has another view type, and the
        // message names the field.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_old, "field 'mSeekBar'", SeekBar.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mProgressView'", ImageView.class);
        target.mThumbView = Utils.findRequiredViewAsType(source, R.id.sb_thumb, "field 'mThumbView'", ImageView.class);
        target.mBarAgeText = Utils.findRequiredViewAsType(source, R.id.sb_age_text, "field 'mBarAgeText'", TextView.class);
        target.mAgeNowText = Utils.findRequiredViewAsType(source, R.id.tv_age_now, "field 'mAgeNowText'", TextView.class);
        target.mAgeSeventyText = Utils.findRequiredViewAsType(source, R.id.tv_age_70, "field 'mAgeSeventyText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OldSeekBar target = this.target;
        // The first unbind sets target to null, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references held by OldSeekBar; its methods must not
        // run after this.
        target.mSeekBar = null;
        target.mProgressView = null;
        target.mThumbView = null;
        target.mBarAgeText = null;
        target.mAgeNowText = null;
        target.mAgeSeventyText = null;
    }
}
