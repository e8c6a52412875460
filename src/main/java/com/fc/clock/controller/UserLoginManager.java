/*
 * Handles sign-in and sign-out against the app's API for WeChat, QQ and phone-number accounts, and
 * reports outcomes to one registered LoginListener. Callers get the lazily created singleton, set
 * the listener, then call a login method. Each login method sends a request through ApiManager,
 * applies RxTransformer, and delivers the result or the error to the listener asynchronously.
 * Account login and logout also update UserInfoManager, which holds the current user. A static
 * map, filled when the class loads, holds one config object per platform, and configureWeixin or
 * configureQq sets its appId.
 */
package com.fc.clock.controller;

import android.content.Context;

import com.fc.clock.api.ApiManager;
import com.fc.clock.api.request.AccountLoginRequest;
import com.fc.clock.api.request.ThirdPartyLoginRequest;
import com.fc.clock.api.result.AccountLoginResult;
import com.fc.clock.api.result.BaseResult;
import com.fc.clock.api.result.UserLoginDeviceResult;
import com.fc.clock.app.AppApplication;
import com.ft.lib_common.rx.RxTransformer;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class UserLoginManager {

    static final com.tencent.mm.opensdk.modelmsg.SendAuth.Req wxApi = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserLoginManager instance;
    /**
     * Holds one listener at a time: a later setLoginListener replaces the earlier one. A null
     * listener makes the login success paths throw.
     */
    private LoginListener loginListener;
    Context context;

    public interface LoginListener {
        void onDeviceLogin(UserLoginDeviceResult result);

        void onLogout();

        void onLogin(AccountLoginResult data);

        void onLoginFailed();
    }

    /**
     * The static block fills this with one entry per PlatformType, so getPlatform finds a config
     * for both WEIXIN and QQ.
     */
    public static Map<PlatformType, PlatformConfig> platforms = new HashMap<>();

    public static UserLoginManager getInstance() {
        if (instance == null) {
            instance = new UserLoginManager();
        }
        return instance;
    }

    static {
        platforms.put(PlatformType.WEIXIN, new WeixinPlatform(PlatformType.WEIXIN));
        platforms.put(PlatformType.QQ, new QqPlatform(PlatformType.QQ));
    }

    /**
     * Keeps the application context rather than an activity's, because the static instance lives
     * as long as the process.
     */
    private UserLoginManager() {
        context = AppApplication.getInstance().getApplicationContext();
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Must run before anything reads the WeChat appId. The cast holds because the static block
     * stored a WeixinPlatform under WEIXIN.
     */
    public void configureWeixin() {
        ((WeixinPlatform) getPlatform(PlatformType.WEIXIN)).appId = "YOUR_WECHAT_APP_ID";
    }

    public void loginWeixin(String code) {
        // The WeChat code is sent as the token with an empty openId, whereas QQ sends both values
        // it receives.
        ApiManager.getApi().userLogin(new ThirdPartyLoginRequest("wechat").setToken(code).setOpenId(""))
                .compose(new RxTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onWeixinLoginResult((UserLoginDeviceResult) result);
                    }

                    // Tags the result with "WEIXIN" so the listener can tell which platform
                    // produced the device login. With no listener, the thrown exception goes to
                    // the error consumer, which also finds no listener and does nothing.
                    private void onWeixinLoginResult(UserLoginDeviceResult result) throws Exception {
                        if (loginListener == null) {
                            throw new Exception("LoginInterface is null");
                        }
                        result.type = "WEIXIN";
                        loginListener.onDeviceLogin(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onWeixinLoginError((Throwable) throwable);
                    }

                    // Any request or response failure is reported only as onLoginFailed; the
                    // Throwable itself is not passed on.
                    private void onWeixinLoginError(Throwable throwable) throws Exception {
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });
    }

    /**
     * Same contract as configureWeixin, for the QqPlatform stored under QQ.
     */
    public void configureQq() {
        ((QqPlatform) getPlatform(PlatformType.QQ)).appId = "YOUR_QQ_APP_ID";
    }

    /**
     * Both openId and token from the QQ sign-in are forwarded in the request.
     */
    public void loginQq(String openId, String token) {
        ApiManager.getApi().userLogin(new ThirdPartyLoginRequest("qq").setToken(token).setOpenId(openId))
                .compose(new RxTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onQqLoginResult((UserLoginDeviceResult) result);
                    }

                    // An exception thrown here reaches the error Consumer below.
                    private void onQqLoginResult(UserLoginDeviceResult result) throws Exception {
                        if (loginListener == null) {
                            throw new Exception("LoginInterface is null");
                        }
                        result.type = "QQ";
                        loginListener.onDeviceLogin(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onQqLoginError((Throwable) throwable);
                    }

                    private void onQqLoginError(Throwable throwable) throws Exception {
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });
    }

    /**
     * Signs in with a phone number and a code. Unlike the third-party logins, the listener gets
     * onLogin with the full account result.
     */
    public void loginWithAccount(String phoneNumber, String code) {
        ApiManager.getApi().userLogin(new AccountLoginRequest().setAccount(phoneNumber).setCode(code))
                .compose(new RxTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onAccountLoginResult((AccountLoginResult) result);
                    }

                    private void onAccountLoginResult(AccountLoginResult result) throws Exception {
                        // The user info is stored and saved before the listener check, so it is
                        // kept even when no listener is set.
                        UserInfoManager.getInstance().setUserInfo(result.getUserInfo());
                        UserInfoManager.getInstance().saveUserInfo();

                        if (loginListener == null) {
                            throw new Exception("LoginInterface is null");
                        }
                        loginListener.onLogin(result);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onAccountLoginError((Throwable) throwable);
                    }

                    private void onAccountLoginError(Throwable throwable) throws Exception {
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });
    }

    /**
     * Local user info is cleared only after the server confirms the logout. On error the listener
     * gets no callback.
     */
    public void logout() {
        ApiManager.getApi().userLogout()
                .compose(new RxTransformer())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onLogoutResult((BaseResult) result);
                    }

                    private void onLogoutResult(BaseResult response) throws Exception {
                        clearUserSession();
                        if (loginListener != null) {
                            loginListener.onLogout();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // The logout failed: local user info stays as it was.
                    }
                });
    }

    /**
     * Clears the stored user without contacting the server; logout calls it after a successful
     * response.
     */
    public void clearUserSession() {
        UserInfoManager.getInstance().clearUserInfo();
    }

    /**
     * Marker type for the per-platform config objects kept in platforms. It declares no methods,
     * so callers cast to the concrete class.
     */
    public interface PlatformConfig {

    }

    public enum PlatformType {
        WEIXIN,
        QQ
    }

    public static class QqPlatform implements PlatformConfig {
        public String appId = null;
        private final PlatformType platformType;

        public QqPlatform(PlatformType type) {
            platformType = type;
        }
    }

    public static class WeixinPlatform implements PlatformConfig {
        public String appId = null;
        private final PlatformType platformType;

        public WeixinPlatform(PlatformType type) {
            platformType = type;
        }

        public PlatformType getPlatformType() {
            return platformType;
        }

    }

    /**
     * Returns the config stored for the type, or null if the map has none for it.
     */
    public static PlatformConfig getPlatform(PlatformType type) {
        return platforms.get(type);
    }
}
