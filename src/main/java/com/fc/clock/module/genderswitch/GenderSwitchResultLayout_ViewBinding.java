/*
 * Connects GenderSwitchResultLayout's annotated fields to views found under the inflated source,
 * and routes clicks on three views to its onClick. The constructor looks up each view by id;
 * ButterKnife throws if a required view is missing or has the wrong type. The three clickable
 * views are kept so unbind can detach their listeners after nulling every bound field.
 */
package com.fc.clock.module.genderswitch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.BreatheAnimButton;
import com.fc.clock.widget.AdButton;
import com.ft.lib_common.widget.BaseLottieAnimationView;

public class GenderSwitchResultLayout_ViewBinding implements Unbinder {
    private GenderSwitchResultLayout target;

    private View viewGetReport;
    private View viewAd;
    private View viewAssist;

    @UiThread
    public GenderSwitchResultLayout_ViewBinding(final GenderSwitchResultLayout target, View source) {
        this.target = target;

        // Reused in turn for the three clickable views, each needing both a field cast and a
        // listener.
        View view;
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.cl_result_gender_switch_content, "field 'mContentLayout'", ViewGroup.class);
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleText'", TextView.class);
        target.mOriginAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_origin_avatar, "field 'mOriginAvatarView'", ImageView.class);
        target.mOriginGenderView = Utils.findRequiredViewAsType(source, R.id.iv_origin_gender, "field 'mOriginGenderView'", ImageView.class);
        target.mResultAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_result_avatar, "field 'mResultAvatarView'", ImageView.class);
        target.mAnotherGenderView = Utils.findRequiredViewAsType(source, R.id.iv_another_gender, "field 'mAnotherGenderView'", ImageView.class);
        target.mLoadingBgView = Utils.findRequiredViewAsType(source, R.id.iv_loading_bg, "field 'mLoadingBgView'", ImageView.class);
        target.mLoadingAnimView = Utils.findRequiredViewAsType(source, R.id.lottie_loading, "field 'mLoadingAnimView'", BaseLottieAnimationView.class);
        target.mBlurImageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_blur, "field 'mBlurImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_get_report, "field 'mGetReportBtn' and method 'onClick'");
        target.mGetReportBtn = Utils.castView(view, R.id.btn_get_report, "field 'mGetReportBtn'", BreatheAnimButton.class);
        // Kept only so unbind can remove the listener.
        viewGetReport = view;
        // ButterKnife's debouncing listener drops clicks that arrive while another click is still
        // being handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ad, "field 'mAdButton' and method 'onClick'");
        target.mAdButton = Utils.castView(view, R.id.btn_ad, "field 'mAdButton'", AdButton.class);
        viewAd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // view_assist has no field on the layout, only a click handler.
        view = Utils.findRequiredView(source, R.id.view_assist, "method 'onClick'");
        viewAssist = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GenderSwitchResultLayout target = this.target;
        // A second call to unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so any later call already sees the
        // binding as cleared.
        this.target = null;

        target.mContentLayout = null;
        target.mTitleText = null;
        target.mOriginAvatarView = null;
        target.mOriginGenderView = null;
        target.mResultAvatarView = null;
        target.mAnotherGenderView = null;
        target.mLoadingBgView = null;
        target.mLoadingAnimView = null;
        target.mBlurImageView = null;
        target.mGetReportBtn = null;
        target.mAdButton = null;

        // Removing the listeners leaves these views without a reference back to the layout through
        // the click handlers.
        viewGetReport.setOnClickListener(null);
        viewGetReport = null;
        viewAd.setOnClickListener(null);
        viewAd = null;
        viewAssist.setOnClickListener(null);
        viewAssist = null;
    }
}
