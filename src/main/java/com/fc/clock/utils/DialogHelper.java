/*
 * Shows two app-wide dialogs. One is a quick-add dialog that builds a new custom alarm group
 * through embedded edit views and saves it; the other is a prompt that turns on calendar sync.
 * Static flags, cleared in each dialog's dismiss listener, stop a second copy of either dialog
 * from opening while one is up. quickAddSaved is reset when either dialog opens and set only after
 * a quick-add save. Both dialogs come from CommonDialog.AlertDialogBuilder, ignore touches
 * outside, and need a non-null Activity.
 */
package com.fc.clock.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fc.clock.R;
import com.fc.clock.alarm.AlarmRegistry;
import com.fc.clock.bean.AlarmType;
import com.fc.clock.bean.AlarmGroup;
import com.fc.clock.bean.BaseBean;
import com.fc.clock.component.AppContext;
import com.fc.clock.component.ui.widget.ripple.RippleTextView;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.controller.AppSettings;
import com.fc.clock.controller.PermissionManager;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.ui.edit.EditAlarmFragment;
import com.fc.clock.widget.dialog.CommonDialog;
import com.fc.clock.widget.edit.EditCustomRemarkView;
import com.fc.clock.widget.edit.EditRepeateView;
import com.fc.clock.widget.edit.EditTimeSelectorView;

import java.util.List;

public class DialogHelper {
    /**
     * Each guard is set when its dialog opens and cleared only by that dialog's dismiss listener,
     * so later calls are ignored until the open dialog is dismissed.
     */
    private static boolean quickAddShowing = false;
    /**
     * Set after the quick-add Done button registers the group; reset to false whenever either
     * dialog is opened.
     */
    private static boolean quickAddSaved = false;

    private static boolean syncDialogShowing = false;

