/*
 * Lets a step count be typed in and posts it through EventDispatcher as a StepRecord stamped with
 * the current time, under event code 11. If the input does not parse, a toast is shown and the
 * dialog stays open.
 */
package com.fc.clock.dialog;

import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.bean.StepRecord;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.event.EventDispatcher;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.utils.ToastUtil;

public class TestStepDialog extends BaseDialogFragment {

    @BindView(R.id.et_step)
    EditText mEtStep;

    @OnClick(R.id.btn_confirm)
    public void confirm() {
        try {
            // Integer.valueOf throws NumberFormatException for empty text, non-digits, or values
            // outside the int range; the catch block handles all of these.
            int step = Integer.valueOf(mEtStep.getText().toString());
            StepRecord record = new StepRecord(step, System.currentTimeMillis());
            EventDispatcher.post(new EventMessage(11, record));
            // The dialog closes only after the event has been posted.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            ToastUtil.showText("请输入数字");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_test_step;
    }
}
