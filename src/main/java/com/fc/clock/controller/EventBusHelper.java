package com.fc.clock.controller;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.bean.CashAmount;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.AccountInfo;
import com.fc.clock.api.result.CashAmountResult;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the wallet's shared data: the cash-out tiers (cashlist, kept in cashAmounts for the
 * progress bars), the pendant's state (pendant_status) and the daily check-in task. Listeners hear the pendant state, the
 * end of a full load, and that the ads may load.
 */
public class EventBusHelper {

    public static class Holder {
        public static final EventBusHelper INSTANCE = new EventBusHelper();
    }

    /**
     * Hears the shared data as it arrives.
     */
    public interface Listener {
        void onAccountInfo(AccountInfo info);

        void onSyncDone();

        void onAdsReady();
    }

    /**
     * The answer of one load.
     */
    public interface DataListener {
        void onAccountInfo(AccountInfo info);

        void onCashAmountResult(CashAmountResult result);

        void onFailure();
    }

    /**
     * The cash-out tiers, lowest first; null until loaded.
     */
    public List<CashAmount> cashAmounts;

    private final List<Listener> listeners = new ArrayList<>();
    private boolean adsReady;

    private EventBusHelper() {
    }

    private List<Listener> live() {
        Lifecycles.purge(listeners);
        return new ArrayList<>(listeners);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (adsReady) {
            listener.onAdsReady();
        }
    }

    /**
     * The ads were set up: the listeners may load theirs.
     */
    public void notifyAdsReady() {
        adsReady = true;
        for (Listener listener : live()) {
            listener.onAdsReady();
        }
    }

    public void loadCashAmounts(DefaultObserver<CashAmountResult> observer) {
        ApiClient.getApi().getCashList(new EmptyRequest())
                .compose(new SchedulerTransformer<CashAmountResult>())
                .doOnNext(new Consumer<CashAmountResult>() {
                    @Override
                    public void accept(CashAmountResult result) {
                        cashAmounts = result.amounts;
                    }
                })
                .subscribe(observer);
    }

    /**
     * Loads the pendant's state; the pendant controller and the listeners hear it.
     */
    public void loadAccountInfo(final DataListener listener) {
        ApiClient.getApi().getPendantStatus(new EmptyRequest())
                .compose(new SchedulerTransformer<AccountInfo>())
                .subscribe(new DefaultObserver<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo info) {
                        PendantController.onStatus(info);
                        if (listener != null) {
                            listener.onAccountInfo(info);
                        }
                        for (Listener l : live()) {
                            l.onAccountInfo(info);
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Loads the tiers and then the pendant's state. At the end the listeners hear onSyncDone and
     * the wallet reloads its pendant (event 10).
     */
    public void loadData(final DataListener listener) {
        loadCashAmounts(new DefaultObserver<CashAmountResult>() {
            @Override
            public void onSuccess(CashAmountResult result) {
                if (listener != null) {
                    listener.onCashAmountResult(result);
                }
                loadAccountInfo(new DataListener() {
                    @Override
                    public void onAccountInfo(AccountInfo info) {
                        AlarmSettings.getInstance().refreshDailyTask();
                        if (listener != null) {
                            listener.onAccountInfo(info);
                        }
                        for (Listener l : live()) {
                            l.onSyncDone();
                        }
                        EventBus.post(new EventMessage(10));
                    }

                    @Override
                    public void onCashAmountResult(CashAmountResult result) {
                    }

                    @Override
                    public void onFailure() {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
            }

            @Override
            protected void onFailure(String message) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
