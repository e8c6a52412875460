/*
 * Shows a dialog listing the idiom bonus rewards the user has not yet claimed, each with a
 * progress bar toward its required count of correct answers. initView fetches the list, keeps
 * items with status 0 and builds the RecyclerView, and also decides whether an interaction ad
 * should be loaded. Tapping a finished row chains two requests, claiming the bonus and then the
 * coin task. It then removes the row, updates the stored balance and today's coins, hands the new
 * list to IdiomActivity and plays a reward video. The continue button closes the dialog through
 * closeDialog, which works with the ad callbacks through the shared flags continueRequested,
 * adRewarded and adEnabled.
 */
package com.fc.clock.dialog;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fc.clock.R;
import com.fc.clock.activity.IdiomActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.bean.IdiomRewardItem;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.IdiomExtraRewardRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.IdiomExtraRewardListResult;
import com.fc.clock.api.result.IdiomExtraRewardResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.coin.CoinController;
import com.fc.clock.analytics.Analytics;
import com.fc.clock.ui.adapter.CommonAdapter;
import com.fc.clock.ui.adapter.RecyclerViewHolder;
import com.fc.clock.utils.PreferenceUtils;
import com.ft.lib_adsdk.AdManager;
import com.ft.lib_adsdk.AdRequest;
import com.ft.lib_adsdk.ad.interaction.InteractionAd;
import com.ft.lib_adsdk.ad.reward.RewardAdCallback;
import com.ft.lib_adsdk.ads.reward.RewardVideoAd;
import com.ft.lib_adsdk.listener.InteractionAdListener;
import com.ft.lib_adsdk.listener.RewardAdListener;
import com.ft.lib_common.base.BaseActivity;
import com.ft.lib_common.base.BaseDialogFragment;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ClickChecker;
import com.ft.lib_common.utils.DensityUtils;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import java.util.ArrayList;

