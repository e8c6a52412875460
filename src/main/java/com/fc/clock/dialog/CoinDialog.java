/*
 * Shows coins just credited and the balance, all read from the arguments that Builder fills and
 * show() copies into the dialog. initView wires two buttons: the got button requests an
 * interaction ad and closes the dialog at once, while the double button loads a reward video. A
 * verified reward calls the listener's onDouble with the original coin count, and closing the
 * video calls close(). The listener is held only in a field set by show(), not in the arguments,
 * and every call on it is null-checked. A native ad is loaded into the ad area when an id is
 * given.
 */
package com.fc.clock.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.R;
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
import com.robinhood.ticker.TickerView;

/**
 * Coins just credited, with the balance: the button closes it after an interaction ad, the
 * double button plays a reward video and then hands the coins to the listener's onDouble.
 */
public class CoinDialog extends BaseDialogFragment {

    /**
     * onDouble receives the coin count from the arguments, not the amount reported by the ad;
     * onClose follows each close().
     */
    public interface DoubleListener {
        void onDouble(int coin);

        void onClose();
    }

    /**
     * Each setter stores a value under the key that initView reads; an unset string reads back as
     * null and an unset int as 0.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setButtonText(String text) {
            args.putString("button_text", text);
            return this;
        }

        public Builder setCoin(int coin) {
            args.putInt("increase_count", coin);
            return this;
        }

        public Builder setBalance(int balance) {
            args.putInt("balance", balance);
            return this;
        }

        public Builder setInteractionAdId(String adId) {
            args.putString("interaction_ad_id", adId);
            return this;
        }

        public Builder setNativeAdId(String adId) {
            args.putString("native_ad_id", adId);
            return this;
        }

        public Builder setRewardAdId(String adId) {
            args.putString("reward_ad_id", adId);
            return this;
        }
    }

    private DoubleListener listener;
    /**
     * Set on the first double tap and never cleared, so later taps on that button do nothing.
     */
    private boolean doubled;

    public static void show(FragmentManager fm, Builder builder, DoubleListener listener) {
        CoinDialog dialog = new CoinDialog();
        // The builder's Bundle is copied, so changing or reusing the builder afterwards leaves
        // this dialog's arguments as they were.
        dialog.setArguments(new Bundle(builder.args));
        dialog.listener = listener;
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
        final Bundle args = getArguments();
        final int coin = args.getInt("increase_count");
        TextView tips = view.findViewById(R.id.tv_last_tips);
        tips.setVisibility(View.VISIBLE);
        tips.setText(args.getString("title"));
        TickerView count = view.findViewById(R.id.tv_coins_count);
        count.setText(getString(R.string.coins_got, coin));
        TextView balance = view.findViewById(R.id.tv_coins);
        balance.setText(String.valueOf(args.getInt("balance")));
        TextView gotBtn = view.findViewById(R.id.tv_i_got);
        // Without a button text the layout's own text stays.
        if (args.getString("button_text") != null) {
            gotBtn.setText(args.getString("button_text"));
        }
        gotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interaction ad loads asynchronously and is shown on the activity after this
                // dialog has already closed.
                showInteractionAd(args.getString("interaction_ad_id"));
                close();
            }
        });
        view.findViewById(R.id.tv_double).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!doubled) {
                    // Marked before the video loads, so quick repeated taps start only one
                    // request, even if that request never loads.
                    doubled = true;
                    playRewardVideo(args.getString("reward_ad_id"), coin);
                }
            }
        });
        loadNativeAd(view, args.getString("native_ad_id"));
    }

    private void close() {
        // dismissAllowingStateLoss does not throw when the activity's state is already saved,
        // which matters because this also runs from the ad's close callback.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onClose();
        }
    }

    private void loadNativeAd(View view, String adId) {
        // With no id the ad area keeps its layout state.
        if (adId == null) {
            return;
        }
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

    private void showInteractionAd(String adId) {
        final Activity activity = getActivity();
        // No id or no host activity means no ad is shown.
        if (adId == null || activity == null) {
            return;
        }
        AdRequest request = new AdRequest.AdRequestBuilder().setAdIds(new String[]{adId}).build();
        AdManager.getInstance().loadInteractionAd(activity, request, new InteractionAdListener() {
            @Override
            public void onAdLoaded(InteractionAd ad) {
                // The ad is shown only if the captured activity is not finishing by the time it
                // loads.
                if (!activity.isFinishing()) {
                    ad.show(activity);
                }
            }
        });
    }

    private void playRewardVideo(String adId, final int coin) {
        final Activity activity = getActivity();
        AdRequest request = new AdRequest.AdRequestBuilder().setAdIds(new String[]{adId}).build();
        AdManager.getInstance().loadRewardAd(activity, request, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardAd ad) {
                ad.show(activity, new RewardAdCallback() {
                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        // Only a verified reward doubles the coins, using the coin value captured
                        // in initView.
                        if (verify && listener != null) {
                            listener.onDouble(coin);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Closing the video closes the dialog whether or not the reward was
                        // verified.
                        close();
                    }
                });
            }
        });
    }
}
