/*
 * Shows a bottom-anchored reward dialog that plays two Lottie animations and counts a coin total
 * up from zero. The user can then continue, or watch a reward video to double the coins. A caller
 * fills a Builder and passes it to the static show, which also stores the Callback and a
 * NextCoinListener in static fields, so the latest show call decides which callback every instance
 * reports to. onViewCreated schedules the animation steps on the main-thread handler, the continue
 * button ends in Callback.onDismiss, the video path ends in Callback.onDoubleReward, and
 * onDestroyView cancels whatever is still pending.
 */
package com.fc.clock.dialog;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fc.clock.R;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.controller.CoinTaskController;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.reward.RewardAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.widget.BaseLottieAnimationView;

import io.reactivex.functions.Consumer;

public class CoinRewardDialog extends DialogFragment {

    /**
     * Static, so it outlives the dialog instance and is replaced on every show call; onGetNextCoin
     * dismisses only while it is set.
     */
    private static NextCoinListener nextCoinListener;
    /**
     * Counts from 0 to coinCount; created in onViewCreated, so it is null before the view exists.
     */
    private ValueAnimator rewardAnimator;
    /**
     * Read once from the arguments in onCreate, defaulting to 10 when the caller never set it.
     */
    private int coinCount;
    /**
     * Plays the reward in steps: the background (32), the coin (48), then the count (16).
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Guards messages handled after unbind has nulled the bound views; only
            // mRewardAnimation is tested, and since unbind nulls all bound fields together, that
            // one check covers the others.
            if (mRewardAnimation == null) {
                return;
            }
            switch (msg.what) {
                case 32:
                    mRewardBgAnimation.playAnimation();
                    break;
                case 48:
                    mRewardAnimation.playAnimation();
                    break;
                case 16:
                    rewardAnimator.start();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Static like nextCoinListener; it is read when a doubled reward arrives, which can be after
     * this dialog is gone.
     */
    private static Callback callback;
    /**
     * Chooses which of two fixed labels the continue button shows before any builder-supplied
     * button text overrides it.
     */
    private boolean lastCoin;

    public interface NextCoinListener {
        void onCoinCollected();
    }

    /**
     * Hears the doubled coins and the end of the dialog.
     */
    public interface Callback {
        void onDoubleReward(int coinNum);

        void onDismiss();
    }

