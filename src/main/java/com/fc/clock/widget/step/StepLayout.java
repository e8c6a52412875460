/*
 * Frame layout for the step screen: it inflates the counter, sync button, progress gauge and hint
 * text, and overlays coin views. setStep needs onFinishInflate to have run. It updates the counter
 * and gauge, adds a coin for each reached level not yet exchanged in StepViewModel, and rewrites
 * the hint. Taps on the sync button, coins and bubbles go to OnStepInteractionListener.
 * removeCoinView takes a collected coin off and records the exchange so it is not shown again.
 */
package com.fc.clock.widget.step;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.controller.UserManager;
import com.fc.clock.viewmodel.StepViewModel;
import com.ft.lib_common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StepLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Thresholds index-matched with coinInfos, whose stepCount values are these six numbers in the
     * same order; addCoinViews depends on that match.
     */
    protected static final int[] stepLevels = new int[]{1000, 3000, 6000, 10000, 15000, 20000};

    private TextView stepCountView;
    private TextView syncStepView;
    private CircleProgressView progressView;
    private TextView stepDescView;

    private List<CoinView.CoinInfo> coinInfos = new ArrayList<>();
    /**
     * Coins on screen keyed by step threshold, so each threshold has at most one coin view.
     */
    private SparseArray<CoinView> coinViews = new SparseArray<>();

    private int stepCount;
    private OnStepInteractionListener listener;
    private List<CoinView> bubbleViews = new ArrayList<>();
    private Runnable syncAnimationRunnable;

    public StepLayout(@NonNull Context context) {
        this(context, null);
    }

    public StepLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCoinInfos();
        // Bubbles are added before onFinishInflate inflates the content, so FrameLayout draws them
        // beneath it; coins added later by setStep are drawn on top.
        addBubbleViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views found here are used by setStep, so it must not run before this point.
        inflate(getContext(), R.layout.step_layout, this);
        stepCountView = (TextView) findViewById(R.id.tv_step_count);
        stepCountView.setText(String.valueOf(stepCount));
        syncStepView = (TextView) findViewById(R.id.tv_sync_step);
        progressView = (CircleProgressView) findViewById(R.id.step_progress);
        stepDescView = (TextView) findViewById(R.id.tv_step_desc);

        findViewById(R.id.tv_sync_step).setOnClickListener(this);
    }

    public void initCoinInfos() {
        // Positions and rewards for the six levels in stepLevels order; the first four also place
        // the bubbles.
        coinInfos.add(new CoinView.CoinInfo(Gravity.LEFT | Gravity.TOP, DensityUtils.dp2px(30.0f),
                DensityUtils.dp2px(50.0f), 0, 0,
                10, 1000));
        coinInfos.add(new CoinView.CoinInfo(Gravity.LEFT | Gravity.BOTTOM, DensityUtils.dp2px(20.0f),
                0, 0, DensityUtils.dp2px(95.0f),
                20, 3000));
        coinInfos.add(new CoinView.CoinInfo(Gravity.RIGHT | Gravity.TOP, 0,
                DensityUtils.dp2px(50.0f), DensityUtils.dp2px(30.0f), 0,
                30, 6000));
        coinInfos.add(new CoinView.CoinInfo(Gravity.RIGHT | Gravity.BOTTOM, 0,
                0, DensityUtils.dp2px(10.0f), DensityUtils.dp2px(80.0f),
                40, 10000));

        coinInfos.add(new CoinView.CoinInfo(Gravity.LEFT | Gravity.TOP, DensityUtils.dp2px(130.0f),
                DensityUtils.dp2px(15.0f), 0, 0,
                10, 15000));

        coinInfos.add(new CoinView.CoinInfo(Gravity.RIGHT | Gravity.TOP, 0,
                DensityUtils.dp2px(20.0f), DensityUtils.dp2px(130.0f), 0,
                10, 20000));
    }

    private void addBubbleViews() {
        if (UserManager.getInstance().isNewUser()) {
            return;
        }
        if (!this.bubbleViews.isEmpty()) {
            return;
        }

        // Only the first four levels get bubbles, tagged TYPE_BUBBLE so onClick tells them apart
        // from coins.
        for (int i=0; i<4; i++){
            CoinView view = new CoinView(getContext(), coinInfos.get(i));
            view.setTag(TYPE_BUBBLE);
            view.setOnClickListener(this);
            bubbleViews.add(view);
            addView(view);
            view.layoutAndAnimate();
        }
    }

    public void clearBubbleViews(){
        for (CoinView view : bubbleViews) {
            view.clearAnimation();
            removeView(view);
        }
        bubbleViews.clear();
    }

    /**
     * For example, 4500 steps adds coins for 1000 and 3000 unless they are shown or exchanged, and
     * the hint names the 6000 level: 1500 steps short of 30 coins.
     */
    public void setStep(int step) {
        this.stepCount = step;
        stepCountView.setText(String.valueOf(stepCount));
        progressView.setStep(stepCount);
        addCoinViews();

        stepDescView.setText(buildStepDescription());

        if(step == 0){//步数为0时弹出闪烁动画
            startSyncButtonAnimation();
        }else {
            // A non-zero count cancels a pending pop-in and stops the pulse, leaving the button
            // visible.
            syncStepView.removeCallbacks(syncAnimationRunnable);
            syncStepView.clearAnimation();
            syncStepView.setVisibility(VISIBLE);
        }
    }

    /**
     * The target is the first level above the count among all six, whether or not its coin was
     * exchanged; above 20000 there is none, so the finished message is returned.
     */
    private String buildStepDescription(){
        if(stepCount == 0){
            return "点击下方按钮获取步数";
        }

        CoinView.CoinInfo nextCoin = null;
        for (CoinView.CoinInfo coinInfo : coinInfos) {
            if(coinInfo.stepCount > stepCount){
                nextCoin = coinInfo;
                break;
            }
        }

        if(nextCoin != null){
            return String.format("差%d步兑换%d现金豆", nextCoin.stepCount - stepCount, nextCoin.coinCount);
        }else{
            return "步数已兑换完成";
        }
    }

    private synchronized void addCoinViews() {
        for (int i = 0; i < stepLevels.length; i++) {
            int stepLevel = stepLevels[i];
            // A level gets a coin only when reached, not already on screen and not exchanged, so
            // repeated setStep calls add nothing twice and collected coins stay gone.
            if (stepLevel <= stepCount && coinViews.get(stepLevel) == null && !StepViewModel.isCoinExchanged(stepLevel)) {
                CoinView coinView = new CoinView(getContext(), coinInfos.get(i));
                coinView.setTag(TYPE_COIN);
                coinView.setOnClickListener(this);
                coinViews.put(stepLevel, coinView);
                addView(coinView);
                coinView.layoutAndAnimate();
            }
        }
    }

    private void startSyncButtonAnimation() { //同步步数按钮动画
        // Removing the previous runnable first keeps repeated zero counts from queuing several
        // pop-ins.
        syncStepView.removeCallbacks(syncAnimationRunnable);
        syncStepView.postDelayed(syncAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                syncStepView.setScaleX(0);
                syncStepView.setScaleY(0);
                ViewCompat.animate(syncStepView)
                        .scaleX(1).scaleY(1).setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
                syncStepView.setVisibility(VISIBLE);

                // Pulses between 94% and 106% of size around the centre, 350 ms each way, until
                // setStep with a non-zero count clears it.
                ScaleAnimation animation = new ScaleAnimation(0.94f, 1.06f, 0.94f,
                        1.06f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                animation.setDuration(350);
                animation.setRepeatMode(ScaleAnimation.REVERSE);
                animation.setRepeatCount(ScaleAnimation.INFINITE);
                syncStepView.startAnimation(animation);
            }
        }, 500);//延时弹出
    }

    private static final int TYPE_COIN = 34;
    private static final int TYPE_BUBBLE = 51;

    @Override
    public void onClick(View v) {
        // The sync button is matched by id; handling then falls through to the tag check, which
        // returns when the view has no tag.
        if (v.getId() == R.id.tv_sync_step) {
            if (listener != null) {
                listener.onSyncClicked();
            }
        }
        if (v.getTag() == null) {
            return;
        }
        Integer type = (Integer) v.getTag();
        switch (type) {
            case TYPE_COIN:
                if (!(v instanceof CoinView)) {
                    return;
                }
                // The coin stays on screen; removing it is left to removeCoinView.
                CoinView coinView = (CoinView) v;
                if (listener != null) {
                    listener.onCoinCollected(coinView.getCoinInfo());
                }
                break;
            case TYPE_BUBBLE:
                if (listener != null) {
                    listener.onBubbleClicked();
                }
                break;
        }
    }

    public void removeCoinView(CoinView.CoinInfo coinInfo) {
        // Looked up by threshold, so unknown or already removed coins are ignored. Marking the
        // level exchanged keeps addCoinViews from adding it back on the next setStep.
        CoinView coinView = coinViews.get(coinInfo.stepCount);
        if (coinView == null) {
            return;
        }
        coinView.clearAnimation();
        coinViews.remove(coinView.getStepCount());
        coinView.setVisibility(INVISIBLE);
        removeView(coinView);
        StepViewModel.markCoinExchanged(coinView.getStepCount());
    }

    public CoinView.CoinInfo getNextCoinInfo() {
        // Returns the info of the lowest-threshold coin still shown, or null when none is.
        for (int stepLevel : stepLevels) {
            CoinView coinView = coinViews.get(stepLevel);
            if (coinView != null) {
                return coinView.getCoinInfo();
            }
        }
        return null;
    }

    public void setOnStepInteraction(OnStepInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks fired from onClick: sync button taps, coin taps with that coin's info, and bubble
     * taps.
     */
    public interface OnStepInteractionListener {
        void onSyncClicked();

        void onCoinCollected(CoinView.CoinInfo coinInfo);

        void onBubbleClicked();
    }
}
