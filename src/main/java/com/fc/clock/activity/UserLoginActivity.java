/*
 * Shows one of two account screens chosen by the IS_LOGIN extra: a logged-in screen with avatar,
 * nickname, formatted balance, logout and withdraw entries, or a logged-out screen offering WeChat
 * and QQ login plus terms and privacy links. The extras are read in readIntentExtras, which must
 * happen before getLayoutId picks the layout and initViews finds views in it. WeChat login runs
 * through LoginController, which calls back onLoginDeviceResult to bind a device and then
 * onLoginResult. The UMAuthListener callbacks show and dismiss the loading dialog and forward the
 * access token and openid to LoginController. Login and logout end the screen with distinct result
 * codes for the caller.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.bean.LoginDeviceBean;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.UserLoginDeviceResult;
import com.fc.clock.api.result.LoginResult;
import com.fc.clock.app.ShareConfig;
import com.fc.clock.app.XActivity;
import com.fc.clock.component.ui.widget.image.RoundImageView;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.LoginController;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.dialog.AlarmDialog;
import com.fc.clock.dialog.DeviceDuplicationFragment;
import com.fc.clock.dialog.LoadingDialog;
import com.fc.clock.login.LoginListener;
import com.fc.clock.utils.ShowShadowUtil;
import com.fc.clock.widget.CommonHeaderView;
import com.ft.lib_common.image.ImageLoader;
import com.ft.lib_common.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.DecimalFormat;
import java.util.Map;

public class UserLoginActivity extends XActivity implements View.OnClickListener, LoginController.LoginListener, UMAuthListener {

    private ImageView qqIcon;
    private ImageView wechatIcon;
    private TextView privacyPolicyText;
    private TextView userAgreementText;
    private TextView logoutText;
    private RoundImageView avatarImage;
    private TextView nicknameText;
    private ConstraintLayout withdrawLayout;
    private ConstraintLayout withdrawButton;
    private TextView balanceText;
    /**
     * Balance handed in by the caller through the BALANCE extra; it is only displayed here, never
     * changed.
     */
    private float balance;
    /**
     * Replaced by a shown instance in onStart(SHARE_MEDIA); the instance built in onCreate is
     * never shown, which is why dismissLoadingDialog checks isAdded.
     */
    private LoadingDialog loadingDialog;
    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;

    /**
     * Defaults to false, so a missing IS_LOGIN extra yields the logged-out screen.
     */
    private boolean isLogin = false;

    /**
     * Launches for a result from an activity; the result code arrives in that activity's
     * onActivityResult.
     */
    public static void start(Activity activity, boolean isLogin, float balance, int requestCode) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.putExtra("IS_LOGIN", isLogin);
        intent.putExtra("BALANCE", balance);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as start, but the result is routed to the fragment's onActivityResult rather
     * than its host activity's.
     */
    public static void startFromFragment(Fragment fragment, boolean isLogin, float balance, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UserLoginActivity.class);
        intent.putExtra("IS_LOGIN", isLogin);
        intent.putExtra("BALANCE", balance);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        // Relies on readIntentExtras having already set isLogin; before that the field still holds
        // its default false.
        if (isLogin) {
            return R.layout.activity_user_login;
        } else {
            return R.layout.activity_user_unlogin;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderChv;
    }

    @Override
    protected void readIntentExtras(@Nullable Bundle savedInstanceState) {
        super.readIntentExtras(savedInstanceState);
        isLogin = getIntent().getBooleanExtra("IS_LOGIN", false);
        balance = getIntent().getFloatExtra("BALANCE", 0.0f);
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        // Only the chosen layout is inflated, so each branch looks up only its own views and the
        // other branch's view fields stay null.
        if (isLogin) {
            showLoggedInLayout();
        } else {
            showUnloggedLayout();
        }
    }

    private void showLoggedInLayout() {
        Analytics.track(new EventBuilder().setName("show_wallet_withdraw"));
        Analytics.track(new EventBuilder().setName("show_my_withdraw"));

        withdrawLayout = (ConstraintLayout) findViewById(R.id.withdraw_layout);
        ShowShadowUtil.apply(withdrawLayout, Color.parseColor("#ffffff"),
                25,
                Color.parseColor("#2bdf341f"),
                25,
                0,
                30
        );
        withdrawButton = (ConstraintLayout) findViewById(R.id.withdraw);
        avatarImage = (RoundImageView) findViewById(R.id.iv_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        logoutText = (TextView) findViewById(R.id.logout);
        balanceText = (TextView) findViewById(R.id.my_balance);

        logoutText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);

        // Loads the avatar URL held by UserManager into the round image, requested at 100 by 100
        // rather than full size.
        ImageLoader.getInstance().load(this, UserManager.getInstance().getAvatarUrl(),
                new RequestOptions().optionalCenterInside().override(100, 100), avatarImage);
        nicknameText.setText(UserManager.getInstance().getNickname());
        // Always two decimals: a balance of 3.5 shows as 3.50 and 0 shows as 0.00.
        DecimalFormat df = new DecimalFormat("0.00");
        balanceText.setText(df.format(balance));
    }

    private void showUnloggedLayout() {
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        userAgreementText = (TextView) findViewById(R.id.tv_user_agreement);

        // The privacy string resource is rendered as HTML, so markup inside it appears as styled
        // text rather than tags.
        privacyPolicyText.setText(Html.fromHtml(String.format(getString(R.string.privacy_policy))));
        // Only this logged-out path subscribes the activity to LoginController at startup; the
        // logged-in path subscribes later, when logout is confirmed.
        registerListeners();
    }

    private void registerListeners() {
        LoginController.getInstance().addListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.track(new EventBuilder().setName("show_login_activity"));
    }

    @Override
    public void onClick(View view) {
        // Both layouts route their clicks here, so one switch covers ids from either layout and
        // from the logout dialog.
        switch (view.getId()) {
            case R.id.tv_user_agreement:
                BaseWebViewActivity.startWithFlags(UserLoginActivity.this,
                        "https://docs.clock.example/ClockTermsOfService.html", 1);
                break;
            case R.id.tv_privacy_policy:
                BaseWebViewActivity.startWithFlags(UserLoginActivity.this,
                        "https://docs.clock.example/ClockPrivacyPolicy.html", 1);
                break;
            case R.id.iv_wechat:
                Analytics.track(new EventBuilder().setName("click_login_wechat"));
                LoginController.getInstance().loginWechat(UserLoginActivity.this, UserLoginActivity.this);
                break;
            case R.id.iv_qq:
                // QQ login does not go through LoginController here; a new LoginListener is handed
                // to the Tencent API with scope all.
                ShareConfig.tencentApi.login(UserLoginActivity.this, "all", new LoginListener());
                break;
            // Reached after the logout click opened alarmDialog; registering before logout lets
            // onLogoutSucceeded reach this activity.
            case R.id.confirm:
                LoginController.getInstance().addListener(this);
                LoginController.getInstance().logout();
                alarmDialog.dismiss();
                break;
            case R.id.logout:
                alarmDialog = AlarmDialog.show(getSupportFragmentManager(), UserLoginActivity.this);
                break;
            case R.id.withdraw:
                Analytics.track(new EventBuilder().setName("click_wallet_withdraw_avatar"));
                // The withdraw page URL comes from ConfigController, not from this screen.
                WithdrawH5Activity.start(UserLoginActivity.this, ConfigController.getInstance().getWithdrawUrl());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the singleton controller stops holding and calling back a
        // destroyed activity.
        LoginController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onLoginAborted() {

    }

    @Override
    public void onLoginResult(LoginResult result) {
        // Result code 1001 tells the caller a login completed, distinct from 1002 set on logout.
        setResult(1001);
        finish();
    }

    @Override
    public void onLogoutSucceeded() {
        ToastUtil.show(getString(R.string.logout_success));
        setResult(1002);
        finish();
    }

    @Override
    public void onLoginDeviceResult(final UserLoginDeviceResult result) {
        Log.d("UserLoginActivity", "ctoken received");
        if (loadingDialog != null) {
            loadingDialog.hide();
        }

        // With oldDevice set, the user chooses a device in DeviceDuplicationFragment and that
        // device's openeId is bound; otherwise the current device is bound directly, both with the
        // same ctoken.
        if (result.oldDevice != null) {
            DeviceDuplicationFragment.show(result, getSupportFragmentManager(), new DeviceDuplicationFragment.DeviceSelectListener() {
                @Override
                public void onDeviceSelected(LoginDeviceBean device) {
                    LoginController.getInstance().bindDevice(result.ctoken, device.openeId);
                }
            });
        } else {
            LoginController.getInstance().bindDevice(result.ctoken, result.currentDevice.openeId);
        }
    }

    private void loginWithToken(String token, String userId) {
        LoginController.getInstance().loginWithToken(token, userId);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Replaces the field with a newly shown dialog when third-party authorization begins.
        loadingDialog = LoadingDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        ToastUtil.show(R.string.login_success);
        Log.d("network_", "access token received");
        dismissLoadingDialog();

        // The auth map supplies access_token and openid; a missing key yields null, which is
        // passed on unchanged.
        loginWithToken(map.get("access_token"), map.get("openid"));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        ToastUtil.show(R.string.login_error);
        dismissLoadingDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        ToastUtil.show(R.string.login_fail);
        dismissLoadingDialog();
    }

    /**
     * isAdded skips a dialog that was never attached, such as the one created in onCreate.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Assigned when the logout confirmation dialog is shown and dismissed on confirm.
     */
    AlarmDialog alarmDialog;
}
