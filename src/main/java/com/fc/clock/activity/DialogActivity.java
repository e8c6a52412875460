/*
 * Exists only while its one dialog is shown. The positive button calls AlarmUtils.openAppInMarket
 * with the application context and then dismisses the dialog. Any dismissal finishes the activity,
 * and touches outside the dialog do not cancel it.
 */
package com.fc.clock.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.dialog.DialogBuilder;

/**
 * 弹窗Activity，显示一个确定按钮。
 *
 */
public class DialogActivity extends XActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogBuilder.Builder builder = new DialogBuilder.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_alarm_alert_title));
        builder.setMessage(getResources().getString(R.string.dialog_upgrade_message));
        builder.setPositiveButton(getResources().getString(R.string.dialog_timer_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market call and the dismiss both run only when the callback receives a
                // dialog.
                if (dialog != null) {
                    AlarmUtils.openAppInMarket(getApplicationContext());
                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Ties the activity's lifetime to the dialog, so the activity never stays open empty after
        // the dialog goes away.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }


}
