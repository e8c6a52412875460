/*
 * Full-screen dialog with an entry animation that shows the early-wake count and a prize message,
 * loads a feed ad into its ad area, and offers two buttons. The host opens it through show, which
 * stores an IgotListener on the instance. Tapping tv_i_got calls that listener, while
 * tv_continue_early switches a MainActivity host to its wallet tab. Both buttons log an analytics
 * event and dismiss, and taps outside do not close it.
 */
package com.fc.clock.dialog;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.AlarmSettings;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_common.base.BaseDialogFragment;

public class DefaultAlarmDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_content)
    TextView mContent;
    @BindView(R.id.tv_i_got)
    TextView mBtnIgot;
    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;
    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;
    /**
     * Set only through show; an instance created any other way keeps it null, and the click
     * handler then skips it.
     */
    private IgotListener listener;

    public static void show(FragmentManager manager, IgotListener listener) {
        DefaultAlarmDialogFragment dialog = new DefaultAlarmDialogFragment();
        dialog.listener = listener;
        dialog.showDialog(manager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_default_alarm;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean hasAnimation() {
        return true;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Formats the current early-wake count from AlarmSettings and parses the result as HTML,
        // so markup in the string resource renders as styling.
        mTitle.setText(Html.fromHtml(getString(R.string.early_wake_up, AlarmSettings.getInstance().getEarlyWakeUpCount())));
        // The prize text formats a fixed 5 into early_wake_prize and is parsed as HTML like the
        // title.
        mContent.setText(Html.fromHtml(getString(R.string.early_wake_prize, 5)));
        loadAd();
    }

    private void loadAd() {
        // Unlike the base result dialog there is no mode switch: the request always uses an id
        // list and the 732 by 412 size.
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{getAdId()})
                .setSize(732, 412)
                .build();
        AdManager.getInstance()
                .loadAd(getActivity(), adRequest, new AdListener() {
                    @Override
                    public void onAdLoaded(AdView adView) {
                        // Skips the attach when the ad arrives after unbinding.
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

    /**
     * Public and non-final, so a subclass can change which ad id the request uses.
     */
    public String getAdId() {
        return AdConstant.AdId.NATIVE_EGG_AD_ID.getTTAdId();
    }

    @OnClick({R.id.tv_i_got, R.id.tv_continue_early})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_continue_early:
                // Any host other than MainActivity skips the tab switch but still logs the event
                // and dismisses.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).goToWalletTab();
                }
                Analytics.logEvent(new EventBuilder().setEventName("click_alarm_default_continue"));
                dismiss();
                break;
            case R.id.tv_i_got:
                // The listener runs before the event is logged and the dialog dismissed.
                if (listener != null) {
                    listener.onIgot();
                }
                Analytics.logEvent(new EventBuilder().setEventName("click_alarm_default_I_have_money"));
                dismiss();
                break;
        }
    }

    public interface IgotListener {
        void onIgot();
    }
}
