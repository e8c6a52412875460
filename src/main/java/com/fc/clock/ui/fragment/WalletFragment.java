/*
 * Wallet tab screen that shows the user's coin balance, its cash value, progress toward the next
 * cash-out tier, a task list, a floating pendant button and a red-pocket countdown. Data arrive
 * mostly through callbacks from shared singletons. WithdrawPresenter is attached in onStart and
 * pushes balances into showBalance. LotteryController returns the task list to onTaskListLoaded,
 * and PendantTimer and AdManager report timer ticks. EventBus messages trigger targeted refreshes.
 * onLazyLoad does the first full load, onResume redraws the balance and reloads pendant info, and
 * onDestroy clears the static listeners and the EventBus registration set up in onViewCreated.
 */
package com.fc.clock.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fc.clock.R;
import com.fc.clock.activity.LotteryActivity;
import com.fc.clock.activity.UserLoginActivity;
import com.fc.clock.activity.WithdrawH5Activity;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.bean.CashAmount;
import com.fc.clock.api.bean.PendantDesc;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.AccountInfo;
import com.fc.clock.api.result.ApiResult;
import com.fc.clock.api.result.CashAmountResult;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.DrawResult;
import com.fc.clock.api.result.IdiomExtraRewardListResult;
import com.fc.clock.api.result.RewardResult;
import com.fc.clock.api.result.TaskListResult;
import com.fc.clock.app.AppConfig;
import com.fc.clock.component.app.AppBaseFragment;
import com.fc.clock.component.utils.DisplayUtils;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.AdManager;
import com.fc.clock.controller.AlarmSettings;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.EventBusHelper;
import com.fc.clock.controller.LotteryController;
import com.fc.clock.controller.PendantTimer;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.contract.WithdrawPresenter;
import com.fc.clock.controller.contract.WithdrawContract;
import com.fc.clock.dialog.CoinDialog;
import com.fc.clock.dialog.CoinDoubleDialog;
import com.fc.clock.dialog.CountDownDialogFragment;
import com.fc.clock.dialog.ExchangeDialogFragment;
import com.fc.clock.dialog.FirstAlarmDialog;
import com.fc.clock.dialog.PendantDialogFragment;
import com.fc.clock.dialog.RecommendDialogFragment;
import com.fc.clock.dialog.RedPocketPrizeDialog;
import com.fc.clock.event.ConvertCashEvent;
import com.fc.clock.ui.adapter.WalletListAdapter;
import com.fc.clock.ui.view.FadingScrollView;
import com.fc.clock.utils.AmountUtils;
import com.fc.clock.utils.PreferenceUtils;
import com.fc.clock.utils.ScreenUtils;
import com.fc.clock.utils.ShowShadowUtil;
import com.fc.clock.utils.guide.GuideHelper;
import com.fc.clock.utils.guide.GuideView;
import com.fc.clock.viewmodel.StepViewModel;
import com.fc.clock.widget.CommonHeaderView;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.event.EventBusManager;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click handler, the withdraw view, the task-list listener, the red-pocket countdown
 * listener and the pendant timer listener, so each singleton calls straight back into this
 * instance while it is registered.
 */
