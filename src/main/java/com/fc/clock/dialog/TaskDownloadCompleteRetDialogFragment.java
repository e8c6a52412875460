/*
 * Shows the coin result of a download task step, alongside a native ad, an interaction ad played
 * when the user claims, and a rewarded video that can earn an extra reward. show() puts the task,
 * completion and reward results into the arguments. initView reads them back, fills the coin text
 * and progress bar, and starts all three ad loads. Ad loads and user taps can finish in either
 * order, so gotClicked and doubleRequested record each tap and the load callbacks replay it. After
 * a verified video, the extra increase is fetched into pendingIncrease and passed to a follow-up
 * result dialog when the video closes.
 */
package com.fc.clock.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.bean.TaskBean;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.ProcessTaskCompleteResult;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ButtonCountDownTimer;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.controller.ConfigController;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.FastClickChecker;
import com.ft.lib_common.utils.ToastUtil;
import com.robinhood.ticker.TickerView;

import io.reactivex.functions.Consumer;

public class TaskDownloadCompleteRetDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;

    @BindView(R.id.progress_lay)
    ViewGroup mProgressLay;

    @BindView(R.id.progress_pb)
    ProgressBar mProgressPb;

    @BindView(R.id.tv_i_got)
    TextView mGotBtn;

    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;

    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;

    private ButtonCountDownTimer countDownTimer;

    private TaskBean taskBean;

    private ProcessTaskCompleteResult completeResult;

    private CoinTaskResult rewardResult;

    private InteractionAd interactionAd;

    /**
     * Set when the interaction ad fails to load; from then on a claim closes the dialog at once
     * instead of waiting for an ad.
     */
    private boolean interactionAdDone;
    /**
     * Records a claim tap made before the interaction ad settled, so the load callbacks can finish
     * the close later.
     */
    private boolean gotClicked;
    private boolean adEnabled;

    /**
     * Order id taken from the completion result; it goes with the reward-video request and is
     * reused to claim the extra reward.
     */
    public String rewardOid;
    private RewardAd rewardAd;
    /**
     * Set on the first double tap. Later taps are ignored, and if no video had loaded yet,
     * onAdLoaded shows it once it arrives.
     */
    protected boolean doubleRequested;
    // Increase of the extra reward; -1 until it has arrived
    private int pendingIncrease = -1;


    /**
     * Arguments travel in a Bundle, so all three objects must be Serializable. initView
     * dereferences completeResult and rewardResult, so both must be non-null.
     */
    public static void show(FragmentManager fragmentManager, TaskBean taskBean,
                            ProcessTaskCompleteResult completeResult, CoinTaskResult rewardResult) {
        TaskDownloadCompleteRetDialogFragment dialog = new TaskDownloadCompleteRetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TASK_BEAN", taskBean);
        bundle.putSerializable("COMPLETE_RESULT", completeResult);
        bundle.putSerializable("REWARD_RESULT", rewardResult);
        dialog.setArguments(bundle);
        dialog.showDialog(fragmentManager);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Read once per view creation; both the interaction-ad load and the close path consult
        // this flag.
        adEnabled = ConfigController.getInstance().isAdEnabled();
        if (getArguments() != null) {
            taskBean = (TaskBean) getArguments().getSerializable("TASK_BEAN");
            completeResult = (ProcessTaskCompleteResult) getArguments().getSerializable("COMPLETE_RESULT");
            rewardResult = (CoinTaskResult) getArguments().getSerializable("REWARD_RESULT");
            rewardOid = completeResult.rewardOid;
        }
        // The text shows the base increase from the passed reward result, not the extra reward
        // from the video.
        mCoinsCountText.setText(view.getContext().getString(R.string.coins_got, rewardResult.increase));
        // The bar appears only while taskProcess < countLimit. For example, 2 of 5 shows a bar
        // filled to 2/5, while 5 of 5 hides the bar.
        if (isTaskIncomplete()) {
            mProgressLay.setVisibility(View.VISIBLE);
            mProgressPb.setMax(completeResult.countLimit);
            mProgressPb.setProgress(completeResult.taskProcess);
        } else {
            mProgressLay.setVisibility(View.GONE);
        }
        loadNativeAd();
        loadInteractionAd();
        loadRewardAd();
    }

    @OnClick({R.id.tv_i_got, R.id.tv_double})
    public void onClick(View view) {
        // Taps that come too fast are dropped before any flag changes.
        if (!FastClickChecker.getInstance().isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_i_got:
                gotClicked = true;
                showInteractionOrDismiss();
                // When the task has reached its limit, a toast explains this as the dialog closes.
                if (!isTaskIncomplete()) {
                    ToastUtil.show(R.string.task_complete_limit_download_tips);
                }
                break;
            case R.id.tv_double:
                // showRewardVideo does nothing when no ad has loaded yet. The flag is set anyway,
                // so the reward load callback shows the video later.
                if (!doubleRequested) {
                    showRewardVideo();
                    doubleRequested = true;
                }
                break;
            default:
                break;
        }
    }

    private void loadNativeAd() {
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdType(2)
                .setGdtAdId(getNativeAdId())
                .setSize(732, 412)
                .build();
        AdManager.getInstance().loadNativeAd(getActivity(), request, new AdListener() {
            @Override
            public void onAdLoaded(AdView view) {
                // The bound views are null once unbound, so an ad that loads after the dialog is
                // gone is dropped.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    // Clearing the preview first ensures it holds a single ad view.
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(view.createView(getActivity()));
                }
            }

            @Override
            public void onAdFailed() {

            }
        });
    }

    private void loadRewardAd() {
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setTtAdIds(new String[]{getRewardAdId()})
                .setRewardOid(rewardOid)
                .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight).build();
        AdManager.getInstance().loadRewardVideoAd(getActivity(), request, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardAd adContent) {
                rewardAd = adContent;
                // Replays a double tap that came in before the video finished loading.
                if (doubleRequested) {
                    showRewardVideo();
                }
            }

            @Override
            public void onAdFailed() {

            }
        });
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
        return R.layout.dialog_task_complete_download_result;
    }

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    public String getNativeAdId() {
        return AdConstant.AdId.NATIVE_LIMIT_TASK_CPD.getGDTAdId();
    }

    public String getRewardAdId() {
        return AdConstant.AdId.REWARD_LIMIT_TASK_CPD.getTTAdId();
    }


    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected void startCountDown() {
        super.startCountDown();
        countDownTimer = new ButtonCountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mGotBtn != null) {
                    mGotBtn.setClickable(false);
                    mGotBtn.setText(millisUntilFinished / 1000 + 1 + "S");
                }
            }

            @Override
            public void onFinish() {
                mGotBtn.setClickable(true);
                mGotBtn.setText(getString(R.string.check_in_i_got));
            }
        };
        countDownTimer.start();
    }

    private void loadInteractionAd() {
        // With ads off nothing is loaded, and showInteractionOrDismiss closes the dialog directly.
        if (!adEnabled) {
            return;
        }
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setTtAdIds(new String[]{AdConstant.AdId.INTERACTION_LIMIT_TASK_CPD.getTTAdId()}).build();
        AdManager.getInstance().loadInteractionAd(getActivity(), request, new InteractionAdListener() {
            @Override
            public void onAdFailed() {
                // Marks the ad as settled so a claim will not wait for it; if the user already
                // tapped, the dialog closes now.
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
        // Three outcomes. If ads are off or the load failed, the dialog closes. If the ad is still
        // loading, the method returns and waits, and the load callbacks call it again because
        // gotClicked is set. Otherwise the ad is shown and the dialog closes.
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

    private void showRewardVideo() {
        // No loaded video yet: nothing is shown here, and the reward load callback retries because
        // doubleRequested is set.
        if (rewardAd == null) {
            return;
        }
        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                super.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                // The extra reward is claimed with the same rewardOid the video was requested
                // with.
                fetchRewardIncrease(rewardOid);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                // -1 means the reward request has not answered yet. In that case the dialog only
                // closes; otherwise the increase is handed to the follow-up dialog first.
                if (pendingIncrease != -1) {
                    Log.d("whichDialog", dialogTag);
                    showNextDialog(pendingIncrease);
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onVideoError() {
                super.onVideoError();
                // A video error closes the dialog without claiming any extra reward.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Requests the extra reward and keeps its increase for the follow-up dialog.
     */
    private void fetchRewardIncrease(String rewardOid) {
        CoinTaskController.getInstance().requestReward(rewardOid, new Consumer<CoinTaskResult>() {
            @Override
            public void accept(CoinTaskResult coinTaskResult) throws Exception {
                pendingIncrease = coinTaskResult.increase;
            }
        });
    }

    public void showNextDialog(int increase) {
        // The follow-up dialog receives the extra increase and whether the task still has steps
        // left.
        CoinPrizeLauncher.showRewardResult(getFragmentManager(), increase, isTaskIncomplete());
    }

    private boolean isTaskIncomplete() {
        // True while taskProcess is below countLimit; equal or above counts as complete. initView,
        // onClick and showNextDialog all use this same rule.
        return completeResult.taskProcess < completeResult.countLimit;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling stops the countdown from touching the claim button after the dialog has
        // closed.
        super.onDismiss(dialog);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
