/*
 * Shows the coin result of a video task step and offers two choices: watch another video, or claim
 * and close. show() stores the three results in arguments and logs a show_task_limit event.
 * initView fills the coin text and progress bar and preloads an interaction ad when ads are
 * enabled. Claiming uses the same protocol as the download result dialog. gotClicked together with
 * the load callbacks decides when the interaction ad plays and the dialog closes.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.api.bean.TaskBean;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.ProcessTaskCompleteResult;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.analytics.Analytics;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.FastClickChecker;
import com.ft.lib_common.utils.ToastUtil;
import com.robinhood.ticker.TickerView;

public class TaskVideoCompleteResultDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;

    @BindView(R.id.progress_lay)
    ViewGroup mProgressLay;

    @BindView(R.id.progress_pb)
    ProgressBar mProgressPb;

    private TaskBean taskBean;

    private ProcessTaskCompleteResult completeResult;

    private CoinTaskResult rewardResult;

    private InteractionAd interactionAd;

    /**
     * Set when the interaction ad fails to load, so a claim closes the dialog without waiting.
     */
    private boolean interactionAdDone;
    /**
     * Remembers a claim tap so a later ad load or failure can complete the close.
     */
    private boolean gotClicked;

    private boolean adEnabled;


    public static void show(FragmentManager fragmentManager, TaskBean taskBean,
                            ProcessTaskCompleteResult completeResult, CoinTaskResult rewardResult) {
        TaskVideoCompleteResultDialogFragment dialog = new TaskVideoCompleteResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TASK_BEAN", taskBean);
        bundle.putSerializable("COMPLETE_RESULT", completeResult);
        bundle.putSerializable("REWARD_RESULT", rewardResult);
        dialog.setArguments(bundle);
        dialog.showDialog(fragmentManager);
        Analytics.logEvent(new EventBuilder().setEventName("show_task_limit"));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        adEnabled = ConfigController.getInstance().isAdEnabled();
        if (getArguments() != null) {
            taskBean = (TaskBean) getArguments().getSerializable("TASK_BEAN");
            completeResult = (ProcessTaskCompleteResult) getArguments().getSerializable("COMPLETE_RESULT");
            rewardResult = (CoinTaskResult) getArguments().getSerializable("REWARD_RESULT");
        }
        mCoinsCountText.setText(view.getContext().getString(R.string.coins_got, rewardResult.increase));
        // The bar is shown only while taskProcess < countLimit; for example, 3 of 3 hides it.
        if (isTaskIncomplete()) {
            mProgressLay.setVisibility(View.VISIBLE);
            mProgressPb.setMax(completeResult.countLimit);
            mProgressPb.setProgress(completeResult.taskProcess);
        } else {
            mProgressLay.setVisibility(View.GONE);
        }

        loadInteractionAd();
    }

    @OnClick({R.id.tv_i_got, R.id.btn1_tv})
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any event is logged.
        if (!FastClickChecker.getInstance().isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn1_tv://Keep watching
                Analytics.logEvent(new EventBuilder().setEventName("click_task_limit_continue_watch"));
                continueWatching();
                break;
            case R.id.tv_i_got://Claim reward
                Analytics.logEvent(new EventBuilder().setEventName("click_task_limit_i_got"));
                claimReward();
                break;
            default:
                break;
        }
    }

    private void continueWatching() {
        // Only a MainActivity host is asked to play another video, with the task and its
        // remaining-steps state. Under any other host the dialog just closes.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showVideoAd(taskBean, isTaskIncomplete());
        }
        dismissAllowingStateLoss();
    }

    private void claimReward() {
        // Set before trying to close, so a still-loading interaction ad can close the dialog from
        // its callback.
        gotClicked = true;
        showInteractionOrDismiss();
        // When the task has reached its limit, a toast explains this.
        if (!isTaskIncomplete()) {
            ToastUtil.show(R.string.task_complete_limit_video_tips);
        }
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_task_complete_video_result;
    }

    @Override
    protected boolean isDialogCancelable() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private boolean isTaskIncomplete() {
        // Incomplete while taskProcess < countLimit; the result decides both the progress bar and
        // the limit toast.
        return completeResult.taskProcess < completeResult.countLimit;
    }

    private void loadInteractionAd() {
        // With ads off, nothing loads and a claim closes the dialog directly.
        if (!adEnabled) {
            return;
        }
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setTtAdIds(new String[]{AdConstant.AdId.INTERACTION_LIMIT_TASK_VIDEO_AD_ID.getTTAdId()}).build();
        AdManager.getInstance().loadInteractionAd(getActivity(), request, new InteractionAdListener() {
            @Override
            public void onAdFailed() {
                // Marks the ad as settled; if the user already tapped claim, the dialog closes
                // now.
                interactionAdDone = true;
                if (gotClicked) {
                    showInteractionOrDismiss();
                }
            }

            @Override
            public void onAdLoaded(InteractionAd adContent) {
                interactionAd = adContent;
                if (gotClicked) {
                    showInteractionOrDismiss();
                }
            }
        });
    }

    private void showInteractionOrDismiss() {
        // If ads are off or the load failed, the dialog closes. If the ad is still pending, the
        // method waits for a load callback. Otherwise the ad is shown and the dialog closes.
        if (!adEnabled || interactionAdDone) {
            dismissAllowingStateLoss();
            return;
        }
        if (interactionAd == null) {
            return;
        }
        interactionAd.show(getActivity());
        dismissAllowingStateLoss();
    }
}
