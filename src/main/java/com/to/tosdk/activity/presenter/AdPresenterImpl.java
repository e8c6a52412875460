/*
 * Drives one ad screen through its life. start() must run first, because it fetches the
 * CoinManager and AdManager the other methods use, and it closes the screen if either is missing.
 * loadAd fetches a single ad on a worker thread and reports its display. onCheckClick then opens
 * the ad's URL, opens its installed app, or downloads and installs the app through two broadcast
 * receivers registered on the view, and onAdFinished submits coin tasks on another thread. The
 * closed flag, set by a failed start, by onCloseClick and by onDestroy, stops a running load from
 * delivering its result.
 */
package com.to.tosdk.activity.presenter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fc.lib_tosdk.ToSdkConfig;
import com.fc.lib_tosdk.util.ToSdkUtils;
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
import com.to.tosdk.VideoAdHelper;
import com.to.tosdk.activity.AdContract;
import com.to.tosdk.activity.ToWebViewActivity;
import com.to.tosdk.callback.AdInfo;
import com.to.tosdk.callback.RewardVideoListener;
import com.to.tosdk.util.ToLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads one TMSDK ad for the ad screen and reports what happens to it: display, click, download,
 * install and opening of the app. A video watched to its end earns the coin task of type 104.
 * The view is the ad activity itself, which is also the Context used here. The listener given to
 * VideoAdHelper, if any, hears each of these on the main thread.
 */
public class AdPresenterImpl implements AdContract.AdPresenter {

    private static final String TAG = "ToSdk";

    private final AdContract.AdContractView view;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CoinManager coinManager;
    private AdManager adManager;
    private StyleAdEntity adEntity;
    private boolean downloading;
    /**
     * Volatile because the main thread sets it while the loader thread reads it.
     */
    private volatile boolean closed;
    /**
     * Taken once at construction; takeListener clears what it hands over, so this may be null, and
     * every use checks for that.
     */
    private final RewardVideoListener listener = VideoAdHelper.takeListener();
    private final AdInfo adInfo = new AdInfo();
    /**
     * Set once the video has played to its end, so onCloseClick then reports no skip.
     */
    private boolean finished;

    public AdPresenterImpl(AdContract.AdContractView view) {
        this.view = view;
        // The view must be a Context; any other implementation fails this cast.
        this.context = (Context) view;
    }

    @Override
    public void start() {
        coinManager = ManagerCreator.getManager(CoinManager.class);
        adManager = ManagerCreator.getManager(AdManager.class);
        if (coinManager == null || adManager == null) {
            closed = true;
            view.onClose();
            return;
        }
        // Skipped when start has closed the screen; loadAd then returns at once because closed is
        // set.
        adManager.init();
    }

