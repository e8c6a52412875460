/*
 * Forms an abstract coin prize dialog. It shows the coin increase passed in its arguments, plays a
 * coin animation and loads a native ad and a reward ad. Its double button plays the reward ad.
 * Subclasses supply both ad ids, may switch the native request type and can hook the two button
 * taps. A verified reward view claims coins through CoinTaskController, and when the video closes
 * with a claim result in hand, showPrizeDialog opens a follow-up dialog with the new increase
 * before this one dismisses.
 */
package com.fc.clock.dialog;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.ui.view.MyCoinsView;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.robinhood.ticker.TickerView;

import io.reactivex.functions.Consumer;

public abstract class CoinPrizeDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;
    @BindView(R.id.tv_coins)
    TextView mCoinsText;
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
    @BindView(R.id.lottie_coin)
    BaseLottieAnimationView mCoinLottie;
    @BindView(R.id.my_coins_mcv)
    MyCoinsView mMyCoinsMcv;

    /**
     * Set by the first double tap, even before the ad loads, so that onAdLoaded can show it later
     * and repeat taps do nothing. It is protected so subclasses can read it.
     */
    protected boolean doubleClicked;
    private RewardAd rewardAd;
    /**
     * Read from the arguments in initView and used by both the ad request and the claim.
     */
    public String rewardOid;

    /**
     * Stays -1 until the claim returns its increase; onAdClose opens the next dialog only after
     * that.
     */
    private int pendingIncrease = -1;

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
    protected void initView(View view) {
        super.initView(view);

        // Bundle.getInt returns 0 when the key is absent, so a missing count shows 0 coins.
        int increaseCount = getArguments().getInt("increase_count");
        Log.d("Coin_fragment", increaseCount + "");

        mCoinsCountText.setText(getString(R.string.coins_got, increaseCount));
        // Must be set before loadRewardAd, because the request carries this oid.
        rewardOid = getArguments().getString("REWARD_OID");

        startCoinAnimation();

        loadNativeAd();
        loadRewardAd();
    }

    protected void startCoinAnimation() {
        mCoinLottie.play();
    }

    /**
     * These helpers write to bound views, so subclasses may call them only while the views are
     * bound; both showTips variants also make the tips view visible.
     */
    protected void showTips(int resId) {
        mCheckInTipsText.setVisibility(View.VISIBLE);
        mCheckInTipsText.setText(resId);
    }

    protected void showTips(String tips) {
        mCheckInTipsText.setVisibility(View.VISIBLE);
        mCheckInTipsText.setText(tips);
    }

    protected void setGotButtonText(int resId) {
        mGotBtn.setText(resId);
    }

    protected void setGotButtonText(String text) {
        mGotBtn.setText(text);
    }

    protected void setGotButtonClickable(boolean clickable) {
        mGotBtn.setClickable(clickable);
    }

    /**
     * With getAdType at its default of 1, the request uses an id list. Any other value asks
     * platform 2 for a single id. Both request 732x412.
     */
    private void loadNativeAd() {
        AdRequest adRequest;

        if (getAdType() == 1) {
            adRequest = new AdRequest.AdRequestBuilder()
                    .setAdIds(new String[]{getNativeAdId()})
                    .setSize(732, 412)
                    .build();

        } else {
            adRequest = new AdRequest.AdRequestBuilder()
                    .setPlatform(2)
                    .setAdId(getNativeAdId())
                    .setSize(732, 412)
                    .build();
        }

        AdManager.getInstance().loadAd(getActivity(), adRequest, new AdListener() {

            @Override
            public void onAdLoaded(AdView adView) {
                // The callback can land after unbind has cleared the views.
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
     * A failed load is ignored and rewardAd stays null, so showRewardAd returns without playing
     * anything.
     */
    private void loadRewardAd() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{getRewardAdId()})
                .setRewardOid(rewardOid)
                .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();

        AdManager.getInstance().loadAd(getActivity(), adRequest, new RewardAdListener() {

            @Override
            public void onAdFailed() {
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
     * Returns while the ad is still loading; onAdLoaded calls back once doubleClicked is set.
     */
    private void showRewardAd() {
        if (rewardAd == null) {
            return;
        }

        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                super.onRewardVerify(verify, amount, name);
                // The claim is asynchronous; if it has not answered by the time the video closes,
                // pendingIncrease stays -1 and no follow-up dialog opens.
                claimReward(rewardOid);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                if (pendingIncrease != -1) {
                    Log.d("whichDialog", dialogName);
                    showPrizeDialog(pendingIncrease);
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
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_double:
                // The hook runs first, then the ad is shown or deferred.
                if (!doubleClicked) {
                    onDoubleClicked();
                    showRewardAd();
                    doubleClicked = true;
                }
                break;

            case R.id.tv_i_got:
                // Unlike the double path, the close tap runs its hook and dismisses at once.
                onGotClicked();
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Empty by default; subclasses override it to react to the double tap.
     */
    public void onDoubleClicked() {
    }

    public void onGotClicked() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coin_prize;
    }

    /**
     * Casts the untyped result and records only its increase for onAdClose.
     */
    private void claimReward(String rewardOid) {
        CoinTaskController.getInstance().receiveReward(rewardOid, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((CoinTaskResult) o);
            }

            private void handleResult(CoinTaskResult result) throws Exception {
                pendingIncrease = result.increase;
            }
        });
    }

    /**
     * Subclasses can override this to open a different follow-up dialog; by default it goes
     * through CoinPrizeLauncher.
     */
    public void showPrizeDialog(int pendingIncrease) {
        CoinPrizeLauncher.show(getFragmentManager(), pendingIncrease);
    }


    /**
     * Decides which request form loadNativeAd builds; see the branch there.
     */
    public int getAdType() {
        return 1;
    }

    public abstract String getNativeAdId();

    public abstract String getRewardAdId();

}