    /**
     * Does nothing for a null activity or while a quick-add dialog is already up. The group is
     * created before any view so that all three editors bind to the same instance, which the Done
     * handler later validates and registers.
     */
    public static void showQuickAddDialog(final Activity activity) {
        if (activity != null && quickAddShowing == false) {
            quickAddSaved = false;
            quickAddShowing = true;
            final AlarmGroup group = BaseBean.createAlarmGroup(activity, AlarmType.CUSTOM);
            CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View alertDialogView = inflater.inflate(R.layout.dialog_quik_add, null);
            LinearLayout setContentLayout = (LinearLayout) alertDialogView.findViewById(R.id.set_content_layout);
            RippleTextView doneText = (RippleTextView) alertDialogView.findViewById(R.id.set_done);
            RippleTextView cancelText = (RippleTextView) alertDialogView.findViewById(R.id.set_cancel);
            {
                //设置涟漪颜色
                doneText.getEffect().setRippleColor(Color.GRAY);
                cancelText.getEffect().setRippleColor(Color.GRAY);
                FontUtils.applyMediumFont(cancelText);
                cancelText.setText(activity.getString(R.string.dialog_delete_cancel).toUpperCase());
                FontUtils.applyMediumFont(doneText);
                doneText.setText(activity.getString(R.string.edit_done).toUpperCase());
            }
            // The remark, time and repeat editors are built in code and added into placeholder
            // frames of the inflated layout, each receiving the group and its alarm list.
            FrameLayout remarkLayout = (FrameLayout) setContentLayout.findViewById(R.id.set_title_layout);
            {
                EditCustomRemarkView customRemarkView = new EditCustomRemarkView(activity);
                customRemarkView.setContentVisibility(false);
                customRemarkView.bindData(activity, group, group.alarms);
                customRemarkView.setIconVisibility(View.GONE);
                remarkLayout.addView(customRemarkView);
            }
            FrameLayout timeSelectLayout = (FrameLayout) setContentLayout.findViewById(R.id.set_time_selector_layout);
            {
                EditTimeSelectorView timeSelectorView = new EditTimeSelectorView(activity);
                timeSelectorView.setContentBottomLineShow(false);
                timeSelectorView.bindData(activity, group, group.alarms);
                timeSelectLayout.addView(timeSelectorView);
            }
            FrameLayout repeateLayout = (FrameLayout) setContentLayout.findViewById(R.id.set_repeate_layout);
            {
                EditRepeateView repeateView = new EditRepeateView(activity);
                repeateView.setmIsShowDateRepeate(false);
                repeateView.setIsShowBottomLine(false);
                repeateView.setmIsContentOffsetValid(DisplayUtils.dpToPx(AppContext.getContext(), 50) * 2);
                repeateView.bindData(activity, group, group.alarms);
                repeateView.setTitleFunctionVisibility(View.GONE);
                repeateView.setSwitchButtonState(true);
                repeateLayout.addView(repeateView);
            }
            builder.setView(alertDialogView);
            final CommonDialog dialog = builder.create();
            // After create(), the content view gets 16dp bottom padding. The window width becomes
            // the screen width less 25dp per side, e.g. 1080 - 2*75 = 930 px at 3x density.
            builder.contentView.setPadding(0, 0, 0, DisplayUtils.dpToPx(AppContext.getContext(), 16));
            dialog.setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(AppContext.getContext(), 25) * 2;
            dialog.getWindow().setAttributes(layoutParams);
            // Clearing the guard here rather than in the button handlers also covers dismissal by
            // the back key and by the delayed dismiss after saving.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    quickAddShowing = false;
                }
            });
            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An invalid group leaves the dialog open and nothing is saved.
                    boolean isValidate = EditAlarmFragment.isValidDate(activity, group, true);
                    if (isValidate) {
                        // The storage permission prompt is shown at most once, because
                        // first_click_save is set to false before the request. When either
                        // callback re-enters onClick(null), this condition is then false, so the
                        // save branch runs whether or not permission was granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                AppPreferences.getInstance().getBoolean("first_click_save", true)) {
                            AppPreferences.getInstance().putBoolean("first_click_save", false);
                            // ask for storage permission once, then retry saving whatever the result
                            com.yanzhenjie.permission.AndPermission.with(activity).requestCode(102)
                                    .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                                    .callback(new com.yanzhenjie.permission.PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, List<String> grantedPermissions) {
                                    // Request code 102 matches the one passed to requestCode
                                    // above, so only this request re-runs the save.
                                    if (requestCode == 102) {
                                        onClick(null);
                                    }
                                }

                                @Override
                                public void onFailed(int requestCode, List<String> deniedPermissions) {
                                    if (requestCode == 102) {
                                        onClick(null);
                                    }
                                }
                            }).start();
                        } else {
                            // The group is registered, marked saved and counted by one in the
                            // stored edit count. The dialog is then dismissed from a DelayedTask
                            // instead of directly inside the click handler.
                            AlarmRegistry.getInstance().addGroup(group, activity);
                            quickAddSaved = true;
                            AppSettings settings = AppSettings.getInstance(AppContext.getContext());
                            settings.setEditAlarmCount(settings.getEditAlarmCount() + 1);
                            new DelayedTask(1) {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }.start();
                        }
                    }
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Uses the same guard pattern as the quick-add dialog, with syncDialogShowing, and also resets
     * quickAddSaved.
     */
    public static void showSyncCalendarDialog(final Activity activity) {
        if (activity != null && syncDialogShowing == false) {
            quickAddSaved = false;
            syncDialogShowing = true;
            CommonDialog.AlertDialogBuilder builder = new CommonDialog.AlertDialogBuilder(activity);

            builder.setMessage(activity.getResources().getString(R.string.sync_calendar_message));
            builder.setPositiveButton(activity.getResources().getString(R.string.dialog_timer_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Only a MainActivity host acts on confirmation: the sync setting is stored as
                    // true and the processing indicator shown. Without calendar permission the
                    // activity's refreshAlarmController is called; otherwise the registry
                    // refreshes directly with its flag true. Any other host just closes the
                    // dialog.
                    if (activity instanceof MainActivity) {
                        AppSettings.getInstance(AppContext.getContext()).setSyncGoogleCalendar(true);
                        ((MainActivity) activity).setProcessingVisibility(View.VISIBLE);
                        if (!PermissionManager.getInstance().hasCalendarPermission(activity)) {
                            ((MainActivity) activity).refreshAlarmController();
                        } else {
                            AlarmRegistry.getInstance().refresh(AppContext.getContext(), true);
                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(activity.getResources().getString(R.string.dialog_delete_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setTitle(activity.getResources().getString(R.string.sync_calendar_title));

            final CommonDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getAttributes();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    syncDialogShowing = false;
                }
            });
            dialog.show();
        }
    }

    private static boolean themeLoaded = false;
    private static String glowThemePackage = "com.fc.clock.theme.glow";
    private static String nielloThemePackage = "com.fc.clock.theme.niello";
    private static String worldThemePackage = "com.fc.clock.theme.world";


    private static String defaultGlowTheme = glowThemePackage;
    private static String defaultNielloTheme = nielloThemePackage;
    private static String defaultWorldTheme = worldThemePackage;
}