    @Override
    public void loadAd(final int adType) {
        // Also true after a failed start, when adManager may be null.
        if (closed) {
            return;
        }
        ToLogger.debug(TAG, "loadAd", adType);
        new Thread() {
            @Override
            public void run() {
                List<AdConfig> configs = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 1);
                configs.add(new AdConfig(AdConfig.BUSINESS.COIN_VIDEO_EXIT, bundle));
                // The ads come straight back from this call on the worker thread, and only the
                // list for the single config is used.
                List<StyleAdEntity> ads = adManager.getMultPositionAdByList(configs, 5000L).get(configs.get(0));
                // The user may close the screen while the request runs; the result is then dropped
                // and nothing is reported.
                if (closed) {
                    return;
                }
                if (ads == null || ads.isEmpty()) {
                    ToLogger.debug(TAG, "no ad");
                    // Posted to the main thread because the listener and view.onClose are UI
                    // calls; onDestroy removes such posts if the screen goes first.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onAdError(adInfo);
                            }
                            view.onClose();
                        }
                    });
                    return;
                }
                // Only the first ad is kept, and AD_NUM asks for one.
                adEntity = ads.get(0);
                // The display is reported to AdManager before the view shows the ad; the
                // listener's load and show callbacks are posted to the main thread in that order.
                adManager.onAdDisplay(adEntity);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdLoad(false, adInfo);
                            listener.onAdShow(adInfo);
                        }
                    });
                }
                // Runs on this worker thread, so the view has to switch threads itself.
                view.onAdLoaded(adEntity);
            }
        }.start();
    }

    @Override
    public void reportAppOpened() {
        // There is nothing to report if no ad has loaded.
        if (adEntity != null) {
            adManager.onAdAppActive(adEntity);
        }
    }

    /** Submits the open video task (type 104) of the ad's position. */
    @Override
    public void onAdFinished() {
        // Copied into a final local so the background thread keeps working on this ad.
        final StyleAdEntity entity = adEntity;
        if (entity == null) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onVideoComplete(adInfo);
            listener.onAdFinish(adInfo);
        }
        new Thread() {
            @Override
            public void run() {
                CoinRequestInfo info = buildCoinRequestInfo();
                ArrayList<CoinTaskType> types = new ArrayList<>();
                // A non-zero result from GetTasks ends the submission without sending anything.
                if (coinManager.GetTasks(info, null, new Coin(), types) != 0) {
                    return;
                }
                ArrayList<CoinTask> tasks = new ArrayList<>();
                for (CoinTaskType type : types) {
                    for (CoinTask task : type.coinTasks) {
                        // Picks only tasks of type 104 with status 1, and only when the ad came
                        // from the COIN_VIDEO_EXIT position; break leaves only the inner loop, so
                        // each task type adds at most one task.
                        if (task.task_type == 104 && task.task_status == 1
                                && entity.mBusiness == AdConfig.BUSINESS.COIN_VIDEO_EXIT) {
                            tasks.add(task);
                            break;
                        }
                    }
                }
                if (tasks.isEmpty()) {
                    ToLogger.debug(TAG, "no open coin task");
                    return;
                }
                Coin coin = new Coin();
                // Sent as one batch with the same request info that fetched the tasks; only the
                // code and the total are logged.
                int code = coinManager.SubmitBatchTask(info, tasks, coin, new ArrayList<SubmitResultItem>());
                ToLogger.debug(TAG, "submit", code, "total", coin.totalCoin);
            }
        }.start();
    }

    /**
     * Builds the request from this context's account id, the global loginKey and fixed product and
     * version values; both coin calls use it.
     */
    private CoinRequestInfo buildCoinRequestInfo() {
        CoinRequestInfo info = new CoinRequestInfo();
        info.accountId = ToSdkUtils.getAccountId(context);
        info.loginKey = ToSdkConfig.loginKey;
        info.productId = 8028;
        info.versionCode = 1;
        return info;
    }

    @Override
    public void onCheckClick() {
        // Clicks before an ad has loaded do nothing.
        if (adEntity == null) {
            return;
        }
        adManager.onAdClick(adEntity);
        if (listener != null) {
            listener.onAdClick(adInfo);
        }
        // The order matters: a jump URL wins, then an installed app is opened, and only otherwise
        // is the app downloaded. For example, an ad with an empty mJumpUrl whose package is
        // installed goes to onAdEntityReceived.
        if (!TextUtils.isEmpty(adEntity.mJumpUrl)) {
            ToWebViewActivity.launch(context, adEntity.mJumpUrl);
        } else if (ToSdkUtils.isAppInstalled(context, adEntity.mPkgName)) {
            view.onAdEntityReceived(adEntity);
        } else {
            download(adEntity);
        }
    }

    private void download(final StyleAdEntity entity) {
        // downloading blocks a second enqueue when the button is clicked again; a missing storage
        // permission returns without setting it, so a later click tries again.
        if (downloading || !view.checkStoragePermission()) {
            return;
        }
        DownloadManager.Request request;
        try {
            // A malformed URL is logged and dropped before downloading is set or a start is
            // reported.
            request = new DownloadManager.Request(Uri.parse(entity.mDownloadUrl));
        } catch (Throwable e) {
            ToLogger.error(TAG, "bad download url", e);
            return;
        }
        downloading = true;
        adManager.onAdAppDownloadStart(entity);
        // The timestamp prefix keeps repeated downloads of the same URL apart, giving names like
        // 123_name.apk.
        final String fileName = System.currentTimeMillis() + "_" + ToSdkUtils.urlToName(entity.mDownloadUrl) + ".apk";
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = manager.enqueue(request);
        view.registerAdReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE arrives for every finished download, so only this id is
                // handled.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                view.unregisterAdReceiver(this);
                // On failure the flag is cleared so that the button can start a new download;
                // after a success it stays set.
                if (!ToSdkUtils.isDownloadSuccessful(context, downloadId)) {
                    downloading = false;
                    return;
                }
                // Rebuilds the path that the request wrote to, which must match the
                // setDestinationInExternalPublicDir call above.
                String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName).getAbsolutePath();
                adManager.onAdAppDownloadSucceed(entity, path);
                // Registered before the installer starts so that the package broadcast is not
                // missed.
                registerInstallReceiver(entity);
                ToSdkUtils.installApk(context, path);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void registerInstallReceiver(final StyleAdEntity entity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        view.registerAdReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The scheme-specific part is the package name; installs of other packages are
                // ignored.
                if (intent.getData() == null || !TextUtils.equals(intent.getData().getSchemeSpecificPart(), entity.mPkgName)) {
                    return;
                }
                view.unregisterAdReceiver(this);
                adManager.onAdAppInstall(entity);
                // The app is now installed, so the view opens it.
                view.onAdEntityReceived(entity);
            }
        }, filter);
    }

    /** The user leaves the ad: a load still under way is dropped. */
    @Override
    public void onCloseClick() {
        // Makes a load that is still running drop its result.
        closed = true;
        if (listener != null && !finished) {
            listener.onAdSkip(adInfo);
        }
    }

    @Override
    public void onDestroy() {
        closed = true;
        // Drops posted callbacks that have not run yet, so no onAdError or onClose reaches a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Null when start never ran.
        if (adManager != null) {
            adManager.release();
        }
        // The listener hears onAdClose on every destroy, whether or not an ad was shown.
        if (listener != null) {
            listener.onAdClose(adInfo);
        }
    }
}
