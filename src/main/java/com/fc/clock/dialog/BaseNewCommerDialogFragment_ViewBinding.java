/*
 * Binds every @BindView field of BaseNewCommerDialogFragment to a view in the inflated layout and
 * clears them again on unbind. Each lookup uses the id from the field's annotation and checks that
 * the view exists and has the field's type. If not, it fails with a message naming the field, so
 * any layout used with this fragment must contain all of these ids. No click listeners are
 * attached here, so unbind has only fields to clear. unbind may be called only once.
 */
package com.fc.clock.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fc.clock.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BaseNewCommerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private BaseNewCommerDialogFragment target;

  /**
   * Views are looked up on the UI thread, which owns them.
   */
  @UiThread
  public BaseNewCommerDialogFragment_ViewBinding(BaseNewCommerDialogFragment target, View source) {
    this.target = target;

    // Fields are assigned in a different order from their declarations, which is harmless because
    // each lookup is independent of the others.
    target.mCoinsCountText = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'mCoinsCountText'", TextView.class);
    target.mCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'mCoin'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Here btn1 is bound only as a field and gets no click method, unlike in the coin dialog
    // binding, so taps on it do nothing until a subclass attaches a listener.
    target.mBtnText = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'mBtnText'", TextView.class);
    target.mTagIcon = Utils.findRequiredViewAsType(source, R.id.num_tag, "field 'mTagIcon'", ImageView.class);
    target.mWithdrawNum = Utils.findRequiredViewAsType(source, R.id.withdraw_num, "field 'mWithdrawNum'", TextView.class);
    target.mSignIn = Utils.findRequiredViewAsType(source, R.id.tv_sign_in, "field 'mSignIn'", TextView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_lay, "field 'mAdLayout'", ViewGroup.class);
    target.mAdPreview = Utils.findRequiredViewAsType(source, R.id.fl_ad_preview, "field 'mAdPreview'", ViewGroup.class);
    target.mCashNum = Utils.findRequiredViewAsType(source, R.id.tv_cash_num, "field 'mCashNum'", TextView.class);
    target.mTextDouble = Utils.findRequiredViewAsType(source, R.id.tv_double, "field 'mTextDouble'", TextView.class);
    // mMainContainer is declared as a plain View, so findRequiredView is used without a type
    // check.
    target.mMainContainer = Utils.findRequiredView(source, R.id.container, "field 'mMainContainer'");
    target.mLiContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mLiContainer'", LinearLayout.class);
    target.mCoContainer = Utils.findRequiredViewAsType(source, R.id.con_container, "field 'mCoContainer'", ConstraintLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.tomorrow_container, "field 'mContainer'", ConstraintLayout.class);
    target.mDot1 = Utils.findRequiredViewAsType(source, R.id.dot1, "field 'mDot1'", RoundedImageView.class);
    target.mDot2 = Utils.findRequiredViewAsType(source, R.id.dot2, "field 'mDot2'", RoundedImageView.class);
    target.mDot3 = Utils.findRequiredViewAsType(source, R.id.dot3, "field 'mDot3'", RoundedImageView.class);
    target.mUserAgreement = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'mUserAgreement'", TextView.class);
    target.mPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'mPrivacyPolicy'", TextView.class);
    target.mWithdrawRule = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_rule, "field 'mWithdrawRule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseNewCommerDialogFragment target = this.target;
    // A second unbind throws here instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that the check above sees null on any later call.
    this.target = null;

    // Nulling every field lets the view tree be released while the fragment object lives on. This
    // is why the fragment's ad callback checks mAdLayout for null before using the views.
    target.mCoinsCountText = null;
    target.mCoin = null;
    target.mTvTitle = null;
    target.mBtnText = null;
    target.mTagIcon = null;
    target.mWithdrawNum = null;
    target.mSignIn = null;
    target.mAdLayout = null;
    target.mAdPreview = null;
    target.mCashNum = null;
    target.mTextDouble = null;
    target.mMainContainer = null;
    target.mLiContainer = null;
    target.mCoContainer = null;
    target.mContainer = null;
    target.mDot1 = null;
    target.mDot2 = null;
    target.mDot3 = null;
    target.mUserAgreement = null;
    target.mPrivacyPolicy = null;
    target.mWithdrawRule = null;
  }
}
