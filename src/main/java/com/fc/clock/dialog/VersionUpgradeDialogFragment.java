/*
 * Shows an app upgrade dialog built from a serialized UpgradeResult. The upgrade button either
 * downloads the APK with FileDownloader while showing progress, or installs a file that is already
 * there. An Integer tag on the button holds that state: initView sets it, onClick reads it, and
 * the download's completed callback changes it. Both download and install first ask for storage
 * permission. On Android O and later, without permission to install packages, the install opens
 * the unknown-sources settings screen with request code 0 and continues in onActivityResult. A
 * forced upgrade hides the close button, cannot be cancelled, and ends the process when the dialog
 * is dismissed.
 */
package com.fc.clock.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.result.UpgradeResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.prefs.PrefsHelper;
import com.fc.clock.ui.view.ProgressView;
import com.fc.clock.utils.TextFormatter;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.ClickGuard;
import com.ft.lib_common.utils.FileUriUtils;
import com.ft.lib_common.utils.FileUtils;
import com.ft.lib_common.utils.MachineUtils;
import com.ft.lib_common.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class VersionUpgradeDialogFragment extends BaseDialogFragment {

    /**
     * The result is passed as a Serializable under "upgrade_info", the key initView reads back.
     */
    public static void show(FragmentManager fm, UpgradeResult result) {
        VersionUpgradeDialogFragment dialog = new VersionUpgradeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("upgrade_info", result);
        dialog.setArguments(args);
        dialog.showDialog(fm);
    }

    /**
     * Read from the arguments in initView; the other methods use it after that point.
     */
    private UpgradeResult upgradeResult;
    /**
     * Set only by downloadApk; onDismiss pauses it if a download was started.
     */
    private BaseDownloadTask downloadTask;

    @BindView(R.id.progress_view)
    ProgressView mProgressView;
    @BindView(R.id.tv_progress)
    TextView mProgressText;
    @BindView(R.id.tv_detail)
    TextView mDetailText;
    @BindView(R.id.btn_upgrade)
    TextView mUpgradeBtn;
    @BindView(R.id.iv_close)
    ImageView mCloseBtn;
    @BindView(R.id.tv_version_name)
    TextView mVersionNameText;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // The dialog closes without arguments or without a result, and the early return leaves the
        // views unset.
        if (getArguments() == null) {
            dismiss();
            return;
        }

        upgradeResult = (UpgradeResult) getArguments().getSerializable("upgrade_info");
        if (upgradeResult == null) {
            dismiss();
            return;
        }

        mDetailText.setText(TextFormatter.format(upgradeResult.upgradeDetail));
        // If a file already exists at the download path, the first tap installs it and no new
        // download starts.
        boolean downloaded = FileUtils.exists(upgradeResult.getDownloadPath());
        mUpgradeBtn.setText(downloaded ? R.string.upgrade_install_now : R.string.upgrade_obtain_coins);
        // Tag 1 means the APK is already downloaded, 0 means it still has to be fetched
        mUpgradeBtn.setTag(downloaded ? 1 : 0);
        // INVISIBLE hides the close button but keeps its space in the layout.
        mCloseBtn.setVisibility(upgradeResult.isForceUpgrade() ? View.INVISIBLE : View.VISIBLE);
        mVersionNameText.setText(upgradeResult.versionName);
        // A forced upgrade turns off cancel, so the back key cannot close the dialog.
        setCancelable(!upgradeResult.isForceUpgrade());
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        // Follows setCancelable in initView: only a dialog for an optional upgrade closes on an
        // outside touch.
        return !upgradeResult.isForceUpgrade();
    }

    @OnClick({R.id.iv_close, R.id.btn_upgrade})
    public void onClick(View view) {
        if (!ClickGuard.getInstance().isAllowed()) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_upgrade:
                // Tag 0 starts a download and any other Integer installs; a tag that is not an
                // Integer makes the tap do nothing.
                if (mUpgradeBtn.getTag() instanceof Integer) {
                    if (((Integer) mUpgradeBtn.getTag()) == 0) {
                        startDownload();
                    } else {
                        requestInstall();
                    }
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the "install unknown apps" settings screen
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && AppApplication.getInstance().getPackageManager().canRequestPackageInstalls()) {
                openInstaller(getContext(), upgradeResult.getDownloadPath());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pausing stops a running download when the dialog goes away; the download callbacks also
        // check isAdded before touching views.
        if (downloadTask != null) {
            downloadTask.pause();
        }

        // A forced upgrade cannot be skipped, so closing the dialog ends the app
        if (upgradeResult != null && upgradeResult.isForceUpgrade()) {
            // This runs on every dismissal of a forced-upgrade dialog, including one caused by the
            // installer flow.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * afterGranted runs only when the permission is granted; a denial does nothing, so the button
     * keeps its state and can be tapped again.
     */
    private void requestStoragePermission(final Runnable afterGranted) {
        AndPermission.with(this)
                .permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        afterGranted.run();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                    }
                })
                .start();
    }

    private void startDownload() {
        // The network check runs before the permission prompt, so the user is not asked for
        // permission when no network is available.
        if (!MachineUtils.isNetworkConnected(getContext())) {
            ToastUtil.show(R.string.bad_network);
            return;
        }
        requestStoragePermission(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        });
    }

    /**
     * The button is disabled and faded to 40% while downloading so it cannot start a second
     * download; the detail text gives way to the progress bar, which starts at 0.
     */
    private void downloadApk() {
        mUpgradeBtn.setEnabled(false);
        mUpgradeBtn.setAlpha(0.4F);
        mDetailText.setVisibility(View.INVISIBLE);
        setDownloadProgress(0);
        mProgressView.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);

        downloadTask = FileDownloader.getImpl().create(upgradeResult.downloadUrl)
                .setPath(upgradeResult.getDownloadPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void started(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Callbacks can arrive after the fragment is detached; returning early
                        // then keeps them away from views that are gone.
                        if (!isAdded()) {
                            return;
                        }
                        // The finished file's path is stored under "key_upgrade_download_path" in
                        // the "file_common" preferences.
                        PrefsHelper.getInstance("file_common")
                                .putString("key_upgrade_download_path", upgradeResult.getDownloadPath());
                        // Tag 1 makes later taps install instead of download, and the install is
                        // also started right away.
                        mUpgradeBtn.setTag(1);
                        mUpgradeBtn.setAlpha(1);
                        mUpgradeBtn.setEnabled(true);
                        mUpgradeBtn.setText(R.string.upgrade_install_now);
                        setDownloadProgress(1f);
                        requestInstall();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (!isAdded()) {
                            return;
                        }
                        // An error re-enables the button but leaves tag 0, so the next tap starts
                        // a new download; the progress views stay visible.
                        mUpgradeBtn.setAlpha(1);
                        mUpgradeBtn.setEnabled(true);
                        ToastUtil.show(R.string.bad_network);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (!isAdded()) {
                            return;
                        }
                        // This is float division, so 512 of 2048 bytes gives 0.25, and a zero
                        // total does not throw.
                        setDownloadProgress((soFarBytes) / (float) totalBytes);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }
                });
        downloadTask.start();
    }

    /**
     * Takes a fraction from 0 to 1. The percent is truncated, so 0.999 shows as 99 and the
     * finished text appears only at exactly 1.0; other values are formatted with the percent and
     * "%" as arguments, for example 25 and "%".
     */
    private void setDownloadProgress(float progress) {
        mProgressView.setCurrentPercent(progress);
        int intProgress = (int) (100 * progress);
        if (intProgress == 100) {
            mProgressText.setText(R.string.upgrade_download_finish);
        } else {
            mProgressText.setText(mProgressText.getContext()
                    .getString(R.string.upgrade_downloading, intProgress, "%"));
        }
    }

    /**
     * Storage permission is requested again before installing, because an already-downloaded file
     * can be installed without going through startDownload.
     */
    private void requestInstall() {
        requestStoragePermission(new Runnable() {
            @Override
            public void run() {
                installApk();
            }
        });
    }

    /**
     * Uses the application context. On Android O and later, without permission to install
     * packages, it opens this app's unknown-sources settings for result code 0 and
     * onActivityResult continues from there; below O it opens the installer directly.
     */
    private void installApk() {
        Context context = AppApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                openInstaller(context, upgradeResult.getDownloadPath());
            } else {
                Uri packageURI = Uri.parse("package:" + AppApplication.getInstance().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 0);
            }
        } else {
            openInstaller(context, upgradeResult.getDownloadPath());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_version_upgrade;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    public int getDialogWidth() {
        return -1;
    }

    @Override
    public int getDialogHeight() {
        return -2;
    }

    public static void openInstaller(Context context, String downloadPath) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(downloadPath);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileUriUtils.getUri(context, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // setFlags replaces all flags, which is enough here because nothing was added before.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }
}
