/*
 * Lets the user pick one of three withdrawal amounts, ask to withdraw it, and see the current
 * balance supplied by a presenter. The amount tiles report to onAmountClick, which restyles all
 * three so only the tapped one looks selected and stores its amount in selectedAmount. The
 * withdraw button's onClick then reads that value. onStart attaches the activity to the shared
 * presenter instance and asks it to refresh, and the answer comes back through showBalance;
 * onDestroy releases the presenter.
 */
package com.fc.clock.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.app.XActivity;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.dialog.InsufficientBalanceDialog;
import com.fc.clock.utils.AmountUtils;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.widget.CommonHeaderView;
import com.fc.clock.widget.SelectAmount;
import com.ft.lib_common.utils.ToastUtil;

public class WithdrawActivity extends XActivity implements View.OnClickListener, WithdrawContract.WithdrawView, SelectAmount.OnAmountClickListener {
    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;
    @BindView(R.id.one)
    SelectAmount oneYuan;
    @BindView(R.id.five)
    SelectAmount fiveYuan;
    @BindView(R.id.ten)
    SelectAmount tenYuan;
    @BindView(R.id.withdraw_now)
    Button withdrawNow;
    @BindView(R.id.red_pocket_content)
    TextView redPocketContent;
    @BindView(R.id.tv_balance_num)
    TextView tvBalance;

    private WithdrawPresenter presenter;
    private final String tag = "WithdrawActivity";
    /**
     * -1 means nothing has been chosen yet; otherwise it holds 1, 5 or 10, as set by
     * onAmountClick.
     */
    private int selectedAmount = -1;
    /**
     * Assigned only in the withdraw_now branch of onClick and dismissed in the more_task branch.
     */
    InsufficientBalanceDialog balanceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        // The status bar is made translucent so content draws beneath it, and the header is then
        // padded by the status-bar height so its own content is not covered.
        ScreenUtils.setTranslucentStatus(getWindow());
        int statusBarH = ScreenUtils.getStatusBarHeight();
        mHeaderChv.setPadding(0, statusBarH, 0, 0);
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter field is assigned only in setPresenter, so the refreshBalance call on the
        // next line relies on attachView having called it.
        WithdrawPresenter.Holder.INSTANCE.attachView(this);
        presenter.refreshBalance();
    }

    private void initListeners() {
        mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        oneYuan.setAmountClickListener(this);
        fiveYuan.setAmountClickListener(this);
        tenYuan.setAmountClickListener(this);
        withdrawNow.setOnClickListener(this);
    }

    //金额点击
    @Override
    public void onAmountClick(View v) {
        // Each case gives the tapped tile white text on the selected background and resets the
        // other two to black on the plain background; tapping R.id.five, for example, leaves only
        // the five tile highlighted and sets selectedAmount to 5.
        switch (v.getId()) {
            case R.id.one:
                oneYuan.setAmountStyle(ContextCompat.getColor(this, R.color.white), ContextCompat.getDrawable(this, R.drawable.bg_amount_select));
                fiveYuan.setAmountStyle(ContextCompat.getColor(this, R.color.black), ContextCompat.getDrawable(this, R.drawable.bg_amount));
                tenYuan.setAmountStyle(ContextCompat.getColor(this, R.color.black), ContextCompat.getDrawable(this, R.drawable.bg_amount));
                selectedAmount = 1;
                break;
            case R.id.five:
                fiveYuan.setAmountStyle(ContextCompat.getColor(this, R.color.white), ContextCompat.getDrawable(this, R.drawable.bg_amount_select));
                oneYuan.setAmountStyle(ContextCompat.getColor(this, R.color.black), ContextCompat.getDrawable(this, R.drawable.bg_amount));
                tenYuan.setAmountStyle(ContextCompat.getColor(this, R.color.black), ContextCompat.getDrawable(this, R.drawable.bg_amount));
                selectedAmount = 5;
                break;
            case R.id.ten:
                tenYuan.setAmountStyle(ContextCompat.getColor(this, R.color.white), ContextCompat.getDrawable(this, R.drawable.bg_amount_select));
                fiveYuan.setAmountStyle(ContextCompat.getColor(this, R.color.black), ContextCompat.getDrawable(this, R.drawable.bg_amount));
                oneYuan.setAmountStyle(ContextCompat.getColor(this, R.color.black), ContextCompat.getDrawable(this, R.drawable.bg_amount));
                selectedAmount = 10;
                break;
            default:
                break;
        }
    }

    //按钮点击
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdraw_now:
                // Until a tile is tapped, selectedAmount stays -1 and only a toast is shown.
                if (selectedAmount == -1) {
                    ToastUtil.show(R.string.please_select_amount);
                    return;
                }
                // Passes this activity to the dialog and keeps the reference so the more_task
                // branch can dismiss it.
                balanceDialog = InsufficientBalanceDialog.show(getSupportFragmentManager(),this);
                break;
            // Expects balanceDialog to be set, which happens only in the withdraw_now branch.
            case R.id.more_task:
                balanceDialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    public void showError(int errCode, String errMsg) {

    }

    @Override
    public void showBalance(int errCode, int goldCoin, int balance, String unit) {
        // The converted value is shown through String.valueOf(float), so a whole result such as 12
        // appears as "12.0".
        float centsToYuan = AmountUtils.centsToYuan(balance, 100).floatValue();
        tvBalance.setText(String.valueOf(centsToYuan));
    }

    @Override
    public void setPresenter(WithdrawContract.WithdrawPresenterApi presenter) {
        // The cast accepts only a WithdrawPresenter; any other implementation of the API interface
        // throws ClassCastException.
        this.presenter = (WithdrawPresenter) presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null if setPresenter never ran.
        if (presenter != null) {
            presenter.release();
        }
    }


}
