/*
 * Shows a full-width, centred alert with a title, a message and two buttons, driven by a Builder.
 * show serialises the Builder to JSON in the fragment arguments, and initView parses it back, so
 * the texts and cancelable flag survive the fragment being recreated. The callback is a plain
 * field and does not survive this. Either button calls the callback first and then dismisses.
 */
package com.fc.clock.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.JsonUtils;

/**
 * content的dialog弹窗
 */
public class AlertDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.tv_tips)
    TextView mTipsTv;

    @BindView(R.id.tv_no)
    TextView mNegativeTv;

    @BindView(R.id.tv_yes)
    TextView mPositiveTv;

    private DialogCallback callback;
    private Builder builder;

    /**
     * Shorthand for a cancelable dialog with only a message, using the default title and the
     * layout's button texts.
     */
    public static void showMessage(FragmentManager fm, String message, DialogCallback callback) {
        showMessageCancelable(fm, message, true, callback);
    }

    public static void showMessageCancelable(FragmentManager fm, String message, boolean cancelable, DialogCallback callback) {
        Builder builder = new Builder().setMessage(message).setCancelable2(cancelable);
        show(fm, builder, callback);
    }

    public static void show(FragmentManager fm, Builder builder, DialogCallback callback) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setBuilder(builder);
        fragment.setCallback(callback);
        fragment.showDialog(fm);
    }

    /**
     * Stores only the JSON string under key_builder; the Builder object itself is not kept.
     */
    public void setBuilder(Builder builder) {
        Bundle args = new Bundle();
        args.putString("key_builder", JsonUtils.toJson(builder));
        setArguments(args);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    protected void initView(View view) {
        // If parsing yields null, the method returns with the layout's own texts and without
        // changing cancelability.
        builder = JsonUtils.fromJson(getArguments().getString("key_builder"), Builder.class);
        if (builder == null) return;
        if (!TextUtils.isEmpty(builder.title)) {
            mTitleTv.setText(builder.title);
        } else {
            // An empty or null title falls back to the shared remind string. Empty message or
            // button texts instead keep whatever the layout sets.
            mTitleTv.setText(R.string.dialog_remind);
        }
        if (!TextUtils.isEmpty(builder.message)) {
            mTipsTv.setText(builder.message);
        }
        if (!TextUtils.isEmpty(builder.negativeText)) {
            mNegativeTv.setText(builder.negativeText);
        }
        if (!TextUtils.isEmpty(builder.positiveText)) {
            mPositiveTv.setText(builder.positiveText);
        }
        setCancelable(builder.cancelable);
    }

    @OnClick(R.id.tv_no)
    public void onNegativeClick() {
        // The callback runs before dismissal. dismissAllowingStateLoss avoids the exception a
        // plain dismiss throws after state has been saved.
        if (callback != null) callback.onNegative();
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.tv_yes)
    public void onPositiveClick() {
        if (callback != null) callback.onPositive();
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the fragment from keeping the caller's callback after it is dismissed.
        if (callback != null) callback = null;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Returns false until initView has parsed the builder, and also when parsing gave null.
     */
    @Override
    protected boolean isCancelOnTouchOutside() {
        return builder != null && builder.cancelable;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Its methods are empty, so callers override only the buttons they need.
     */
    public static class DialogCallback {
        public void onPositive() {}
        public void onNegative() {}
    }

    /**
     * cancelable defaults to false, so a Builder made without setCancelable2 gives a dialog that
     * neither back nor outside taps can close.
     */
    public static class Builder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean cancelable;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
