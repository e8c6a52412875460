/*
 * Wrap-content dialog that shows a countdown text driven by CountDownController. It registers
 * itself as a listener when its view is set up and unregisters in onDestroy. In between, the
 * controller pushes text updates, results and the finish signal. The finish signal closes the
 * dialog, as do tapping OK and tapping outside.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.result.ApiResult;
import com.fc.clock.controller.CountDownController;
import com.ft.lib_common.base.BaseDialogFragment;

public class CountDownDialogFragment extends BaseDialogFragment implements CountDownController.CountDownListener {
    @BindView(R.id.tv_ok)
    TextView mConfirm;
    @BindView(R.id.tv_count_down)
    TextView mCountDown;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_count_down;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean hasAnimation() {
        return false;
    }

    public static void show(FragmentManager manager) {
        CountDownDialogFragment dialogFrag = new CountDownDialogFragment();
        dialogFrag.showDialog(manager);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // From here until onDestroy the controller may call back at any time.
        CountDownController.addListener(this);
    }

    @OnClick(R.id.tv_ok)
    public void onViewClick() {
        dismiss();
    }

    @Override
    public void onResult(ApiResult result) {
        // Only logs the message; the view is not touched.
        Log.d(TAG, result.message);
    }

    @Override
    public void onCountDownFinished() {
        dismiss();
    }

    @Override
    public void setCountDownText(String time) {
        // Checked because the listener stays registered until onDestroy, so updates can arrive
        // while the view is not bound.
        if (mCountDown != null)
            mCountDown.setText(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CountDownController.removeListener(this);
    }
}
