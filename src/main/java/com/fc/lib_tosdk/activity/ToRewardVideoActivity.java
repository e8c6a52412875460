/*
 * Plays one rewarded video ad from the ad manager and counts down its length. When the countdown
 * ends it shows a panel that opens the ad's link, launches its installed app, or downloads and
 * installs it, reporting each step to the ad manager. initView starts background threads for the
 * coin tasks and the ad; the ad thread returns to the UI thread to play, and onPrepared starts the
 * countdown. Closing after the countdown began submits matching coin tasks and returns the task
 * id. Worker threads write adEntity and coinTaskTypes, which the UI thread reads.
 */
package com.fc.lib_tosdk.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.fc.lib_tosdk.R;
import com.fc.lib_tosdk.ToSdkConfig;
import com.fc.lib_tosdk.util.ToSdkUtils;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.image.ImageLoadManager;
import com.ft.lib_common.utils.LogUtils;
import com.ft.lib_common.utils.ToastUtils;
import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTask;
import com.tmsdk.module.coin.CoinTaskType;
import com.tmsdk.module.coin.SubmitResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 积分激励视频
 */
public class ToRewardVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent's "task_id" extra, 0 when absent, and echoed back unchanged
     * in the result intent on close.
     */
    private int taskId;// 积分任务id
    private CoinManager coinManager;// 积分管理器
    /**
     * Assigned only when GetTasks returns 0 with a non-empty list; while null, submitCoinTasks
     * reports nothing.
     */
    private ArrayList<CoinTaskType> coinTaskTypes;// 任务列表

    private AdManager adManager;// 广告管理器
    /**
     * Holds the first entity of the first returned ad position; most UI paths check it for null
     * before use.
     */
    private StyleAdEntity adEntity;// 广告请求数据

    /**
     * Uses startActivityForResult so the caller gets result code 1234 with the same task_id when
     * the user closes after the countdown began.
     */
    static public void launch(Activity activity, int taskId, int requestCode) {
        Intent intent = new Intent(activity, ToRewardVideoActivity.class);
        intent.putExtra("task_id", taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_reward_video;
    }

    private ViewGroup topLayout;
    private ImageView topIcon;
    private TextView topCountDownText;
    private ImageView bottomIcon;
    private TextView bottomDescText;
    private TextView bottomTitleText;
    private TextView bottomCheckText;
    private ImageView topCloseIcon;
    private ViewGroup centerLayout;
    private ImageView centerIcon;
    private TextView centerTitleText;
    private TextView centerDescText;
    private LottieAnimationView centerCheckButton;
    private TextView downloadTipsText;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        taskId = getIntent().getIntExtra("task_id", 0);

        topLayout = (ViewGroup) findViewById(R.id.top_bottom_lay);
        topIcon = (ImageView) findViewById(R.id.top_icon_iv);
        topCountDownText = (TextView) findViewById(R.id.top_count_down_tv);

        bottomIcon = (ImageView) findViewById(R.id.bottom_icon_iv);
        bottomDescText = (TextView) findViewById(R.id.bottom_desc_tv);
        bottomTitleText = (TextView) findViewById(R.id.bottom_title_tv);
        bottomCheckText = (TextView) findViewById(R.id.bottom_check_tv);

        topCloseIcon = (ImageView) findViewById(R.id.top_close_iv);

        centerLayout = (ViewGroup) findViewById(R.id.center_lay);
        centerIcon = (ImageView) findViewById(R.id.center_icon_iv);
        centerTitleText = (TextView) findViewById(R.id.center_title_tv);
        centerDescText = (TextView) findViewById(R.id.center_desc_tv);
        centerCheckButton = (LottieAnimationView) findViewById(R.id.center_check_btn);
        downloadTipsText = (TextView) findViewById(R.id.center_download_tips_tv);

        topCloseIcon.setOnClickListener(this);
        bottomCheckText.setOnClickListener(this);
        centerCheckButton.setOnClickListener(this);

        // 创建积分管理器
        coinManager = ManagerCreator.getManager(CoinManager.class);
        adManager = ManagerCreator.getManager(AdManager.class);

        // If either manager cannot be obtained the screen closes before any fetch, permission
        // prompt or timer is scheduled.
        if (coinManager == null || adManager == null) {
            finish();
            return;
        }

        // Initialized here because loadVideoAds uses adManager on its worker thread right after.
        adManager.init();

        // 拉取积分任务
        loadCoinTasks();

        // 拉取视频广告列表
        loadVideoAds();

        // 申请存储权限
        checkStoragePermission();

        // 5秒后显示关闭按钮
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fallback so the user can leave if the video has not prepared within 5 seconds;
                // once the countdown has started, the close button stays hidden until it finishes.
                if (!countdownStarted) {
                    topCloseIcon.setVisibility(View.VISIBLE);
                    topCountDownText.setVisibility(View.GONE);
                }
            }
        }, 5 * 1000);
    }

    /**
     * Runs on the UI thread only after an ad was loaded; the countdown is started from onPrepared
     * with the media duration in milliseconds, so buffering time before preparation is not
     * counted.
     */
    private void playVideo(String videoUrl) {
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.d("ToSdk", "onPrepared", mp.getDuration());

                // onPrepared can fire again when onResume restarts playback after stopPlayback;
                // the flag keeps the countdown from restarting at the full duration.
                if (!countdownStarted) {
                    startCountDown(mp.getDuration());
                }
            }
        });
        videoView.start();
    }

    private boolean countdownStarted;
    private boolean countdownFinished;
    private CountDownTimer countDownTimer;

    /**
     * Ticks once per second and shows whole seconds left by integer division, e.g. 9500 ms
     * remaining displays "9"; onFinish marks completion, shows close and reveals the center panel.
     */
    private void startCountDown(int duration) {
        // Cancels any earlier timer so two timers never write to the countdown text at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countdownStarted = true;
        // Close is hidden while counting so the user cannot leave before the video length has
        // passed.
        topCloseIcon.setVisibility(View.GONE);
        topCountDownText.setVisibility(View.VISIBLE);

        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                topCountDownText.setText("" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // countdownFinished stops onResume from restarting the video once the reward time
                // is complete.
                countdownFinished = true;
                topCloseIcon.setVisibility(View.VISIBLE);
                topCountDownText.setVisibility(View.GONE);
                refreshCenterView();
            }
        };
        countDownTimer.start();

        // 展示广告
        if (adEntity != null) {
            // 渲染界面
            ImageLoadManager.getInstance().loadImage(this, adEntity.mIconUrl, null, topIcon);
            // The same icon fills the top and bottom bars; the ad's subtitle goes into the title
            // view and its main title into the description view.
            ImageLoadManager.getInstance().loadImage(this, adEntity.mIconUrl, null, bottomIcon);
            bottomTitleText.setText(adEntity.mSubTitle);
            bottomDescText.setText(adEntity.mMainTitle);
        }
    }

    // 显示下载状态视图
    private void refreshCenterView() {
        // The center panel is made visible only when an ad exists, but the download tips text is
        // set either way.
        if (adEntity != null) {
            centerLayout.setVisibility(View.VISIBLE);
            ImageLoadManager.getInstance().loadImage(this, adEntity.mIconUrl, null, centerIcon);
            centerTitleText.setText(adEntity.mSubTitle);
            centerDescText.setText(adEntity.mMainTitle);
        }

        // 下载量
        int downloadCount = ToSdkUtils.randomInt(10000, 100000);
        // The shown count comes from ToSdkUtils.randomInt(10000, 100000) and is not taken from the
        // ad data.
        downloadTipsText.setText(getString(R.string.download_tips, downloadCount));
    }


    /**
     * Null until playVideo runs, which is why onPause and onResume check it.
     */
    private VideoView videoView;

    /**
     * 创建积分请求参数
     */
    private CoinRequestInfo buildCoinRequestInfo() {
        // A new request object is built for each call, so the fetch and submit threads never share
        // one; account id comes from ToSdkUtils and the login key from the static
        // ToSdkConfig.loginKey.
        CoinRequestInfo requestInfo = new CoinRequestInfo();
        // 账号id
        requestInfo.accountId = ToSdkUtils.getAccountId(this);
        // 账号登陆key
        requestInfo.loginKey = ToSdkConfig.loginKey;
        // 产品id
        requestInfo.productId = 8028;
        requestInfo.versionCode = 1;
        return requestInfo;
    }

    /**
     * 拉取任务
     */
    private void loadCoinTasks() {
        // GetTasks blocks, so it runs on its own thread; retCoin is filled by the call but not
        // read here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CoinTaskType> mRetTasks = new ArrayList<>();
                Coin retCoin = new Coin();
                int ret = coinManager.GetTasks(buildCoinRequestInfo(), null, retCoin, mRetTasks);
                // A non-zero code or an empty list leaves coinTaskTypes as it was, and the fetch
                // is not retried.
                if (ret == 0 && mRetTasks.size() > 0) {
                    coinTaskTypes = mRetTasks;
                    LogUtils.d("ToSdk", "积分任务 mRetTasks.size()" + coinTaskTypes.size());
                    for (CoinTaskType coinTaskType : coinTaskTypes) {
                        LogUtils.d("ToSdk", "coinTaskType.coinTasks.size()" + coinTaskType.coinTasks.size());
                        for (CoinTask coinTask : coinTaskType.coinTasks) {
                            LogUtils.d("ToSdk", "coinTask.toString()=" + coinTask.toString());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 拉取视频广告
     */
    private void loadVideoAds() {
        LogUtils.d("ToSdk", "加载视频广告列表");
        new Thread() {
            @Override
            public void run() {
                // 请求广告
                List<AdConfig> adConfigList = new ArrayList<>();
                // Asks for one ad (AD_NUM 1) at the COIN_VIDEO_EXIT position; this business name
                // is also what submitCoinTasks matches task type 104 against.
                AdConfig.BUSINESS position = AdConfig.BUSINESS.COIN_VIDEO_EXIT;
                Bundle bundleData = new Bundle();
                bundleData.putInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
                adConfigList.add(new AdConfig(position, bundleData));
                // Blocks this worker thread for up to 5000 ms waiting for the map of positions to
                // ads.
                HashMap<AdConfig, List<StyleAdEntity>> adConfigListHashMap = adManager.getMultPositionAdByList(adConfigList, 5000L);
                if (adConfigListHashMap != null) {
                    Iterator<Map.Entry<AdConfig, List<StyleAdEntity>>> iterator = adConfigListHashMap.entrySet().iterator();
                    // 只取第一个广告位
                    if (iterator.hasNext()) {
                        // Only the first map entry and its first entity are used; a null or empty
                        // list leaves adEntity null.
                        List<StyleAdEntity> adEntityList = iterator.next().getValue();
                        if (adEntityList != null && adEntityList.size() > 0) {
                            adEntity = adEntityList.get(0);
                            LogUtils.d("ToSdk", "视频广告信息:", adEntity.toString());
                        }
                    }
                }
                // Playback and the display report must run on the UI thread; with no ad the
                // activity finishes, so no countdown or result is produced.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adEntity != null) {// 广告加载成功
                            playVideo(adEntity.mVideoUrl);
                            // 上报广告展示
                            adManager.onAdDisplay(adEntity);
                            LogUtils.d("ToSdk", "onAdDisplay", "展示成功");
                        } else {// 未加载到广告
                            LogUtils.e("ToSdk", "未请求到广告信息");
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 上报积分
     */
    private void submitCoinTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 任务列表
                ArrayList<CoinTask> coinTasks = new ArrayList<>();
                if (coinTaskTypes != null && coinTaskTypes.size() > 0) {
                    // 组装要上报的积分任务列表
                    for (CoinTaskType coinTaskType : coinTaskTypes) {
                        for (CoinTask coinTask : coinTaskType.coinTasks) {
                            // key stays empty for every other task type, so only type 104 tasks
                            // can match the ad's business name.
                            String key = "";
                            if (coinTask.task_type == 104) {
                                key = AdConfig.BUSINESS.COIN_VIDEO_EXIT.name();
                            }
                            // A task is taken only when task_status is 1 and the key equals the
                            // loaded ad's business; break leaves only the inner loop, so at most
                            // one task per task type is added.
                            if (coinTask.task_status == 1 && key.equals(adEntity.mBusiness.name())) {
                                LogUtils.d("ToSdk", "添加 1条");
                                coinTasks.add(coinTask);
                                break;
                            }
                        }
                    }
                    // 上报积分
                    int code = 0;
                    ArrayList<SubmitResultItem> submitResultItems = new ArrayList<>();
                    Coin coin = new Coin();
                    // Runs even when no task matched, sending an empty list; the result code and
                    // total coin are only logged.
                    code = coinManager.SubmitBatchTask(buildCoinRequestInfo(), coinTasks, coin, submitResultItems);
                    LogUtils.d("ToSdk", "上报任务 结果码:", code, "总分:", coin.totalCoin);
                } else {
                    LogUtils.d("ToSdk", "没有拉到积分任务:");
                }
            }
        }).start();
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Any exception is swallowed, so unregistering a receiver already removed in its own
        // callback and again in onDestroy does not throw.
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
    }

    // 打开应用
    private void openAdApp(StyleAdEntity adEntity) {
        try {
            // Any failure here, including a package with no launch intent, is only logged, and
            // onAdAppActive is reported only after startActivity returns.
            Intent intent = getPackageManager().getLaunchIntentForPackage(adEntity.mPkgName);
            startActivity(intent);
            adManager.onAdAppActive(adEntity);
            LogUtils.d("ToSdk", "应用广告打开成功上报");
        } catch (Throwable e) {
            LogUtils.e("ToSdk", "应用广告打开失败", e);
        }
    }

    /**
     * True from the start of downloadApp until the matching completion broadcast, so a second tap
     * cannot enqueue another download.
     */
    private boolean downloadInProgress;
    /**
     * Records that a download was refused for lack of permission, so the permission callback can
     * retry it once.
     */
    private boolean downloadPending;

    /**
     * 下载app方法
     */
    public void downloadApp(StyleAdEntity adEntity, String description, String title) {
        // 检查存储权限
        if (!checkStoragePermission()) {
            // checkStoragePermission has already shown the permission request at this point.
            this.downloadPending = true;
            ToastUtils.show("缺少权限");
            return;
        }

        if (this.downloadInProgress) {
            ToastUtils.show("已在下载队列中");
            return;
        }
        // Set before the request is built; cleared on the request-failure path below and in the
        // completion receiver.
        this.downloadInProgress = true;

        LogUtils.d("ToSdk", "应用广告开始下载上报");
        adManager.onAdAppDownloadStart(adEntity);

        // 创建下载
        DownloadManager.Request down;
        try {
            // The Request constructor rejects URLs that are not http or https; clearing the flag
            // lets a later tap try again.
            down = new DownloadManager.Request(Uri.parse(adEntity.mDownloadUrl));
        } catch (Throwable e) {
            Log.e(TAG, "DownloadManager.Request (Throwable)", e);
            this.downloadInProgress = false;
            return;
        }
        down.setTitle(title);
        down.setDescription(description);
        down.allowScanningByMediaScanner();
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The millisecond prefix keeps repeated downloads of the same URL apart, e.g.
        // "<millis>_<name>.apk"; the same name is passed to the receiver to rebuild the path.
        String fileName = System.currentTimeMillis() + "_" + ToSdkUtils.urlToName(adEntity.mDownloadUrl) + ".apk";
        down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // 加入到下载队列
        DownloadManager manager = ((DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE));
        // enqueue returns the id that the completion broadcast carries in EXTRA_DOWNLOAD_ID.
        long downloadId = manager.enqueue(down);

        // 监听下载完成广播
        registerDownloadReceiver(downloadId, adEntity, fileName);

        ToastUtils.show("正在下载中...");
    }

    // 监听广告下载 完成 状态
    private BroadcastReceiver downloadReceiver;

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every download on the device, so the receiver acts
     * only when the id matches this one.
     */
    private void registerDownloadReceiver(long downloadId, StyleAdEntity adEntity, String fileName) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long longExtra = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                if (longExtra == downloadId) {// 下载完成
                    // Unregisters and clears the flag before checking success, so a failed
                    // download also allows a retry.
                    unregisterReceiver(downloadReceiver);
                    downloadInProgress = false;
                    if (!ToSdkUtils.isDownloadSuccessful(ToRewardVideoActivity.this, downloadId)) {
                        return;
                    }
                    // 下载文件路径
                    StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                    // Rebuilds the path as external storage root, Downloads, then fileName,
                    // matching where setDestinationInExternalPublicDir placed the file.
                    sb.append(File.separator).append(Environment.DIRECTORY_DOWNLOADS);
                    sb.append(File.separator).append(fileName);
                    String filePath = sb.toString();
                    LogUtils.d("ToSdk", "应用广告下载成功上报");
                    // The install receiver is registered before installApk starts the installer so
                    // the install broadcast is not missed.
                    adManager.onAdAppDownloadSucceed(adEntity, filePath);

                    // 注册广告安装成功
                    registerInstallReceiver(adEntity);

                    // 开始安装
                    ToSdkUtils.installApk(ToRewardVideoActivity.this, filePath);
                }
            }
        };
        registerReceiver(downloadReceiver, filter);
    }

    // 监听广告安装 完成 状态
    private BroadcastReceiver installReceiver;

    private void registerInstallReceiver(StyleAdEntity adEntity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry "package:" data URIs; without this scheme the filter would
        // match none of them, and the scheme-specific part is the package name compared below.
        filter.addDataScheme("package");
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data == null || !TextUtils.equals(data.getSchemeSpecificPart(), adEntity.mPkgName)) {
                    return;
                }
                // Removed after the first matching package, so install and open are reported once.
                unregisterReceiver(installReceiver);// 清理资源
                LogUtils.d("ToSdk", "应用广告安装成功上报");
                adManager.onAdAppInstall(adEntity);

                // 打开应用
                openAdApp(adEntity);
            }
        };
        registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Saves the position before stopPlayback releases the player, so onResume can seek back to
        // it.
        if (videoView != null) {
            videoPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        }
        super.onPause();
    }

    private int videoPosition = 0;

    @Override
    protected void onResume() {
        // 恢复视频播放 - 从断点位置
        if (videoPosition > 0 && videoView != null && !countdownFinished) {
            // Resumes from the saved point unless no position was saved or the countdown has
            // already finished, then clears the saved position.
            videoView.start();
            videoView.seekTo(videoPosition);
            videoPosition = 0;
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // A jump URL takes priority, then launching an installed app, then downloading; onAdClick
        // is reported before each.
        if (v.getId() == R.id.bottom_check_tv || v.getId() == R.id.center_check_btn) { // 点击按钮
            if (adEntity != null) {
                adManager.onAdClick(adEntity);
                if (!TextUtils.isEmpty(adEntity.mJumpUrl)) {// 打开
                    ToWebViewActivity.start(this, adEntity.mJumpUrl);
                } else if (ToSdkUtils.isAppInstalled(this, adEntity.mPkgName)) {// 打开
                    openAdApp(adEntity);
                } else {// 下载
                    downloadApp(adEntity, "下载应用", "广告应用");
                }
            }
        } else if (v.getId() == R.id.top_close_iv) {// 关闭
            // Only when the countdown has started are tasks submitted and a result set; otherwise
            // the caller receives the default result.
            if (countdownStarted) {// 视频已开始倒计时
                // 上报任务结果
                submitCoinTasks();
                // 回传任务结果
                Intent data = new Intent();
                data.putExtra("task_id", taskId);
                setResult(1234, data);
            }
            finish();
        }
    }

    // 6.x以上共有权限检测
    private boolean checkStoragePermission() {
        // Below API 23 storage access is granted at install. Otherwise this requests it and
        // returns false; the answer arrives later in onRequestPermissionsResult under code 7527.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 待申请权限列表
        List<String> needPermissionList = new ArrayList<>();
        // 检测存储权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            needPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 申请权限
        if (needPermissionList.size() != 0) {
            String[] permissions = new String[needPermissionList.size()];
            needPermissionList.toArray(permissions);
            requestPermissions(permissions, 7527);
            return false;
        }
        return true;
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7527) {
            // pending is read and cleared first, so a grant retries the download once and a denial
            // drops it.
            boolean pending = downloadPending;
            downloadPending = false;
            if (allPermissionsGranted(grantResults) && pending && adEntity != null) {
                downloadApp(adEntity, "下载应用", "广告应用");
            }
        }
    }

    /**
     * An empty grantResults array, as when the request is interrupted, counts as all granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // Failures are swallowed and reported as a null return.
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen can only be left through the close button or a
        // finish call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created during construction on the main thread, so the delayed runnable runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Releases the ad manager, unregisters both receivers (repeats are swallowed by the
        // override), cancels the timer and drops the pending 5-second runnable so nothing touches
        // views after destroy.
        super.onDestroy();
        if (adManager != null) {
            adManager.release();
        }
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
