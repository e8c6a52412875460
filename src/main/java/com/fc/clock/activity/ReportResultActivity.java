/*
 * Shows the report for a face function passed in the launch intent, and lets the user save it,
 * share it, scan again or go back. initContent reads the function and report, attaches the report
 * fragment and starts loading a rewarded ad. When needCover() is true, save and share stay blocked
 * until the ad's finish callback sets adFinished and refreshes the fragment. Save and share both
 * draw the report into a share layout and write it as a JPEG. Leaving posts an EventMessage whose
 * code depends on whether the ad finished.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.BaseReportDTO;
import com.fc.clock.app.AppApplication;
import com.fc.clock.app.AppConfig;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.ui.fragment.report.BaseReportFragment;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.base.BaseFragment;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.BitmapUtils;
import com.ft.lib_common.utils.ClickUtils;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.ShareUtils;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportResultActivity extends BaseActivity {

    /**
     * Both are read from intent extras in initContent; if either is null the screen closes at
     * once.
     */
    protected BaseFaceFunction function;
    protected BaseReportDTO report;

    @BindView(R.id.header_layout)
    ViewGroup mHeaderLayout;

    @BindView(R.id.root_layout)
    View mRootView;

    @BindView(R.id.bottom_layout)
    ViewGroup mBottomLayout;

    @BindView(R.id.btn_share_iv)
    ImageView mBtnShareIv;

    @BindView(R.id.preview_vs)
    ViewStub mPreviewVs;

    @BindView(R.id.tv_title)
    TextView mTitleText;

    FrameLayout previewLayout;

    ImageView previewImage;

    private RewardAd rewardAd;

    /**
     * Set by showRewardAd so that an ad still loading is shown as soon as onAdLoaded delivers it.
     */
    private boolean showAdWhenReady;

    /**
     * Set by the ad's reward callback; once it is true, showRewardAd returns without showing
     * anything.
     */
    private boolean rewardEarned;

    /**
     * Set only in the ad's finish callback and never reset; it gates saving and sharing and
     * chooses the exit message code.
     */
    private boolean adFinished;//是否可以显示结果（用于广告逻辑保护）

    /**
     * A null activity or function starts nothing. The report may be null at this point, but the
     * screen then closes in initContent. The analytics event uses the function type as its label.
     */
    public static void start(Activity activity,BaseFaceFunction function,BaseReportDTO reportDTO){
        if (activity == null || function == null ) return;
        Intent intent = new Intent(activity,ReportResultActivity.class);
        intent.putExtra("function",function);
        intent.putExtra("report",reportDTO);
        activity.startActivity(intent);
        Analytics.logEvent(new EventBuilder().setAction("show_face_result").setLabel(String.valueOf(function.getType())));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report_result;
    }

    /**
     * Runs on the main thread for each EventMessage posted while this screen is registered, from
     * initContent until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EventMessage event) {
        if (event == null) return;

        event.getCode();
    }

    private void onAdWatched(){
        refreshFragment();
    }


    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Registering before the null check below means the unregister in onDestroy always has a
        // matching registration, even when the screen closes at once.
        EventBus.register(this);

        function = (BaseFaceFunction) getIntent().getSerializableExtra("function");
        report = (BaseReportDTO) getIntent().getSerializableExtra("report");

        // Every later step needs both extras, so without them the screen finishes before any
        // fragment or ad work starts.
        if (function == null || report == null){
            finish();
            return;
        }

        function.markHasUsed();
        mTitleText.setText(function.getTitleResId());
        attachReportFragment();
        checkDataReady();
        // The ad is loaded even when needCover() is false; it is only shown through showRewardAd.
        loadRewardAd();
    }

    private void loadRewardAd() {
        // The ad id comes from the function, and the requested size is the full screen.
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{function.getRewardedAdId()})
                .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();

        AdManager.getInstance().loadRewardAd(this, adRequest, new RewardAdListener() {
            @Override
            public void onRewardEarned() {
                rewardEarned = true;
            }

            @Override
            public void onAdLoaded(RewardAd ad) {
                rewardAd = ad;

                // Handles the case where showRewardAd was called before loading finished.
                if (showAdWhenReady){
                    showRewardAd();
                }
            }
        });
    }

    public void showRewardAd(){
        // The request is recorded before the checks, so if the ad has not loaded yet, onAdLoaded
        // shows it later.
        showAdWhenReady = true;
        if (rewardEarned){
            return;
        }

        if (rewardAd == null){
            //加载完成时再显示
            return;
        }

        rewardAd.show(this, new RewardAdCallback() {
            @Override
            public void onAdFinished(boolean isPlayOver, int allPlayNum, String allPlayTime) {
                // Set on any finish callback, whatever isPlayOver says; after that the report
                // fragment is refreshed.
                adFinished = true;
                onAdWatched();
            }
        });
    }

    private void attachReportFragment() {
        // A fragment already in the container, such as one restored after the activity is
        // recreated, is reused; only when the container is empty does the function build a new one
        // from the report.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
        if (fragment == null) {
            fragment = function.getReportFragment(report);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, fragment);
        transaction.commit();
    }

    private BaseReportFragment getReportFragment() {
        // Returns null if the container holds no fragment, and throws ClassCastException if it
        // holds a fragment of another type.
        return (BaseReportFragment) getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    @Override
    protected View getHeaderView() {
        return mHeaderLayout;
    }

    @OnClick({R.id.iv_back, R.id.btn_rescan, R.id.btn_save, R.id.btn_share_lay})
    public void onClick(View view) {
        // Clicks that ClickUtils.isValidClick rejects are dropped before any action runs.
        if (!ClickUtils.getInstance().isValidClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.btn_share_lay:
                shareReport();
                break;
            case R.id.btn_rescan:
                rescan();
                break;
            case R.id.btn_save:
                saveReport();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the back icon and never calls super, so the screen
        // closes only through finishWithResult.
        handleBack();
    }

    private void saveReport() { //保存报告
        //需要看激励广告的情况下保护结果不显示（必须）
        if (needCover() && !adFinished){
            ToastUtil.show(R.string.toast_watch_reward_video_save);
            return;
        }

        addSubscribe(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // createShareImage returns null when there is no report view; TextUtils.isEmpty
                // treats null like an empty path, so this becomes an error and the failure toast
                // is shown.
                if (TextUtils.isEmpty(createShareImage())) {
                    e.onError(new Exception("save bitmap error"));
                } else {
                    e.onNext(true);
                    e.onComplete();
                }
            }
        }).compose(new SchedulerTransformer())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The success toast names the folder the image was written to.
                            ToastUtil.show(AppApplication.getInstance().getString(R.string.report_save, AppConfig.AppPaths.IMAGE_DIR));
                        }
                    }
                }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(R.string.report_save_fail);
                    }
                }));
    }

    private void shareReport() { //转发报告
        if (needCover() && !adFinished){
            ToastUtil.show(R.string.toast_watch_reward_video_share);
            return;
        }

        addSubscribe(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String imgPath = createShareImage();
                if (TextUtils.isEmpty(imgPath)) {
                    e.onError(new Exception("share bitmap error"));
                } else {
                    e.onNext(imgPath);
                    e.onComplete();
                }

            }
        }).compose(new SchedulerTransformer())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String imgPath) throws Exception {
                        // The preview is shown first, and then the saved file is handed to
                        // ShareUtils.
                        showPreview(imgPath);
                        ShareUtils.shareImage(ReportResultActivity.this, imgPath);
                    }
                }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(R.string.report_share_fail);
                    }
                }));


    }

    /**
     * Draws the report view into a bitmap, places it in the share layout, then measures, lays out
     * and draws that layout into a second bitmap and saves it. Returns the saved file path, or
     * null when the report fragment has no report view.
     */
    private String createShareImage() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent and never attached to the window, so measure and layout have to
        // be run by hand below before it can be drawn.
        View shareView = layoutInflater.inflate(R.layout.view_share, null); //分享部分
        ImageView contentImg = shareView.findViewById(R.id.content_iv);

        TextView titleTxt = shareView.findViewById(R.id.title_ftv);
        titleTxt.setText(function.getTitleResId());
        String savePath = null;
        BaseReportFragment reportFragment = getReportFragment();
        View view = reportFragment.getReportView();
        if (view != null) {
          // 将报告转化为bitmap
            Bitmap reportBitmap = BitmapUtils.fromView(view);
            contentImg.setImageBitmap(reportBitmap);
            // UNSPECIFIED in both directions lets the share layout take its natural size, so a
            // tall report is not cut to the screen size.
            shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
            // 将分享部分转化为bitmap
            Bitmap viewBitmap = BitmapUtils.fromView(shareView, Bitmap.Config.RGB_565);
            String fileDir = AppConfig.AppPaths.IMAGE_DIR;
            // The name is IMAGE_DIR plus report_, the current time in milliseconds and .jpg, so
            // saves made in different milliseconds get different files.
            savePath = fileDir + "report_" + System.currentTimeMillis() + ".jpg";
            // 保存bitmap
            BitmapUtils.save(viewBitmap, savePath, Bitmap.CompressFormat.JPEG);
        }

        return savePath;
    }

    private void showPreview(String path) {
        // The ViewStub is inflated only on the first call; a non-null previewLayout marks that
        // this has been done, and later calls reuse the inflated views.
        if (previewLayout == null) {
            mPreviewVs.inflate();
            previewLayout = findViewById(R.id.preview_lay);
            previewImage = findViewById(R.id.preview_iv);
            previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePreview();
                }
            });
        }

        previewLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(this, path, null, previewImage);
    }

    private void hidePreview() {
        if (previewLayout != null) {
            previewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initContent.
        EventBus.unregister(this);
        // The function's local images are deleted when the screen finishes, including when it
        // closed early for a missing report; a screen recreated (e.g. on rotation) still uses them.
        if (function != null && isFinishing()){
            function.deleteLocalImages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 hides the preview that shareReport showed.
        if (requestCode == 100) {
            hidePreview();
        }
    }

    private void rescan() {
        // Resets the function and asks it to take a new picture; this screen finishes either way,
        // even when function is null.
        if (function != null) {
            function.reset();
            function.startTakePic(this, "RESULT_RESCAN");
        }
        finish();
    }

    public boolean needCover(){
        // Returns false when no function is set.
        if (function != null && function.needCover())  return true;

        return false;
    }

    public void refreshFragment(){
        // Called after the rewarded ad finishes, and expects a BaseReportFragment to be in the
        // container.
        BaseReportFragment reportFragment = getReportFragment();
        reportFragment.refresh();
    };

    public void checkDataReady(){

        if (!needCover()) return;

        if (function == null || report == null) return;
    }

    private void handleBack() {
        // Only functions whose type is not 2 finish here; for type 2, both the back icon and
        // system back leave the screen open.
        if(function.getType()!=2){
            finishWithResult();
        }
    }

    private void finishWithResult(){
        // Posts code 4 when the ad finished, otherwise code 3 carrying the function type; the
        // message is posted before finish is called.
        if(adFinished){
            EventBus.post(new EventMessage(4));
        }else{
            EventBus.post(new EventMessage(3,function.getType()));
        }
        finish();
    }

    public BaseFaceFunction getFunction(){
        return function;
    }
}
