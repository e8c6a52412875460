/*
 * Runs the lottery screen: a turntable draw, four boxes that open at progress values 5, 30, 60 and
 * 100, a text carousel, a native banner ad, and an interaction ad shown after non-coin prizes.
 * Setup registers this activity as the LotteryController listener and asks for lottery info.
 * Results come back through onResult: request type 1 stores the prize lists, 2 records a draw and
 * turns the turntable to its section, and 3 credits an opened box. onDrawResult then either
 * credits coins at once or plays an animation whose end shows the interaction ad, and closing that
 * ad chains into another draw when auto-draw is checked.
 */
package com.fc.clock.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.CarouselItem;
import com.fc.clock.api.bean.PrizeListBean;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.result.CarouselResult;
import com.fc.clock.api.result.DrawResult;
import com.fc.clock.component.app.BaseActivity;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.LotteryController;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.prize.PrizeManager;
import com.fc.clock.dialog.PrizeDialog;
import com.fc.clock.listener.LotteryListener;
import com.fc.clock.navigation.ActivityIntentFactory;
import com.fc.clock.ui.adapter.CarouselAdapter;
import com.fc.clock.ui.view.CarouselView;
import com.fc.clock.ui.view.LotteryBoxView;
import com.fc.clock.ui.view.SignProgressView;
import com.fc.clock.ui.view.TurnTableView;
import com.fc.clock.utils.prize.PrizeSlot;
import com.fc.clock.widget.CommonHeaderView;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.feed.AdView;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.listener.AdListener;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.utils.ToastUtil;
import com.ft.lib_common.widget.BaseLottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class LotteryActivity extends BaseActivity
    implements LotteryListener, LotteryController.LotteryControllerListener<DrawResult>, LotteryBoxView.OnItemClickListener {

    @BindView(R.id.box_5)
    LotteryBoxView mBox5;
    @BindView(R.id.box_30)
    LotteryBoxView mBox30;
    @BindView(R.id.box_60)
    LotteryBoxView mBox60;
    @BindView(R.id.box_100)
    LotteryBoxView mBox100;
    @BindView(R.id.remind_count)
    TextView mRemindCount;
    @BindView(R.id.additional_rewards)
    TextView mAddition;
    @BindView(R.id.progress)
    SignProgressView mProgress;
    @BindView(R.id.lottery_layout)
    TurnTableView mTurntable;
    @BindView(R.id.header_chv)
    CommonHeaderView mHeaderChv;
    @BindView(R.id.banner_container)
    CardView mContainer;
    @BindView(R.id.auto_draw)
    AppCompatCheckBox checkBox;
    @BindView(R.id.lottie_double)
    BaseLottieAnimationView gifboxAnimation;
    @BindView(R.id.may_like)
    TextView mayLike;
    @BindView(R.id.reward_layout)
    ConstraintLayout rewardLayout;
    @BindView(R.id.carousel)
    CarouselView carouselView;

    /**
     * A shared instance that sends the lottery requests and hands results back through the
     * listener set in onSetupView.
     */
    private LotteryController lotteryManager = LotteryController.getInstance();
    /**
     * Assigned in initListeners, so it is null until onSetupView runs; onDrawResult and request
     * type 3 add credited amounts to it.
     */
    private PrizeManager lotteryController;
    /**
     * Both lists stay null until request type 1 arrives, and startDraw refuses to draw until both
     * are set. boxPrizes holds the four boxes in the order 5, 30, 60, 100 at indexes 0 to 3.
     */
    private List<PrizeListBean> prizes;
    private List<PrizeListBean> boxPrizes;
    private InteractionAd interactionAd;

    private long endTime;
    /**
     * remindCount and progressValue, like freeStatus, are overwritten by every DrawResult whatever
     * its request type.
     */
    private int remindCount;
    private int progressValue;

    // Set when the reward should be shown as soon as the next interaction ad arrives with no draw running
    private boolean waitingForAd;

    /**
     * drawRecord holds the turntable result from request type 2 and is read back in onDrawResult;
     * pendingDrawRecord holds the prize of an opened box from request type 3, so a box result
     * never overwrites a draw record.
     */
    private PrizeSlot drawRecord;
    private PrizeSlot pendingDrawRecord;

    /**
     * drawCount counts draws actually sent and is reported when the screen is left.
     */
    private int drawCount;
    /**
     * Mirrors the disabled state of input: setInputEnabled(false) sets it, and onAdLoaded checks
     * it so a waiting ad is not shown during a draw.
     */
    private boolean drawing = false;

    /**
     * Only the value 1 lets startDraw send a draw; any other value shows the run-out toast
     * instead.
     */
    private int freeStatus;

    /**
     * from is only reported to analytics; the intent carries no extras.
     */
    public static void start(Activity context, int from) {
        Intent intent = new Intent(context, LotteryActivity.class);
        context.startActivity(intent);
        Analytics
            .report(new EventBuilder().setEvent("show_lottery_activity").setValue(String.valueOf(from)));
    }

    /**
     * The turntable's rotation is cancelled in onPause and resumed here, so it follows the
     * screen's visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTurntable.resumeRotation();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTurntable.cancelRotation();
    }

    @Override
    protected View getHeaderView() {
        return mHeaderChv;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lottery;
    }

    /**
     * The listener is set before loadLotteryInfo so the info result reaches this activity, and
     * both PrizeSlot records exist before the load is requested. The remaining-count text shows
     * the default 0 until request type 1 refreshes it.
     */
    @Override
    protected void onSetupView(@Nullable Bundle savedInstanceState) {
        super.onSetupView(savedInstanceState);
        ButterKnife.bind(this);
        mRemindCount
            .setText(String.format(getString(R.string.remind_num_of_draw), remindCount));
        lotteryManager.setListener(this);
        drawRecord = new PrizeSlot(-1);
        pendingDrawRecord = new PrizeSlot();
        initListeners();
        lotteryManager.loadLotteryInfo();
        loadNativeAd();
        loadInteractionAd();
        loadCarousel();
    }

    /**
     * Leaving through finish posts EventMessage(8) and reports drawCount; onBackPressed performs
     * the same two steps.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.post(new EventMessage(8));
        Analytics
            .report(new EventBuilder().setEvent("click_lottery_back").setValue(String.valueOf(drawCount)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.post(new EventMessage(8));
        Analytics
            .report(new EventBuilder().setEvent("click_lottery_back").setValue(String.valueOf(drawCount)));
    }

    /**
     * Only the content text of each item is shown, in the order received, and flipping starts as
     * soon as the adapter is set; an empty items list gives the adapter an empty list.
     */
    private void loadCarousel() {
        lotteryManager.loadCarousel(new DefaultObserver<CarouselResult>() {
            @Override
            public void onSuccess(CarouselResult carouselResult) {
                List<String> dataStrings = new ArrayList<>();
                for (CarouselItem carouselItem : carouselResult.items) {
                    dataStrings.add(carouselItem.content);
                }
                carouselView.setAdapter(new CarouselAdapter(dataStrings));
                carouselView.startFlipping();
            }
        });
    }

    /**
     * Registers this activity as the click listener of all four boxes and as the turntable's
     * rotate listener. When the animation ends, showReward runs and the animation view is hidden
     * again.
     */
    private void initListeners() {
        lotteryController = PrizeManager.PrizeManagerHolder.INSTANCE;
        mHeaderChv.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        mBox5.setOnItemClickListener(this);
        mBox30.setOnItemClickListener(this);
        mBox60.setOnItemClickListener(this);
        mBox100.setOnItemClickListener(this);
        mTurntable.setRotateListener(this);
        gifboxAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showReward();
                gifboxAnimation.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Skipped while the activity is finishing, so no dialog is added to a closing screen;
     * otherwise the reward goes to UserManager before the dialog shows the reward and its amount.
     */
    private void showResult(PrizeSlot prize) {
        if (isFinishing()) {
            return;
        }

        UserManager.getInstance().handleReward(prize.getReward());

        PrizeDialog.show(getSupportFragmentManager(), prize.getReward(), prize.getAmount());
    }

    private void loadNativeAd() {
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
            .setAdType(2)
            .setAdId(AdConstant.AdId.NATIVE_LOTTERY_AD_ID.getGDTAdId())
            .setSize(732, 412)
            .build();

        AdManager.getInstance().loadNativeAd(this, adRequest, new AdListener() {
            @Override
            public void onLoadError() {
                Log.d("LotteryActivity", "FeedADLoadError");
            }

            @Override
            public void onAdLoaded(AdView adView) {
                View view = adView.getView(LotteryActivity.this);
                // If either the ad view or the container is missing, the loaded ad is dropped.
                // removeAllViews keeps at most one ad in the card when loads repeat.
                if (view == null || mContainer == null) {
                    return;
                }
                mContainer.removeAllViews();
                mContainer.addView(view);
            }
        });
    }

    /**
     * Two ad ids are supplied, the main one and BACKUP_1; the loaded ad is stored rather than
     * shown, and showReward shows it later.
     */
    private void loadInteractionAd() {
        AdRequest request = new AdRequest.AdRequestBuilder()
            .setAdIds(new String[]{AdConstant.AdId.INTERACTION_LOTTERY_AD_ID.getTTAdId(),
                AdConstant.AdId.INTERACTION_LOTTERY_AD_ID_BACKUP_1.getTTAdId()})
            .build();
        AdManager.getInstance().loadInteractionAd(this, request, new InteractionAdListener() {
            @Override
            public void onLoadError() {
                Log.d("LotteryActivity", "ADLoadError");
            }

            @Override
            public void onAdLoaded(InteractionAd ad) {
                interactionAd = ad;
                // An ad that arrives while showReward is waiting is shown at once, but only when
                // no draw is running; otherwise it stays stored for the next showReward.
                if (waitingForAd && !drawing) {
                    showReward();
                }
            }

            // Closing the ad continues the flow: requestDraw starts another draw when auto-draw is
            // checked, or gives input back to the user.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestDraw();
            }
        });
    }

    /**
     * Input is re-enabled first, which also clears drawing. With no ad loaded it sets
     * waitingForAd, shows a toast and carries on through requestDraw, so a late ad is shown when
     * it arrives. Otherwise the stored ad is shown once, cleared, and a fresh one is requested for
     * the next reward.
     */
    private void showReward() {
        setInputEnabled(true);
        if (interactionAd == null) {
            waitingForAd = true;
            ToastUtil.showText("礼物拉取不到了。。");
            requestDraw();
            return;
        }
        interactionAd.show(this);
        waitingForAd = false;
        interactionAd = null;
        loadInteractionAd();
    }

    /**
     * The prize type comes from prizes at drawRecord's index, which request type 2 has set to at
     * least 1, so that index must lie within prizes. LUCKY_COIN prizes are credited and shown in a
     * dialog at once; any other type plays the animation whose end leads to showReward. Example:
     * server position 0 becomes index 1, so prizes.get(1) decides the path.
     */
    @Override
    public void onDrawResult(int number, String prizeType) {
        Log.d("LotteryActivity", "" + number);
        Log.d("LotteryActivity", prizes.get(drawRecord.getIndex()).getPrizeType());
        if ("LUCKY_COIN".equals(prizes.get(drawRecord.getIndex()).getPrizeType())) {
            lotteryController.addReward(drawRecord.getAmount());
            showResult(drawRecord);
        } else {
            gifboxAnimation.setVisibility(View.VISIBLE);
            gifboxAnimation.playAnimation();
        }
    }

    // 抽奖
    @Override
    public void startDraw() {
        // Without the prize lists a draw cannot be resolved, so the info is requested again and
        // this call ends; the draw is not retried automatically once the info arrives.
        if (prizes == null || boxPrizes == null) {
            lotteryManager.loadLotteryInfo();
            return;
        }
        // Input is disabled before the request so no second draw or box tap starts until the
        // result path enables it again.
        if (freeStatus == 1) {
            setInputEnabled(false);
            lotteryManager.draw();
            drawCount++;
        } else {
            setInputEnabled(true);
            Toast.makeText(this, getString(R.string.run_out_of_lottery), Toast.LENGTH_SHORT)
                .show();
        }

    }

    /**
     * The only place that sets drawing: disabling input means a draw is running.
     */
    private void setInputEnabled(boolean enabled) {
        mBox5.setClickable(enabled);
        mBox5.setEnabled(enabled);
        mBox30.setEnabledState(enabled);
        mBox60.setEnabledState(enabled);
        mBox100.setEnabledState(enabled);
        mTurntable.setStartLotteryEnabled(enabled);
        drawing = !enabled;
    }

    /**
     * The counters are taken from every result before the switch, so even an unknown request type
     * updates them.
     */
    @Override
    public void onResult(int requestType, DrawResult result) {
        freeStatus = result.getFreeStatus();
        remindCount = result.getRemindCount();
        progressValue = result.getProgress();
        switch (requestType) {
            case 1: {
                prizes = result.getPrizeList();
                boxPrizes = result.getBoxPrizeList();
                endTime = result.getEndTime();

                refreshViews();
            }
            break;
            case 2: {
                Log.d("DRAW_RESULT:", "REMIND: " + remindCount);
                Log.d("DRAW_RESULT:", "FREESTATUS: " + freeStatus);
                Log.d("DRAW_RESULT:", "REWARDOID:" + result.getRewardId());

                refreshViews();

                drawRecord.setReward(result.getRewardId());
                // A position of zero or less becomes 1; for example, position 0 gives section 1
                // and position 4 stays 4. The same index is used later to look up the prize in
                // prizes.
                drawRecord.setIndex(result.getPosition() <= 0 ? 1 : result.getPosition());
                drawRecord.setAmount(result.getAmount());
                mTurntable.rotateToSection(drawRecord.getIndex());
                Log.d("LotteryActivity", "" + drawRecord.getIndex());
            }
            break;
            // A box opening: the box list is replaced, the amount is credited and its dialog
            // shown, and only then are the views refreshed.
            case 3: {
                pendingDrawRecord.setReward(result.getRewardId());
                pendingDrawRecord.setAmount(result.getAmount());
                boxPrizes = result.getBoxPrizeList();
                endTime = result.getEndTime();
                lotteryController.addReward(pendingDrawRecord.getAmount());
                showResult(pendingDrawRecord);
                refreshViews();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Input is re-enabled so a failed request does not leave the turntable and boxes locked.
     */
    @Override
    public void onConnectError() {
        ToastUtil.showRes(R.string.connect_error);
        setInputEnabled(true);
    }

    private void refreshViews() {
        mRemindCount.setText(String.format(getString(R.string.remind_num_of_draw), remindCount));
        mProgress.setProgressValue(progressValue);
        mProgress.postInvalidate();
        updateBoxIcons();
    }

    /**
     * A box's icon is changed only once progress reaches that box's threshold, and it shows the
     * received state when isReceived is non-zero. With progress 45, boxes 5 and 30 are updated
     * from indexes 0 and 1, while boxes 60 and 100 keep their icons. boxPrizes must be loaded and
     * hold an entry for every threshold reached.
     */
    private void updateBoxIcons() {
        if (progressValue >= 5) {
            // 5宝箱
            if (boxPrizes.get(0).getIsReceived() == 0) {
                mBox5.setBoxIcon(false);
            } else {
                mBox5.setBoxIcon(true);
            }
        }
        if (progressValue >= 30) {
            // 30宝箱
            if (boxPrizes.get(1).getIsReceived() == 0) {
                mBox30.setBoxIcon(false);
            } else {
                mBox30.setBoxIcon(true);
            }
        }
        if (progressValue >= 60) {
            // 60宝箱
            if (boxPrizes.get(2).getIsReceived() == 0) {
                mBox60.setBoxIcon(false);
            } else {
                mBox60.setBoxIcon(true);
            }
        }
        if (progressValue >= 100) {
            // 100宝箱
            if (boxPrizes.get(3).getIsReceived() == 0) {
                mBox100.setBoxIcon(false);
            } else {
                mBox100.setBoxIcon(true);
            }
        }
    }

    public void onAnimationUpdate(ValueAnimator animation) {

    }

    //自动抽取
    public void requestDraw() {
        // Auto-draw continues only while the checkbox is checked; otherwise the chain stops and
        // input is given back to the user.
        if (checkBox.isChecked()) {
            startDraw();
        } else {
            setInputEnabled(true);
        }
    }

    /**
     * A box whose count is above the current progress is ignored; otherwise its count picks the
     * boxPrizes entry whose id goes to openBox. With progress 30, tapping box 30 opens
     * boxPrizes[1] while box 60 does nothing. Counts other than 5, 30, 60 and 100 send no request.
     */
    @Override
    public void onItemClick(View view) {
        LotteryBoxView boxView = (LotteryBoxView) view;
        if (progressValue < boxView.getCount()) {
            return;
        }
        switch (boxView.getCount()) {
            case 5:
                lotteryManager.openBox(boxPrizes.get(0).getId());
                break;
            case 30:
                lotteryManager.openBox(boxPrizes.get(1).getId());
                break;
            case 60:
                lotteryManager.openBox(boxPrizes.get(2).getId());
                break;
            case 100:
                lotteryManager.openBox(boxPrizes.get(3).getId());
                break;
        }
    }

    /**
     * Starts the activity built by ActivityIntentFactory and then finishes this one, which also
     * posts the exit event and reports drawCount.
     */
    @OnClick(R.id.lottie_coin)
    public void onClick(View v) {
        Intent intent = ActivityIntentFactory.createIntent(this, "", true);
        startActivity(intent);
        finish();
    }
}
