/*
 * Shows a wrap-sized, dimmed dialog that closes on an outside touch and has one button whose click
 * behavior the caller supplies. show stores the listener on the new instance before displaying it,
 * and initView attaches it to the bound button once the view exists. A null listener leaves the
 * button with no handler set here.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.fc.clock.R;
import com.ft.lib_common.base.BaseDialogFragment;

public class InsufficientBalanceDialog extends BaseDialogFragment {

    private View.OnClickListener clickListener;
    @BindView(R.id.more_task)
    Button mPositiveButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_insufficient_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (clickListener != null){
            mPositiveButton.setOnClickListener(clickListener);
        }
    }

    public static InsufficientBalanceDialog show(FragmentManager manager,
                                                 View.OnClickListener clickListener) {

        InsufficientBalanceDialog dialog = new InsufficientBalanceDialog();
        // Assigned before showDialog so initView finds it. As a plain field rather than a Bundle
        // argument, it does not survive fragment recreation.
        dialog.clickListener = clickListener;
        dialog.showDialog(manager);
        return dialog;
    }

    @Override
    public int getDialogWidth() {
        return -2;
    }

    @Override
    public int getDialogHeight() {
        return -2;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isDimBehind() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }
}
