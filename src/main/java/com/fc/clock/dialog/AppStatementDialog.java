/*
 * Shows the app statement as a full-width, animated, dimmed dialog that outside taps do not close.
 * Agreeing is reported to the hosting activity through AgreeListener. Disagreeing only disables
 * that button and reveals the welfare text. The two link texts open the terms and privacy pages in
 * a web view activity.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.BaseWebViewActivity;
import com.ft.lib_common.base.BaseDialogFragment;

/**
 * this dialog has no init config
 * it's a clock app statement
 */
public class AppStatementDialog extends BaseDialogFragment {

    @BindView(R.id.tv_welfare)
    TextView mTvWelfare;
    @BindView(R.id.btn_disagree)
    TextView mBtnDisagree;

    public static void show(FragmentManager fm) {
        new AppStatementDialog().showDialog(fm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_app_statement;
    }

    /**
     * Nothing happens, and the dialog stays open, unless the hosting activity implements
     * AgreeListener; onAgree runs before dismiss.
     */
    @OnClick(R.id.btn_agree)
    public void onAgreeClick() {
            if (getActivity() instanceof AgreeListener) {
            ((AgreeListener) getActivity()).onAgree();
            dismiss();
        }
    }

    @OnClick(R.id.btn_disagree)
    public void onDisagreeClick() {
        // One-way: nothing here re-enables the button or hides the text again.
        mBtnDisagree.setEnabled(false);
        mTvWelfare.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_user_agreement)
    public void onUserAgreementClick() {
        BaseWebViewActivity.startWithFlags(getContext(),
                "https://terms.example/ClockTermsOfService.html"
                , 1);
    }

    @OnClick(R.id.tv_privacy_policy)
    public void onPrivacyPolicyClick() {
        BaseWebViewActivity.startWithFlags(getContext(),
                "https://terms.example/ClockPrivacyPolicy.html"
                , 1);
    }

    @Override
    protected boolean hasAnimation() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float getDimAmount() {
        // Dims the screen behind at 0.8 on the 0 to 1 dim scale, close to fully dark.
        return 0.8f;
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return false;
    }

    public interface AgreeListener {
        void onAgree();
    }
}
