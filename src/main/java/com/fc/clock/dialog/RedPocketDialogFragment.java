/*
 * A two-state reward dialog: tapping tv_open hides the unopened layout and shows the opened one,
 * while close or get dismisses it. It fills the screen and ignores the back key, so only these
 * taps close it.
 */
package com.fc.clock.dialog;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.ft.lib_common.base.BaseDialogFragment;

public class RedPocketDialogFragment extends BaseDialogFragment {

    @BindView(R.id.cl_unopened)
    ConstraintLayout mUnopenedLayout;
    @BindView(R.id.tv_highest_money)
    TextView mHighestMoneyText;
    @BindView(R.id.cl_opened)
    ConstraintLayout mOpenedLayout;
    @BindView(R.id.tv_money_got)
    TextView mMoneyGotText;

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    /**
     * Unlike the permission guide, there is no ClickFilter check here; repeated taps rely only on
     * the binding's debouncing listener.
     */
    @OnClick({R.id.iv_close, R.id.tv_open, R.id.tv_get})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_open:
                // INVISIBLE keeps the unopened layout's space, so the opened layout appears in the
                // same place. No tap switches back.
                mUnopenedLayout.setVisibility(View.INVISIBLE);
                mOpenedLayout.setVisibility(View.VISIBLE);
                break;
            // Get and close both just dismiss; neither path does anything else here.
            case R.id.tv_get:
                dismiss();
                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_red_pocket;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isBackCancelable() {
        return false;
    }
}
