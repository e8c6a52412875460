/*
 * Shows a centred, animated confirmation dialog that wraps its content and ignores taps outside
 * it. A caller uses show, which stores the confirm listener on the new instance before displaying
 * it, so the listener is already in place when initView wires the buttons. After initView, cancel
 * just dismisses, and confirm runs the stored listener, or dismisses when none was given.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.ft.lib_common.base.BaseDialogFragment;

public class AlarmDialog extends BaseDialogFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.confirm)
    TextView mPositiveButton;
    @BindView(R.id.cancel)
    TextView mNegativeButton;

    /**
     * Held only until initView copies it onto the confirm button; it is a plain field, not saved
     * in the fragment arguments.
     */
    private View.OnClickListener confirmListener;

    public static AlarmDialog show(FragmentManager fm, View.OnClickListener confirmListener) {
        AlarmDialog dialog = new AlarmDialog();
        dialog.setConfirmListener(confirmListener);
        dialog.showDialog(fm);
        return dialog;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Dereferences the bound button, so call it only once views are bound. A null listener falls
     * back to a plain dismiss rather than leaving the button inert.
     */
    public  void setPositiveListener(View.OnClickListener listener) {
       if (listener != null) {
           mPositiveButton.setOnClickListener(listener);
       }else {
           mPositiveButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dismiss();
               }
           });
       }
    }

    public void setNegativeListener(View.OnClickListener listener) {
        if (listener != null) {
            mNegativeButton.setOnClickListener(listener);
        }else {
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Passing null gives cancel the dismiss-only handler.
        setNegativeListener(null);
        setPositiveListener(confirmListener);


    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_logout_confirm;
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
    public int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean isCancelOnTouchOutside() {
        return false;
    }
}