    /**
     * What the dialog shows: the text under the coins, the button's text, the coins, the reward
     * order they came from (doubled by the video) and the ads.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setContent(String content) {
            args.putString("args_key_content", content);
            return this;
        }

        public Builder setButtonText(String text) {
            args.putString("args_key_button_text", text);
            return this;
        }

        public Builder setCoinCount(int coinCount) {
            args.putInt("args_key_coin_count", coinCount);
            return this;
        }

        public Builder setLabel(String label) {
            args.putString("args_key_label", label);
            return this;
        }

        public Builder setNativeAdId(String adId) {
            args.putString("args_key_native_ad_id", adId);
            return this;
        }

        public Builder setRewardAdId(String adId) {
            args.putString("args_key_reward_ad_id", adId);
            return this;
        }
    }

    public static void show(FragmentManager fm, Builder builder, final Callback cb) {
        CoinRewardDialog dialog = new CoinRewardDialog();
        // Copies the builder's bundle so later builder calls do not change this dialog's
        // arguments.
        dialog.setArguments(new Bundle(builder.args));
        callback = cb;
        // Wraps the callback so tapping continue reports onDismiss; with a null cb the tap only
        // dismisses.
        nextCoinListener = new NextCoinListener() {
            @Override
            public void onCoinCollected() {
                if (cb != null) {
                    cb.onDismiss();
                }
            }
        };
        dialog.show(fm, "CoinRewardDialog");
    }

    private Unbinder unbinder;

    @BindView(R.id.lottie_coin_reward)
    BaseLottieAnimationView mRewardAnimation;
    @BindView(R.id.lottie_coin_reward_bg)
    BaseLottieAnimationView mRewardBgAnimation;
    @BindView(R.id.tv_get_reward)
    TextView mTvGetReward;
    @BindView(R.id.tv_double_reward)
    TextView mTvDoubleReward;
    @BindView(R.id.tv_coins)
    TextView mTvCoins;
    @BindView(R.id.tv_coins_2)
    TextView mTvCoins2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // coinCount falls back to 10 and lastCoin to false when the keys are absent; getArguments
        // must be non-null, which holds when the dialog comes from show.
        coinCount = getArguments().getInt("args_key_coin_count", 10);
        lastCoin = getArguments().getBoolean("args_key_last_coin", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window window = getDialog().getWindow();
        // Stretches the dialog to the full display width in pixels while keeping whatever height
        // the window already has.
        window.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        //去掉背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // With bottom gravity and a 0.8 dim, the content sits at the bottom over a darkened
        // activity.
        window.setDimAmount(0.8f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taps outside leave the dialog open, so it closes through its buttons or when the reward
        // ad closes.
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.dialog_coin_reward, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against getView, which here is the view onCreateView just returned.
        unbinder = ButterKnife.bind(this, getView());

        // Example: with coinCount 30 the text steps from +0 to +30 over 600 ms; the animator
        // starts only when message 16 fires.
        rewardAnimator = ValueAnimator.ofInt(0, coinCount);
        rewardAnimator.setDuration(600);
        rewardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvCoins.setText("+" + animation.getAnimatedValue());
            }
        });
        // Delays count from now: background at 200 ms, coin at 500 ms, count-up at 600 ms, so the
        // count finishes about 1200 ms after the view appears.
        handler.sendEmptyMessageDelayed(32, 200);
        handler.sendEmptyMessageDelayed(48, 500);
        handler.sendEmptyMessageDelayed(16, 600);
        // A non-null button text from the builder replaces this default; a missing content string
        // passes null to mTvCoins2, leaving it empty.
        mTvGetReward.setText(lastCoin ? "继续赚钱" : "继续收取");
        Bundle args = getArguments();
        if (args.getString("args_key_button_text") != null) {
            mTvGetReward.setText(args.getString("args_key_button_text"));
        }
        mTvCoins2.setText(args.getString("args_key_content"));
        // Wired by hand rather than through the binder, so unlike the continue button this click
        // is not debounced.
        mTvDoubleReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoubleReward();
            }
        });
    }

    @OnClick(R.id.tv_get_reward)
    public void onGetNextCoin() {
        // Without a listener the tap does nothing, dismiss included.
        if (nextCoinListener != null) {
            nextCoinListener.onCoinCollected();
            dismiss();
        }
    }

    /**
     * Plays the reward video; its end doubles the coins of the reward order (the label).
     */
    public void onDoubleReward() {
        final Activity activity = getActivity();
        // The label serves as the reward order id for both the ad request and the claim, so the
        // same value reaches both.
        final String rewardOid = getArguments().getString("args_key_label");
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{getArguments().getString("args_key_reward_ad_id")})
                .setRewardOid(rewardOid)
                .build();
        AdManager.getInstance().loadRewardAd(activity, request, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                ad.show(activity, new RewardAdCallback() {
                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // An unverified view grants nothing; the dialog still closes through
                        // onAdClose.
                        if (!verify) {
                            return;
                        }
                        CoinTaskController.getInstance().claimDoubleReward(rewardOid, new Consumer<CoinTaskResult>() {
                            @Override
                            public void accept(CoinTaskResult result) {
                                if (callback != null) {
                                    // Reports result.increase from the claim, not coinCount, so
                                    // the callback's amount can differ from the animated figure.
                                    callback.onDoubleReward(result.increase);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        // Allowing state loss lets the dismiss proceed even if the host saved its
                        // state while the video was showing.
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbind nulls the views first; a message still queued would then stop at the null check
        // in handleMessage, and the removals below drop the rest.
        unbinder.unbind();
        handler.removeMessages(32);
        handler.removeMessages(48);
        handler.removeMessages(16);
        // Cancelling and dropping the listener stops updates from writing to mTvCoins, which is
        // now null.
        rewardAnimator.cancel();
        rewardAnimator.removeAllUpdateListeners();
    }
}
