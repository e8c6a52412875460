package com.fc.clock.ui.fragment.step;

import static com.fc.clock.dialog.JobScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.activity.SplashActivity;
import com.fc.clock.activity.StepEarnGuideActivity;
import com.fc.clock.activity.UserLoginActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.CoinDialog;
import com.fc.clock.dialog.CoinDoubleDialog;
import com.fc.clock.dialog.CoinRewardDialog;
import com.fc.clock.dialog.JobScreens;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.fragment.WalletFragment;
import com.fc.clock.widget.MainTabLayout;
import com.fc.clock.widget.step.CoinView;
import com.fc.clock.widget.step.StepLayout;
import com.fc.clock.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * C11: the walk tab. A sync logs in with WeChat and opens the mini program; its steps come back
 * as event 11 through WXEntryActivity, here handed in as WeChat does (there is no WeChat on this
 * machine).
 */
@RunWith(RobolectricTestRunner.class)
public class WalkTabTest {
    private BackendStandIn standIn;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        // A first start, no configuration saved: the splash asks for it, and the main screen it
        // opens reads the answer, which turns the walk tab on. The answer comes in real time, for
        // which a phone's splash (2 s and more) leaves room; here the splash waits until it is in.
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName())).setup().visible();
        SharedPreferences common = app.getSharedPreferences("file_common", Context.MODE_PRIVATE);
        for (int i = 0; i < 500 && !common.contains("key_app_config"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
    }

    @Test
    public void walkingEarnsCoins() throws Exception {
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_3).getVisibility());
        // the wallet, seen before any steps are synced, lists its step task open
        main.goToWalletTab();
        idle();
        main.findViewById(R.id.tab_3).performClick();
        idle();
        MainWalkFragment walk = find(main.getSupportFragmentManager(), MainWalkFragment.class);
        walk.getView().findViewById(R.id.iv_guide).performClick();
        Activity guide = Robolectric.buildActivity(StepEarnGuideActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        guide.findViewById(R.id.back_iv).performClick();
        assertTrue(guide.isFinishing());

        walk.getView().findViewById(R.id.tv_sync_step).performClick();
        idle();
        loginWithWeChat();
        stepsFromMiniProgram("3500");
        assertEquals("3500", ((TextView) walk.getView().findViewById(R.id.tv_step_count))
                .getText().toString());
        assertEquals("2.3公里", ((TextView) walk.getView().findViewById(R.id.tv_distance))
                .getText().toString());
        // Steps that come within 500 ms of a zero count leave the sync button still.
        StepLayout stepLayout = walk.getView().findViewById(R.id.step_layout);
        stepLayout.setStep(0);
        stepLayout.setStep(3500);
        idle();
        assertNull(walk.getView().findViewById(R.id.tv_sync_step).getAnimation());

        // The 1000-step bubble: its coins, then the same again through the reward video.
        int before = UserManager.getInstance().getCoins();
        collect(walk, 1000);
        CoinRewardDialog reward = find(main.getSupportFragmentManager(), CoinRewardDialog.class);
        assertEquals("您还有20现金豆未收取，快去收取吧！",
                ((TextView) reward.getView().findViewById(R.id.tv_coins_2)).getText().toString());
        assertEquals(before + 10, UserManager.getInstance().getCoins());
        reward.getView().findViewById(R.id.tv_double_reward).performClick();
        idle();
        assertNotNull(find(main.getSupportFragmentManager(), CoinDoubleDialog.class));
        assertEquals(before + 20, UserManager.getInstance().getCoins());

        // The wallet's step task runs the same flow and pays for the synced steps, which the wallet
        // behind its dialog shows at once.
        main.goToWalletTab();
        idle();
        WalletFragment wallet = find(main.getSupportFragmentManager(), WalletFragment.class);
        RecyclerView tasks = wallet.getView().findViewById(R.id.recycler_view);
        ViewGroup row = (ViewGroup) tasks.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("同步步数", ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText());
        TextView go = (TextView) row.getChildAt(row.getChildCount() - 1);
        assertEquals("去完成", go.getText().toString());
        go.performClick();
        idle();
        assertEquals(MainActivity.TAB_WALK, ((MainTabLayout) main.findViewById(R.id.main_tab_layout))
                .getTabType());
        stepsFromMiniProgram("3500");
        CoinDialog synced = find(main.getSupportFragmentManager(), CoinDialog.class);
        assertEquals(before + 20 + 35, UserManager.getInstance().getCoins());
        assertEquals(String.valueOf(before + 20 + 35), ((TextView) wallet.getView()
                .findViewById(R.id.my_cash_bean)).getText().toString());
        synced.getView().findViewById(R.id.tv_i_got).performClick();
        idle();

        // The 3000-step bubble, not doubled: the wallet shows the backend's balance after it.
        main.findViewById(R.id.tab_3).performClick();
        collect(walk, 3000);
        main.goToWalletTab();
        idle();
        assertEquals(String.valueOf(JobScreens.balance()), ((TextView) wallet.getView()
                .findViewById(R.id.my_cash_bean)).getText().toString());
    }

    /** A tap on the walk tab's bubble of the given steps. */
    private static void collect(MainWalkFragment walk, int steps) throws InterruptedException {
        ViewGroup layout = walk.getView().findViewById(R.id.step_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof CoinView && ((CoinView) child).getStepCount() == steps) {
                child.performClick();
            }
        }
        idle();
    }

    /** The login screen the walk flow opened: WeChat sign-in, then its result back to the tab. */
    private void loginWithWeChat() throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.iv_wechat).performClick();
        idle();
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
        idle();
    }

    /** The mini program's answer, the steps in its extMsg, handed to the app as WeChat does. */
    private void stepsFromMiniProgram(String steps) throws Exception {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = steps;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = main.getPackageName();
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(main, answer);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
