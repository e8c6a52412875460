package com.fc.clock.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.result.ApiResult;
import com.fc.clock.api.result.ConvertCashHisResult;
import com.fc.clock.api.result.DrawResult;
import com.fc.clock.api.result.LoginResult;
import com.fc.clock.api.result.TaskListResult;
import com.fc.clock.api.result.UserLoginDeviceResult;
import com.fc.clock.api.result.WithdrawCashHisResult;
import com.fc.clock.component.AppContext;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.controller.presenter.AnalyticsTracker;
import com.fc.clock.controller.reward.RewardController;
import com.fc.clock.standin.BackendStandIn;
import com.fc.clock.ui.view.EggView;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The coin jobs through the program's controllers against the backend stand-in: each job's
 * reward reaches the balance that the wallet reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {

    private BackendStandIn standIn;

    /**
     * A wallet screen: keeps what the presenter shows.
     */
    static class WalletView implements WithdrawContract.WithdrawView {
        int balance = -1;
        int redPocket = -1;

        @Override
        public void setPresenter(WithdrawContract.WithdrawPresenterApi presenter) {
        }

        @Override
        public void showBalance(int balance, int todayCoin, int cashBalance, String message) {
            this.balance = balance;
        }

        @Override
        public void showRedPocketDialog(int amount, String message) {
            redPocket = amount;
        }
    }

    /**
     * Hears the task updates (event 7) that the wallet's list hears.
     */
    public static class TaskUpdates {
        final List<Object> updated = new ArrayList<>();

        @Subscribe
        public void onMsg(EventMessage message) {
            if (message.getCode() == 7) {
                updated.add(message.getData());
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        standIn = BackendStandIn.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIn.url());
        ApiClient.setDeviceId(UUID.randomUUID().toString());
        ApiClient.setToken(null);
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIn.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private int walletBalance() {
        WalletView view = new WalletView();
        WithdrawPresenter.Holder.INSTANCE.attach(view);
        WithdrawPresenter.Holder.INSTANCE.refresh();
        return view.balance;
    }

    /** C1: the wallet's tiers, tasks and balance. */
    @Test
    public void walletLoadsTiersTasksAndBalance() {
        final List<TaskListResult> tasks = new ArrayList<>();
        LotteryController.getInstance().addListener(new LotteryController.LotteryControllerListener<TaskListResult>() {
            @Override
            public void onTaskListLoaded(int size, TaskListResult result) {
                tasks.add(result);
            }
        });
        EventBusHelper.Holder.INSTANCE.loadData(null);
        LotteryController.getInstance().loadTasks();

        assertEquals(5, EventBusHelper.Holder.INSTANCE.cashAmounts.size());
        assertEquals(7, tasks.get(tasks.size() - 1).taskList.size());
        assertEquals(0, walletBalance());
    }

    /** C2: the pendant's reward after its video. */
    @Test
    public void pendantRewardIsGrantedAndCredited() {
        final int[] granted = {-1};
        PendantController.addListener(new PendantController.PendantListener() {
            @Override
            public void onRewardGranted(int score, String tag) {
                granted[0] = score;
            }

            @Override
            public void onStatusChanged(int status, int coins, int progress, String title) {
            }

            @Override
            public void onCountdownTick(String remains) {
            }

            @Override
            public void onCountdownFinished() {
            }
        });
        final PendantRewardBean[] reward = new PendantRewardBean[1];
        WithdrawPresenter.Holder.INSTANCE.fetchPendantReward(new DefaultObserver<PendantRewardBean>() {
            @Override
            public void onSuccess(PendantRewardBean result) {
                reward[0] = result;
                WithdrawPresenter.Holder.INSTANCE.claimReward(result.rewardId);
            }
        });

        assertTrue(reward[0].coins > 0);
        assertEquals(reward[0].coins, granted[0]);
        assertEquals(reward[0].coins, walletBalance());
    }

    /** C3: the red pocket's coins, credited by finishing its task. */
    @Test
    public void redPocketTaskCreditsItsCoins() {
        final ApiResult[] pocket = new ApiResult[1];
        AdManager.setRedPocketAvailable(true);
        AdManager.setListener(new AdManager.CountDownListener() {
            @Override
            public void onRedPocketReward(ApiResult result) {
                pocket[0] = result;
                CoinTaskController.getInstance().finishTask(result.taskId, null);
            }

            @Override
            public void onCountDownFinish() {
            }

            @Override
            public void onCountDownTick(String remains) {
            }
        });
        AdManager.requestRedPocket();

        assertTrue(pocket[0].coin > 0);
        assertEquals(pocket[0].coin, UserManager.getInstance().getCoin());
        assertFalse(AdManager.isRedPocketAvailable());
        assertEquals(pocket[0].coin, walletBalance());
    }

    /** C6: the income and withdraw records. */
    @Test
    public void recordsLoad() {
        final Object[] loaded = new Object[2];
        RecordController.Controllers.RecordManager.setIncomeListener(new RecordController.IncomeListener() {
            @Override
            public void onIncomeLoaded(ConvertCashHisResult result) {
                loaded[0] = result;
            }

            @Override
            public void onLoadError(String message) {
            }
        });
        RecordController.Controllers.RecordManager.setWithdrawListener(new RecordController.WithdrawListener() {
            @Override
            public void onWithdrawLoaded(WithdrawCashHisResult result) {
                loaded[1] = result;
            }

            @Override
            public void onLoadError(String message) {
            }
        });
        RecordController.Controllers.RecordManager.loadIncomeRecords();
        RecordController.Controllers.RecordManager.loadWithdrawRecords();

        assertNotNull(((ConvertCashHisResult) loaded[0]).records);
        assertNotNull(((WithdrawCashHisResult) loaded[1]).records);
    }

    /** C7: a draw, and its prize credited. */
    @Test
    public void lotteryDrawCreditsThePrize() {
        final List<DrawResult> draws = new ArrayList<>();
        LotteryController.getInstance().setListener(new LotteryController.LotteryControllerListener<DrawResult>() {
            @Override
            public void onResult(int requestType, DrawResult result) {
                draws.add(result);
            }
        });
        LotteryController.getInstance().loadLotteryInfo();
        LotteryController.getInstance().draw();
        DrawResult draw = draws.get(1);
        UserManager.getInstance().handleReward(draw.getRewardId());

        assertEquals(8, draws.get(0).getPrizeList().size());
        assertEquals(draws.get(0).getRemindCount() - 1, draw.getRemindCount());
        assertEquals(draw.getAmount(), walletBalance());
    }

    /** C13: an H5 reading task's reward, once a day. */
    @Test
    public void readingTaskCreditsOnce() {
        TaskUpdates subscriber = new TaskUpdates();
        List<Object> updated = subscriber.updated;
        EventBus.register(subscriber);
        RewardController.RewardActions.INSTANCE.withdrawCoin();
        RewardController.RewardActions.INSTANCE.withdrawCoin();
        EventBus.unregister(subscriber);

        assertEquals(1, updated.size());
        assertEquals("H5_COIN", updated.get(0));
        assertEquals(50, walletBalance());
    }

    /** C15: a tap on the egg takes its reward. */
    @Test
    public void eggTapCreditsItsReward() {
        new EggView(RuntimeEnvironment.getApplication()).setId(1);
        EggView egg = new EggView(RuntimeEnvironment.getApplication());
        egg.setId(1);
        egg.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(15, walletBalance());
    }

    /** C16: login through login_device and login, then logout. */
    @Test
    public void loginBindsTheDeviceAndLogoutEndsIt() {
        final List<Object> events = new ArrayList<>();
        LoginController.LoginListener listener = new LoginController.LoginListener() {
            @Override
            public void onLoginAborted() {
                events.add("aborted");
            }

            @Override
            public void onLoginResult(LoginResult result) {
                events.add(result);
            }

            @Override
            public void onLogoutSucceeded() {
                events.add("logout");
            }

            @Override
            public void onLoginDeviceResult(UserLoginDeviceResult result) {
                events.add(result);
                LoginController.getInstance().bindDevice(result.ctoken, result.currentDevice.openeId);
            }
        };
        LoginController.getInstance().addListener(listener);
        LoginController.getInstance().loginWithToken("access", "open-" + UUID.randomUUID());
        assertTrue(events.get(1) instanceof LoginResult);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals(UserManager.LOGIN_TYPE_WEIXIN, UserManager.getInstance().getLoginType());

        LoginController.getInstance().logout();
        assertEquals("logout", events.get(2));
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** C17: an invite shared to WeChat gives its red pocket. */
    @Test
    public void inviteShareShowsItsRedPocket() {
        WalletView view = new WalletView();
        WithdrawPresenter.Holder.INSTANCE.attach(view);
        AnalyticsTracker.Holder.INSTANCE.register(view);
        AnalyticsTracker.Holder.INSTANCE.report("friend_invite_reward");

        assertEquals(100, view.redPocket);
        assertEquals(100, view.balance);
    }
}
