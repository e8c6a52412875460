/*
 * Update prompt dialog built from an UpdateInfo. The layout loaded in onCreate supplies the title,
 * the message and two buttons, and the constructor applies the forced-update rules and the button
 * texts. show and the button handlers record analytics events. The confirm button starts the
 * update through UpdateManager.startUpdate and closes the dialog, and the other button cancels it.
 */
package com.fc.clock.update.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.ui.BaseDialog;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.update.UpdateManager;
import com.fc.clock.update.UpdateManager.UpdateInfo;

/**
 * The available update prompt dialog class.<br/>
 * “更新提示框”
 *
 */
public class AvailableUpdateDialog extends BaseDialog {

    UpdateInfo info;

    TextView nowButton;
    TextView laterButton;
    View divider;

    /**
     * The constructor function
     *
     * @param context The activity context
     * @param info Update information
     */
    public AvailableUpdateDialog(final Context context, UpdateInfo info) {
        super(context);
        // With null info the dialog keeps BaseDialog's defaults and info stays null; the confirm
        // handler then passes null to startUpdate, which returns at once.
        if (info == null) {
            return;
        }
        this.info = info;

        boolean isForce = info.isForcibly();
        if (isForce) {

            setCancelable(isForce);

            // Force update add cancelable property, and can go press to back operation only one button. <br/>
            // 强制更新添加可取消属性，并且只显示前往更新一个按钮
            setCanceledOnTouchOutside(!isForce);

            // The buttons are changed here only if they already exist when the constructor runs;
            // otherwise the later button stays visible.
            if (laterButton != null) {
                laterButton.setVisibility(View.GONE);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // The first back press sends the whole task to the background and is consumed,
                    // so the dialog is neither dismissed nor cancelled; repeated events from a
                    // held key return false and get the default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        if (context instanceof Activity) {
                            ((Activity) context).moveTaskToBack(true);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        // Both setters ignore empty texts, so the layout's own button labels remain.
        setConfirmText(info.getString("confirm", ""));
        setCancelText(info.getString("cancel", ""));
    }

    public void setConfirmText(String text) {
        if (nowButton != null && !TextUtils.isEmpty(text)) {
            nowButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (laterButton != null && !TextUtils.isEmpty(text)) {
            laterButton.setText(text);
        }
    }

    @Override
    public void show() {
        super.show();
        // Logged on every show, not only the first.
        Analytics.trackEvent("app_update", "action", "display");
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        setContentView(R.layout.update_avaliable_layout);
        rootView = findViewById(R.id.update_avalible_root);
        nowButton = (TextView) findViewById(R.id.update_now);
        laterButton = (TextView) findViewById(R.id.update_later);
        divider = findViewById(R.id.divider);
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.title);
        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.startUpdate(info, getContext());
                Analytics.trackEvent("app_update", "action", "download");
                // dismiss does not fire the cancel listener, so a confirm is logged only as a
                // download.
                dismiss();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel fires the cancel listener below, which logs the cancel event; a back
                // press or outside touch that cancels the dialog logs it too.
                cancel();
            }
        });

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Analytics.trackEvent("app_update", "action", "cancle");
            }
        });
    }

}
