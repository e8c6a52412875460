/*
 * Drives a three-step onboarding dialog built on BaseNewCommerDialogFragment. Step 1 shows the
 * coins from the CoinTaskResult passed to show. Step 2 shows the claimed daily reward and offers a
 * rewarded video that doubles it. Step 3 shows a next-day message and then opens the wallet tab.
 * The step field decides which dots, texts, native ads and actions apply; onActionClick and the
 * claim callbacks advance it. A Timer bumps a displayed counter every second through uiHandler
 * until the coin claim succeeds or the view is destroyed.
 */
package com.fc.clock.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.BaseWebViewActivity;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.DailyTaskRewardResult;
import com.fc.clock.app.AppConfig;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.AlarmSettings;
import com.fc.clock.controller.CoinTaskController;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.DensityUtils;

import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class NewUserDialogFragment extends BaseNewCommerDialogFragment
{

    private Timer timer;
    /**
     * Starting value for the counter text; each handler message pre-increments it, so the first
     * value shown is 16319.
     */
    private long fakeWithdrawCount = 16318L;
    private CoinTaskResult rewardResult;
    private DailyTaskRewardResult dailyReward;

    /**
     * Created on the thread that builds the fragment, so messages from the Timer thread are
     * handled there rather than on the timer thread. The null check skips updates while
     * mWithdrawNum is not bound.
     */
    Handler uiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (mWithdrawNum != null)
            {
                mWithdrawNum.setText(++fakeWithdrawCount + "人已成功提现");
            }
        }
    };

    /**
     * The result travels in the arguments Bundle so initView can read it back after the fragment
     * is created.
     */
    public static void show(FragmentManager manager, CoinTaskResult rewardResult)
    {
        NewUserDialogFragment fragment = new NewUserDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("REWARD_RESULT", rewardResult);
        fragment.setArguments(args);
        fragment.showDialog(manager);

        Analytics.onEvent(new EventBuilder().setName("show_new_user_benefit"));
    }


    /**
     * Posts a message at once and then every 1000 ms from a background Timer thread; the handler
     * turns each message into a counter update.
     */
    private void startTimer()
    {
        timer = new Timer();
        TimerTask task = new TimerTask()
        {
            public void run()
            {
                Message message = uiHandler.obtainMessage(1);
                uiHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Guards against a view destroyed before startTimer ran.
        if (timer != null)
        {
            timer.cancel();
        }
        // Drops messages the timer already queued, so none is handled after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        // Hidden at step 1; showFirstSignStep makes the double-reward link visible.
        mTextDouble.setVisibility(View.INVISIBLE);
        mSignIn.setVisibility(View.INVISIBLE);
        // Reads the result stored by show. Its increase fills the coins text: an increase of 100
        // formats R.string.coins_got with 100.
        rewardResult = (CoinTaskResult) getArguments().getSerializable("REWARD_RESULT");
        mCoinsCountText.setText(view.getContext().getString(
            R.string.coins_got,
            rewardResult.increase));
        updateDots(this.step);
        startTimer();

        // Step 1 passes false and a TT ad id to loadAd, whereas the later steps pass true and GDT
        // ids.
        loadAd(false, AdConstant.AdId.NATIVE_FRESH_INVITE_AD_ID.getTTAdId());
    }

    /**
     * Highlights the dot for step 1, 2 or 3 and resets the other two; any other value leaves the
     * dots unchanged.
     */
    private void updateDots(int step)
    {
        switch (step)
        {
            case stepReward:
                mDot1.setImageResource(R.drawable.bg_dot_selected);
                mDot2.setImageResource(R.drawable.bg_dot_normal);
                mDot3.setImageResource(R.drawable.bg_dot_normal);
                break;
            case stepFirstSign:
                mDot2.setImageResource(R.drawable.bg_dot_selected);
                mDot1.setImageResource(R.drawable.bg_dot_normal);
                mDot3.setImageResource(R.drawable.bg_dot_normal);
                break;
            case stepNextSign:
                mDot3.setImageResource(R.drawable.bg_dot_selected);
                mDot1.setImageResource(R.drawable.bg_dot_normal);
                mDot2.setImageResource(R.drawable.bg_dot_normal);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionClick(View view)
    {
        super.onActionClick(view);

        // super.onActionClick runs first, then the current step picks the action. Step 1 requests
        // the daily reward and advances only once a COIN reward is claimed. Step 2 moves to step
        // 3. Step 3 marks the guide done and opens the wallet tab.
        switch (step)
        {
            case stepReward:
                Analytics.onEvent(new EventBuilder().setName("click_newguide_reward_next"));
                claimDailyReward();

                break;
            case stepFirstSign:
                Analytics.onEvent(new EventBuilder().setName("click_newguide_firstsign_next"));
                showNextSignStep();
                break;
            case stepNextSign:
                Analytics.onEvent(new EventBuilder().setName("click_newguide_nextsign_open"));
                AppConfig.guideCompleted = true;

                // Outside MainActivity the guide is still marked complete, but the dialog stays
                // open.
                if (getActivity() instanceof MainActivity)
                {
                    ((MainActivity) getActivity()).goToWalletTab();
                    dismiss();
                }
                break;
        }
    }


    /**
     * Reached from step 2 through onActionClick. The transparent background and the container swap
     * replace the reward layout of the earlier steps.
     */
    private void showNextSignStep()
    {
        step = stepNextSign;
        updateDots(this.step);
        loadAd(true, AdConstant.AdId.NATIVE_SECOND_CHECK_IN_INVITE_AD_ID.getGDTAdId());

        Analytics.onEvent(new EventBuilder()
            .setName("show_newguide_nextsign"));

        mTvTitle.setText(R.string.new_fresh_tomorrow);
        mBtnText.setText(R.string.dialog_timer_ok);
        mTagIcon.setImageResource(R.drawable.ic_num_tag3);
        mMainContainer.setBackgroundColor(Color.parseColor("#00000000"));

        mLiContainer.setVisibility(View.GONE);
        mCoContainer.setVisibility(View.GONE);
        mCashNum.setVisibility(View.GONE);
        mSignIn.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }


    public void claimDailyReward()
    {
        // Requests the reward only when the stored status is 1; any other status leaves the guide
        // at step 1.
        if (AlarmSettings.getInstance().getDailyRewardStatus() == 1)
        {
            ApiClient.getService()
                .dailyTaskReward(new EmptyRequest())
                .compose(new SchedulerTransformer())
                .subscribe(new Consumer<DailyTaskRewardResult>()
                {
                    @Override
                    public void accept(DailyTaskRewardResult dailyTaskRewardResult) throws Exception
                    {
                        // An empty oid means no reward was granted, so nothing is stored and the
                        // step does not change.
                        if (!TextUtils.isEmpty(dailyTaskRewardResult.rewardOid))
                        {
                            dailyReward = dailyTaskRewardResult;

                            // The reward is marked claimed, its oid stored and the daily task
                            // (today counted) reloaded before the type check. A non-COIN reward
                            // is therefore recorded, but the guide stays at step 1.
                            AlarmSettings.getInstance().onDailyRewardClaimed();
                            AlarmSettings.getInstance().setDailyRewardOid(dailyTaskRewardResult.rewardOid);
                            AlarmSettings.getInstance().refreshDailyTask();
                            if ("COIN".equals(dailyTaskRewardResult.rewardType))
                            {
                                claimCoinReward(dailyTaskRewardResult);
                            }
                        }
                    }
                });
        }
    }

    /**
     * Claims the reward by its oid. On success it stops the counter timer, hides the three policy
     * links and advances to step 2. dailyReward is set before this call, and showFirstSignStep and
     * showDoubleAd both read it.
     */
    private void claimCoinReward(final DailyTaskRewardResult dailyTaskRewardResult)
    {
        CoinTaskController.getInstance().claimReward(dailyTaskRewardResult.rewardOid, new Consumer<CoinTaskResult>()
        {

            @Override public void accept(CoinTaskResult r) throws Exception
            {
                timer.cancel();

                mUserAgreement.setVisibility(View.INVISIBLE);
                mPrivacyPolicy.setVisibility(View.INVISIBLE);
                mWithdrawRule.setVisibility(View.INVISIBLE);
                showFirstSignStep();
            }


        });
    }


    /**
     * Switches to step 2 and starts loading the double-reward ad right away, so it can be ready
     * when tv_double is tapped. The coins text now shows dailyReward.showAmount instead of the
     * step-1 increase.
     */
    private void showFirstSignStep()
    {
        step = stepFirstSign;
        updateDots(this.step);
        loadAd(true, AdConstant.AdId.NATIVE_FIRST_CHECK_IN_INVITE_AD_ID.getGDTAdId());

        mTvTitle.setText(R.string.new_fresh_checkin);
        mWithdrawNum.setVisibility(View.GONE);
        mCashNum.setVisibility(View.GONE);
        mTagIcon.setImageResource(R.drawable.ic_num_tag2);
        mTextDouble.setVisibility(View.VISIBLE);
        mCoinsCountText.setText(getString(R.string.coins_got, dailyReward.showAmount));
        showDoubleAd();
    }


    /**
     * Loads a full-screen reward ad tied to the daily reward's oid. The ad may become ready before
     * or after the tap on tv_double. If the tap comes first, playDoubleAd returns early and
     * doubleRequested is already true, so onRewardAdReady plays the ad as soon as it arrives.
     */
    private void showDoubleAd()
    {
        AdRequest request = new AdRequest.AdRequestBuilder()
            .setAdIds(new String[]{AdConstant.AdId.REWARD_SIGN_IN_DOUBLE_AD_ID.getTTAdId()})
            .setRewardOid(dailyReward.rewardOid)
            .setSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
            .build();
        AdManager.getInstance().loadRewardAd(getActivity(), request, new RewardAdListener()
        {

            @Override public void onRewardAdReady(RewardAd rewardAd)
            {
                NewUserDialogFragment.this.rewardAd = rewardAd;
                if (doubleRequested)
                {
                    playDoubleAd();
                }
            }

            @Override public void onAdLoaded()
            {
                adLoaded = true;
            }
        });

    }

    /**
     * -1 means no doubled amount has arrived yet; onClose shows the prize dialog only once
     * loadNextIncrease has stored a real value.
     */
    private int lastIncrease = -1;

    private RewardAd rewardAd;
    private boolean adLoaded;
    private boolean doubleRequested;

    /**
     * Does nothing until onRewardAdReady has stored the ad; the click handler still sets
     * doubleRequested so the ready callback can play it later.
     */
    private void playDoubleAd()
    {
        if (rewardAd == null) return;

        rewardAd.show(getActivity(), new RewardAdCallback()
        {

            @Override public void onReward(boolean isCompleted, int indexOrId, String msg)
            {
                super.onReward(isCompleted, indexOrId, msg);
                // Each onReward call requests the doubled coins for the same oid, whatever
                // isCompleted says.
                loadNextIncrease(dailyReward.rewardOid);

            }

            @Override public void onClose()
            {
                super.onClose();
                // If the user closes the ad before the double claim returns, lastIncrease is still
                // -1 and no prize dialog appears.
                if (lastIncrease != -1)
                {
                    CoinPrizeLauncher.show(getFragmentManager(), lastIncrease);
                }
            }

            @Override public void onComplete()
            {
                super.onComplete();
            }
        });
    }

    private void loadNextIncrease(String reward_oid)
    {
        CoinTaskController.getInstance()
            .claimDoubleReward(reward_oid, new Consumer<CoinTaskResult>()
            {
                @Override
                public void accept(CoinTaskResult coinTaskResult) throws Exception
                {
                    // Stored for onClose: an increase of 200 makes closing the ad show
                    // CoinPrizeLauncher with 200.
                    lastIncrease = coinTaskResult.increase;
                    AlarmSettings.getInstance().setDoubleRewarded(true);
                }
            });

    }

    /**
     * Step values shared by updateDots, onActionClick and the show methods; step starts at
     * stepReward.
     */
    private final int stepReward = 1;
    private final int stepFirstSign = 2;
    private final int stepNextSign = 3;
    private int step = stepReward;


    /**
     * These three overrides give the step-1 title, button text and tag icon; the later steps
     * overwrite those views directly.
     */
    @Override public int getTitleRes()
    {
        return R.string.new_fresh_benefit;
    }

    @Override public int getButtonTextRes()
    {
        return R.string.next;
    }

    @Override public int getTagIconRes()
    {
        return R.drawable.ic_num_tag1;
    }

    /**
     * One handler for all bound clicks. btn1 advances the guide, tv_double starts the double ad at
     * most once, and the three links open web pages with flag value 1.
     */
    @OnClick({ R.id.btn1, R.id.tv_double, R.id.tv_user_agreement, R.id.tv_privacy_policy, R.id.tv_withdraw_rule})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn1:
                onActionClick(view);
                break;
            case R.id.tv_double:
                // The flag is set even when no ad is ready yet, so later taps are ignored and
                // onRewardAdReady plays the ad instead.
                if (!doubleRequested)
                {
                    playDoubleAd();
                    doubleRequested = true;
                }
                break;
            case R.id.tv_user_agreement:
                BaseWebViewActivity.startWithFlags(getActivity(), "https://files.example/ClockTermsOfService.html", 1);
                break;
            case R.id.tv_privacy_policy:
                BaseWebViewActivity.startWithFlags(getActivity(), "https://files.example/ClockPrivacyPolicy.html", 1);
                break;
            case R.id.tv_withdraw_rule:
                BaseWebViewActivity.startWithFlags(getActivity(), "https://cdn.example/html/policy/withdraw_rules.html", 1);
                break;
        }
    }
}
