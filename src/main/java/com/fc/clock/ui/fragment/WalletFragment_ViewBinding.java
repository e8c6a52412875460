/*
 * Fills the view fields of a WalletFragment from its layout root and clears them again on unbind.
 * Every lookup is required. If an id is absent or the view found is not of the declared type,
 * construction throws an exception that names the field, so the fragment never gets a partly
 * filled set of fields. No listeners are attached, so unbind only has to null the fields.
 */
package com.fc.clock.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.fc.clock.ui.view.FadingScrollView;
import com.fc.clock.widget.CommonHeaderView;

public class WalletFragment_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; once it is null, the bindings count as cleared.
     */
    private WalletFragment target;

    @UiThread
    public WalletFragment_ViewBinding(WalletFragment target, View source) {
        this.target = target;

        target.mHeaderChv = Utils.findRequiredViewAsType(source, R.id.header_chv, "field 'mHeaderChv'", CommonHeaderView.class);
        target.myBalance = Utils.findRequiredViewAsType(source, R.id.text_balance, "field 'myBalance'", TextView.class);
        target.mMyCashBean = Utils.findRequiredViewAsType(source, R.id.my_cash_bean, "field 'mMyCashBean'", TextView.class);
        target.mTodayBean = Utils.findRequiredViewAsType(source, R.id.today_cash_bean, "field 'mTodayBean'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // lotteryLayout, nacLayout and mBalanceLayout are looked up without a type, so any View
        // subclass at those ids is accepted.
        target.lotteryLayout = Utils.findRequiredView(source, R.id.lottery, "field 'lotteryLayout'");
        target.gotoLottery = Utils.findRequiredViewAsType(source, R.id.goto_lottery, "field 'gotoLottery'", Button.class);
        // Field names such as backgroind are used as they stand. Renaming one means changing the
        // fragment, this line and the matching line in unbind together.
        target.backgroind = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'backgroind'", ImageView.class);
        target.fadingScrollView = Utils.findRequiredViewAsType(source, R.id.nest_scroll, "field 'fadingScrollView'", FadingScrollView.class);
        target.nacLayout = Utils.findRequiredView(source, R.id.nac_layout, "field 'nacLayout'");
        target.mBalanceLayout = Utils.findRequiredView(source, R.id.my_balance_layout, "field 'mBalanceLayout'");
        target.tvWithDraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'tvWithDraw'", TextView.class);
        target.mSignInPb = Utils.findRequiredViewAsType(source, R.id.sign_in_pb, "field 'mSignInPb'", ProgressBar.class);
        // rootView must be a ConstraintLayout in the layout. Changing its type there makes this
        // cast fail at bind time.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
        target.mSignInDays = Utils.findRequiredViewAsType(source, R.id.check_in_days, "field 'mSignInDays'", TextView.class);
        target.mCountDown = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mCountDown'", TextView.class);
        target.mEarnMoneyTv = Utils.findRequiredViewAsType(source, R.id.earn_money, "field 'mEarnMoneyTv'", TextView.class);
        target.mGetMoreTv = Utils.findRequiredViewAsType(source, R.id.check_in_earn_money, "field 'mGetMoreTv'", TextView.class);
        target.mNextCoinTv = Utils.findRequiredViewAsType(source, R.id.next_coin_tv, "field 'mNextCoinTv'", TextView.class);
        target.mPendantBtn = Utils.findRequiredViewAsType(source, R.id.pendant_btn, "field 'mPendantBtn'", ConstraintLayout.class);
        target.mPendantText = Utils.findRequiredViewAsType(source, R.id.btn_text, "field 'mPendantText'", TextView.class);
        target.mCountDownContainer = Utils.findRequiredViewAsType(source, R.id.count_down_container, "field 'mCountDownContainer'", ConstraintLayout.class);
    }

    /**
     * Nulls every field set in the constructor, so the fragment holds no views once unbound. Each
     * field added to the constructor needs a matching line here.
     */
    @Override
    @CallSuper
    public void unbind() {
        WalletFragment target = this.target;
        // Calling unbind twice throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderChv = null;
        target.myBalance = null;
        target.mMyCashBean = null;
        target.mTodayBean = null;
        target.recyclerView = null;
        target.lotteryLayout = null;
        target.gotoLottery = null;
        target.backgroind = null;
        target.fadingScrollView = null;
        target.nacLayout = null;
        target.mBalanceLayout = null;
        target.tvWithDraw = null;
        target.mSignInPb = null;
        target.rootView = null;
        target.mSignInDays = null;
        target.mCountDown = null;
        target.mEarnMoneyTv = null;
        target.mGetMoreTv = null;
        target.mNextCoinTv = null;
        target.mPendantBtn = null;
        target.mPendantText = null;
        target.mCountDownContainer = null;
    }
}
