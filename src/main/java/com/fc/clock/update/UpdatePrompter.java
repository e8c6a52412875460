package com.fc.clock.update;

import android.content.Context;

import com.fc.clock.R;
import com.fc.clock.update.dialog.AvailableUpdateDialog;
import com.fc.clock.update.dialog.UnavailableUpdateDialog;

/**
 * Update Prompter for base prompt control.<br/>
 * 更新提示显示类。
 *
 */
public class UpdatePrompter {

    private UpdateManager.UpdateInfo updateInfo;
    private Context context;
    /**
     * Holds only the last available-update dialog. isShowing() reports on it alone; the
     * unavailable and no-network dialogs are local and never tracked.
     */
    private AvailableUpdateDialog dialog;

    /**
     * The constructor function
     *
     * @param context the activity context
     */
    public UpdatePrompter(Context context) {
        this.context = context;
    }

    /**
     * Show the available update tips - which version can be updated. <br/>
     * 弹出可用更新信息提示
     *
     * @param title The title.
     * @param content The content.
     * @param info Update information
     */
    public void showUpdate(String title, String content, UpdateManager.UpdateInfo info) {
        // A null context or info shows nothing and leaves the previous dialog and info in place.
        if (context == null || info == null) {
            return;
        }

        updateInfo = info;
        dialog = new AvailableUpdateDialog(context, updateInfo);
        dialog.setContent(content);
        dialog.setTitle(title);
        dialog.show();
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    /**
     * Show the unavailable update tips.<br/>
     * 弹出不可用更新信息提示
     */
    public void showUnavailable() {
        UnavailableUpdateDialog dialog = new UnavailableUpdateDialog(context);
        dialog.show();
    }

    /**
     * Show the no network connection tips.<br/>
     * 无网络连接
     */
    public void showNoNetwork() {
        UnavailableUpdateDialog dialog = new UnavailableUpdateDialog(context);
        dialog.setContentText(R.string.no_network);
        dialog.show();
    }

}
