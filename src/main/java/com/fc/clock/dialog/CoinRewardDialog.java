package com.fc.clock.dialog;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import com.ft.lib_common.widget.BaseLottieAnimationView;

/**
 * Full-width dialog anchored at the bottom of the screen. It reads the coin count and the
 * last-coin flag from its arguments.
 */
public class CoinRewardDialog extends DialogFragment {

    /**
     * This is static, so every instance shares one listener, and the last one assigned receives
     * every collect click.
     */
    private static NextCoinListener nextCoinListener;
    private ValueAnimator rewardAnimator;
    private int coinCount;
    private Handler handler;
    private boolean lastCoin;

    public interface NextCoinListener {
        void onCoinCollected();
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
        // An arguments bundle is required. An absent key falls back to 10 coins and not-last.
        coinCount = getArguments().getInt("args_key_coin_count", 10);
        lastCoin = getArguments().getBoolean("args_key_last_coin", false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window window = getDialog().getWindow();
        // Width becomes the full display width in pixels, while the height keeps the window's
        // current attribute value.
        window.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        //去掉背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Dims what is behind the dialog to 80%.
        window.setDimAmount(0.8f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A touch outside the dialog never closes it, so the button is the only way to collect.
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.dialog_coin_reward, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, getView());

        // Three delayed messages fire in the order 200, 500 and 600 ms after view creation.
        // onDestroyView removes these same three codes, so none arrive after the views are
        // unbound.
        handler.sendEmptyMessageDelayed(32, 200);
        handler.sendEmptyMessageDelayed(48, 500);
        handler.sendEmptyMessageDelayed(16, 600);
        // The button label depends on whether this is the last coin.
        mTvGetReward.setText(lastCoin ? "继续赚钱" : "继续收取");
    }

    @OnClick(R.id.tv_get_reward)
    public void onGetNextCoin() {
        // With no listener set, a click does nothing and the dialog stays open.
        if (nextCoinListener != null) {
            nextCoinListener.onCoinCollected();
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        handler.removeMessages(32);
        handler.removeMessages(48);
        handler.removeMessages(16);
        rewardAnimator.cancel();
        rewardAnimator.removeAllUpdateListeners();
    }
}
