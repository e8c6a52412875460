/*
 * Binds CoinPrizeDialogFragment's view fields to the required views of its layout and sends taps
 * on the double and close buttons to onViewClick. unbind clears the fields once and detaches both
 * listeners.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.MyCoinsView;
import com.ft.lib_common.widget.BaseLottieAnimationView;
import com.robinhood.ticker.TickerView;

public class CoinPrizeDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null after unbind, so a second unbind throws.
     */
    private CoinPrizeDialogFragment target;

    /**
     * Held so that unbind can remove the click listeners.
     */
    private View doubleButtonView;
    private View gotButtonView;

    @UiThread
    public CoinPrizeDialogFragment_ViewBinding(final CoinPrizeDialogFragment target, View view) {
        this.target = target;


        target.mCoinsCountText = Utils.findRequiredViewAsType(view, R.id.tv_coins_count, "field 'mCoinsCountText'", TickerView.class);
        target.mCoinsText = Utils.findRequiredViewAsType(view, R.id.tv_coins, "field 'mCoinsText'", TextView.class);
        target.mCheckInTipsText = Utils.findRequiredViewAsType(view, R.id.tv_last_tips, "field 'mCheckInTipsText'", TextView.class);

        // Found once as a plain View so the same instance serves the field, the listener and the
        // later unbinding.
        View doubleBtn = Utils.findRequiredView(view, R.id.tv_double, "field 'mDoubleBtn' and method 'onViewClick'");
        target.mDoubleBtn = Utils.castView(doubleBtn, R.id.tv_double, "field 'mDoubleBtn'", TextView.class);
        doubleButtonView = doubleBtn;
        // The debouncing listener drops taps repeated in quick succession before passing them on.
        doubleBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        View gotBtn = Utils.findRequiredView(view, R.id.tv_i_got, "field 'mGotBtn' and method 'onViewClick'");
        target.mGotBtn = Utils.castView(gotBtn, R.id.tv_i_got, "field 'mGotBtn'", TextView.class);
        gotButtonView = gotBtn;
        gotBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });

        target.mAdLayout = Utils.findRequiredViewAsType(view, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
        target.mAdPreview = Utils.findRequiredViewAsType(view, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);

        // Required lookups fail while binding if the layout lacks the id, so every view named here
        // must exist in the layout.
        target.mCoinLottie = Utils.findRequiredViewAsType(view, R.id.lottie_coin, "field 'mCoinLottie'",
                BaseLottieAnimationView.class);

        target.mMyCoinsMcv = Utils.findRequiredViewAsType(view, R.id.my_coins_mcv, "field 'mMyCoinsMcv'", MyCoinsView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoinPrizeDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Once these are null, the fragment's mAdLayout check in the native ad callback skips late
        // results.
        target.mCoinsCountText = null;
        target.mCoinsText = null;
        target.mCheckInTipsText = null;
        target.mDoubleBtn = null;
        target.mGotBtn = null;
        target.mAdLayout = null;
        target.mAdPreview = null;

        target.mCoinLottie = null;
        target.mMyCoinsMcv = null;

        // Detaching the listeners keeps taps from reaching a fragment whose views are unbound.
        doubleButtonView.setOnClickListener(null);
        doubleButtonView = null;

        gotButtonView.setOnClickListener(null);
        gotButtonView = null;
    }
}
