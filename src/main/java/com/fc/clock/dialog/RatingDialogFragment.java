/*
 * Shows a full-screen rating prompt with a single OK button. It logs an analytics event when its
 * view is set up and another when OK is tapped, then dismisses. The static show method is the
 * entry point. A tap outside cancels it, but the back key does not.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.ft.lib_common.base.BaseDialogFragment;

public class RatingDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    @BindView(R.id.tv_ok)
    TextView mOk;

    /**
     * Each call builds a new instance, so calling it twice shows two dialogs.
     */
    public static void show(FragmentManager manager) {
        RatingDialogFragment fragment = new RatingDialogFragment();
        fragment.showDialog(manager);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        Analytics.track(new EventBuilder().setEventName("show_my_rating_dialog"));
        // mOk is bound without an @OnClick handler, so the fragment registers itself as the
        // listener here.
        mOk.setOnClickListener(this);
    }

    @Override
    protected float getDimAmount() {
        return super.getDimAmount();
    }

    @Override
    public void onClick(View v) {
        Analytics.track(new EventBuilder().setEventName("click_my_rating_I_know"));
        // dismissAllowingStateLoss does not throw if the host state has already been saved, unlike
        // a plain dismiss.
        this.dismissAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rateing;
    }

    /**
     * Outside taps cancel the dialog, while isBackCancelable below blocks the back key.
     */
    @Override
    protected boolean isCancelableOutside() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isBackCancelable() {
        return false;
    }
}
