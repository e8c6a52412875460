/*
 * Shows a coin-reward dialog with a banner ad, an interstitial ad on exit and a button that plays
 * another reward video. show() passes the coin amount and the next amount as arguments. initView
 * registers with the withdraw presenter and PendantController, fills the texts and starts both ad
 * loads. Countdown ticks reveal the continue button, and a finished video fetches and claims a
 * reward so that onRewardGranted can open a fresh dialog for the new coins. Tapping "got it"
 * leaves through closeOrShowInterstitial, which coordinates with the asynchronous interstitial
 * load through adEnabled, adDismissed, gotClicked and interstitialAd.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.PendantController;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.analytics.Analytics;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.robinhood.ticker.TickerView;
import com.to.tosdk.VideoAdHelper;
import com.to.tosdk.callback.AdInfo;
import com.to.tosdk.callback.RewardVideoListener;

public class PendantRewardDialogFragment extends BaseDialogFragment implements WithdrawContract.WithdrawView,
        PendantController.PendantListener {


    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;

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

    /**
     * Coin amount shown in the ticker; show() stores it under PRIZE_OID.
     */
    private int prizeId;
    private WithdrawPresenter presenter;

    private PendantRewardBean reward;

    /**
     * Inserted into the continue button's text.
     */
    private int nextAmount;

    /**
     * Set when the interstitial finishes loading; while it is null, closeOrShowInterstitial waits.
     */
    private InteractionAd interstitialAd;

    /**
     * True once the interstitial load fails; after that, leaving closes the dialog without an ad.
     */
    private boolean adDismissed;
    /**
     * Set when the user taps "got it", so a late interstitial load can still finish the exit.
     */
    private boolean gotClicked;
    /**
     * Config flag read in initView; when false, no interstitial is requested and closing happens
     * at once.
     */
    private boolean adEnabled;

    /**
     * Callers pass the granted coins as prizeId; both ints travel in the argument Bundle.
     */
    public static void show(FragmentManager fm, int prizeId, int nextAmount) {
        PendantRewardDialogFragment dialog = new PendantRewardDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PRIZE_OID", prizeId);
        bundle.putInt("NEXT_AMOUNT", nextAmount);
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coin_prize;
    }

    @Override
    protected boolean shouldShowTitle() {
        return true;
    }

    @Override
    protected void initView(View view) {
        // Registration follows super.initView so that grant and countdown callbacks can reach this
        // dialog; onDestroy removes the controller listener.
        super.initView(view);
        WithdrawPresenter.Holder.INSTANCE.attachView(this);
        PendantController.addListener(this);

        // Must be read before loadInterstitialAd, which checks it.
        adEnabled = ConfigController.getInstance().isAdEnabled();

        prizeId = getArguments().getInt("PRIZE_OID");
        nextAmount = getArguments().getInt("NEXT_AMOUNT");


        // The continue button starts hidden; only a countdown tick from PendantController shows
        // it.
        mDoubleBtn.setVisibility(View.GONE);
        mCheckInTipsText.setText(getString(R.string.red_pocket_reward));
        mCoinsCountText.setText(getString(R.string.coins_got, prizeId));
        mDoubleBtn.setBackgroundResource(R.drawable.bg_ad_download_btn);
        mDoubleBtn.setText(Html.fromHtml(String.format(getString(R.string.continue_earn), nextAmount)));
        mGotBtn.setText(getString(R.string.check_in_i_got));

        Analytics.track(new EventBuilder().setEvent("show_pendant_coin_dialog")
                .setValue(String.valueOf(prizeId)));

        // Both ad loads are asynchronous, so their callbacks may arrive after the user has already
        // acted.
        loadBannerAd();

        loadInterstitialAd();
    }

    /**
     * Opens a new instance of this dialog for the new coins, then dismisses this one; with no
     * fetched reward, the grant is ignored and the dialog stays.
     */
    @Override
    public void onRewardGranted(int score, String tag) {
        if (reward != null) {
            PendantRewardDialogFragment.show(getFragmentManager(), reward.coins, reward.nextAmount);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStatusChanged(int status, int coins, int progress, String title) {

    }

    /**
     * A running countdown makes the continue button visible; the null check covers ticks that
     * arrive after the views are unbound.
     */
    @Override
    public void onCountdownTick(String peiodValue) {
        if (mDoubleBtn != null) {
            mDoubleBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the continue button again when the countdown ends.
     */
    @Override
    public void onCountdownFinished() {
        if (mDoubleBtn != null) {
            mDoubleBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PendantController.removeListener(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    @Override
    public void setPresenter(WithdrawContract.WithdrawPresenterApi presenter) {
        this.presenter = (WithdrawPresenter) presenter;
    }

    /**
     * Requests a native ad with type 2 and size 732 by 412. When it loads, the ad view replaces
     * any earlier content of the preview container and the ad area is shown; a failure leaves the
     * area as laid out.
     */
    private void loadBannerAd() {
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdType(2)
                .setAdId(AdConstant.AdId.NATIVE_PENDANT_AD_ID.getGDTAdId())
                .setSize(732, 412)
                .build();
        AdManager.getInstance().loadNativeAd(getActivity(), request, new AdListener() {
            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdLoaded(AdView adView) {
                // Skips attaching the ad when the views were unbound before it arrived.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(adView.getView(getActivity()));
                }
            }
        });
    }

    @OnClick({R.id.tv_double, R.id.tv_i_got})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_i_got:
                Analytics.track(new EventBuilder().setEvent("click_pendant_i_know"));
                // The flag must be set before the call, so that if the interstitial is still
                // loading, onAdLoaded can finish the exit.
                gotClicked = true;
                closeOrShowInterstitial();
                break;
            case R.id.tv_double:
                Analytics.track(new EventBuilder().setEvent("click_pendant_150_continue"));
                showVideoAd();
                break;
        }
    }

    /**
     * On finish, the video flow fetches, stores and claims a reward, and the grant callback then
     * opens the next dialog.
     */
    private void showVideoAd() {
        Log.d(tag, "ShowVideoAd");
        VideoAdHelper.showRewardVideo(getActivity(), 257, new RewardVideoListener() {

            @Override
            public void onAdShow(AdInfo adInfo) {

            }

            @Override
            public void onAdFinish(AdInfo ad) {
                Log.d(tag, "AdFinish: finish");

                presenter.fetchPendantReward(new DefaultObserver<PendantRewardBean>(){
                    @Override
                    public void onSuccess(PendantRewardBean result) {
                        reward = result;
                        presenter.claimReward(result.rewardId);
                    }
                });
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
            }

            @Override
            public void onAdClose(AdInfo adInfo) {

            }

            @Override
            public void onAdSkip(AdInfo adInfo) {

            }
            @Override
            public void onAdLoad(boolean lastNoEcpm, AdInfo adInfo) {
            }

            @Override
            public void onAdError(AdInfo adInfo) {

            }

            @Override
            public void onVideoComplete(AdInfo adInfo) {

            }
        });
    }

    private void loadInterstitialAd() {
        // With ads disabled, no request is made and closeOrShowInterstitial dismisses immediately.
        if (!adEnabled) return;
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.INTERACTION_PENDANT_AD_ID.getTTAdId()})
                .build();

        InteractionAdListener listener = new InteractionAdListener() {

            @Override
            public void onAdFailed() {
                // Marks the ad as unavailable so the next exit attempt closes directly.
                adDismissed = true;
            }

            @Override
            public void onAdLoaded(InteractionAd interactionAd) {
                interstitialAd = interactionAd;
                // The user already tapped "got it" before the ad arrived
                if (gotClicked) {
                    closeOrShowInterstitial();
                }
            }
        };

        AdManager.getInstance().loadInteractionAd(getActivity(), adRequest, listener);
    }

    /**
     * Three outcomes: if ads are disabled or the load failed, it dismisses at once; if the ad is
     * still loading, it returns and waits for onAdLoaded to call back once gotClicked is set; if
     * the ad is loaded, it shows the ad and dismisses in the same step.
     */
    private void closeOrShowInterstitial() {
        if (!adEnabled || adDismissed) {
            dismissAllowingStateLoss();
            return;
        }
        // Wait for the ad to load; the load callback calls back in here
        if (interstitialAd == null) {
            return;
        }
        Analytics.track(new EventBuilder().setEvent("show_pendant_red_pocket_ad"));
        // The ad is shown over the activity before the dialog is dismissed.
        interstitialAd.show(getActivity());
        dismissAllowingStateLoss();
    }
}