public class IdiomExtraRewardDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tv_correct)
    TextView mCorrectText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Server result whose correctCount drives every row's progress and whose rewardList is
     * replaced after each claim.
     */
    private IdiomExtraRewardListResult rewardData;
    /**
     * The adapter's backing list, holding only unclaimed items. filterUnfinished fills it once,
     * and it shrinks as rewards are claimed.
     */
    private ArrayList<IdiomRewardItem> remainingItems = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    /**
     * Result of the first claim request, saved inside flatMap so the subscriber can later read its
     * taskId and rewardList.
     */
    private IdiomExtraRewardResult rewardResult;
    private RewardVideoAd rewardAd;
    private boolean continueRequested;
    /**
     * Set to true when no interaction ad will be shown, either because the load failed or because
     * this open is skipped by the every-third rule; closeDialog then dismisses directly.
     */
    private boolean adRewarded;
    private InteractionAd interactionAd;
    private boolean adEnabled;

    public static void show(FragmentManager manager) {
        final IdiomExtraRewardDialogFragment dialog = new IdiomExtraRewardDialogFragment();
        dialog.showDialog(manager);
        Analytics.track(new EventBuilder().setName("show_wallet_idiom_extra_reward_dialog"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_idiom_extra_reward;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.CustomCenterDialogAnim;
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // A null result, null list or empty list dismisses the dialog at once. Errors also dismiss
        // it.
        Disposable d = ApiClient.getIdiomApi().getIdiomExtraRewardList(new EmptyRequest())
                .compose(new SchedulerTransformer())
                .subscribe(new Consumer<IdiomExtraRewardListResult>() {
                    @Override
                    public void accept(IdiomExtraRewardListResult result) throws Exception {
                        if (result == null || result.rewardList == null || result.rewardList.isEmpty()) {
                            dismiss();
                            return;
                        }
                        rewardData = result;
                        filterUnfinished();
                        setupList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissAllowingStateLoss();
                    }
                });
        // Registering with the host activity lets it dispose the request; with any other host the
        // subscription is not registered anywhere.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addDisposable(d);
        }

        // Must be read before loadInteractionAd, which returns at once when ads are off.
        adEnabled = ConfigController.getInstance().isAdEnabled();
        loadInteractionAd();
    }

    private void filterUnfinished() {
        for (IdiomRewardItem item : rewardData.rewardList) {
            // Only status 0 items are listed, e.g. a list with statuses 1, 0, 0 yields two rows.
            if (item.status == 0) {
                remainingItems.add(item);
            }
        }
    }

    private void setupList() {
        mCorrectText.setText(AppApplication.getInstance().getString(R.string.idiom_extra_correct, rewardData.correctCount));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonAdapter<IdiomRewardItem>(getContext(), R.layout.recycler_item_idiom_extra_reward, remainingItems) {
            @Override
            protected void convert(final RecyclerViewHolder holder, final IdiomRewardItem item, final int position) {
                TextView reward = holder.itemView.findViewById(R.id.tv_reward_amount);
                reward.setText(AppApplication.getInstance().getString(R.string.coins_got, item.coin));
                final TextView text = holder.itemView.findViewById(R.id.tv_current_progress);
                final ImageView progress = holder.itemView.findViewById(R.id.iv_progress);
                TextView get = holder.itemView.findViewById(R.id.tv_get);
                // A row becomes claimable once correctCount reaches needCount. For example,
                // needCount 10 with correctCount 7 shows 3 still needed, a grey disabled button
                // and no click handler. Setting the listener to null matters because row holders
                // are reused.
                if (item.needCount > rewardData.correctCount) {
                    text.setText(AppApplication.getInstance().getString(R.string.idiom_extra_still_need, item.needCount - rewardData.correctCount));
                    get.setBackgroundResource(R.drawable.bg_idiom_extra_disable);
                    get.setTextColor(Color.parseColor("#999999"));
                    holder.itemView.setOnClickListener(null);
                } else {
                    text.setText(R.string.idiom_extra_finish);
                    get.setBackgroundResource(R.drawable.bg_idiom_extra_enable);
                    get.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ClickChecker throttles repeated taps so a single claim is not sent
                            // twice.
                            if (!ClickChecker.getInstance().isClickAllowed()) {
                                return;
                            }
                            receiveReward(item, position);
                            Analytics.track(new EventBuilder().setName("click_wallet_idiom_extra_reward_get"));
                        }
                    });
                }
                // Posted so the row has been laid out and getWidth returns its real width. The bar
                // spans the row minus 76 dp, scaled by correctCount / needCount. For a 1000 px
                // row, 228 px reserved and 3 of 10 answers, the bar is (int)(772 × 0.3) = 231 px;
                // finished items get the full 772 px.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = holder.itemView.getWidth() - DensityUtils.dp2px(76.0F);
                        ViewGroup.LayoutParams params = progress.getLayoutParams();
                        if (item.needCount > rewardData.correctCount) {
                            float ratio = rewardData.correctCount / (float) item.needCount;
                            params.width = (int) (width * ratio);
                        } else {
                            params.width = width;
                        }
                        progress.setLayoutParams(params);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
    }

    private void receiveReward(final IdiomRewardItem item, final int position) {
        // The bonus is identified by its needCount, and flatMap then claims the coin task named by
        // result.taskId, so the second call starts only after the first succeeds. A failure in
        // either step ends with no change to the screen.
        Disposable d = ApiClient.getIdiomApi().getIdiomExtraReward(new IdiomExtraRewardRequest(item.needCount))
                .flatMap(new Function<IdiomExtraRewardResult, ObservableSource<CoinTaskResult>>() {
                    @Override
                    public ObservableSource<CoinTaskResult> apply(IdiomExtraRewardResult result) throws Exception {
                        rewardResult = result;
                        TaskRewardRequest rewardRequest = new TaskRewardRequest();
                        rewardRequest.taskId = result.taskId;
                        return ApiClient.getCoinApi().taskRewardObtain(rewardRequest);
                    }
                })
                .compose(new SchedulerTransformer())
                .subscribe(new Consumer<CoinTaskResult>() {
                    @Override
                    public void accept(CoinTaskResult result) throws Exception {
                        // Removes the row of the claimed item at its current position.
                        int index = remainingItems.indexOf(item);
                        if (index >= 0) {
                            remainingItems.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        UserManager.getInstance().setBalance(result.balance);
                        updateRewardList(rewardResult.rewardList);
                        // Today's coin total is advanced locally, e.g. 500 plus an increase of 50
                        // stores 550.
                        PreferenceUtils.get("user_info").put("key_user_today_coin", CoinController.Holder.INSTANCE.getTodayCoin() + result.increase);
                        // The reward video is tied to the claimed task through the request extra,
                        // and its close toast shows this same increase.
                        loadRewardAd(rewardResult.taskId, result.increase);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addDisposable(d);
        }
    }

    /**
     * The parameter shadows the field of the same name. rewardData's list becomes the server's
     * updated list, while the adapter's remainingItems is left as it is. Only an IdiomActivity
     * host receives the new data.
     */
    private void updateRewardList(ArrayList<IdiomRewardItem> remainingItems) {
        rewardData.rewardList = remainingItems;
        if (getActivity() instanceof IdiomActivity) {
            ((IdiomActivity) getActivity()).setExtraReward(rewardData);
        }
    }

    private void loadRewardAd(String boundValidationId, final int amount) {
        AdRequest request = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.REWARD_IDIOM_EXTRA_REWARD.getTTAdId()})
                .setExtra(boundValidationId)
                .setAdSize(DensityUtils.screenWidth, DensityUtils.screenHeight)
                .build();
        // The ad is shown as soon as it loads; a load error leaves no video and no success toast.
        AdManager.getInstance().loadAd(getActivity(), request, new RewardAdListener() {
            @Override
            public void onAdLoaded(RewardVideoAd ad) {
                rewardAd = ad;
                showRewardAd(amount);
            }

            @Override
            public void onError() {

            }
        });

    }

    private void showRewardAd(final int amount) {
        if (rewardAd == null) {
            return;
        }
        rewardAd.show(getActivity(), new RewardAdCallback() {
            @Override
            public void onRewardVerify(boolean isReward, int rewardAmount, String rewardName) {
                super.onRewardVerify(isReward, rewardAmount, rewardName);
            }

            @Override
            public void onAdClose() {
                super.onAdClose();
                // The success toast appears only after the video is closed, showing the amount
                // from the coin claim.
                ToastUtil.show(AppApplication.getInstance().getString(R.string.idiom_extra_reward_success, amount));
            }

            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
            }
        });
    }

    /**
     * continueRequested lets an interaction ad that loads later still be shown. While no ad is
     * loaded yet, the dialog stays until the ad loads or fails.
     */
    @OnClick(R.id.tv_continue)
    public void onClick() {
        continueRequested = true;
        closeDialog();
        Analytics.track(new EventBuilder().setName("click_wallet_idiom_extra_reward_continue"));
    }

    /**
     * 每三次才加载一次插屏广告
     */
    private void loadInteractionAd() {
        if (!adEnabled) {
            return;
        }
        // Hosts other than IdiomActivity always load the ad. In IdiomActivity it loads only when
        // the click count is a multiple of 3, e.g. counts 3 and 6 load, while 4 and 5 skip.
        if (getActivity() instanceof IdiomActivity && (((IdiomActivity) getActivity()).getExtraRewardClicks() % 3) != 0) {
            // No ad this time, so closeDialog only dismisses.
            adRewarded = true;
            return;
        }
        AdRequest adRequest = new AdRequest.AdRequestBuilder()
                .setAdIds(new String[]{AdConstant.AdId.INTERACTION_IDIOM_EXTRA_REWARD_AD_ID.getTTAdId()})
                .build();
        AdManager.getInstance().loadAd(getActivity(), adRequest, new InteractionAdListener() {
            @Override
            public void onAdLoaded(InteractionAd ad) {
                interactionAd = ad;
                // If continue was already tapped while the ad was loading, closeDialog now runs
                // again and shows this ad.
                if (continueRequested) {
                    closeDialog();
                }
            }

            @Override
            public void onError() {
                adRewarded = true;
                if (continueRequested) {
                    closeDialog();
                }
            }
        });

    }

    private void closeDialog() {
        // There are three outcomes. With ads off or no ad expected, it dismisses. With an ad still
        // loading, it waits for a load callback to call it again. Otherwise it shows the ad on the
        // host activity and dismisses.
        if (!adEnabled || adRewarded) {
            dismissAllowingStateLoss();
            return;
        }
        if (interactionAd == null) {
            return;
        }
        interactionAd.show(getActivity());
        dismissAllowingStateLoss();
    }
}
