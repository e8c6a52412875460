/*
 * Shows a coin reward dialog that starts loading a rewarded ad as soon as its view is built and
 * shows that ad when the obtain button is tapped. show() puts the coin count in the arguments, and
 * initView reads it and starts the ad load. The ad load and the button tap can finish in either
 * order. The listener's onAdLoaded and onClick both call loadAd, and obtainClicked and rewardAd
 * tell loadAd which of them came first. When the shown ad is closed, this dialog is replaced by
 * TodayFortuneRetDialogFragment, which gets the same count.
 */
package com.fc.clock.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.constants.ad.AdConstant;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.MachineUtils;
import com.ft.lib_common.utils.ToastUtil;

public class TodayFortuneDialogFragment extends BaseCoinsObtainDialogFragment {

    /**
     * Written by onAdLoaded; stays null until the ad has loaded, and loadAd returns early while it
     * is null.
     */
    private RewardAd rewardAd;
    /**
     * Set by the listener's onAdFinished; once true, loadAd dismisses the dialog instead of
     * showing the ad.
     */
    private boolean adFinished;
    /**
     * Latch set on the first tap that has network, so later taps do not call loadAd again;
     * onAdLoaded also reads it to show the ad for a tap that came before the ad loaded.
     */
    private boolean obtainClicked;
    private int increaseCount;

    /**
     * Passes the count under "increase_count", the key initView reads, then shows the dialog and
     * reports the show event.
     */
    public static void show(FragmentManager fm, int increaseCount) {
        TodayFortuneDialogFragment dialog = new TodayFortuneDialogFragment();
        Bundle args = new Bundle();
        args.putInt("increase_count", increaseCount);
        dialog.setArguments(args);
        dialog.showDialog(fm);

        Analytics.report(new EventBuilder()
                .setAction("show_today_fortune"));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // With no arguments increaseCount stays 0, so the text shows 0 coins.
        if (getArguments() != null) {
            increaseCount = getArguments().getInt("increase_count");
        }
        mCoinsCountText.setText(rootView.getContext().getString(R.string.coins_got, increaseCount));
        // Despite its name, this call starts the rewarded ad load, so the ad can be ready by the
        // time the user taps.
        playCoinRain();
    }


    @OnClick({R.id.btn1, R.id.fl_ad_preview})
    public void onClick(View v) {
        if (v.getId() == R.id.btn1) {
            Analytics.report(new EventBuilder()
                    .setAction("click_today_fortune_obtain_now"));
            // The network check comes before the latch, so a tap with no network leaves
            // obtainClicked false and a later tap can try again.
            if (!MachineUtils.isNetworkConnected(getContext())) {
                ToastUtil.show(R.string.bad_network);
                return;
            }

            if (!obtainClicked) {
                obtainClicked = true;
                loadAd();
            }
        }

    }

    /**
     * Requests a reward ad sized to the full screen; its callbacks run later and only write
     * rewardAd and adFinished, or retry loadAd.
     */
    private void playCoinRain() {
        AdRequest rewardRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.REWARD_FORTUNE_AD_ID.getTTAdId()}).
                setSize(DensityUtils.screenWidth, DensityUtils.screenHeight).build();
        AdManager.getInstance().loadRewardAd(getActivity(), rewardRequest, new RewardAdListener() {
            @Override
            public void onAdFinished() {
                adFinished = true;
            }

            @Override
            public void onAdLoaded(RewardAd ad) {
                rewardAd = ad;
                // The user already tapped the button while the ad was loading
                if (obtainClicked) {
                    loadAd();
                }
            }
        });
    }

    /**
     * Three cases: the ad already finished, so close; not loaded yet, so return and let onAdLoaded
     * call again because obtainClicked is set; or loaded, so show it.
     */
    private void loadAd() {
        if (adFinished) {
            dismissAllowingStateLoss();
            return;
        }

        if (rewardAd == null) {
            return;
        }

        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onAdClose() {
                super.onAdClose();
                // The activity is taken before dismissing, and its fragment manager shows the
                // result dialog; when the fragment is no longer attached, both steps are skipped.
                if (getActivity() != null) {
                    FragmentActivity activity = getActivity();
                    dismissAllowingStateLoss();
                    TodayFortuneRetDialogFragment.show(activity.getSupportFragmentManager(), increaseCount);
                }
            }
        });
    }

    @Override
    public int getIconRes() {
        return R.drawable.guide_wealth_ic_gold;
    }

    @Override
    public int getTitleRes() {
        return R.string.today_fortune;
    }

    @Override
    public int getTitleIconRes() {
        return R.drawable.guide_ic_yellow;
    }

    @Override
    public int getObtainTextRes() {
        return R.string.get_right_now;
    }

    @Override
    public boolean shouldShowCoinRain() {
        return true;
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#ff630e");
    }
}
