// Stands in for the maker's common library com.ft.lib_common (served nowhere): its base dialog.
package com.ft.lib_common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates {@link #getLayoutId()}, binds ButterKnife, calls initView and afterInitView, and sizes
 * and places the window from the hooks below when the dialog starts. The window background is
 * see-through: each layout draws its own. Where the subclasses use several names for one hook,
 * each name falls back to the next, so overriding any one of them takes effect.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected final String TAG = getClass().getSimpleName();
    protected final String tag = TAG;
    protected final String dialogName = TAG;
    protected final String dialogTag = TAG;

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    public void showDialog(FragmentManager manager) {
        if (manager == null || isAdded()) {
            return;
        }
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (!shouldShowTitle()) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Back is swallowed when the dialog may not be cancelled by it.
                return keyCode == KeyEvent.KEYCODE_BACK && !isDialogCancelable();
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        afterInitView();
        startCountDown();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        boolean fullScreen = isFullScreen();
        params.width = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : getWidth();
        params.height = fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : getHeight();
        params.gravity = getGravity();
        if (hasAnimation() && getAnimationStyle() != 0) {
            params.windowAnimations = getAnimationStyle();
        }
        if (isDimBehind() && !isTransparent()) {
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = getDimAmount();
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0f;
        }
        if (fullScreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected void initView(View view) {
    }

    protected void afterInitView() {
    }

    /**
     * Runs once the views are set up; a dialog whose button waits a few seconds starts its
     * countdown here.
     */
    protected void startCountDown() {
    }

    protected int getWidth() {
        return getDialogWidth();
    }

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return getDialogHeight();
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        if (useCenterGravity()) {
            return Gravity.CENTER;
        }
        return isShowAtBottom() ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
    }

    protected boolean useCenterGravity() {
        return false;
    }

    protected boolean isShowAtBottom() {
        return isBottomDialog();
    }

    protected boolean isBottomDialog() {
        return false;
    }

    protected boolean hasAnimation() {
        return true;
    }

    protected int getAnimationStyle() {
        return getAnimStyle();
    }

    protected int getAnimStyle() {
        return 0;
    }

    protected boolean isDimBehind() {
        return true;
    }

    protected float getDimAmount() {
        return 0.6f;
    }

    /** A see-through dialog leaves what is behind it undimmed. */
    protected boolean isTransparent() {
        return useTransparentBackground();
    }

    protected boolean useTransparentBackground() {
        return false;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected boolean shouldShowTitle() {
        return false;
    }

    protected boolean isDialogCancelable() {
        return isBackCancelable();
    }

    protected boolean isBackCancelable() {
        return true;
    }

    protected boolean canceledOnTouchOutside() {
        return isCancelOnTouchOutside();
    }

    protected boolean isCancelOnTouchOutside() {
        return isCanceledOnTouchOutside();
    }

    protected boolean isCanceledOnTouchOutside() {
        return isCancelableOnTouchOutside();
    }

    protected boolean isCancelableOnTouchOutside() {
        return isCancelableOutside();
    }

    protected boolean isCancelableOutside() {
        return isTouchOutsideCancelable();
    }

    protected boolean isTouchOutsideCancelable() {
        return true;
    }
}
