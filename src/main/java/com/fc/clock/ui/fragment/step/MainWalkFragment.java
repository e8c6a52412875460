/*
 * Drives the walking screen: a StepLayout shows the step count and coins from two activity-scoped
 * view models, and its taps lead to login, a WeChat mini program launch or a coin claim. A sync
 * tap, or an event whose what is 102, goes through startWalkFlow. That method opens the mini
 * program directly when a user is logged in; otherwise it opens login and resumes in
 * onActivityResult. A coin claim is sent to AccountViewModel, and its result returns through the
 * coin observer, which shows a toast, removes the coin and opens the reward dialog. The fragment
 * listens on the event bus from onCreate until onDestroy.
 */
package com.fc.clock.ui.fragment.step;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.MainActivity;
import com.fc.clock.activity.StepEarnGuideActivity;
import com.fc.clock.activity.UserLoginActivity;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.bean.StepRecord;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.UserManager;
import com.fc.clock.dialog.CoinDoubleDialog;
import com.fc.clock.dialog.CoinRewardDialog;
import com.fc.clock.prefs.SettingsStore;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.viewmodel.AccountViewModel;
import com.fc.clock.viewmodel.StepViewModel;
import com.fc.clock.widget.step.CoinView;
import com.fc.clock.widget.step.StepLayout;
import com.ft.lib_common.base.BaseFragment;
import com.ft.lib_common.event.EventBusHelper;
import com.ft.lib_common.event.MessageEvent;
import com.ft.lib_common.utils.ActionGuard;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainWalkFragment extends BaseFragment {
    @BindView(R.id.step_layout)
    StepLayout mStepLayout;

    /**
     * Both view models are taken from the activity's store, so they outlive this fragment's view,
     * and any fragment asking the same activity gets the same instances.
     */
    private AccountViewModel accountViewModel;
    private StepViewModel stepViewModel;
    /**
     * Becomes true once the coin observer has handled a real delivery. Because the field survives
     * view recreation, the next onViewCreated knows the LiveData already holds a result that was
     * shown.
     */
    private boolean mCoinDataSeen;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_walk;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        accountViewModel = ViewModelProviders.of(getActivity()).get(AccountViewModel.class);
        stepViewModel = ViewModelProviders.of(getActivity()).get(StepViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set again on every new view, since the StepLayout is a fresh instance
        // each time.
        mStepLayout.setOnStepInteraction(new StepLayout.OnStepInteractionListener() {
            @Override
            public void onSyncClicked() {
                if (!ActionGuard.getInstance().isAllowed()) {
                    return;
                }
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_sync_step"));
                startWalkFlow(false);
            }

            @Override
            public void onBubbleClicked() {
                launchLogin(false);
            }

            @Override
            public void onCoinCollected(CoinView.CoinInfo coinInfo) {
                if (!ActionGuard.getInstance().isAllowed()) {
                    return;
                }
                Analytics.logEvent(new EventBuilder().setEventName("click_walk_step_coin"));
                accountViewModel.claimPaceReward(coinInfo);
            }
        });
        // These observers are tied to the fragment, not to its view, so without this removal one
        // more of each would pile up every time the view is recreated.
        stepViewModel.getStepCountData().removeObservers(this);
        accountViewModel.getCoinData().removeObservers(this);
        // A one-element array lets the anonymous observer clear the flag. If a result was already
        // handled, LiveData replays it to the new observer at once, and this flag swallows that
        // first delivery so the toast and dialog do not show again.
        final boolean[] skipReplay = {mCoinDataSeen};
        stepViewModel.getStepCountData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer t) {
                if (mStepLayout != null) {
                    mStepLayout.setStep(t);
                }
            }
        });
        accountViewModel.getCoinData().observe(this, new Observer<CoinView.CoinInfo>() {
            @Override
            public void onChanged(@Nullable CoinView.CoinInfo coinInfo) {
                if (skipReplay[0]) {
                    skipReplay[0] = false;
                    return;
                }
                mCoinDataSeen = true;
                // A null value marks a failed claim: only the failure toast appears. A non-null
                // value shows the success toast and then continues below.
                Toast.makeText(getContext(), (coinInfo != null) ? "领取现金豆成功" : "领取现金豆失败", Toast.LENGTH_SHORT).show();
                if (coinInfo != null && mStepLayout != null) {
                    mStepLayout.removeCoinView(coinInfo);
                    // This is read after the removal, so null means the claimed coin was the last
                    // one; that case gets the "go earn more" text and the _LAST ad ids. Otherwise
                    // the text quotes the next coin's count, for example 20 when the next coin
                    // holds 20.
                    CoinView.CoinInfo nextCoinInfo = mStepLayout.getNextCoinInfo();
                    String text;
                    String label;
                    String nativeAdId, rewardAdId, nativeDoubleAdId, interactionAdId;
                    if (nextCoinInfo == null) {
                        text = "当前现金豆已领取完，可前往红包页完成更多赚钱任务";
                        label = "继续赚钱";
                        nativeAdId = AdConstant.AdId.NATIVE_WALK_STEP_NUM_LAST.getTTAdId();
                        rewardAdId = AdConstant.AdId.REWARD_WALK_STEP_NUM_LAST.getTTAdId();
                        nativeDoubleAdId = AdConstant.AdId.NATIVE_WALK_STEP_NUM_LAST_DOUBLE.getTTAdId();
                        interactionAdId = AdConstant.AdId.INTERACTION_WALK_STEP_NUM_LAST.getTTAdId();
                    } else {
                        text = String.format("您还有%d现金豆未收取，快去收取吧！", nextCoinInfo.coinCount);
                        label = "继续收取";
                        nativeAdId = AdConstant.AdId.NATIVE_WALK_STEP_NUM.getTTAdId();
                        rewardAdId = AdConstant.AdId.REWARD_WALK_STEP_NUM.getTTAdId();
                        nativeDoubleAdId = AdConstant.AdId.NATIVE_WALK_STEP_NUM_DOUBLE.getTTAdId();
                        interactionAdId = AdConstant.AdId.INTERACTION_WALK_STEP_NUM.getTTAdId();
                    }
                    Analytics.logEvent(new EventBuilder().setEventName("show_walk_step_coin_dialog"));
                    // The dialog shows the claimed coin's count and label. Its double-reward
                    // callback opens CoinDoubleDialog with the matching ad ids, and on dismiss the
                    // host switches to the task tab once no coins remain.
                    CoinRewardDialog.show(getFragmentManager(), new CoinRewardDialog.Builder().setContent(text).setButtonText(label)
                            .setCoinCount(coinInfo.coinCount).setLabel(coinInfo.label)
                            .setNativeAdId(nativeAdId).setRewardAdId(rewardAdId), new CoinRewardDialog.Callback() {
                        @Override
                        public void onDoubleReward(int coinNum) {
                            Analytics.logEvent(new EventBuilder().setEventName("show_walk_step_coin_double_dialog"));
                            CoinDoubleDialog.show(getFragmentManager(), coinNum, nativeDoubleAdId, interactionAdId);
                        }

                        @Override
                        public void onDismiss() {
                            if (mStepLayout.getNextCoinInfo() == null) {
                                openMainTab();
                            }
                        }
                    });
                }
            }
        });
    }

    private void openMainTab() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchToTaskTab();
        }
    }

    /**
     * Request code 258 carries openTargetTask as true and 257 as false. onActivityResult reads the
     * code back, so the choice survives the trip through the login screen.
     */
    private void launchLogin(boolean openTargetTask) {
        UserLoginActivity.startFromFragment(this, UserManager.getInstance().isLoggedIn(),
                UserManager.getInstance().getLoginType(),
                openTargetTask ? 258 : 257);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1001 for one of the two login request codes continues the flow.
        // The mini program launches first, and the bubbles are cleared after it.
        if (resultCode == 1001 && (requestCode == 257 || requestCode == 258)) {
            launchMiniProgram(requestCode == 258);
            if (mStepLayout != null) {
                mStepLayout.clearBubbleViews();
            }
        }
    }

    private void launchMiniProgram(boolean openTargetTask) {
        // Stores the opened flag in SettingsStore before building the launch request for the
        // WeChat Open SDK.
        SettingsStore.setMiniProgramOpened(true);

        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = 0;
        api.sendReq(req);
        // This is the same StepViewModel instance as stepViewModel, because both come from the
        // activity's store. It records openTargetTask as the pending sync-task flag.
        ViewModelProviders.of(getActivity()).get(StepViewModel.class).setSyncTaskPending(openTargetTask);
    }

    /**
     * EventBus matches subscribers by the erased MessageEvent type, so this method and onMsgEvent
     * both receive every MessageEvent. The what value is the only thing that tells them apart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncStep(MessageEvent<StepRecord> event) {
        if (event.getWhat() == 11) {
            stepViewModel.syncStep2(event.getData().stepCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MessageEvent event) {
        // When what is 2 and no user is logged in, a step count of 0 is passed to syncStep2.
        if (event.getWhat() == 2 && !UserManager.getInstance().isLoggedIn()) {
            stepViewModel.syncStep2(0);
        }
        if (event.getWhat() == 102) {
            startWalkFlow(true);
        }
    }

    /**
     * Both the sync tap (false) and event 102 (true) land here; the flag travels through login or
     * straight into launchMiniProgram unchanged.
     */
    private void startWalkFlow(boolean openTargetTask) {
        if (UserManager.getInstance().isLoggedIn()) {
            launchMiniProgram(openTargetTask);
        } else {
            launchLogin(openTargetTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so the subscription spans the fragment's
        // whole life, not just its view's.
        EventBusHelper.unregister(this);
    }

    /**
     * The guide icon and the guide text both open the same guide screen.
     */
    @OnClick({R.id.iv_guide, R.id.tv_guide})
    public void onGuide() {
        Analytics.logEvent(new EventBuilder().setEventName("click_walk_how_to_learn"));
        StepEarnGuideActivity.start(getActivity());
    }
}
