/*
 * Shows the result of one idiom answer in the coin-prize layout. The correct flag from the
 * arguments chooses the tip text and the native ad, and whether the count and double button show.
 * The got button only dismisses the dialog. The double button, guarded by doubled, plays a reward
 * video. A verified reward asks CoinTaskController to double the task's reward, and its result is
 * shown in a CoinPrizeLauncher dialog. Closing the video dismisses this dialog.
 */
package com.fc.clock.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.CoinTaskController;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.robinhood.ticker.TickerView;

import io.reactivex.functions.Consumer;

/**
 * The answer of one idiom: right, with its coins, which a video doubles; or wrong.
 */
public class IdiomAnswerResultDialogFragment extends BaseDialogFragment {
    private static final String KEY_CORRECT = "correct";
    private static final String KEY_INCREASE = "increase_count";
    /**
     * The task whose reward the server doubles after a verified video; it may be null if show()
     * got null.
     */
    private static final String KEY_TASK_ID = "task_id";

    /**
     * Set on the first double tap and never cleared, so later taps start no further videos.
     */
    private boolean doubled;

    public static void show(FragmentManager fm, boolean correct, int increase, String taskId) {
        IdiomAnswerResultDialogFragment dialog = new IdiomAnswerResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CORRECT, correct);
        bundle.putInt(KEY_INCREASE, increase);
        bundle.putString(KEY_TASK_ID, taskId);
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coin_prize;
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
        final boolean correct = getArguments().getBoolean(KEY_CORRECT);
        final int increase = getArguments().getInt(KEY_INCREASE);
        TextView tips = view.findViewById(R.id.tv_last_tips);
        TickerView count = view.findViewById(R.id.tv_coins_count);
        TextView doubleBtn = view.findViewById(R.id.tv_double);
        TextView gotBtn = view.findViewById(R.id.tv_i_got);
        tips.setVisibility(View.VISIBLE);
        // Only a correct answer shows its coins and gets a working double button.
        if (correct) {
            tips.setText("回答正确");
            count.setText(getString(R.string.coins_got, increase));
            doubleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!doubled) {
                        doubled = true;
                        watchVideo();
                    }
                }
            });
        } else {
            tips.setText("回答错误");
            // A wrong answer hides the count and the double button, so no video can start.
            count.setVisibility(View.GONE);
            doubleBtn.setVisibility(View.GONE);
        }
        gotBtn.setText(R.string.check_in_i_got);
        gotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The native ad id differs between right and wrong answers.
        loadNativeAd(view, correct ? AdConstant.AdId.NATIVE_IDIOM_CORRECT_AD_ID.getTTAdId()
                : AdConstant.AdId.NATIVE_IDIOM_WRONG_AD_ID.getTTAdId());
    }

    private void loadNativeAd(View view, String adId) {
        final ViewGroup adLayout = view.findViewById(R.id.ad_lay);
        final ViewGroup preview = view.findViewById(R.id.fl_ad_preview);
        final Activity activity = getActivity();
        AdRequest request = new AdRequest.AdRequestBuilder().setAdIds(new String[]{adId}).setSize(732, 412).build();
        AdManager.getInstance().loadAd(activity, request, new AdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                // The load can finish after the dialog is gone; isAdded keeps the ad out of
                // detached views.
                if (isAdded()) {
                    adLayout.setVisibility(View.VISIBLE);
                    preview.removeAllViews();
                    preview.addView(adView.getView(activity));
                }
            }
        });
    }

    private void watchVideo() {
        final Activity activity = getActivity();
        // The activity, fragment manager and task id are captured now because the reward callback
        // and the server result can arrive after onAdClose has dismissed this dialog.
        final FragmentManager fm = getFragmentManager();
        final String taskId = getArguments().getString(KEY_TASK_ID);
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.REWARD_IDIOM_CORRECT.getTTAdId()}).build();
        AdManager.getInstance().loadRewardAd(activity, request, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                ad.show(activity, new RewardAdCallback() {
                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // An unverified reward makes no server call and shows no result.
                        if (!verify) {
                            return;
                        }
                        CoinTaskController.getInstance().doubleTaskReward(taskId, new Consumer<CoinTaskResult>() {
                            @Override
                            public void accept(CoinTaskResult result) {
                                // show() without a task flag, so the result dialog uses its plain
                                // title; result.increase is the count the server returned, not the
                                // original one.
                                CoinPrizeLauncher.show(fm, result.increase);
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        // Closing the video dismisses this dialog whether or not the reward was
                        // verified.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
    }
}
