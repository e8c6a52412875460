/*
 * Shows a full-screen transparent dialog that offers a reward video and charts the user's coins
 * toward the next cash withdrawal tier. show() packs a PendantDesc into the arguments. initView
 * reads it back, registers with the withdraw presenter and PendantController, and fills the texts
 * and progress bar from UserManager coins, the config coin rate and the cash tiers held by
 * EventBusHelper. Tapping the button plays a reward video; when it finishes, the reward is fetched
 * and claimed, and onRewardGranted replaces this dialog with PendantRewardDialogFragment.
 * PendantController countdown callbacks rewrite the button text and re-check it when the countdown
 * ends, and onDestroy unregisters.
 */
package com.fc.clock.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.CashAmount;
import com.fc.clock.api.bean.PendantDesc;
import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.EventBusHelper;
import com.fc.clock.controller.PendantController;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.analytics.Analytics;
import com.ft.lib_common.base.BaseDialogFragment;
import com.to.tosdk.VideoAdHelper;
import com.to.tosdk.callback.AdInfo;
import com.to.tosdk.callback.RewardVideoListener;

import java.util.List;

public class PendantDialogFragment extends BaseDialogFragment implements WithdrawContract.WithdrawView,
        PendantController.PendantListener {


    /**
     * Argument key under which show() stores the PendantDesc and initView reads it back; both
     * sides must use the same key.
     */
    private static String rewardResultKey = "reward_result";

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.tv_sub_title)
    TextView mSubTitle;
    @BindView(R.id.tv_coins_count)
    TextView mCoinCount;

    @BindView(R.id.withdraw_progress)
    ProgressBar mWithdrawProgress;

    @BindView(R.id.tv_double)
    TextView mBtnOk;

    @BindView(R.id.tv_countdown)
    TextView mCountDown;

    private String pendingText = "";

    /**
     * Read from the arguments in initView; click tracking, the countdown-end handler and
     * refreshProgress all read its reward or type, so they rely on initView having run.
     */
    private PendantDesc desc;

    /**
     * Assigned only through setPresenter; the ad-finish callback calls fetchPendantReward and
     * claimReward on it.
     */
    private WithdrawPresenter presenter;

    /**
     * Result of the last successful reward fetch; it stays null until then, and onRewardGranted
     * only opens the follow-up dialog when it is set.
     */
    private PendantRewardBean reward;

    /**
     * Tracks the show event right after scheduling the dialog; desc travels in the argument Bundle
     * as a Serializable.
     */
    public static void show(FragmentManager fm, PendantDesc desc) {
        PendantDialogFragment dialog = new PendantDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(rewardResultKey, desc);
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
        Analytics.track(new EventBuilder().setEvent("show_new_user_benefit"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pendant_fragment;
    }

    @Override
    protected void initView(View view) {
        // Registers with the shared presenter and the pendant controller before any text is set,
        // so countdown and grant callbacks can reach this dialog; onDestroy removes the controller
        // listener.
        WithdrawPresenter.Holder.INSTANCE.attachView(this);
        PendantController.addListener(this);
        updateButtonState();
        // desc must be read before the lines below and before refreshProgress, which reads
        // desc.type.
        desc = (PendantDesc) getArguments().getSerializable(rewardResultKey);
        Analytics.track(new EventBuilder().setEvent("show_pendant_dialog").setValue(String.valueOf(desc.reward)));
        mSubTitle.setText(desc.subTitle);
        // Starts with 10000 as the remaining-coin figure; refreshProgress below overwrites this
        // text with the computed value.
        mCoinCount.setText(Html.fromHtml(String.format(getString(desc.type == 1 ? R.string.withdraw_remind : R.string.withdraw_remind_2), 10000)));
        mBtnOk.setText(Html.fromHtml(String.format(getString(R.string.watch_video), desc.reward)));

        refreshProgress();

        super.initView(view);
    }

    /**
     * Enables the video button only while PendantController reports ready; the early return lets
     * this run before the views are bound or after they are cleared.
     */
    private void updateButtonState() {
        if (mBtnOk == null) {
            return;
        }
        PendantController.isReady();
        mBtnOk.setClickable(PendantController.isReady());
        mBtnOk.setEnabled(PendantController.isReady());
    }

    /**
     * Picks the first cash tier whose coin cost (tier value times coin rate) exceeds the current
     * coins and shows the gap. With 3000 coins, rate 10000 and tiers 0.3 and 1: tier 0.3 costs
     * 3000 and is reached; tier 1 costs 10000, so max is 10000, cha is 7000, the title names 1 and
     * the bar shows 3000 of 10000.
     */
    private void refreshProgress() {
        int current = UserManager.getInstance().getCoins();
        int rate = ConfigController.getInstance().getCoinRate();
        List<CashAmount> withdrawAmount = EventBusHelper.Holder.INSTANCE.cashAmounts;

        int max = 0;
        int cha = 0;
        float maxAmount = 0;
        float cashAmount = 0;
        if (withdrawAmount != null) {
            // Find the first cash tier not reached yet; if all are reached, remember the last one
            for (int i = 0; i < withdrawAmount.size(); i++) {
                CashAmount amount = withdrawAmount.get(i);
                if (current < amount.value * rate) {
                    max = (int) (amount.value * rate);
                    cha = (int) (amount.value * rate) - current;
                    cashAmount = amount.value;
                    break;
                }
                if (i == withdrawAmount.size() - 1) {
                    maxAmount = amount.value;
                }
            }
        }
        // maxAmount is set only when every tier is reached, and then max and cha stay 0, so the
        // bar reads 0 of 0; a null or empty tier list takes the else branch with cha and
        // cashAmount both 0.
        if (maxAmount > 0) {
            mCoinCount.setText(Html.fromHtml(String.format(getString(R.string.earn_money_max), (int) maxAmount)));
            mTitle.setText((int) maxAmount + "元已可提现");
            mSubTitle.setVisibility(View.GONE);
        } else {
            mCoinCount.setText(Html.fromHtml(String.format(getString(desc.type == 1 ? R.string.withdraw_remind : R.string.withdraw_remind_2), cha)));
            mTitle.setText((int) cashAmount + "元即可提现");
        }
        mWithdrawProgress.setMax(max);
        mWithdrawProgress.setProgress(max - cha);
    }

    /**
     * Unregisters from PendantController so its later callbacks no longer reach this dialog, then
     * releases the presenter if one was set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PendantController.removeListener(this);
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Logs the click with the offered reward and starts the reward video; only the tv_double
     * button routes here.
     */
    @OnClick({R.id.tv_double})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_double:
                Analytics.track(new EventBuilder().setEvent("click_pendant_video")
                        .setValue(String.valueOf(desc.reward)));
                startVideoAd();
                break;
        }
    }

    @Override
    protected boolean isTransparent() {
        return true;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Dismisses first. Then, when a reward was fetched after the video, it opens the coin dialog
     * with the granted coins and next amount. Allowing state loss lets the dismiss run even after
     * the host has saved its state.
     */
    @Override
    public void onRewardGranted(int score, String tag) {
        dismissAllowingStateLoss();
        if (reward != null) {
            PendantRewardDialogFragment.show(getFragmentManager(), reward.coins, reward.nextAmount);
        }
    }

    @Override
    public void onStatusChanged(int status, int coins, int progress, String title) {

    }

    /**
     * Casts to the concrete WithdrawPresenter, so another WithdrawPresenterApi implementation
     * would throw ClassCastException here.
     */
    @Override
    public void setPresenter(WithdrawContract.WithdrawPresenterApi presenter) {
        this.presenter = (WithdrawPresenter) presenter;
    }

    /**
     * Passes the code 257 to VideoAdHelper; only onAdShow (tracking) and onAdFinish (reward fetch)
     * act, and the other callbacks are empty.
     */
    private void startVideoAd() {
        VideoAdHelper.showRewardVideo(getActivity(), 257, new RewardVideoListener() {
            @Override
            public void onAdClose(AdInfo adInfo) {

            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                Analytics.track(new EventBuilder().setEvent("click_pendant_video_play")
                        .setValue(String.valueOf(desc.reward)));
            }

            @Override
            public void onAdSkip(AdInfo adInfo) {

            }

            @Override
            public void onAdFinish(AdInfo ad) {
                Log.d("PendantDialogFragment", "AdFinish: finish");

                // After the video finishes, fetches the reward, keeps it for onRewardGranted and
                // claims it by its rewardId; only onSuccess is handled here.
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


    /**
     * On each countdown tick, writes the remaining time both to the countdown label and over the
     * button text, replacing the reward offer until the countdown finishes.
     */
    @Override
    public void onCountdownTick(String peiodValue) {
        if (mCountDown != null) {
            mCountDown.setText("距离下次现金红包 " + peiodValue);
        }
        if (mBtnOk != null) {
            mBtnOk.setText("距离下次现金红包" + peiodValue);
        }
    }

    /**
     * Restores the reward offer on the button and re-checks whether it can be tapped; the whole
     * block is skipped when the countdown label is unbound.
     */
    @Override
    public void onCountdownFinished() {
        if (mCountDown != null) {
            mCountDown.setText(getString(R.string.achieve_bean));
            mBtnOk.setText(Html.fromHtml(String.format(getString(R.string.watch_video), desc.reward)));
            updateButtonState();
        }
    }
}
