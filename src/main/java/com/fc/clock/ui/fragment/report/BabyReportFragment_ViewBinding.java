/*
 * Binds a BabyReportFragment's avatar, title, button, loading and recommendation views. Taps on
 * the report button, the ad button and the assist view all go to its single onClick, which tells
 * them apart by view id. The three clickable views are also kept here, so unbind can remove their
 * listeners after nulling the fragment's fields.
 */
package com.fc.clock.ui.fragment.report;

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
import com.fc.clock.widget.AdButton;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.ft.lib_common.widget.CircleImageView;

public class BabyReportFragment_ViewBinding implements Unbinder {
    private BabyReportFragment target;

    /**
     * Kept apart from the fragment's fields because view_assist has no field on the fragment, and
     * unbind needs every view that received a listener.
     */
    private View getReportView;
    private View adView;
    private View assistView;

    @UiThread
    public BabyReportFragment_ViewBinding(final BabyReportFragment target, View source) {
        this.target = target;

        target.mBabyAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mBabyAvatarView'", CircleImageView.class);
        target.mBlurImageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_blur, "field 'mBlurImageView'", CircleImageView.class);
        target.mTitleFtv = Utils.findRequiredViewAsType(source, R.id.title_ftv, "field 'mTitleFtv'", TextView.class);
        View view;
        // This view is both a field and a click source, so it is found once and then cast. A
        // missing id or a wrong type throws with a message naming both.
        view = Utils.findRequiredView(source, R.id.btn_get_report, "field 'mGetReportBtn' and method 'onClick'");
        target.mGetReportBtn = Utils.castView(view, R.id.btn_get_report, "field 'mGetReportBtn'", BreatheAnimButton.class);
        getReportView = view;
        // Debouncing ignores further taps until the first has been handled, so a double tap does
        // not request the report twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ad, "field 'mAdButton' and method 'onClick'");
        target.mAdButton = Utils.castView(view, R.id.btn_ad, "field 'mAdButton'", AdButton.class);
        adView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mBabyLoadingLottie = Utils.findRequiredViewAsType(source, R.id.baby_loading_lottie, "field 'mBabyLoadingLottie'", BaseLottieAnimationView.class);
        target.mRecommendIconView = Utils.findRequiredViewAsType(source, R.id.iv_recommend_icon, "field 'mRecommendIconView'", ImageView.class);
        target.mRecommendTitleText = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'mRecommendTitleText'", TextView.class);
        target.mRecommendSubtitleText = Utils.findRequiredViewAsType(source, R.id.tv_recommend_subtitle, "field 'mRecommendSubtitleText'", TextView.class);
        // Bound only for clicks; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.view_assist, "method 'onClick'");
        assistView = view;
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
        BabyReportFragment target = this.target;
        // A repeated unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBabyAvatarView = null;
        target.mBlurImageView = null;
        target.mTitleFtv = null;
        target.mGetReportBtn = null;
        target.mAdButton = null;
        target.mBabyLoadingLottie = null;
        target.mRecommendIconView = null;
        target.mRecommendTitleText = null;
        target.mRecommendSubtitleText = null;

        // Listeners are removed so the views no longer hold the anonymous listeners, which
        // reference the fragment.
        getReportView.setOnClickListener(null);
        getReportView = null;
        adView.setOnClickListener(null);
        adView = null;
        assistView.setOnClickListener(null);
        assistView = null;
    }
}
