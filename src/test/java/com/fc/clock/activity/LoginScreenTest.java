/*
 * Runs the account flow from the my tab against a BackendStandIn. It first acts as another phone
 * directly through ApiClient: it signs the WeChat open id in under the device id "other-phone" and
 * claims a daily reward there, then restores this device's id. The UI part opens the login screen
 * from the avatar and signs in with WeChat. It then keeps device2's wallet in
 * DeviceDuplicationFragment and waits for the coin text. Finally it logs out through the confirm
 * dialog and signs in again with QQ, checking each login screen's result code and the UserManager
 * state.
 */
package com.fc.clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fc.clock.ProgramStart;
import com.fc.clock.R;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.LoginDeviceRequest;
import com.fc.clock.api.request.LoginRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.UserLoginDeviceResult;
import com.fc.clock.api.service.LoginService;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.AlarmDialog;
import com.fc.clock.dialog.DeviceDuplicationFragment;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.MyFragment;
import com.ft.lib_common.utils.MachineUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

/**
 * C16: from the my tab's avatar to the login screen; a WeChat sign-in of an account last used on
 * another phone asks which phone's wallet to keep, and the kept coins show; logout, confirmed,
 * ends the login; the QQ icon signs in as well.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // The property must be set before ApiClient.create and ProgramStart so that every call
        // reaches this url.
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    /** Lets the program run until the condition holds (the backend answers on other threads). */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls with a 15 s real-time limit: each pass runs 100 ms of looper time and sleeps 10
        // ms, and the loop stops once done holds. The body runs at least once, and when time runs
        // out the method returns quietly, leaving the check to the caller's assertions.
        long end = System.currentTimeMillis() + 15000;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /**
     * Searches only the activity's top-level fragments and returns the first instance of cls, or
     * null.
     */
    private static <T> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    /** The WeChat account's open id, as the sign-in gives it on this phone. */
    private static String openId(Application app) throws InterruptedException {
        // The one-element array lets the anonymous listener store the result. The other callbacks
        // do nothing, so an error or a cancel leaves null and idleUntil waits the full 15 s.
        final String[] openId = new String[1];
        UMShareAPI.get(app).getPlatformInfo(null, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            public void onStart(SHARE_MEDIA platform) {
            }

            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                openId[0] = data.get("openid");
            }

            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
        idleUntil(() -> openId[0] != null);
        return openId[0];
    }

    /**
     * Clicks the avatar, pops the intent that main recorded, and sets up a new UserLoginActivity
     * from it; each call gives a new screen.
     */
    private UserLoginActivity openLogin(MainActivity main, MyFragment my) {
        my.getView().findViewById(R.id.iv_avatar).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UserLoginActivity.class, opened).setup().get();
    }

    @Test
    public void loginKeepsTheOtherPhonesCoinsAndLogoutEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same account signed in on another phone first and read a page there for 50 coins.
        ApiClient.setDeviceId("other-phone");
        LoginService service = ApiClient.create(LoginService.class);
        // The first call returns a ctoken and the current device; the second completes the login
        // with them, so the reward calls below are made as this account on "other-phone".
        UserLoginDeviceResult other = service.userLogin(new LoginDeviceRequest("t", openId(app))).blockingFirst();
        service.userLogin(new LoginRequest(other.ctoken, other.currentDevice.openeId)).blockingFirst();
        TaskRewardRequest read = new TaskRewardRequest();
        // The daily-coin call's data becomes the reward's oid; claiming it credits the coins that
        // the 50 checks below expect.
        read.rewardOid = ApiClient.getApi().getDailyCoin(new EmptyRequest()).blockingFirst().getData();
        ApiClient.getCoinApi().taskRewardObtain(read).blockingFirst();
        // Restores this device's id before the program starts, so the UI sign-in comes from a
        // different device than the account's last one.
        ApiClient.setDeviceId(MachineUtils.getDeviceId(app));

        List<Activity> screens = ProgramStart.run(3);
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        main.findViewById(R.id.tab_5).performClick();
        // The my fragment's view exists only once the tab switch has run, so the test waits for it
        // before reading it.
        idleUntil(() -> fragment(main, MyFragment.class).getView() != null);
        MyFragment my = fragment(main, MyFragment.class);
        // A login screen left with back hears of no later login.
        my.getView().findViewById(R.id.iv_avatar).performClick();
        // This screen is built, paused, stopped and destroyed without any sign-in; its result code
        // is later required to stay RESULT_CANCELED.
        UserLoginActivity left = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy().get();
        UserLoginActivity login = openLogin(main, my);
        login.findViewById(R.id.iv_wechat).performClick();
        idleUntil(() -> fragment(login, DeviceDuplicationFragment.class) != null);
        DeviceDuplicationFragment devices = fragment(login, DeviceDuplicationFragment.class);
        // device2 is chosen, and the checks below expect 50 coins, the amount earned on the other
        // phone.
        devices.getView().findViewById(R.id.device2).performClick();
        devices.getView().findViewById(R.id.login).performClick();
        TextView coins = my.getView().findViewById(R.id.bean_num);
        // Both conditions must hold, because the screen can be finishing before the my tab has
        // refreshed its coin text.
        idleUntil(() -> login.isFinishing() && "50".equals(coins.getText().toString()));

        // 1001 is the code asserted for each finished sign-in screen, and 1002 is the code
        // asserted for logout.
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals(UserManager.LOGIN_TYPE_WEIXIN, UserManager.getInstance().getLoginType());
        TextView nickname = my.getView().findViewById(R.id.tv_nickname);
        assertEquals(UserManager.getInstance().getNickname(), nickname.getText().toString());
        assertTrue(nickname.getText().toString().startsWith("微信用户"));
        assertEquals("50", coins.getText().toString());

        UserLoginActivity account = openLogin(main, my);
        account.findViewById(R.id.logout).performClick();
        idleUntil(() -> fragment(account, AlarmDialog.class) != null);
        // Logout takes effect only through the confirm button of the AlarmDialog it opens.
        fragment(account, AlarmDialog.class).getView().findViewById(R.id.confirm).performClick();
        idleUntil(account::isFinishing);

        assertEquals(1002, shadowOf(account).getResultCode());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // After logout, the same nickname view falls back to the make_money string.
        assertEquals(app.getString(R.string.make_money), nickname.getText().toString());

        UserLoginActivity qq = openLogin(main, my);
        // The QQ sign-in shows no device choice here; the test waits only for the screen to
        // finish.
        qq.findViewById(R.id.iv_qq).performClick();
        idleUntil(qq::isFinishing);
        assertEquals(1001, shadowOf(qq).getResultCode());
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
