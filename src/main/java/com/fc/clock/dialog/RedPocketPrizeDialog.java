/*
 * Shows the coins won from a red-pocket draw and lets the user either continue or watch a reward
 * video to double them. initView reads the prize and reward id from the arguments and then starts
 * three ad loads in parallel: an interaction ad for the continue path (skipped inside
 * LotteryActivity), a native ad for the preview frame, and a reward ad for the double path. A
 * click can arrive before its ad has loaded, so continueRequested and doubled record the user's
 * choice and the load callbacks finish the action later. Inside LotteryActivity, dismissing asks
 * for another draw unless the user chose to double.
 */
package com.fc.clock.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.constants.ad.AdConstant;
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
import com.robinhood.ticker.TickerView;

import io.reactivex.functions.Consumer;

/**
 * 显示抽奖获得的金币
 */

public class RedPocketPrizeDialog extends BaseDialogFragment {

    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;
    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;
    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;
    @BindView(R.id.tv_last_tips)
    TextView mCheckInTipsText;
    @BindView(R.id.tv_double)
    TextView mDoubleBtn;
    @BindView(R.id.tv_i_got)
    TextView mGotBtn;

    /**
     * Coin amount from the PRIZE_OID argument, used only for display and logging.
     */
    private int prizeOid;
    /**
     * Extra coins confirmed by the server after a verified double; -1 means no reply has arrived
     * yet.
     */
    private int coinIncrease = -1;
    private String rewardOid;
    private boolean adEnabled;
    /**
     * Set on the first double click even if the reward ad is not ready yet; a later load then
     * shows the ad, and onDismiss reads it to skip the next draw.
     */
    private boolean doubled;
    /**
     * True once the continue path needs no interaction ad: either that ad failed to load or the
     * host is LotteryActivity.
     */
    private boolean interactionAdClosed;
    /**
     * Set by the continue click so that an interaction-ad callback arriving later can still show
     * the ad or dismiss.
     */
    private boolean continueRequested;

    private RewardAd rewardAd;
    private InteractionAd interactionAd;

    /**
     * Optional text overrides that show assigns before the dialog is added; 0 keeps the layout's
     * own text.
     */
    @StringRes
    public int checkInTipsResId;
    @StringRes
    public int buttonTextResId;

    /**
     * Puts the prize and reward id in the arguments bundle, where initView reads them back. The
     * text overrides are set as plain fields.
     */
    public static RedPocketPrizeDialog show(FragmentManager fragmentManager, int prize, int checkTipResId, int buttonResId, String rewardOid) {
        RedPocketPrizeDialog dialog = new RedPocketPrizeDialog();
        dialog.checkInTipsResId = checkTipResId;
        dialog.buttonTextResId = buttonResId;
        Bundle bundle = new Bundle();
        bundle.putInt("PRIZE_OID", prize);
        bundle.putString("REWARD_OID", rewardOid);
        dialog.setArguments(bundle);
        dialog.showDialog(fragmentManager);
        return dialog;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mCoinsCountText.setText(getString(R.string.coins_got, 0));
        adEnabled = ConfigController.getInstance().isAdEnabled();
        Analytics.onEvent(new EventBuilder().setEventName("show_lottery"));

        rewardOid = getArguments().getString("REWARD_OID");
        prizeOid = getArguments().getInt("PRIZE_OID");
        Log.d("Coin_fragment", prizeOid + "");

        if (checkInTipsResId != 0) {
            mCheckInTipsText.setText(checkInTipsResId);
        }

        if (buttonTextResId != 0) {
            mGotBtn.setText(buttonTextResId);
        }

        mCoinsCountText.setText(getString(R.string.coins_got, prizeOid));


        if (!(getActivity() instanceof LotteryActivity)) {
            loadInteractionAd();
        } else {
            // No interaction ad in the lottery, so continue only dismisses.
            interactionAdClosed = true;
        }
        loadNativeAd();
        loadRewardAd();
    }

