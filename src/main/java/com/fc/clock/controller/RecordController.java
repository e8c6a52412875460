/*
 * Fetches the two record lists of the records page and hands each answer to the listener set for
 * that list. The single enum constant holds both listeners, so every caller shares them and a
 * later setter replaces the earlier one. Each load sends an EmptyRequest through
 * SchedulerTransformer and reports either the result or the failure message. Nothing is cached, so
 * every call makes a new request.
 */
package com.fc.clock.controller;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.ConvertCashHisResult;
import com.fc.clock.api.result.WithdrawCashHisResult;
import com.ft.lib_common.rx.SchedulerTransformer;

/**
 * The income records (coins changed to cash, convert_cash_his) and the withdraw records
 * (draw_cash_his) of the records page.
 */
public class RecordController {

    /**
     * Income and withdraw listeners are separate, so a screen can load one list without hearing
     * the other list's errors.
     */
    public interface IncomeListener {
        void onIncomeLoaded(ConvertCashHisResult result);

        void onLoadError(String message);
    }

    public interface WithdrawListener {
        void onWithdrawLoaded(WithdrawCashHisResult result);

        void onLoadError(String message);
    }

    public enum Controllers {
        RecordManager;

        /**
         * Either listener may be null; an answer that arrives while its listener is null is
         * dropped.
         */
        private IncomeListener incomeListener;
        private WithdrawListener withdrawListener;

        public void setIncomeListener(IncomeListener listener) {
            incomeListener = listener;
        }

        public void setWithdrawListener(WithdrawListener listener) {
            withdrawListener = listener;
        }

        /**
         * The listener is read when the answer arrives, not when the call is made, so a listener
         * set in between receives the result.
         */
        public void loadIncomeRecords() {
            ApiClient.getApi().getConvertCashHis(new EmptyRequest())
                    .compose(new SchedulerTransformer<ConvertCashHisResult>())
                    .subscribe(new DefaultObserver<ConvertCashHisResult>() {
                        @Override
                        public void onSuccess(ConvertCashHisResult result) {
                            if (incomeListener != null) {
                                incomeListener.onIncomeLoaded(result);
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            if (incomeListener != null) {
                                incomeListener.onLoadError(message);
                            }
                        }
                    });
        }

        /**
         * Same path as loadIncomeRecords, but against the withdraw endpoint and the withdraw
         * listener.
         */
        public void loadWithdrawRecords() {
            ApiClient.getApi().getWithdrawCashHis(new EmptyRequest())
                    .compose(new SchedulerTransformer<WithdrawCashHisResult>())
                    .subscribe(new DefaultObserver<WithdrawCashHisResult>() {
                        @Override
                        public void onSuccess(WithdrawCashHisResult result) {
                            if (withdrawListener != null) {
                                withdrawListener.onWithdrawLoaded(result);
                            }
                        }

                        @Override
                        protected void onFailure(String message) {
                            if (withdrawListener != null) {
                                withdrawListener.onLoadError(message);
                            }
                        }
                    });
        }
    }
}
