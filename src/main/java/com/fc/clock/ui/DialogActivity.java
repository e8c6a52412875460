/*
 * Hosts an alert that a touch outside does not cancel; its single button opens the app's store
 * listing and dismisses it. Any dismissal finishes this activity, so the activity lives exactly as
 * long as the dialog.
 */
package com.fc.clock.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.utils.AlarmUtils;
import com.fc.clock.widget.dialog.CommonDialog;

public class DialogActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.dialog_alarm_alert_title));
        builder.setMessage(getResources().getString(R.string.dialog_upgrade_message));
        builder.setPositiveButton(getResources().getString(R.string.dialog_timer_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store call and the dismiss both run only for a non-null dialog.
                if (dialog != null) {
                    AlarmUtils.openAppInMarket(getApplicationContext());
                    dialog.dismiss();
                }
            }
        });

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back still dismisses the dialog, because only outside touches are blocked, and that also
        // finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogActivity.this.finish();
            }
        });
        dialog.show();
    }
}
