/*
 * Shows a profile screen with the user's nickname and avatar, coin and cash balances,
 * quick-withdraw amounts, invite and share rows, a small menu and an optional native ad.
 * WithdrawPresenter supplies the data: onCreate attaches this fragment as its view, initialize
 * asks for the cash amounts, and onResume and ConvertCashSuccess ask for the balance, with answers
 * arriving in onCashAmountsLoaded and onBalanceChanged. Taps arrive through onClick, onAmountClick
 * and onMenuItemClick, and many of them pass through the shared login and withdraw checks in
 * goToLogin and goToWithdraw. The platform of the last successful share is kept in shareMedia so
 * showRedPocketDialog can choose its text later.
 */
package com.fc.clock.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.fc.clock.R;
import com.fc.clock.activity.AboutActivity;
import com.fc.clock.activity.RecordDetailActivity;
import com.fc.clock.ui.SettingActivity;
import com.fc.clock.activity.UserLoginActivity;
import com.fc.clock.activity.WithdrawH5Activity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.CashAmount;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.AccountInfo;
import com.fc.clock.api.result.CashAmountResult;
import com.fc.clock.component.app.AppBaseFragment;
import com.fc.clock.component.ui.widget.image.RoundImageView;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.AdManager;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.EventBusHelper;
import com.fc.clock.controller.ShareHelper;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.presenter.AnalyticsTracker;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.dialog.ExchangeDialogFragment;
import com.fc.clock.dialog.RatingDialogFragment;
import com.fc.clock.dialog.RedPocketDialogFragment2;
import com.fc.clock.dialog.ScanQrCodeDialogFragment;
import com.fc.clock.event.ConvertCashEvent;
import com.fc.clock.ui.adapter.MenuAdapter;
import com.fc.clock.ui.fragment.listener.AmountClickListener;
import com.fc.clock.ui.view.FadingScrollView;
import com.fc.clock.ui.view.MyItemView;
import com.fc.clock.ui.view.QuicklyWithdrawView;
import com.fc.clock.utils.AmountUtils;
import com.fc.clock.utils.FeedbackMailer;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.utils.ShowShadowUtil;
import com.fc.clock.widget.CommonHeaderView;
import com.fc.clock.widget.SelectAmount;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.AdSdk;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_common.event.EventBusUtil;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.utils.ToastUtil;
import com.ft.lib_common.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends AppBaseFragment implements View.OnClickListener, WithdrawContract.WithdrawView, EventBusHelper.Listener, MenuAdapter.OnMenuItemClickListener, AmountClickListener, SelectAmount.OnAmountClickListener {
    private MenuAdapter adapter;

    private String tag = MyFragment.class.getSimpleName();
    /**
     * Last increase reported by onBalanceChanged; handed to ExchangeDialogFragment when the
     * exchange button is tapped.
     */
    private int increase;
    /**
     * Cash balance after onBalanceChanged divides the raw value by 100; forwarded to the login
     * screen by goToLogin, and 0 until the first balance arrives.
     */
    private float cashBalance;
    /**
     * Platform of the last successful share, set in shareListener.onResult and read by
     * showRedPocketDialog to pick the dialog text.
     */
    private SHARE_MEDIA shareMedia;

    private boolean amountSelected;
    /**
     * Assigned only in setPresenter; initialize, onResume and ConvertCashSuccess call it directly,
     * so setPresenter must have run before any of them.
     */
    private WithdrawPresenter presenter;

    @BindView(R.id.text_balance)
    TextView myBalance;
    @BindView(R.id.my_balance)
    View myBalanceLayout;
    @BindView(R.id.nac_layout)
    View nacLayout;
    @BindView(R.id.img_background)
    ImageView background;
    @BindView(R.id.iv_avatar)
    RoundImageView ivUserLogin;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;

    @BindView(R.id.goto_withdraw)
    TextView mWithdraw;
    @BindView(R.id.goto_exchange)
    TextView mExchange;
    @BindView(R.id.nest_scroll)
    FadingScrollView fadingScrollView;

    @BindView(R.id.my_balance_layout)
    View mMyBalance;
    @BindView(R.id.qrcode)
    MyItemView mQrCode;
    @BindView(R.id.relatives)
    MyItemView mRelative;
    @BindView(R.id.friends)
    MyItemView mFriend;
    @BindView(R.id.record)
    MyItemView mRecord;

    @BindView(R.id.cash_num)
    TextView mCash;
    @BindView(R.id.bean_num)
    TextView mBeanNum;

    @BindView(R.id.cash_num_1)
    QuicklyWithdrawView mCash1;
    @BindView(R.id.cash_num_2)
    QuicklyWithdrawView mCash2;
    @BindView(R.id.cash_num_3)
    QuicklyWithdrawView mCash3;
    @BindView(R.id.setting)
    ImageView mSetting;

    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;

    @BindView(R.id.fl_ad_preview)
    ViewGroup mAdPreview;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Filled in onCreate; the order of the entries fixes the positions that onMenuItemClick
     * switches on.
     */
    private List<MenuItem2> menuItems = new ArrayList<>();

    /**
     * Used by both the friend and relative invites; every outcome shows a toast, and only a
     * successful result records the platform and may report a reward event.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareMedia = platform;

            ToastUtil.show(R.string.share_success);
            // Platforms are compared by name; any platform other than these two is still stored
            // and toasted but reports nothing.
            if (shareMedia.getName().equals(SHARE_MEDIA.WEIXIN.getName())) {
                AnalyticsTracker.Holder.INSTANCE.report("friend_invite_reward");
            } else if (shareMedia.getName().equals(SHARE_MEDIA.WEIXIN_CIRCLE.getName())) {
                AnalyticsTracker.Holder.INSTANCE.report("moments_share_reward");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(R.string.share_error);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(R.string.share_cancel);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this fragment to the shared presenter as its WithdrawView before any data is
        // requested.
        WithdrawPresenter.Holder.INSTANCE.attachView(this);
        AnalyticsTracker.Holder.INSTANCE.register(this);
        // Rows in display order: position 0 is suggestions, 1 rating, 2 about, matching the cases
        // in onMenuItemClick.
        menuItems.add(new MenuItem2(R.drawable.ic_suggestion, R.string.suggestions));
        menuItems.add(new MenuItem2(R.drawable.ic_rating, R.string.rating));
        menuItems.add(new MenuItem2(R.drawable.ic_about, R.string.about));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Views must be bound before the shadow and padding below touch them; this fills every
        // @BindView field.
        ButterKnife.bind(this, view);
        ShowShadowUtil.apply(myBalanceLayout, Color.parseColor("#ffffff"), 25, Color.parseColor("#2bdf341f"), 25, 0, 30);

        // Top padding equal to the status bar height keeps the header's content below the status
        // bar.
        int statusHeight = ScreenUtils.getStatusBarHeight();
        mHeaderChv.setPadding(0, statusHeight, 0, 0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.track(new EventBuilder().name("show_my_tab"));
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registers as an EventBusHelper listener, then requests the quick-withdraw amounts, which
        // come back through onCashAmountsLoaded.
        EventBusHelper.Holder.INSTANCE.addListener(this);
        presenter.loadCashAmounts();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registers for the @Subscribe methods; onDestroy unregisters.
        EventBusUtil.register(this);
        if (AdManager.shouldPreload()) {
            AdManager.preload();
        }
        // Views are filled and wired before the base class's onViewCreated runs.
        initViews();
        setClickListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        // The balance line shows 0.0 until onBalanceChanged supplies a real figure.
        myBalance.setText(Html.fromHtml(String.format(getString(R.string.my_balance), 0.0f)));
        refreshUserInfo();

        // The top bar starts fully transparent; FadingScrollView is given it and the background
        // image to drive its fade.
        nacLayout.setAlpha(0);

        fadingScrollView.setFadingView(nacLayout);
        fadingScrollView.setFadingHeightView(background);

        adapter = new MenuAdapter(getContext(), menuItems);
        adapter.setOnMenuItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Only the relative and friend rows show the coin marker.
        mRelative.setCoinVisible(true);
        mFriend.setCoinVisible(true);
    }

    /**
     * The three quick-withdraw views report through onAmountClick, every other listed view through
     * onClick.
     */
    private void setClickListeners() {
        ivUserLogin.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);
        mExchange.setOnClickListener(this);
        mMyBalance.setOnClickListener(this);
        mQrCode.setOnClickListener(this);
        mRelative.setOnClickListener(this);
        mFriend.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mCash1.setAmountClickListener(this);
        mCash2.setAmountClickListener(this);
        mCash3.setAmountClickListener(this);
    }

    private void refreshUserInfo() {
        // When logged in, an empty nickname or avatar URL leaves whatever the view already shows;
        // logged out resets both to the default avatar and text.
        if (UserManager.getInstance().isLoggedIn()) {

            if (!TextUtils.isEmpty(UserManager.getInstance().getNickName())) {
                tvNickName.setText(UserManager.getInstance().getNickName());
            }

            if (!TextUtils.isEmpty(UserManager.getInstance().getAvatarUrl())) {
                // The avatar is loaded at a fixed 100 by 100 size, centred inside.
                ImageLoader.getInstance().load(getActivity(), UserManager.getInstance().getAvatarUrl(), new RequestOptions().optionalCenterInside().override(100, 100), ivUserLogin);
            }
        } else {
            ivUserLogin.setImageResource(R.drawable.ic_checkin_avatar);
            tvNickName.setText(R.string.make_money);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Avatar and nickname both open login whether or not the user is logged in; goToLogin
        // passes the current login state along.
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_nickname:
                Analytics.track(new EventBuilder().name("click_my_login_now"));
                goToLogin();
                break;
            case R.id.goto_exchange:
                if (UserManager.getInstance().isLoggedIn()) {
                    // Passes the increase stored by the last onBalanceChanged to the exchange
                    // dialog.
                    ExchangeDialogFragment.show(getFragmentManager(), increase, getContext(), 1);
                    Analytics.track(new EventBuilder().name("click_my_goto_exchange"));
                } else {
                    goToLogin();
                }
                break;
            case R.id.goto_withdraw:
            // The withdraw button and the balance card share goToWithdraw, which applies the
            // config and login checks.
            case R.id.my_balance_layout:
                goToWithdraw();
                break;
            case R.id.withdraw_now:
                if (amountSelected) {
                    goToWithdraw();
                } else {
                    ToastUtils.show(R.string.select_num);
                }
                break;
            case R.id.qrcode:
                Analytics.track(new EventBuilder().name("click_my_face_invite"));
                ScanQrCodeDialogFragment.show(getChildFragmentManager());
                break;
            // Friends share to the second entry of ShareHelper.platforms and relatives to the
            // first; both use buildShareWeb and shareListener.
            case R.id.friends:
                if (UserManager.getInstance().isLoggedIn()) {
                    Analytics.track(new EventBuilder().name("show_my_friend_view"));
                    Analytics.track(new EventBuilder().name("click_my_friends_invite"));
                    ShareHelper.getInstance().share(getActivity(), ShareHelper.platforms.get(1).mPlatform, buildShareWeb(), shareListener);
                } else {
                    goToLogin();
                }
                break;
            case R.id.relatives:
                if (UserManager.getInstance().isLoggedIn()) {
                    Analytics.track(new EventBuilder().name("show_my_relative_view"));
                    Analytics.track(new EventBuilder().name("click_my_relatives_invite"));
                    ShareHelper.getInstance().share(getActivity(), ShareHelper.platforms.get(0).mPlatform, buildShareWeb(), shareListener);
                } else {
                    goToLogin();
                }
                break;
            case R.id.record:
                Analytics.track(new EventBuilder().name("ckick_my_withdraw_record"));
                RecordDetailActivity.start(getActivity());
                break;
            case R.id.setting:
                Analytics.track(new EventBuilder().name("click_my_setting"));
                openSettings();
                break;

            default:
                break;
        }
    }

    /**
     * Tracks click_alarm_settings even when there is no activity and nothing opens, so a tap on
     * the settings icon records two events.
     */
    private void openSettings() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SettingActivity.class);
            startActivity(intent);
        }
        Analytics.track(new EventBuilder().name("click_alarm_settings"));

    }

    /**
     * Builds the link card shared by both invite rows: a fixed link, title and subtitle from
     * string resources, and the launcher icon as thumbnail.
     */
    private UMWeb buildShareWeb() {
        String articleUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.fc.clock";
        UMWeb web = new UMWeb(articleUrl);
        web.setTitle(getString(R.string.share_title));
        web.setDescription(getString(R.string.share_subtitle));
        web.setThumb(new UMImage(getContext(), R.mipmap.ic_launcher));

        return web;
    }

    /**
     * Opens the login screen with the current login state, the cash balance from the last
     * onBalanceChanged, and 1.
     */
    private void goToLogin() {
        UserLoginActivity.startFromFragment(this, UserManager.getInstance().isLoggedIn(), cashBalance, 1);
    }

    /**
     * With withdrawal disabled in ConfigController nothing happens, not even a login prompt;
     * otherwise a logged-out user is sent to login instead of the withdraw page.
     */
    private void goToWithdraw() {
        if (ConfigController.getInstance().isWithdrawEnabled()) {
            if (UserManager.getInstance().isLoggedIn()) {
                WithdrawH5Activity.start(getActivity(), ConfigController.getInstance().getWithdrawUrl());
                Analytics.track(new EventBuilder().name("click_my_goto_withdraw"));
            } else {
                goToLogin();
            }
        }
    }

    @Override
    public void onAccountInfo(AccountInfo info) {

    }

    @Override
    public void onBalanceChanged(int balance, int increase, int cashBalance, String message) {
        Log.d(tag, "increase:" + increase);
        Log.d(tag, "balance:" + balance);
        Log.d(tag, "cashBalance:" + cashBalance);
        this.increase = increase;
        // The cash value is divided by 100 and shown with two decimals: 1234 becomes 12.34, and
        // the same float is kept for goToLogin.
        float cash = AmountUtils.divide(cashBalance, 100).floatValue();
        mCash.setText(String.format("%.2f", cash));
        this.cashBalance = cash;
        // The raw coin balance is shown as is, and divided by 10000 for the balance line: 25000
        // becomes 2.5 in the my_balance format.
        mBeanNum.setText(balance + "");
        float amount = AmountUtils.divide(balance, 10000).floatValue();
        myBalance.setText(Html.fromHtml(String.format(getString(R.string.my_balance), amount)));
    }

    @Override
    public void onSyncDone() {

    }

    @Override
    public void showRedPocketDialog(int amount, String msg) {
        // Uses the platform of the last successful share: SHARE_MEDIA.WEIXIN gets the relative
        // text, SHARE_MEDIA.WEIXIN_CIRCLE the friend text, and any other platform shows no dialog.
        if (shareMedia.getName().equals(SHARE_MEDIA.WEIXIN.getName())) {
            RedPocketDialogFragment2.show(getChildFragmentManager(), amount, R.string.relative_red_pocket, shareMedia);
        } else if (shareMedia.getName().equals(SHARE_MEDIA.WEIXIN_CIRCLE.getName())) {
            RedPocketDialogFragment2.show(getChildFragmentManager(), amount, R.string.friend_red_pocket, shareMedia);
        }
    }

    @Override
    public void setPresenter(WithdrawContract.WithdrawPresenterApi presenterApi) {
        // Cast to the concrete WithdrawPresenter, whose loadCashAmounts and refreshBalance this
        // fragment calls; any other implementation fails here with a ClassCastException.
        presenter = (WithdrawPresenter) presenterApi;
    }

    @Override
    public void onMenuItemClick(int position) {
        // Positions follow the order menuItems was filled in onCreate; any other position does
        // nothing.
        switch (position) {
            case 0:
                Analytics.track(new EventBuilder().name("click_my_feedback"));
                FeedbackMailer.sendFeedback(getContext());
                break;

            case 1:
                Analytics.track(new EventBuilder().name("click_my_rating"));
                RatingDialogFragment.show(getChildFragmentManager());
                break;

            case 2:
                Analytics.track(new EventBuilder().name("click_my_about"));
                startActivity(AboutActivity.createIntent(getContext()));
                break;
        }
    }

    /**
     * One menu row: a drawable resource id and a string resource id, set only by the constructor
     * and handed to MenuAdapter through menuItems.
     */
    public static class MenuItem2 {
        private int icon;
        @StringRes
        private int title;

        public int getIcon() {
            return icon;
        }

        public int getTitle() {
            return title;
        }

        public MenuItem2(int icon, int title) {
            this.icon = icon;
            this.title = title;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the quick-withdraw selection, so coming back from the withdraw page
        // starts with nothing selected, and asks for the balance, which a withdrawal there changed.
        mCash1.unselect();
        mCash2.unselect();
        mCash3.unselect();
        presenter.refreshBalance();
    }

    @Override
    public void onCashAmountsLoaded(CashAmountResult result) {
        // Each entry is handed to setCashAmount by index; an empty list changes nothing.
        ArrayList<CashAmount> cashAmounts = result.amounts;
        for (int i = 0; i < cashAmounts.size(); i++) {
            setCashAmount(i, cashAmounts);
        }
    }

    /**
     * Only indexes 0 to 2 have a view: entries past the third are ignored, and with fewer than
     * three the remaining views keep their old amount and label. The amount is cast to int before
     * display.
     */
    private void setCashAmount(int mItem, ArrayList<CashAmount> cashAmounts) {
        switch (mItem) {
            case 0:
                mCash1.setCashNum((int) cashAmounts.get(mItem).amount);
                mCash1.setLabel(cashAmounts.get(mItem).label);
                break;
            case 1:
                mCash2.setCashNum((int) cashAmounts.get(mItem).amount);
                mCash2.setLabel(cashAmounts.get(mItem).label);
                break;
            case 2:
                mCash3.setCashNum((int) cashAmounts.get(mItem).amount);
                mCash3.setLabel(cashAmounts.get(mItem).label);
                break;
        }
    }

    @Override
    public void onAmountClick(View amount) {
        Analytics.track(new EventBuilder().name("click_my_quickly_withdraw"));
        // Exactly one of the three views ends up selected, and an unknown id leaves the selection
        // as it was; goToWithdraw runs in every case, so a tap both selects and tries to open
        // withdrawal.
        switch (amount.getId()) {
            case R.id.cash_num_1:
                mCash1.select();
                mCash2.unselect();
                mCash3.unselect();
                break;
            case R.id.cash_num_2:
                mCash1.unselect();
                mCash2.select();
                mCash3.unselect();
                break;
            case R.id.cash_num_3:
                mCash1.unselect();
                mCash2.unselect();
                mCash3.select();
                break;
            default:
                break;
        }
        goToWithdraw();
    }

    @Override
    public void onAdsReady() {
        // Ads load only when ConfigController enables them.
        if (ConfigController.getInstance().isAdEnabled()) {
            loadAd();
        }
    }

    @Subscribe
    public void ConvertCashSuccess(ConvertCashEvent event) {
        ToastUtil.show(R.string.convert_success);
        presenter.refreshBalance();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EventMessage message) {
        // type 2: user info changed
        if (message.getType() == 2) {
            // Other message types are ignored; this re-reads UserManager into the avatar and
            // nickname.
            refreshUserInfo();
        }
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.NATIVE_MY_TAB.getTTAdId()})
                .setSize(900, 507)
                .build();
        // A failed load leaves the ad container as it was.
        AdSdk.getInstance().loadNativeAd(getActivity(), adRequest, new AdListener() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdLoaded(AdView adView) {
                // mAdPreview can be null here because MyFragment_ViewBinding.unbind clears it and
                // the load may finish later; removeAllViews replaces any ad shown before.
                if (mAdPreview != null) {
                    mAdPreview.setVisibility(View.VISIBLE);
                    mAdPreview.removeAllViews();
                    mAdPreview.addView(adView.getView(getActivity()));
                }
            }
        });
    }

}