    /**
     * Loads nothing when ads are off; in that case showInteractionAdOrDismiss dismisses through
     * its adEnabled check.
     */
    private void loadInteractionAd() {
        if (!adEnabled) {
            return;
        }
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setTTAdIds(new String[]{AdConstant.AdId.INTERACTION_EGG_AD_ID.getTTAdId()})
                .build();
        AdManager.getInstance().loadAd(getActivity(), request, new InteractionAdListener() {
            @Override
            public void onError() {
                interactionAdClosed = true;
                if (continueRequested) {
                    showInteractionAdOrDismiss();
                }
            }

            @Override
            public void onAdLoaded(InteractionAd ad) {
                interactionAd = ad;
                if (continueRequested) {
                    showInteractionAdOrDismiss();
                }
            }
        });
    }

    /**
     * Runs on the continue click and again from the interaction-ad callbacks. With ads on and no
     * load failure, it returns and waits until the ad has loaded, then shows the ad and dismisses
     * in one step. Otherwise it dismisses at once.
     */
    private void showInteractionAdOrDismiss() {
        if (adEnabled && !interactionAdClosed) {
            if (interactionAd == null) {
                return;
            }
            interactionAd.show(getActivity());
            dismissAllowingStateLoss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    private void loadNativeAd() {
        // Native ad of type 2 at a fixed 732x412 size; on a load error the ad layout is left
        // untouched.
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdType(2)
                .setGDTAdId(AdConstant.AdId.NATIVE_FLOAT_RED_POCKET_AD_ID.getGDTAdId())
                .setAdSize(732, 412) //此值写死
                .build();
        AdManager.getInstance().loadAd(getActivity(), request, new AdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                // Guards against the bound fields being null, which is their state after unbind
                // clears them.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(adView.getView(getActivity()));
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads a full-screen reward video tagged with rewardOid. If the double button was pressed
     * before loading finished, doubled is already true and the video is shown here. Load errors
     * are ignored, so a pending double then does nothing.
     */
    private void loadRewardAd() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setTTAdIds(new String[]{AdConstant.AdId.REWARD_FLOAT_RED_POCKET.getTTAdId()})
                .setRewardOid(rewardOid)
                .setAdSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();
        AdManager.getInstance().loadAd(getActivity(), adRequest, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                rewardAd = ad;
                if (doubled) {
                    showRewardAd();
                }
            }

            @Override
            public void onError() {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coin_prize;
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
        return -1;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }


    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Both buttons share this handler and are told apart by view id.
     */
    @OnClick({R.id.tv_i_got, R.id.tv_double})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_double:
                // Only the first double click counts. showRewardAd does nothing if the video has
                // not loaded yet; setting doubled afterwards lets loadRewardAd show the video when
                // it arrives.
                if (!doubled) {
                    Analytics.onEvent(new EventBuilder().setEventName("click_lottery_double"));
                    showRewardAd();
                    doubled = true;
                }
                break;
            //点击继续
            case R.id.tv_i_got:
                // Recorded before the call so that interaction-ad callbacks arriving later can
                // complete the continue.
                continueRequested = true;
                showInteractionAdOrDismiss();
                Analytics.onEvent(new EventBuilder().setEventName("click_lottery_continue"));
                break;
        }


    }

    /**
     * A verified reward triggers the server request for the doubled coins. Closing the video opens
     * CoinPrizeLauncher with the returned amount if that amount has arrived. Both a close and a
     * video error dismiss this dialog.
     */
    private void showRewardAd() {
        if (rewardAd == null) {
            return;
        }
        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String ruleId) {
                super.onRewardVerify(rewardVerify, rewardAmount, ruleId);
                requestCoinIncrease(rewardOid);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                if (coinIncrease != -1) {
                    CoinPrizeLauncher.show(getFragmentManager(), coinIncrease);
                }

                dismissAllowingStateLoss();
            }
            @Override
            public void onVideoError() {
                super.onVideoError();
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Stores the result's increase asynchronously. onAdClose reads coinIncrease, so the reply must
     * land before the video closes for the amount to be shown.
     */
    private void requestCoinIncrease(String rewardOid) {
        CoinTaskController.getInstance().obtainLotteryDoubleCoins(rewardOid, new Consumer<CoinTaskResult>() {
            @Override
            public void accept(CoinTaskResult coinRecordFetchResult) throws Exception {
                coinIncrease = coinRecordFetchResult.increase;
            }
        });
    }


    /**
     * Inside LotteryActivity, dismissing after a continue triggers another draw through
     * requestDraw; after a double, no draw is requested.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof LotteryActivity) {
            if (!doubled) {
                ((LotteryActivity) getActivity()).requestDraw();
            }
        }

    }
}
