/*
 * Provides a full-screen, centered coin-reward dialog that subclasses fill in through abstract
 * getters for the icon, title text, title color, title side icons and button text. After the views
 * are bound, initView copies those values into the layout. It then requests an ad only when
 * getAdUrl returns a non-empty id, and starts the coin-rain animation only when shouldShowCoinRain
 * returns true. Both hooks default to off, so a subclass that overrides neither gets no ad and no
 * animation. Taps on the btn1 view reach onObtainClick, which does nothing unless a subclass
 * overrides it.
 */
package com.fc.clock.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.robinhood.ticker.TickerView;

/**
 * Dialog for obtaining coins
 */
public abstract class BaseCoinsObtainDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;
    @BindView(R.id.iv_icon)
    ImageView mIconView;
    @BindView(R.id.iv_title_left)
    ImageView mTitleLeftView;
    @BindView(R.id.iv_title_right)
    ImageView mTitleRightView;
    @BindView(R.id.btn1)
    TextView mObtainText;
    /**
     * Stays at the visibility the layout gives it until an ad loads; only then does onAdLoaded
     * make it visible.
     */
    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;
    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;
    @BindView(R.id.coin_rain_lottie)
    BaseLottieAnimationView mCoinRainLottie;

    public abstract int getIconRes();

    public abstract int getTitleRes();

    /**
     * The result goes straight to setTextColor, so it must be a resolved color value, not a color
     * resource id.
     */
    public abstract int getTitleColor();

    /**
     * The same drawable is used for both the left and right title images.
     */
    public abstract int getTitleIconRes();

    public abstract int getObtainTextRes();

    /**
     * Ad id passed to the ad SDK; null or empty, the default, skips the ad request entirely.
     */
    public String getAdUrl() {
        return null;
    }

    /**
     * Coin rain is opt-in: the lottie view is only made visible and played when this returns true.
     */
    public boolean shouldShowCoinRain() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coins_obtain;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // The bound view fields must already be set when this runs, or these setter calls throw
        // NullPointerException.
        mIconView.setImageResource(getIconRes());
        mTitleText.setText(getTitleRes());
        mTitleText.setTextColor(getTitleColor());
        mTitleLeftView.setImageResource(getTitleIconRes());
        mTitleRightView.setImageResource(getTitleIconRes());
        mObtainText.setText(getObtainTextRes());
        // The ad arrives later through a listener, so the coin rain below starts without waiting
        // for it.
        loadAd();
        playCoinRain();
    }

    @OnClick(R.id.btn1)
    public void onViewClick(View view) {
        // Only btn1 is handled; any other id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.btn1:
                onObtainClick(view);
                break;
        }
    }

    private void playCoinRain() {
        if (shouldShowCoinRain()) {
            mCoinRainLottie.setVisibility(View.VISIBLE);
            mCoinRainLottie.playAnimation();
        }
    }

    private void loadAd() {
        if (TextUtils.isEmpty(getAdUrl())) {
            return;
        }
        // getAdUrl is called a second time here, so it must return the same id both times. The
        // single id is wrapped in a one-element array, and a 732 by 412 image is requested.
        AdRequest request = new AdRequest.AdRequestBuilder().setAdIds(new String[]{getAdUrl()})
                .setImageSize(732, 412).build();

        AdManager.getInstance().loadAd(getActivity(), request, new AdListener() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdLoaded(AdView ad) {
                // The load can finish after unbind has nulled the view fields; mAdPreview is
                // cleared in the same unbind call, so checking mAdLayout covers both.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    // Removes any earlier ad view so that at most one is shown.
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(ad.createView(getActivity()));
                }
            }
        });
    }

    /**
     * No-op by default; subclasses override it to act on the btn1 tap.
     */
    public void onObtainClick(View view) {

    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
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
    protected boolean isBottomDialog() {
        return false;
    }
}
