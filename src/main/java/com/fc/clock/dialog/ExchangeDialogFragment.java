/*
 * Shows a small modal dialog that lets the user convert coins into cash. initView logs two show
 * events, starts an asynchronous fetch of the convertible coin and cash amounts, and shows today's
 * bean count from the arguments. When the fetch returns, the amounts are displayed and the confirm
 * button is disabled unless enough coins are available. Tapping confirm logs an event chosen by
 * from_which and posts the conversion, which on success broadcasts ConvertCashEvent and closes the
 * dialog.
 */
package com.fc.clock.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.CashConvertResult;
import com.fc.clock.api.result.ConvertResult;
import com.fc.clock.event.ConvertCashEvent;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.ui.LoadingDialog;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.rx.SchedulerTransformer;

import org.greenrobot.eventbus.EventBus;

public class ExchangeDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    @BindView(R.id.tv_ok)
    TextView mConfirm;
    @BindView(R.id.my_cash_num)
    TextView mBeanNum;
    @BindView(R.id.my_balance_num)
    TextView mBalanceNum;
    @BindView(R.id.today_bean)
    TextView mTodayBean;
    private ConvertResult convertResult;
    /**
     * Set directly by show rather than through the arguments; submitExchange falls back to
     * getActivity when it is null.
     */
    private Context context;
    /**
     * fromWhich selects the click event logged in onClick: 0 and 1 each have an event, and other
     * values log none.
     */
    public static void show(FragmentManager manager, int todayBean, Context context,int fromWhich) {
        ExchangeDialogFragment dialog = new ExchangeDialogFragment();
        dialog.context = context;
        Bundle args = new Bundle();
        args.putInt("from_which", fromWhich);
        args.putInt("today_bean", todayBean);
        dialog.setArguments(args);
        dialog.showDialog(manager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exchange_fragment;
    }

    @Override
    protected boolean useTransparentBackground() {
        return true;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        Analytics.track(new EventBuilder().setName("show_wallet_exchange_dialog"));
        Analytics.track(new EventBuilder().setName("show_my_exchange"));
        loadConvertInfo();

        // today_bean defaults to 0 if absent and is formatted into the HTML string resource s.
        if (getArguments() != null) {
            mTodayBean.setText(Html.fromHtml(String.format(getString(R.string.s), getArguments().getInt("today_bean", 0))));
        }

        mConfirm.setOnClickListener(this);
    }

    @OnClick(R.id.tv_ok)
    public void onViewClick() {
        dismiss();
    }


    /**
     * 获取可兑换的金币和现金
     */
    public void loadConvertInfo() {
        ApiClient.getCoinApi().convertCash()
                .compose(new SchedulerTransformer())
                .subscribe(new DefaultObserver<ConvertResult>() {
                    @Override
                    public void onSuccess(ConvertResult convertResult) {
                        if(convertResult != null){
                            ExchangeDialogFragment.this.convertResult = convertResult;
                            updateConfirmState();
                            // convertCash is in hundredths, e.g. 1234 becomes 12.34 and is shown
                            // as "12.34"; the coin count is shown as a plain integer.
                            float cashBalance = convertResult.convertCash / 100f;
                            mBeanNum.setText(String.format("%d", convertResult.convertCoin));
                            mBalanceNum.setText(String.format("%.2f", cashBalance));
                        }
                    }
                });
    }

    /**
     * The button is left as it is only when more than 10000 coins are convertible. For 10000 or
     * fewer, or no result, it is disabled, e.g. 10001 keeps it and 10000 disables it. This method
     * never re-enables it.
     */
    private void updateConfirmState() {
        if (convertResult != null && convertResult.convertCoin > 10000) {
            return;
        }
        mConfirm.setEnabled(false);
        mConfirm.setClickable(false);
    }


    /**
     * 提交兑换
     */
    public void submitExchange() {

        // Disabling first keeps a second tap from sending another conversion while this request is
        // in flight.
        mConfirm.setEnabled(false);
        mConfirm.setClickable(false);
        final LoadingDialog loading = new LoadingDialog(context != null ? context : getActivity());
        loading.show();
        ApiClient.getCoinApi().convertCash(new EmptyRequest())
                .compose(new SchedulerTransformer())
                .subscribe(new DefaultObserver<CashConvertResult>() {
                    @Override
                    public void onSuccess(CashConvertResult cashBalanceResult) {
                        EventBus.getDefault().post(new ConvertCashEvent());
                        loading.dismiss();
                        ExchangeDialogFragment.this.dismiss();
                    }

                    @Override
                    protected void onFailure(String message) {
                        super.onFailure(message);
                        loading.dismiss();
                        // On failure the loading dialog closes and the button is re-enabled so the
                        // user can retry; the exchange dialog itself stays open.
                        mConfirm.setEnabled(true);
                        mConfirm.setClickable(true);
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Assumes the arguments are present, which show always ensures.
        switch (getArguments().getInt("from_which")) {
            case 0:
                Analytics.track(new EventBuilder().setName("click_wallet_exchange_now"));
                break;
            case 1:
                Analytics.track(new EventBuilder().setName("click_my_exchange_now"));
                break;
            default:
                break;
        }
        submitExchange();
    }
}
