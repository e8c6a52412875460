/*
 * loginWechat hands WeChat's sign-in to UMShareAPI. loginWithToken then sends the access token and
 * open id, and passes the answer, which carries a ctoken, to listeners. bindDevice takes a cToken
 * and open uid, stores the login in UserManager, posts event 2, refreshes the withdraw presenter
 * and then tells listeners. A rejected answer or a failure in either login step reaches every
 * listener as onLoginAborted. Listeners are held weakly, so a screen that never removes itself can
 * still be collected.
 */
package com.fc.clock.controller;

import android.app.Activity;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.LoginDeviceRequest;
import com.fc.clock.api.request.LoginRequest;
import com.fc.clock.api.result.LoginResult;
import com.fc.clock.api.result.LogoutResult;
import com.fc.clock.api.result.UserLoginDeviceResult;
import com.fc.clock.api.service.LoginService;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Login and logout. WeChat's sign-in gives an access token and open id; login_device tells whether
 * the account was used on another device, login binds the account to the device the user keeps
 * and gives the user's token, logout ends it. A change of login posts event 2 (user info changed).
 */
public class LoginController {

    public interface LoginListener {
        void onLoginAborted();

        void onLoginResult(LoginResult result);

        void onLogoutSucceeded();

        void onLoginDeviceResult(UserLoginDeviceResult result);
    }

    private static final LoginController INSTANCE = new LoginController();

    /**
     * Weak references; those cleared by the collector are pruned whenever listeners() runs.
     */
    private final List<WeakReference<LoginListener>> listeners = new ArrayList<>();

    public static LoginController getInstance() {
        return INSTANCE;
    }

    private LoginController() {
    }

    /**
     * Compares by identity against the live snapshot, and calling listeners() here also prunes
     * cleared references.
     */
    public void addListener(LoginListener listener) {
        for (LoginListener l : listeners()) {
            if (l == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Walks backward so a removal does not skip the next entry. Every match is removed. Passing
     * null matches cleared references too, since get() then returns null.
     */
    public void removeListener(LoginListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Walks backward to remove cleared references without skipping, inserting at index 0 so the
     * snapshot keeps the order of adding. For example, references [A, cleared, C] give [A, C] and
     * the stored list shrinks to two.
     */
    private List<LoginListener> listeners() {
        List<LoginListener> live = new ArrayList<>();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            LoginListener l = listeners.get(i).get();
            if (l == null) {
                listeners.remove(i);
            } else {
                live.add(0, l);
            }
        }
        return live;
    }

    private static LoginService service() {
        return ApiClient.create(LoginService.class);
    }

    /**
     * Signs in with WeChat; the listener gets the access token and open id.
     */
    public void loginWechat(Activity activity, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    public void loginWithToken(String accessToken, String openId) {
        // The same userLogin name is called with a LoginDeviceRequest here and a LoginRequest in
        // bindDevice, each giving its own result type.
        service().userLogin(new LoginDeviceRequest(accessToken, openId))
                .compose(new SchedulerTransformer<UserLoginDeviceResult>())
                .subscribe(new DefaultObserver<UserLoginDeviceResult>() {
                    @Override
                    public void onSuccess(UserLoginDeviceResult result) {
                        // A non-OK answer and an OK answer without a ctoken both end the login as
                        // aborted.
                        if (!result.isOK() || result.ctoken == null) {
                            aborted();
                            return;
                        }
                        for (LoginListener l : listeners()) {
                            l.onLoginDeviceResult(result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        aborted();
                    }
                });
    }

    /**
     * Binds the account to the device of the given open uid and keeps the user's token.
     */
    public void bindDevice(String cToken, String openUid) {
        service().userLogin(new LoginRequest(cToken, openUid))
                .compose(new SchedulerTransformer<LoginResult>())
                .subscribe(new DefaultObserver<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        if (!result.isOK() || result.token == null) {
                            aborted();
                            return;
                        }
                        // UserManager is updated before event 2 and the listeners, so whoever
                        // reacts reads the new user.
                        UserManager.getInstance().onLogin(result);
                        EventBus.post(new EventMessage(2));
                        WithdrawPresenter.Holder.INSTANCE.refresh();
                        for (LoginListener l : listeners()) {
                            l.onLoginResult(result);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        aborted();
                    }
                });
    }

    public void logout() {
        service().userLogout()
                .compose(new SchedulerTransformer<LogoutResult>())
                .subscribe(new DefaultObserver<LogoutResult>() {
                    @Override
                    public void onSuccess(LogoutResult result) {
                        // Only success is handled: a failed logout leaves UserManager as it is,
                        // and no listener hears of it.
                        UserManager.getInstance().onLogout();
                        EventBus.post(new EventMessage(2));
                        for (LoginListener l : listeners()) {
                            l.onLogoutSucceeded();
                        }
                    }
                });
    }

    /**
     * Every live listener hears the abort, not only the screen that started the login.
     */
    private void aborted() {
        for (LoginListener l : listeners()) {
            l.onLoginAborted();
        }
    }
}
