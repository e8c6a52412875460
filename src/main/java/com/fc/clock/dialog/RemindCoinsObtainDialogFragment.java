/*
 * Offers the alarm-reminder coin reward in a dialog and pays it out through a reward video.
 * initView shows the coin count from the arguments and starts loading the video at once. The claim
 * button only records the request, and whichever comes first, the click or the load result, ends
 * up in loadAd. After the video the host activity is finished, and if the server returned a coin
 * increase, a new activity carrying that amount is started. Pressing back also finishes the host
 * activity.
 */
package com.fc.clock.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.MachineUtils;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * 获取闹钟金币
 */

public class RemindCoinsObtainDialogFragment extends BaseCoinsObtainDialogFragment {

    /**
     * Set by the first claim click made with network; the load callbacks check it to act on a
     * click that came before the ad was ready.
     */
    private boolean claimRequested;
    /**
     * True once the reward video has failed to load, so a claim just dismisses the dialog.
     */
    private boolean rewardAdClosed;
    private String rewardOid;
    private RewardAd rewardAd;
    /**
     * Coins granted by the server after the reward was verified; -1 until that reply arrives.
     */
    private int coinIncrease = -1;

    /**
     * The count and reward id travel in the arguments, and the show event is logged as soon as the
     * dialog is requested.
     */
    public static void show(FragmentManager fragmentManager, int increaseCount, String rewardOid) {
        RemindCoinsObtainDialogFragment fragment = new RemindCoinsObtainDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("increase_count", increaseCount);
        bundle.putString("reward_oid", rewardOid);
        fragment.setArguments(bundle);
        fragment.showDialog(fragmentManager);
        Analytics.onEvent(new EventBuilder().setEventName("show_remind_close"));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Back finishes the whole host activity, not just the dialog. Returning false also leaves
        // the key to the dialog's default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                return false;
            }
        });
        // Defaults to 0 coins when no arguments were set.
        int increaseCount = 0;
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            increaseCount = bundle.getInt("increase_count");
            rewardOid = bundle.getString("reward_oid");
        }
        mCoinsCountText.setText(view.getContext().getString(R.string.coins_got, increaseCount));
        playCoinRain();
    }


    /**
     * These overrides supply the base dialog's title, color, icons and button text.
     */
    @Override
    public int getTitleColor() {
        return Color.parseColor("#ff630e");
    }

    @Override
    public boolean shouldShowCoinRain() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.guide_wealth_ic_gold;
    }

    @Override
    public int getTitleRes() {
        return R.string.clock_remind_coins;
    }

    @Override
    public int getTitleIconRes() {
        return R.drawable.guide_ic_yellow;
    }

    @Override
    public int getObtainTextRes() {
        return R.string.get_right_now;
    }

    @OnClick(R.id.btn1)
    public void onClick(View view) {
        if (view.getId() == R.id.btn1) {
            Analytics.onEvent(new EventBuilder().setEventName("click_remind_close_obtain_now"));
            // Without network the click is refused before claimRequested is set, so the user can
            // try again.
            if (!MachineUtils.isNetworkConnected(getContext())) {
                ToastUtil.show(R.string.bad_network);
                return;
            }
            // Later clicks are ignored. loadAd runs once from here and may run again from a load
            // callback.
            if (!claimRequested) {
                claimRequested = true;
                loadAd();
            }
        }
    }

    /**
     * Preloads the reward video used by the claim. On either error or success it calls loadAd only
     * if the claim was already clicked; otherwise loadAd later runs from the click.
     */
    private void playCoinRain() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setTTAdIds(new String[]{AdConstant.AdId.REWARD_REMIND_OBTAIN_COINS_AD_ID.getTTAdId()})
                .setAdSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();
        AdManager.getInstance().loadAd(getActivity(), adRequest, new RewardAdListener() {
            @Override
            public void onError() {
                rewardAdClosed = true;
                if (claimRequested) {
                    loadAd();
                }
            }

            @Override
            public void onAdLoaded(RewardAd ad) {
                rewardAd = ad;
                if (claimRequested) {
                    loadAd();
                }
            }
        });
    }

    /**
     * Dismisses when the video failed to load, waits while it is still loading (a load callback
     * retries), and otherwise shows it.
     */
    private void loadAd() {
        if (rewardAdClosed) {
            dismissAllowingStateLoss();
            return;
        }
        if (rewardAd == null) {
            return;
        }
        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String ruleId) {
                requestCoinIncrease(rewardOid);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                // The fragment may already be detached by the time the video closes.
                if (getActivity() == null) {
                    return;
                }
                Activity activity = getActivity();
                // The follow-up screen opens only if the server reply came in before the close;
                // the host activity is finished either way.
                if (coinIncrease != -1) {
                    Intent intent = ActivityIntentFactory.createIntent(activity, "", true);
                    intent.putExtra("increase_count", coinIncrease);
                    activity.startActivity(intent);
                }
                activity.finish();
            }
        });
    }

    @SuppressLint("CheckResult")
    private void requestCoinIncrease(String rewardOid) {
        CoinTaskController.getInstance().obtainRemindCoins(rewardOid, new Consumer<CoinTaskResult>() {
            @Override
            public void accept(CoinTaskResult coinRecordFetchResult) throws Exception {
                coinIncrease = coinRecordFetchResult.increase;
            }
        });
    }

}
