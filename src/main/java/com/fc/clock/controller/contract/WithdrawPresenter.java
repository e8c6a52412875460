/*
 * Keeps a list of wallet views and sends each server answer to all of them. refresh queries the
 * balance, stores it with today's coins, then calls both balance callbacks on each view.
 * loadCashAmounts passes the tiers on, and claimReward credits a pendant order and ends with a
 * refresh. Every access to the list purges it first, and loops run over a copy. fetchPendantReward
 * leaves the answer to the caller's observer.
 */
package com.fc.clock.controller.contract;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.BalanceResult;
import com.fc.clock.api.result.CashAmountResult;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.controller.CoinTaskController;
import com.fc.clock.controller.EventBusHelper;
import com.fc.clock.controller.Lifecycles;
import com.fc.clock.controller.PendantController;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.coin.CoinController;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet presenter shared by its views (WithdrawContract.WithdrawView): the balance (balance
 * endpoint), the cash-out tiers and the pendant reward. A view attaches itself and hears every
 * answer until its screen is destroyed.
 */
public class WithdrawPresenter implements WithdrawContract.WithdrawPresenterApi {

    public static class Holder {
        public static final WithdrawPresenter INSTANCE = new WithdrawPresenter();
    }

    /**
     * Attached views in attach order; the contains check in attach keeps each view in the list
     * only once.
     */
    private final List<WithdrawContract.WithdrawView> views = new ArrayList<>();

    private WithdrawPresenter() {
    }

    /**
     * Purges before adding so views of gone screens do not pile up. setPresenter runs even when
     * the view was already attached, so a reattached view gets the presenter again.
     */
    public void attach(WithdrawContract.WithdrawView view) {
        purge();
        if (!views.contains(view)) {
            views.add(view);
        }
        view.setPresenter(this);
    }

    public void attachView(WithdrawContract.WithdrawView view) {
        attach(view);
    }

    /**
     * Removes no particular view; it only runs the same purge as attach, so a view stays listed
     * until that purge drops it.
     */
    @Override
    public void detach() {
        purge();
    }

    public void release() {
        purge();
    }

    private void purge() {
        Lifecycles.purge(views);
    }

    /**
     * A copy, so a callback that attaches a view does not change the list being iterated.
     */
    private List<WithdrawContract.WithdrawView> liveViews() {
        purge();
        return new ArrayList<>(views);
    }

    public int getTodayCoin() {
        return CoinController.Holder.INSTANCE.getTodayCoin();
    }

    /**
     * Asks for the balance; the views show it.
     */
    public void refresh() {
        ApiClient.getService().queryBalance(new EmptyRequest())
                .compose(new SchedulerTransformer<BalanceResult>())
                .subscribe(new DefaultObserver<BalanceResult>() {
                    @Override
                    public void onSuccess(BalanceResult result) {
                        // Stored before any view hears of it, so a view that reads UserManager or
                        // getTodayCoin in its callback sees the new values.
                        UserManager.getInstance().setBalance(result.balance);
                        CoinController.Holder.INSTANCE.setTodayCoin(result.todayCoin);
                        for (WithdrawContract.WithdrawView view : liveViews()) {
                            view.showBalance(result.balance, result.todayCoin, result.cashBalance, result.msg);
                            // Both callbacks go to every view; each has an empty default, so a
                            // view overrides only the one it shows.
                            view.onBalanceChanged(result.balance, result.todayCoin, result.cashBalance, result.msg);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        for (WithdrawContract.WithdrawView view : liveViews()) {
                            // -1 stands in for the code because this failure callback gives only a
                            // message.
                            view.showError(-1, message);
                        }
                    }
                });
    }

    public void refreshBalance() {
        refresh();
    }

    /**
     * Loads the cash-out tiers; the views get them.
     */
    public void loadCashAmounts() {
        // Only onSuccess is overridden, so views hear of loaded tiers but not of a failed load.
        EventBusHelper.Holder.INSTANCE.loadCashAmounts(new DefaultObserver<CashAmountResult>() {
            @Override
            public void onSuccess(CashAmountResult result) {
                for (WithdrawContract.WithdrawView view : liveViews()) {
                    view.onCashAmountsLoaded(result);
                }
            }
        });
    }

    /**
     * Asks for the pendant's reward order after its video.
     */
    public void fetchPendantReward(DefaultObserver<PendantRewardBean> observer) {
        ApiClient.getApi().getPendantReward(new EmptyRequest())
                .compose(new SchedulerTransformer<PendantRewardBean>())
                .subscribe(observer);
    }

    /**
     * Credits the pendant's reward; the pendant listeners hear of it, the pendant starts its next
     * countdown (event 10) and the balance is asked for again.
     */
    public void claimReward(final String rewardId) {
        if (rewardId == null || rewardId.isEmpty()) {
            // Not ready yet: pendant_reward granted nothing.
            return;
        }
        CoinTaskController.getInstance().claimReward(rewardId, new Consumer<CoinTaskResult>() {
            @Override
            public void accept(CoinTaskResult result) {
                // Runs only when claimReward hands back a result; an empty id returned earlier, so
                // none of these steps happen for it.
                PendantController.notifyRewardGranted(result.increase, rewardId);
                EventBus.post(new EventMessage(10));
                refresh();
            }
        });
    }
}
