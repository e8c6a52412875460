/*
 * Shows the user's coin count next to its cash value. The constructor inflates, binds and calls
 * refreshCoins once. Nothing else updates the two labels, so callers must call refreshCoins again
 * after the coin count or the cash rate changes.
 */
package com.fc.clock.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.UserManager;
import com.fc.clock.utils.AmountUtils;

public class MyCoinsView extends ConstraintLayout {

    @BindView(R.id.cash_tv)
    TextView mCashTv;

    @BindView(R.id.coins_amount_tv)
    TextView mCoinsAmountTv;

    public MyCoinsView(Context context) {
        this(context, null);
    }

    public MyCoinsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCoinsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_my_coins, this);
        ButterKnife.bind(this);
        // refreshCoins writes to the bound TextViews, so it has to run after ButterKnife.bind.
        refreshCoins();
    }

    public void refreshCoins() {
        // Reads the count from UserManager, converts it with ConfigController's cash rate through
        // AmountUtils.coinsToCash, and passes the float result as the format argument of the
        // convert_cash string.
        int cMycurNum = UserManager.getInstance().getCoinCount();
        float money = AmountUtils.coinsToCash(cMycurNum, ConfigController.getInstance().getCashRate()).floatValue();
        mCoinsAmountTv.setText(String.valueOf(cMycurNum));
        mCashTv.setText(getContext().getString(R.string.convert_cash, money));
    }
}
