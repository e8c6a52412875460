/*
 * Shows the daily check-in reward dialog. It reads the reward from its arguments and the day count
 * from stored settings, and shows both on screen. It then offers a double button that plays a
 * reward ad and a close button that can show an interaction ad. initView starts three ad loads at
 * once, and each one finishes on its own. The click flags and the loaded ad fields meet from
 * either side, so whichever comes second, the tap or the load, does the showing. A verified reward
 * view claims coins through CoinTaskController, and closing the video opens a coin prize dialog
 * with the claimed increase before this dialog dismisses.
 */
package com.fc.clock.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.DailyTaskResult;
import com.fc.clock.api.result.DailyTaskRewardResult;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.AlarmSettings;
import com.fc.clock.controller.ButtonCountDownTimer;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.controller.ConfigController;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.DensityUtils;
import com.robinhood.ticker.TickerView;

import java.util.List;

import io.reactivex.functions.Consumer;

public class CheckInDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;
    @BindView(R.id.reward_name_tv)
    TextView mRewardNameTv;
    @BindView(R.id.tv_last_tips)
    TextView mCheckInTipsText;
    @BindView(R.id.tv_double)
    TextView mDoubleBtn;
    @BindView(R.id.tv_i_got)
    TextView mGotBtn;
    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;
    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;
    @BindViews({R.id.tv_check_1, R.id.tv_check_2, R.id.tv_check_3,
        R.id.tv_check_4, R.id.tv_check_5, R.id.tv_check_6})
    List<TextView> mCheckInViews;

    /**
     * Created and started in afterInitView; it locks the close button for the first three seconds.
     */
    private ButtonCountDownTimer countDownTimer;

    /**
     * Read from the arguments in initView; its rewardOid feeds both the reward ad request and the
     * claim.
     */
    private DailyTaskRewardResult rewardResult;

    /**
     * Coins granted by the claim, or -1 while no claim result has arrived; onAdClose opens the
     * prize dialog only when this is no longer -1.
     */
    private int pendingIncrease = -1;

    /**
     * Set on the first double tap, even if the ad is still loading, so that onAdLoaded can show it
     * later and further taps do nothing.
     */
    private boolean doubleClicked;
    /**
     * Set on a close tap so that an interaction ad arriving later is shown and the dialog
     * dismissed from onAdLoaded.
     */
    private boolean gotClicked;
    private RewardAd rewardAd;
    private InteractionAd interactionAd;
    /**
     * True when the reward ad failed to load; showRewardAd then only dismisses.
     */
    private boolean rewardAdFinished;
    /**
     * True when the interaction ad failed to load; a close tap then dismisses without an ad.
     */
    private boolean interactionAdSkipped;
    /**
     * Read once in initView; of the three ads, only the interaction ad checks it.
     */
    private boolean adEnabled;


    /**
     * Stores the reward under the key that initView reads back, shows the dialog and logs a show
     * event.
     */
    public static void show(FragmentManager fragmentManager, DailyTaskRewardResult taskRewardResult) {
        CheckInDialogFragment fragment = new CheckInDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("DAILY_TASK_REWARD_RESULT", taskRewardResult);
        fragment.setArguments(args);
        fragment.showDialog(fragmentManager);
        Analytics.logEvent(new EventBuilder().setEventName("show_check_in"));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        DailyTaskResult result = AlarmSettings.getInstance().getDailyTaskResult();
        rewardResult = (DailyTaskRewardResult) getArguments().getSerializable("DAILY_TASK_REWARD_RESULT");

        // Nothing can be shown without both the stored daily task and the argument, so the dialog
        // closes before any ad is requested.
        if (result == null || rewardResult == null) {
            dismiss();
            return;
        }

        adEnabled = ConfigController.getInstance().isAdEnabled();

        // Any rewardType other than these two leaves the amount and the name text as the layout
        // set them.
        switch (rewardResult.rewardType) {
            case "COIN":
                mCoinsCountText.setText(getString(R.string.coins_got, rewardResult.showAmount));
                mRewardNameTv.setText(R.string.reward_name_coin);
                break;

            case "CASH":
                // showAmount is divided by 100 for display, so a value of 500 shows as 5.
                mCoinsCountText.setText(getString(R.string.coins_got_cash, rewardResult.showAmount / 100));
                mRewardNameTv.setText(R.string.reward_name_cash);
                break;
        }

        updateCheckInViews();

        if (!TextUtils.isEmpty(result.signRewardDesc)) {
            mCheckInTipsText.setText(Html.fromHtml(result.signRewardDesc));
        }

        // The double button is visible only when doublingAllowed equals exactly 1; any other value
        // hides it.
        mDoubleBtn.setVisibility(result.doublingAllowed == 1 ? View.VISIBLE : View.GONE);

        // All three loads start here, and their callbacks may arrive before or after the user
        // taps.
        loadNativeAd();
        loadInteractionAd();
        loadRewardAd();
    }

    /**
     * Slot i (0-based) looks checked when i is below the stored day count. With 3 days, slots 0–2
     * get the checked background and white text, and slots 3–5 the unchecked look. A count of 6 or
     * more checks all six slots, and 0 or less checks none.
     */
    private void updateCheckInViews() {
        int checkedTime = AlarmSettings.getInstance().getCheckInDays();
        for (int i = 0; i < mCheckInViews.size(); i++) {
            TextView textView = mCheckInViews.get(i);
            if (textView != null) {
                if (i < checkedTime) {
                    textView.setBackgroundResource(R.drawable.bg_check_in_checked);
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.white));
                } else {
                    textView.setBackgroundResource(R.drawable.bg_check_in_unchecked);
                    textView.setTextColor(Color.parseColor("#ad8d27"));
                }
            }
        }
    }

    /**
     * Requests a 732x412 native ad on platform 2 and puts it in the preview container; a failure
     * leaves the ad layout as the layout set it.
     */
    private void loadNativeAd() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setPlatform(2)
                .setAdId(AdConstant.AdId.NATIVE_SIGN_IN_AD_ID.getGDTAdId())
                .setSize(732, 412)
                .build();

        AdManager.getInstance().loadAd(getActivity(), adRequest, new AdListener() {

            @Override
            public void onAdLoaded(AdView adView) {
                // The callback can land after unbind has cleared the views; a null here means the
                // dialog's views are gone.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(adView.getView(getActivity()));
                }
            }

            @Override
            public void onAdFailed() {
            }
        });
    }

    /**
     * Skipped entirely when ads are off. A failed load marks the ad skipped, and a load after the
     * close tap shows the ad at once.
     */
    private void loadInteractionAd() {
        if (!adEnabled) {
            return;
        }

        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.INTERACTION_SIGN_IN_AD_ID.getTTAdId()})
                .build();

        AdManager.getInstance().loadAd(getActivity(), adRequest, new InteractionAdListener() {

            @Override
            public void onAdFailed() {
                interactionAdSkipped = true;
            }

            @Override
            public void onAdLoaded(InteractionAd ad) {
                interactionAd = ad;
                // The close tap came first and was deferred, so it is finished here.
                if (gotClicked) {
                    showInteractionAdAndDismiss();
                }
            }
        });
    }

    /**
     * When ads are on, the ad has not failed and it has not loaded yet, this returns with the
     * dialog still open and onAdLoaded finishes the job. Otherwise it dismisses, showing the ad
     * first if one is loaded.
     */
    private void showInteractionAdAndDismiss() {
        if (adEnabled && !interactionAdSkipped) {
            // The ad is still loading; it is shown once loaded if the button was clicked
            if (interactionAd == null) {
                return;
            }

            interactionAd.show(getActivity());
            dismissAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Requests a full-screen reward ad tied to the reward's oid; rewardResult is never null here,
     * because initView returns early when it is.
     */
    private void loadRewardAd() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.REWARD_SIGN_IN_DOUBLE_AD_ID.getTTAdId()})
                .setRewardOid(rewardResult.rewardOid)
                .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();

        AdManager.getInstance().loadAd(getActivity(), adRequest, new RewardAdListener() {

            @Override
            public void onAdFailed() {
                // Makes a later double tap close the dialog instead of waiting for an ad that will
                // not come.
                rewardAdFinished = true;
            }

            @Override
            public void onAdLoaded(RewardAd ad) {
                rewardAd = ad;
                // The double tap came first and was deferred, so the ad is shown now.
                if (doubleClicked) {
                    showRewardAd();
                }
            }
        });
    }

    /**
     * There are three outcomes: after a failed load it dismisses, while the ad is still loading it
     * returns and lets onAdLoaded call back, and once the ad is loaded it plays it.
     */
    private void showRewardAd() {
        if (rewardAdFinished) {
            dismissAllowingStateLoss();
            return;
        }

        if (rewardAd == null) {
            return;
        }

        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                super.onRewardVerify(verify, amount, name);
                // The claim finishes asynchronously and fills pendingIncrease; if it has not
                // answered by the time the video closes, no prize dialog opens.
                claimReward(rewardResult.rewardOid);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                // Opens the coin prize dialog only when the claim has already returned, then
                // dismisses either way.
                if (pendingIncrease != -1) {
                    CoinPrizeLauncher.show(CheckInDialogFragment.this.getFragmentManager(), pendingIncrease);
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onVideoError() {
                super.onVideoError();
                // dismiss
                dismissAllowingStateLoss();
            }
        });
    }

    @OnClick({R.id.tv_double, R.id.tv_i_got})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_double:
                if (!doubleClicked) {
                    // The tap is logged every time, but the ad is requested only on the first one.
                    showRewardAd();
                    doubleClicked = true;
                }
                Analytics.logEvent(new EventBuilder().setEventName("click_check_in_double"));
                break;

            case R.id.tv_i_got:
                // If the interaction ad is still loading, the flag set next lets onAdLoaded show
                // it and dismiss.
                showInteractionAdAndDismiss();
                gotClicked = true;
                Analytics.logEvent(new EventBuilder().setEventName("click_check_in_i_got"));
                break;

            default:
                break;
        }
    }

    @Override
    protected boolean useCenterGravity() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_check_in;
    }

    /**
     * The untyped result is cast to CoinTaskResult. Its increase is kept for onAdClose, and the
     * stored settings are flagged for refresh.
     */
    private void claimReward(String rewardOid) {
        CoinTaskController.getInstance().receiveReward(rewardOid, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((CoinTaskResult) o);
            }

            private void handleResult(CoinTaskResult result) throws Exception {
                pendingIncrease = result.increase;
                AlarmSettings.getInstance().setNeedRefresh(true);
            }
        });
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();
        // Counts 3000 ms in 1000 ms steps, and each tick shows the seconds left rounded up: 2500
        // ms becomes 2500/1000 + 1 = "3S". onFinish restores the label and makes the button
        // clickable again.
        countDownTimer = new ButtonCountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer can outlive the view binding, so a cleared button is skipped.
                if (mGotBtn != null) {
                    mGotBtn.setClickable(false);
                    mGotBtn.setText((millisUntilFinished / 1000 + 1) + "S");
                }
            }

            @Override
            public void onFinish() {
                if (mGotBtn != null) {
                    mGotBtn.setClickable(true);
                    mGotBtn.setText(getString(R.string.check_in_i_got));
                }
            }
        };
        countDownTimer.start();
    }
}
