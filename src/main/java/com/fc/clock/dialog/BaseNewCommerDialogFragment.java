/*
 * Base for a full-screen, centered dialog on the dialog_base_fresh layout that subclasses
 * configure with a title, button text and tag icon resource. initView sets only those three views.
 * The other bound views, such as the coin count, cash text, dots, containers and the agreement,
 * policy and rule texts, are left for subclasses to fill. Ads are not loaded automatically: a
 * subclass calls loadAd with an id and chooses between a single-id request and a multi-id request.
 * onActionClick is an empty hook for subclasses.
 */
package com.fc.clock.dialog;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fc.clock.R;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_common.base.BaseDialogFragment;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class BaseNewCommerDialogFragment extends BaseDialogFragment {
    @BindView(R.id.iv_coin)
    ImageView mCoin;
    @BindView(R.id.tv_coins)
    TextView mCoinsCountText;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.btn1)
    TextView mBtnText;
    @BindView(R.id.num_tag)
    ImageView mTagIcon;
    @BindView(R.id.withdraw_num)
    TextView mWithdrawNum;
    @BindView(R.id.tv_sign_in)
    TextView mSignIn;
    @BindView(R.id.tv_cash_num)
    TextView mCashNum;
    @BindView(R.id.ad_lay)
    ViewGroup mAdLayout;
    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;
    @BindView(R.id.tv_double)
    TextView mTextDouble;
    @BindView(R.id.container)
    View mMainContainer;
    @BindView(R.id.content_container)
    LinearLayout mLiContainer;
    @BindView(R.id.con_container)
    ConstraintLayout mCoContainer;
    @BindView(R.id.tomorrow_container)
    ConstraintLayout mContainer;
    @BindView(R.id.dot1)
    RoundedImageView mDot1;
    @BindView(R.id.dot2)
    RoundedImageView mDot2;
    @BindView(R.id.dot3)
    RoundedImageView mDot3;
    @BindView(R.id.tv_user_agreement)
    TextView mUserAgreement;
    @BindView(R.id.tv_privacy_policy)
    TextView mPrivacyPolicy;
    @BindView(R.id.tv_withdraw_rule)
    TextView mWithdrawRule;

    public abstract int getTitleRes();

    public abstract int getTagIconRes();

    public abstract int getButtonTextRes();

    /**
     * Empty by default, and this class neither calls it nor attaches it to a view, so a subclass
     * has to do both.
     */
    public void onActionClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_base_fresh;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Only the title, button text and tag icon are set here; views such as mCoinsCountText and
        // mCashNum keep their layout contents until a subclass writes them.
        mTvTitle.setText(getTitleRes());
        mBtnText.setText(getButtonTextRes());
        mTagIcon.setImageResource(getTagIconRes());
    }

    /**
     * Does nothing for a null or empty adUrl. When isSingleReward is true, the request gets ad
     * type 2 and the id as a single value; when false, the id goes in a one-element array. Both
     * forms ask for a 732 by 412 image.
     */
    protected void loadAd(boolean isSingleReward, String adUrl) {
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        // One builder serves both branches; only the setters of the chosen branch run before
        // build.
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        AdRequest request = isSingleReward ? builder
            .setAdType(2)
            .setAdId(adUrl)
            .setImageSize(732, 412).build() : builder.setAdIds(new String[]{adUrl}).setImageSize(732, 412).build();

        AdManager.getInstance().loadAd(getActivity(), request, new AdListener() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdLoaded(AdView ad) {
                // Guards against a load that finishes after unbind has nulled the view fields.
                if (mAdLayout != null) {
                    mAdLayout.setVisibility(View.VISIBLE);
                    // Removes an earlier ad so that repeated loadAd calls replace the ad view
                    // instead of stacking ad views.
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(ad.createView(getActivity()));
                }
            }
        });
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isBottomDialog() {
        return false;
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
}
