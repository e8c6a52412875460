package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.EventReporter;
import com.fc.clock.api.bean.event.EventBean;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.ProcessTaskCompleteResult;
import com.fc.clock.constants.ad.TTConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.lib_tosdk.activity.ToRewardVideoActivity;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.AdLoadListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.ClickHelper;
import com.ft.lib_common.utils.ToastUtils;

public class TaskCompleteResultDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_coins_count)
    TextView mCoinsCountText;
    @BindView(R.id.progress_lay)
    ViewGroup mProgressLay;
    @BindView(R.id.progress_pb)
    ProgressBar mProgressPb;
    private boolean closeRequested;
    /**
     * True once the ad load reports completion or failure. From then on, the close path dismisses
     * without showing an ad.
     */
    private boolean adCompleted;
    private boolean rewardAdEnabled;

    /**
     * Null until onAdLoaded delivers the ad.
     */
    private InteractionAd rewardAd;

    private int taskId;
    private ProcessTaskCompleteResult processResult;
    private CoinTaskResult rewardResult;

    /**
     * Arguments must be set through this method: initView dereferences both results and fails
     * without them.
     */
    public static void show(FragmentManager fragmentManager, int taskId,
                            ProcessTaskCompleteResult processResult, CoinTaskResult rewardResult) {
        TaskCompleteResultDialogFragment fragment = new TaskCompleteResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TASK_ID", taskId);
        bundle.putSerializable("COMPLETE_RESULT", processResult);
        bundle.putSerializable("REWARD_RESULT", rewardResult);
        fragment.setArguments(bundle);
        fragment.showDialog(fragmentManager);

        EventReporter.report(new EventBean().setEventName("show_task_limit"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_task_complete_result;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rewardAdEnabled = ConfigController.getInstance().isAdEnabled();
        if (getArguments() != null) {
            taskId = getArguments().getInt("TASK_ID");
            processResult = (ProcessTaskCompleteResult) getArguments().getSerializable("COMPLETE_RESULT");
            rewardResult = (CoinTaskResult) getArguments().getSerializable("REWARD_RESULT");
        }

        // Requires rewardResult to be non-null; its increase fills the coins_got format string.
        mCoinsCountText.setText(view.getContext().getString(R.string.coins_got, rewardResult.increase));

        // Example: taskProcess 3 with countLimit 5 shows the bar at 3 of 5. At 5 of 5 the bar is
        // hidden.
        if (isLimitNotReached()) {
            mProgressLay.setVisibility(View.VISIBLE);
            mProgressPb.setMax(processResult.countLimit);
            mProgressPb.setProgress(processResult.taskProcess);
        } else {
            mProgressLay.setVisibility(View.GONE);
        }

        loadRewardAd();
    }

    @Override
    protected boolean isShowAtBottom() {
        return false;
    }

    @Override
    protected boolean isTouchOutsideCancelable() {
        return true;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @OnClick({R.id.tv_i_got, R.id.watch_continue_tv})
    public void onClick(View v) {
        if (!ClickHelper.getInstance().canClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_i_got:
                EventReporter.report(new EventBean().setEventName("click_task_limit_i_got"));
                onIGotClicked();
                break;
            case R.id.watch_continue_tv:
                EventReporter.report(new EventBean().setEventName("click_task_limit_continue_watch"));
                watchRewardVideo();
                break;
        }

    }

    private void watchRewardVideo() {
        if (isLimitNotReached()) {
            // Inside this branch the condition is always true, so the activity gets taskId; 123 is
            // the request code.
            ToRewardVideoActivity.launch(getActivity(), isLimitNotReached() ? taskId : 0, 123);
        }
        // Dismisses whether or not the video was launched, so at the limit this button only closes
        // the dialog.
        dismissAllowingStateLoss();
    }

    private void onIGotClicked() {
        closeRequested = true;
        showRewardAdOrDismiss();

        if (!isLimitNotReached()) {
            ToastUtils.showToast(R.string.task_complete_limit_tips);
        }

        // If ads are enabled but the ad is still loading, the dialog stays open until onAdLoaded
        // or onAdFailed completes the close.
        if (!rewardAdEnabled || adCompleted || rewardAd != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * True while the task can still progress. This decides the progress bar, the limit toast, and
     * whether continuing to watch launches a video.
     */
    private boolean isLimitNotReached() {
        return processResult.taskProcess < processResult.countLimit;
    }

    /**
     * Skipped entirely when ads are disabled, which leaves adCompleted false and rewardAd null.
     * rewardAdEnabled alone then makes the close path dismiss.
     */
    private void loadRewardAd() {
        if (!rewardAdEnabled) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder()
                .setAdIds(new String[]{TTConstant.AdId.INTERACTION_LIMIT_TASK_VIDEO_AD_ID.getAdId()})
                .build();
        AdManager.getInstance().loadAd(getActivity(), adRequest, new AdLoadListener() {
            @Override
            public void onAdComplete() {
                adCompleted = true;
            }

            @Override
            public void onAdFailed() {
                // A failed load is treated as done, so a pending close goes through.
                adCompleted = true;
                if (closeRequested) {
                    showRewardAdOrDismiss();
                }
            }

            @Override
            public void onAdLoaded(InteractionAd adObject) {
                // Kept so that a close tapped later can show it through showRewardAdOrDismiss.
                rewardAd = adObject;
                // 用户已点击关闭时，广告加载完成后立即展示
                if (closeRequested) {
                    showRewardAdOrDismiss();
                }
            }
        });
    }

    /**
     * Has three outcomes. If ads are off or the load has finished, it dismisses at once. If the
     * load is still pending, it returns and lets the load callback call back in. If the ad is
     * ready, it shows the ad over the activity and dismisses.
     */
    private void showRewardAdOrDismiss() {
        if (!rewardAdEnabled || adCompleted) {
            dismissAllowingStateLoss();
            return;
        }

        // 广告尚未加载完成，等待加载回调
        if (rewardAd == null) {
            return;
        }

        rewardAd.show(getActivity());

        dismissAllowingStateLoss();
    }
}