public class WalletFragment extends AppBaseFragment implements View.OnClickListener, WithdrawContract.WithdrawView, LotteryController.LotteryControllerListener<TaskListResult>, AdManager.CountDownListener, PendantTimer.Listener {
    /**
     * Shared task loader. setClickListeners registers this fragment as its listener, and
     * refreshTasks asks it to load, with the result coming back through onTaskListLoaded.
     */
    private LotteryController taskManager = LotteryController.getInstance();
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.check_in_days)
    TextView mSignInDays;
    @BindView(R.id.today_cash_bean)
    TextView mTodayBean;
    @BindView(R.id.sign_in_pb)
    ProgressBar mSignInPb;
    @BindView(R.id.next_coin_tv)
    TextView mNextCoinTv;
    @BindView(R.id.earn_money)
    TextView mEarnMoneyTv;
    @BindView(R.id.check_in_earn_money)
    TextView mGetMoreTv;
    @BindView(R.id.my_cash_bean)
    TextView mMyCashBean;
    @BindView(R.id.text_balance)
    TextView myBalance;
    @BindView(R.id.my_balance_layout)
    View mBalanceLayout;
    @BindView(R.id.tv_withdraw)
    TextView tvWithDraw;
    @BindView(R.id.nest_scroll)
    FadingScrollView fadingScrollView;//滑动带偏移量的scrollView
    @BindView(R.id.nac_layout)
    View nacLayout;//中间部分
    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;
    @BindView(R.id.img_background)
    ImageView backgroind;
    @BindView(R.id.pendant_btn)
    ConstraintLayout mPendantBtn;
    @BindView(R.id.count_down)
    TextView mCountDown;
    @BindView(R.id.btn_text)
    TextView mPendantText;
    @BindView(R.id.lottery)
    View lotteryLayout;
    @BindView(R.id.goto_lottery)
    Button gotoLottery;
    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    @BindView(R.id.count_down_container)
    ConstraintLayout mCountDownContainer;

    private String tag = "WalletFragment";
    private WalletListAdapter adapter;
    /**
     * Starts true because the pendant begins fully on screen. showPendant and hidePendant return
     * early when this already matches, so a stream of scroll events does not restart the animation
     * on every pixel.
     */
    private boolean pendantShown = true;
    /**
     * Set only through setPresenter. onResume and ConvertCashSuccess dereference it directly, so
     * the presenter must have handed itself over before either runs.
     */
    private WithdrawPresenter walletController;
    /**
     * Today's coin count, cached by updateBalanceDisplay so the exchange dialog opened from
     * tv_withdraw gets the latest value.
     */
    private int todayCoin;
    /**
     * Cash value of the coin balance from the last updateBalanceDisplay, passed to the login
     * screen by openLogin.
     */
    private float cashBalance;
    /**
     * True while the tab is resumed or marked visible. onCountDownFinish does nothing while it is
     * false, and setUserVisibleHint replays the finish later.
     */
    private boolean visibleToUser;
    /**
     * Local copy of AdManager's red-pocket flag. It decides whether tapping the countdown requests
     * the red pocket or opens the countdown dialog.
     */
    private boolean redPocketAvailable;
    /**
     * Built from account info in fetchPendantInfo. It stays null until that request returns or
     * when the pendant type is unknown, and a pendant tap while it is null only triggers
     * resetPendant.
     */
    private PendantDesc pendantDesc;
    /**
     * Created lazily on first use and then reused, so its target x is fixed from the button width
     * at that first call.
     */
    private Animator pendantShowAnimator;
    private Animator pendantHideAnimator;
    private StepViewModel stepViewModel;
    private AppCompatActivity activity;
    /**
     * Time of the last accepted click, used by onClick to drop taps that come within one second.
     */
    private long lastClickTime;
    /**
     * Read from preferences with a default of true, so the guide overlay appears until the user
     * taps it away once.
     */
    private boolean firstEntry;
    /**
     * Keeps the reward observer from being added again if onViewCreated runs a second time on this
     * same fragment instance.
     */
    private boolean rewardObserved;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so reward results posted by other screens of the same
        // activity reach the observer registered in onViewCreated.
        stepViewModel = ViewModelProviders.of(getActivity()).get(StepViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        ButterKnife.bind(this, view);
        int statusHeight = ScreenUtils.getStatusBarHeight();
        // Pushes the header's content down by the status bar height.
        mHeaderChv.setPadding(0, statusHeight, 0, 0);
        ShowShadowUtil.apply(lotteryLayout, Color.parseColor("#ffffff"), 12,
                Color.parseColor("#2bdf341f"), 28, 0, 20);
        firstEntry = PreferenceUtils.getInstance("file_common")
                .getBoolean("key_first_entry", true);
        // Snapshot of the red-pocket flag, taken here because onViewCreated reads it right after
        // this returns.
        redPocketAvailable = AdManager.isRedPocketAvailable();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setClickListeners();
        EventBusManager.register(this);
        // With TT ads off, the countdown container is hidden and neither the pendant timer
        // listener nor the countdown listener is registered here, so their callbacks do not reach
        // this fragment.
        boolean enableTT = ConfigController.getInstance().isTTAdEnabled();
        if (enableTT) {
            PendantTimer.setListener(this);
            AdManager.setListener(this);
            if (redPocketAvailable) {
                mCountDown.setText(getString(R.string.available));
                AdManager.requestRedPocket();
            }
        } else {
            mCountDownContainer.setVisibility(View.GONE);
        }
        if (firstEntry) {
            //布局绘制完成后，添加引导浮层
            lotteryLayout.post(new Runnable() {
                @Override
                public void run() {
                    GuideView guideView = (GuideView) GuideHelper.createGuideView(activity, lotteryLayout);
                    rootView.addView(guideView);
                    guideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rootView.removeView(guideView);
                            firstEntry = false;
                            PreferenceUtils.getInstance("file_common")
                                    .putBoolean("key_first_entry", firstEntry);
                        }
                    });
                }
            });
        }
        if (!rewardObserved) {
        rewardObserved = true;
        // Fires each time the shared reward data changes. A null result counts as failure and only
        // shows a toast. A non-null result opens CoinDialog with the walk-step ad slots; doubling
        // opens CoinDoubleDialog, and closing refreshes the presenter so the new balance is drawn.
        stepViewModel.getRewardData().observe(this, new Observer<RewardResult>() {
            @Override
            public void onChanged(@Nullable RewardResult rewardResult) {
                ToastUtil.show(rewardResult != null ? "领取现金豆成功" : "领取现金豆失败");
                if (rewardResult != null) {
                    String nativeCheckInDouble = AdConstant.AdId.NATIVE_WALK_STEP_TASK.getTTAdId();
                    String interactionAdId = AdConstant.AdId.REWARD_WALK_STEP_TASK.getTTAdId();
                    String nativeDoubleVideo = AdConstant.AdId.NATIVE_WALK_STEP_TASK_DOUBLE.getTTAdId();
                    String interactionDoubleVideo = AdConstant.AdId.INTERACTION_WALK_STEP_TASK_DOUBLE.getTTAdId();
                    // setRewardAdId receives the REWARD_WALK_STEP_TASK id held in interactionAdId,
                    // while the interaction slot gets INTERACTION_WALK_STEP_TASK directly.
                    CoinDialog.Builder builder = new CoinDialog.Builder()
                            .setTitle("步数奖励兑换成功").setButtonText("继续赚钱").setCoin(rewardResult.coin)
                            .setBalance(rewardResult.balance)
                            .setInteractionAdId(AdConstant.AdId.INTERACTION_WALK_STEP_TASK.getTTAdId())
                            .setNativeAdId(nativeCheckInDouble)
                            .setRewardAdId(interactionAdId);
                    Analytics.onEvent(new EventBuilder().setName("show_wallet_sync_task"));
                    CoinDialog.show(getFragmentManager(), builder, new CoinDialog.DoubleListener() {
                        @Override
                        public void onDouble(int coin) {
                            Analytics.onEvent(new EventBuilder().setName("show_walk_step_coin_double_dialog"));
                            CoinDoubleDialog.show(getFragmentManager(), coin, nativeDoubleVideo, interactionDoubleVideo);
                        }

                        @Override
                        public void onClose() {
                            WithdrawPresenter.Holder.INSTANCE.refresh();
                        }
                    });
                }
            }

        });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached host activity, used by the guide overlay and by showFirstAlarm for its fragment
        // manager.
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching here lets the presenter call showBalance and showFirstAlarm on this view while
        // the fragment is started.
        WithdrawPresenter.Holder.INSTANCE.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume called");
        visibleToUser = true;
        // Redraws the balance from values UserManager and the presenter already hold, then reloads
        // the pendant state, which may have moved on while the tab was away.
        updateBalanceDisplay(UserManager.getInstance().getCoin(), walletController.getTodayCoin());
        fetchPendantInfo();
    }

    @Subscribe
    public void ConvertCashSuccess(ConvertCashEvent event) {
        ToastUtil.show(R.string.convert_success);
        walletController.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Saves the destroy time under key_pre_time, then detaches the presenter and clears the
        // static PendantTimer and AdManager listeners so those singletons stop calling into this
        // destroyed fragment.
        super.onDestroy();
        PreferenceUtils.getInstance("file_common")
                .putLong("key_pre_time", System.currentTimeMillis());
        if (walletController != null) {
            walletController.detach();
        }
        PendantTimer.setListener(null);
        AdManager.setListener(null);
        EventBusManager.unregister(this);
    }

    private void setClickListeners() {
        // Scrolling down, where scrollY grows, tucks the pendant half off screen, and scrolling up
        // brings it back. Equal positions change nothing.
        fadingScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    hidePendant();
                }
                if (scrollY < oldScrollY) {
                    showPendant();
                }
            }
        });
        mPendantBtn.setOnClickListener(this);
        mCountDown.setOnClickListener(this);
        mBalanceLayout.setOnClickListener(this);
        taskManager.addListener(this);
        tvWithDraw.setOnClickListener(this);
        gotoLottery.setOnClickListener(this);
    }

    /**
     * 悬浮出现
     */
    private void showPendant() {
        // Skips when the view is unbound or the pendant is already shown.
        if (mPendantBtn == null || pendantShown) {
            return;
        }
        if (pendantShowAnimator == null) {
            // Target x puts the button flush with the right edge. For example, a 1080-pixel screen
            // and a 200-pixel button give x 880.
            pendantShowAnimator = ObjectAnimator.ofFloat(mPendantBtn, "x", DisplayUtils.getScreenWidth() - mPendantBtn.getWidth());
        }
        if (pendantHideAnimator != null) {
            // Stops a running hide so the two animators never drive x at the same time. Cancelling
            // hide does not touch pendantShown.
            pendantHideAnimator.cancel();
        }
        pendantShowAnimator.setDuration(1000);
        pendantShowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The animator is reused, so old listeners are dropped first to keep them from piling up
        // on every show.
        pendantShowAnimator.removeAllListeners();
        pendantShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End and cancel both snap x to the shown position, so an interrupted animation
                // still leaves the button fully visible.
                mPendantBtn.setX(DisplayUtils.getScreenWidth() - mPendantBtn.getWidth());
                pendantShown = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mPendantBtn.setX(DisplayUtils.getScreenWidth() - mPendantBtn.getWidth());
                pendantShown = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        pendantShowAnimator.start();
        // Set right away rather than only on end, so scroll events during the animation already
        // see the pendant as shown.
        pendantShown = true;
    }

    /**
     * 悬浮隐藏
     */
    private void hidePendant() {
        if (mPendantBtn == null || !pendantShown) {
            return;
        }
        if (pendantHideAnimator == null) {
            // Target x leaves half the button visible. With a 1080-pixel screen and a 200-pixel
            // button, 200 / 2 is 100, giving x 980 against 880 when shown.
            pendantHideAnimator = ObjectAnimator.ofFloat(mPendantBtn, "x", DisplayUtils.getScreenWidth() - mPendantBtn.getWidth() / 2);
        }
        if (pendantShowAnimator != null) {
            // Cancelling show fires its cancel listener, which sets pendantShown to true. The
            // assignment after start below runs later and restores false.
            pendantShowAnimator.cancel();
        }
        pendantHideAnimator.setDuration(1000);
        pendantHideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pendantHideAnimator.removeAllListeners();
        pendantHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mPendantBtn.setX(DisplayUtils.getScreenWidth() - mPendantBtn.getWidth() / 2);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mPendantBtn.setX(DisplayUtils.getScreenWidth() - mPendantBtn.getWidth() / 2);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        pendantHideAnimator.start();
        // Set right away so further downward scroll events return early while the slide is still
        // running.
        pendantShown = false;
    }


    private void initViews() {
        // Fills the texts with zero placeholders until the presenter and task data arrive.
        mGetMoreTv.setText(Html.fromHtml(String.format(getString(R.string.check_in_earn_money), 0)));
        mSignInDays.setText(Html.fromHtml(String.format(getString(R.string.check_in_days), 0)));
        myBalance.setText(Html.fromHtml(String.format(getString(R.string.my_balance), 0f)));
        nacLayout.setAlpha(0f);//初始透明
        // The scroll view fades nacLayout in as the user scrolls, using the background image's
        // height as the distance.
        fadingScrollView.setFadingView(nacLayout);//设置滑动到一定偏移量时变为实色的布局
        fadingScrollView.setFadingHeightView(backgroind);//设置偏移量
        adapter = new WalletListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the outer scroll view moves the list together with the rest
        // of the page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        updateSignInDays();
        refreshTasks();
        WithdrawPresenter.Holder.INSTANCE.refresh();
        resetPendant();
    }

    /**
     * 获取挂件信息
     */
    private void fetchPendantInfo() {
        // An account state of 0 starts the pendant countdown from info.countDown. Any other state
        // shows the reward right away. The description is rebuilt on every reply.
        EventBusHelper.Holder.INSTANCE.loadAccountInfo(new EventBusHelper.DataListener() {
            @Override
            public void onAccountInfo(AccountInfo info) {
                if (info.state == 0) {
                    PendantTimer.start(info.countDown);
                } else {
                    mPendantText.setText("+" + info.reward);
                }
                pendantDesc = buildPendantDesc(info.pendantType, info.reward);
            }

            @Override
            public void onCashAmountResult(CashAmountResult result) {
                // no op
            }

            @Override
            public void onFailure() {
                // no op
            }
        });
    }

    private void refreshTasks() {
        taskManager.loadTasks();
    }

    private void updateSignInDays() {
        int checkInDays = AlarmSettings.getInstance().getCheckInDays();
        // Check-in days wrap on a seven-day cycle, but only above 7. So 7 shows as 7, 9 shows as 2
        // and 14 shows as 7.
        if (checkInDays > 7) {
            checkInDays = (checkInDays - 1) % 7 + 1;
        }
        mSignInDays.setText(Html.fromHtml(String.format(getString(R.string.check_in_days), checkInDays)));
    }

    @Override
    public void onClick(View view) {
        //防止重复点击
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.withdraw_layout:
            case R.id.my_balance_layout:
                // With H5 withdraw disabled in config, a tap on the balance does nothing.
                if (ConfigController.getInstance().isH5WithdrawEnabled()) {
                    // H5 withdraw page exists
                    if (UserManager.getInstance().isLogin()) {
                        openWithdrawPage();
                        Analytics.onEvent(new EventBuilder().setName("click_wallet_withdraw"));
                    } else {
                        // 未登录
                        openLogin();
                    }
                }
                break;
            case R.id.goto_lottery:
                Analytics.onEvent(new EventBuilder().setName("click_wallet_lottery"));
                LotteryActivity.start(getActivity(), 0);
                break;
            case R.id.tv_withdraw:
                if (UserManager.getInstance().isLogin()) {
                    //弹出提现对话框
                    ExchangeDialogFragment.show(getFragmentManager(), todayCoin, getContext(), 0);
                    Analytics.onEvent(new EventBuilder().setName("click_wallet_exchange_cash"));
                } else {
                    //未登录登录
                    openLogin();
                }
                break;
            case R.id.pendant_btn:
                //悬浮开金币
                if (null == pendantDesc) {
                    //挂件信息为空时重新请求
                    resetPendant();
                    return;
                }
                Analytics.onEvent(new EventBuilder().setName("click_wallet_pendant").setValue(String.valueOf(pendantDesc.reward)));
                PendantDialogFragment.show(getChildFragmentManager(), pendantDesc);
                break;
            case R.id.count_down:
                // An available red pocket is requested straight away. Otherwise the countdown
                // dialog explains the wait.
                if (getActivity().getSupportFragmentManager() != null) {
                    Analytics.onEvent(new EventBuilder().setName("click_wallet_float_red_pocket"));
                    if (redPocketAvailable) {
                        AdManager.requestRedPocket();
                    } else {
                        CountDownDialogFragment.show(getChildFragmentManager());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openWithdrawPage() {
        // Withdraw page address comes from remote config at tap time.
        String url = ConfigController.getInstance().getWithdrawUrl();
        WithdrawH5Activity.start(getActivity(), url);
    }

    private void openLogin() {
        // Passes the current login state and the cached cash balance to the login screen.
        UserLoginActivity.startFromFragment(this, UserManager.getInstance().isLogin(), cashBalance, 1);
    }

    @Override
    public void onTaskListLoaded(int size, TaskListResult list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    @Override
    public void showFirstAlarm(int award, String step) {
        Log.d(tag, "Show FirstAlarm");
        // Uses the host activity's fragment manager rather than this fragment's own.
        FirstAlarmDialog.show(activity.getSupportFragmentManager(), award, R.string.first_alarm,R.string.check_in_i_got, step);
    }

    @Override
    public void showBalance(int ba, int todayCoin, int todayCash, String admobId) {
        Log.d(tag, "balance:" + ba);
        Log.d(tag, "increase:" + todayCoin);
        updateBalanceDisplay(ba, todayCoin);
    }

    /**
     * Converts the coin balance to cash at the configured rate, then walks the cash-out tiers in
     * list order. The first tier whose coin cost exceeds the balance becomes the target. For
     * example, with rate 10000, tiers 1, 5 and 20, and a balance of 32000 coins, the target is
     * 50000 coins: 18000 more are needed, for 5 cash, and the bar shows 32000 of 50000. A balance
     * of 250000 passes every tier, so topAmount is 20, the max text shows, and the bar stays at 0
     * of 0. A null list leaves everything at zero.
     */
    private void updateBalanceDisplay(int balance, int todayCoin) {
        float ba = AmountUtils.coinToCash(balance, ConfigController.getInstance().getExchangeRate()).floatValue();
        Log.d(tag, "ba:" + ba);
        mMyCashBean.setText(String.valueOf(balance));
        mTodayBean.setText(String.valueOf(todayCoin));
        WalletFragment.this.todayCoin = todayCoin;
        this.cashBalance = ba;
        myBalance.setText(Html.fromHtml(String.format(getString(R.string.my_balance), ba)));
        int rate = ConfigController.getInstance().getExchangeRate();
        int targetCoin = 0;
        int moreCoin = 0;
        float targetCash = 0;
        float topAmount = 0f;
        List<CashAmount> list = EventBusHelper.Holder.INSTANCE.cashAmounts;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CashAmount amount = list.get(i);
                if (balance < amount.amount * rate) {
                    targetCoin = (int) (amount.amount * rate);
                    moreCoin = (int) (amount.amount * rate) - balance;
                    targetCash = amount.amount;
                    break;
                } else if (i == list.size() - 1) {
                    topAmount = amount.amount;
                }
            }
        }
        if (topAmount > 0.0f) {
            mEarnMoneyTv.setText("");
            mGetMoreTv.setText(Html.fromHtml(String.format(getString(R.string.earn_money_max), (int)topAmount)));
        } else {
            mEarnMoneyTv.setText(getString(R.string.earn_money_can_get, (int)targetCash));
            mGetMoreTv.setText(Html.fromHtml(String.format(getString(R.string.check_in_earn_money), moreCoin)));
        }

        mNextCoinTv.setText(String.valueOf(targetCoin));
        mSignInPb.setMax(targetCoin);
        mSignInPb.setProgress(targetCoin - moreCoin);
    }

    @Override
    public void setPresenter(WithdrawContract.WithdrawPresenterApi api) {
        this.walletController = (WithdrawPresenter) api;
    }

    @Override
    public void onRedPocketReward(ApiResult result) {
        Log.d("WalletFragment", result.message);
        redPocketAvailable = false;
        AdManager.setRedPocketAvailable(redPocketAvailable);
        if (result.taskId != null && !result.taskId.equals(AdManager.lastTaskId)) {
            AdManager.lastTaskId = result.taskId;
            CoinTaskController.getInstance().finishTask(result.taskId, new Consumer<CoinTaskResult>() {
                @Override
                public void accept(CoinTaskResult coinTaskResult) throws Exception {
                    if (!AppConfig.isBackground) {
                        RedPocketPrizeDialog.show(getFragmentManager(), result.coin,
                                R.string.red_pocket_reward, R.string.check_in_i_got, result.taskId);
                    }
                }
            });
        }
    }

    @Override
    public void onCountDownFinish() {
        // Skipped while the tab is hidden or detached. After requesting, the flag is read back
        // from AdManager instead of being assumed true.
        if (mCountDown != null && visibleToUser && getContext() != null) {
            mCountDown.setText(getString(R.string.available));
            AdManager.requestRedPocket();
            redPocketAvailable = AdManager.isRedPocketAvailable();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the tab event on every call, including calls with isVisibleToUser false.
        Analytics.onEvent(new EventBuilder().setName("show_wallet_tab"));
        visibleToUser = isVisibleToUser;
        // A countdown that ended while the tab was hidden brings its red pocket once it is shown.
        if (visibleToUser && !redPocketAvailable && AdManager.isRedPocketAvailable()
                && ConfigController.getInstance().isTTAdEnabled()) {
            onCountDownFinish();
        }
    }

    @Override
    public void onCountDownTick(String remains) {
        // Each tick marks the red pocket unavailable, so a tap during the countdown opens the
        // countdown dialog.
        if (mCountDown != null) {
            mCountDown.setText(remains);
            redPocketAvailable = false;
        }
    }

    private void updateTodayCoin() {
        // Updates only today's coins. The balance itself waits for the presenter refresh that
        // follows in the event handler.
        int todayCoin = WithdrawPresenter.Holder.INSTANCE.getTodayCoin();
        mTodayBean.setText(String.valueOf(todayCoin));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EventMessage msg) {
        // Codes 5 to 10 cover, in order: reload tasks, refresh today's coins and the balance
        // (coins were credited), mark one task as updated, idiom recommend, prize recommend, and
        // reload the pendant and the balance (the cash-out tiers have arrived).
        switch (msg.getCode()) {
            case 5:
                refreshTasks();
                break;
            case 6:
                updateTodayCoin();
                WithdrawPresenter.Holder.INSTANCE.refresh();
                break;
            case 7:
                // Payload is cast to String, so this code must carry the task id as a String.
                String taskId = (String) msg.getData();
                if (adapter != null) {
                    adapter.updateTask(taskId);
                }
                break;
            case 8:
                // A null payload maps to trigger 0, and the four known H5 sources map to 2 through
                // 5. Any other string keeps -1, and the recommend dialog still opens with it.
                int type = -1;
                if (null == msg.getData()) {
                    type = 0;
                } else {
                    String src = (String) msg.getData();
                    switch (src) {
                        case "H5_RED_PACKAGE":
                            type = 2;
                            break;
                        case "H5_COIN":
                            type = 3;
                            break;
                        case "H5_ALIPAY":
                            type = 4;
                            break;
                        case "H5_DAILY_RED_PACKAGE":
                            type = 5;
                            break;
                        default:
                            break;
                    }
                }
                showIdiomRecommend(type);
                break;
            case 9:
                showPrizeRecommend();
                break;
            case 10:
                fetchPendantInfo();
                WithdrawPresenter.Holder.INSTANCE.refresh();
                break;
            default:
        }
    }


    @Override
    public void onPendantReady() {
        if (pendantDesc != null) {
            if (mPendantText != null) {
                mPendantText.setText("+" + pendantDesc.reward);
            }
        }
    }

    @Override
    public void onPendantStop() {

    }

    @Override
    public void onPendantTick(String amount) {
        if (mPendantText != null) {
            mPendantText.setText(amount);
        }
    }

    public void resetPendant() {
        // Passes a null listener, so this call returns nothing to the fragment directly.
        EventBusHelper.Holder.INSTANCE.loadData(null);
    }

    /**
     * 构建挂件信息Bean
     */
    private PendantDesc buildPendantDesc(int type, int reward) {
        PendantDesc desc;
        switch (type) {
            case 0:
                desc = new PendantDesc();
                desc.subTitle = getString(R.string.withdraw_almost);
                desc.type = type;
                desc.reward = reward;
                return desc;
            case 1:
                desc = new PendantDesc();
                desc.subTitle = getString(R.string.novice_exclusive);
                desc.type = type;
                desc.reward = reward;
                return desc;
        }
        return null;
    }

    /**
     * 展示金币推荐
     *
     * @param trigger 展示金币推荐弹框页坐
     */
    private void showIdiomRecommend(final int trigger) {
        if (getActivity() instanceof BaseActivity) {
            Disposable disposable = ApiClient.getApi().getIdiomExtraRewardList(new EmptyRequest())
                    .compose(new SchedulerTransformer())
                    .subscribe(new Consumer<IdiomExtraRewardListResult>() {
                        @Override
                        public void accept(IdiomExtraRewardListResult idioRewardListResult) throws Exception {
                            int page;
                            if (idioRewardListResult.extraRewardCount == 0) {
                                List<Integer> randoms = Arrays.asList(new Integer[]{1, 2, 3});
                                Random random = new Random();
                                page = randoms.get(random.nextInt(randoms.size()));
                            } else {
                                page = 5;
                            }
                            RecommendDialogFragment.show(getFragmentManager(), trigger, page);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(tag, "getIdiomExtraRewardList failed", throwable);
                        }
                    });
            ((BaseActivity) getActivity()).addDisposable(disposable);
        }

    }

    /**
     * 展示抽奖推荐
     */
    private void showPrizeRecommend() {
        // Same flow as the idiom recommend with a fixed trigger of 1. Zero draw times picks type
        // 1, 2 or 3 at random, and any remaining draws pick type 4.
        if (getActivity() instanceof BaseActivity) {
            Disposable disposable = ApiClient.getApi().getPrizeList()
                    .compose(new SchedulerTransformer())
                    .subscribe(new Consumer<DrawResult>() {
                        @Override
                        public void accept(DrawResult drawResult) throws Exception {
                            int type;
                            if (drawResult.getDrawTimes() == 0) {
                                List<Integer> randoms = Arrays.asList(new Integer[]{1, 2, 3});
                                Random random = new Random();
                                type = randoms.get(random.nextInt(randoms.size()));
                            } else {
                                type = 4;
                            }
                            RecommendDialogFragment.show(getFragmentManager(), 1, type);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(tag, "getPrizeList failed", throwable);
                        }
                    });
            ((BaseActivity) getActivity()).addDisposable(disposable);
        }
    }

}
