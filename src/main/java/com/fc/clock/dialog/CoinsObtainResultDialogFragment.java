/*
 * Base for full-screen result dialogs that show how many coins were gained, a title from the
 * subclass, and a feed ad below. The host passes the gain as the int argument increase_count.
 * initView writes that gain into the ticker, starts the ad load and sets the title. The confirm
 * button runs the onIgotClick hook before dismissing. Subclasses supply getAdId and getTitleText
 * and may override getAdMode to change how the ad is requested.
 */
package com.fc.clock.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.robinhood.ticker.TickerView;

public abstract class CoinsObtainResultDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_i_got)
    TextView mIgotTv;
    @BindView(R.id.tv_title)
    TextView mTitleText;
    @BindView(R.id.tv_coins_count)
    TickerView mCoinsCountText;
    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;
    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coins_obtain_result;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean hasAnimation() {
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
        // Missing arguments or a missing key both leave the count at 0, so the ticker shows
        // coins_got formatted with 0.
        int coinsIncrease = 0;
        if (getArguments() != null) {
            coinsIncrease = getArguments().getInt("increase_count");
        }
        mCoinsCountText.setText(view.getContext().getString(R.string.coins_got, coinsIncrease));

        loadAd();

        mTitleText.setText(getTitleText());
    }

    @OnClick(R.id.tv_i_got)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_i_got:
                onIgotClick();
                dismiss();
                break;
        }
    }

    /**
     * Hook run before dismiss; the default does nothing.
     */
    public void onIgotClick() {
    }

    private void loadAd() {
        AdRequest adRequest;
        // Mode 1, the default, asks by an id list; any other mode sets ad type 2 with a single id.
        // Both ask for a 732 by 412 size.
        if (getAdMode() == 1) {
            adRequest = new AdRequest.AdRequestBuilder()
                    .setAdIds(new String[]{getAdId()})
                    .setSize(732, 412)
                    .build();
        } else {
            adRequest = new AdRequest.AdRequestBuilder()
                    .setAdType(2)
                    .setAdId(getAdId())
                    .setSize(732, 412)
                    .build();
        }
        AdManager.getInstance()
                .loadAd(getActivity(), adRequest, new AdListener() {
                    @Override
                    public void onAdLoaded(AdView adView) {
                        // The listener can fire after the view is unbound; this check then skips
                        // attaching the ad.
                        if (mAdLayout != null) {
                            mAdLayout.setVisibility(View.VISIBLE);
                            mAdPreview.removeAllViews();
                            mAdPreview.addView(adView.createView(getActivity()));
                        }
                    }

                    @Override
                    public void onAdError() {

                    }
                });
    }

    public int getAdMode() {
        return 1;
    }


    public abstract String getAdId();

    public abstract String getTitleText();

    /**
     * Works only while views are bound, since mIgotTv is null before binding and after unbind.
     */
    public void setIgotText(String text) {
        mIgotTv.setText(text);
    }
}
