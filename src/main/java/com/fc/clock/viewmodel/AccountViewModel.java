/*
 * Fetches the account balance and claims step-pace coin rewards from the server, and exposes the
 * results as LiveData. Creating the model starts a balance load. A pace claim runs as two chained
 * requests: getPaceReward returns a reward id, and obtainTaskReward redeems it. On success
 * obtainTaskReward updates the cached balance, today's coin total in preferences and both LiveData
 * streams, then posts an event. coinData carries the claimed CoinInfo on success, or null when the
 * first request fails or returns no id.
 */
package com.fc.clock.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.PaceRewardRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.BalanceResult;
import com.fc.clock.api.result.CoinRewardResult;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.controller.UserManager;
import com.fc.clock.controller.coin.CoinController;
import com.fc.clock.livedata.EventLiveData;
import com.fc.clock.prefs.PrefsHelper;
import com.fc.clock.widget.step.CoinView;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;

public class AccountViewModel extends AndroidViewModel {

    /**
     * Holds the latest balance, set both by loadBalance and from the balance that a reward
     * redemption returns.
     */
    private MutableLiveData<BalanceResult> balanceData = new MutableLiveData<>();

    private EventLiveData<CoinView.CoinInfo> coinData = new EventLiveData<>();

    public AccountViewModel(@NonNull Application application) {
        super(application);
        loadBalance();
    }

    public void loadBalance() {
        ApiClient.getService().queryBalance(new EmptyRequest()).compose(new SchedulerTransformer()).subscribe(new DefaultObserver<BalanceResult>() {

            @Override
            public void onSuccess(BalanceResult balanceResult) {
                balanceData.setValue(balanceResult);
            }
        });
    }

    /**
     * coinInfo is changed in place: its label is set to the reward id before redemption, so the
     * observer that receives it can read the id.
     */
    public void claimPaceReward(final CoinView.CoinInfo coinInfo) {
        ApiClient.getService().getPaceReward(new PaceRewardRequest(coinInfo.coinCount)).compose(new SchedulerTransformer()).subscribe(new DefaultObserver<CoinRewardResult>() {

            @Override
            public void onSuccess(CoinRewardResult result) {
                // An empty or null reward id means there is nothing to redeem, and null is
                // published so observers see that the claim ended without a reward.
                if (!TextUtils.isEmpty(result.getRewardOid())) {
                    coinInfo.label = result.getRewardOid();
                    obtainTaskReward(result.getRewardOid(), coinInfo);
                } else {
                    coinData.setValue(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                coinData.setValue(null);
            }
        });
    }

    private void obtainTaskReward(String oid, final CoinView.CoinInfo coinInfo) {
        TaskRewardRequest request = new TaskRewardRequest();
        request.rewardOid = oid;
        ApiClient.getService().taskRewardObtain(request).compose(new SchedulerTransformer()).subscribe(new DefaultObserver<CoinTaskResult>() {

            @Override
            public void onSuccess(CoinTaskResult coinTaskResult) {
                UserManager.getInstance().setBalance(coinTaskResult.balance);
                // Adds the redeemed amount to CoinController's current figure, e.g. 120 plus an
                // increase of 30 writes 150 under key_user_today_coin.
                int todayCoin = CoinController.Holder.INSTANCE.getTodayCoin() + coinTaskResult.increase;
                PrefsHelper.of("user_info").put("key_user_today_coin", todayCoin);
                coinData.setValue(coinInfo);
                BalanceResult balance = new BalanceResult();
                balance.balance = coinTaskResult.balance;
                balanceData.setValue(balance);
                // Posted after the balance is set in UserManager, so any handler of event 6
                // already reads the new balance there.
                EventBus.post(new EventMessage(6));
            }
        });
    }

    public LiveData<CoinView.CoinInfo> getCoinData() {
        return coinData;
    }
}
