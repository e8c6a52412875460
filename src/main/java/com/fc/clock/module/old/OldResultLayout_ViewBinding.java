/*
 * Wires an OldResultLayout to its view tree. The constructor looks up each required view by id,
 * stores it in the matching target field, and throws if a view is missing or has the wrong type.
 * Clicks on the report button, the ad button and the assist view all go through debouncing
 * listeners to target.onClick. unbind reverses all of this and may run only once.
 */
package com.fc.clock.module.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.BreatheAnimButton;
import com.fc.clock.ui.view.OldSeekBar;
import com.fc.clock.widget.AdButton;

public class OldResultLayout_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind and used as the marker that the bindings are already gone.
     */
    private OldResultLayout target;

    /**
     * Kept only so unbind can detach this view's click listener.
     */
    private View getReportView;
    private View adView;
    /**
     * The assist view has no field on the target and is bound only for clicks.
     */
    private View assistView;

    @UiThread
    public OldResultLayout_ViewBinding(final OldResultLayout target, View source) {
        this.target = target;

        target.mOldImageView = Utils.findRequiredViewAsType(source, R.id.iv_old, "field 'mOldImageView'", ImageView.class);
        target.mOldMoreImageView = Utils.findRequiredViewAsType(source, R.id.iv_old_more, "field 'mOldMoreImageView'", ImageView.class);
        target.mOriginImageView = Utils.findRequiredViewAsType(source, R.id.iv_origin, "field 'mOriginImageView'", ImageView.class);
        target.mCurAgeText = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mCurAgeText'", TextView.class);
        target.mBlurImageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_blur, "field 'mBlurImageView'", ImageView.class);
        View view;
        // Looked up as a plain View first so the same view can be cast into the field and given a
        // click listener.
        view = Utils.findRequiredView(source, R.id.btn_get_report, "field 'mGetReportBtn' and method 'onClick'");
        target.mGetReportBtn = Utils.castView(view, R.id.btn_get_report, "field 'mGetReportBtn'", BreatheAnimButton.class);
        getReportView = view;
        // The debouncing listener ignores rapid repeat clicks before handing the view to onClick,
        // which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        target.mOldSeekBar = Utils.findRequiredViewAsType(source, R.id.layout_old_seek_bar, "field 'mOldSeekBar'", OldSeekBar.class);
        view = Utils.findRequiredView(source, R.id.btn_ad, "field 'mAdButton' and method 'onClick'");
        target.mAdButton = Utils.castView(view, R.id.btn_ad, "field 'mAdButton'", AdButton.class);
        adView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
        // The description names only the method, because this view fills no field.
        view = Utils.findRequiredView(source, R.id.view_assist, "method 'onClick'");
        assistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClick(clickView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        OldResultLayout target = this.target;
        // A second unbind throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the target's references to the views.
        target.mOldImageView = null;
        target.mOldMoreImageView = null;
        target.mOriginImageView = null;
        target.mCurAgeText = null;
        target.mBlurImageView = null;
        target.mGetReportBtn = null;
        target.mOldSeekBar = null;
        target.mAdButton = null;

        // Removing the listeners breaks the link from the views back to the target.
        getReportView.setOnClickListener(null);
        getReportView = null;
        adView.setOnClickListener(null);
        adView = null;
        assistView.setOnClickListener(null);
        assistView = null;
    }
}
