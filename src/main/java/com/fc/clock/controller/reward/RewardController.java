/*
 * Each action pairs a page type with its endpoint, and take subscribes to that call. A
 * CommonResult with empty data means no order was granted and ends there. Otherwise the data is
 * claimed as a reward order through CoinTaskController, a positive increase is toasted, and event
 * 7 is posted with the page type.
 */
package com.fc.clock.controller.reward;

import android.text.TextUtils;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.CommonResult;
import com.fc.clock.controller.CoinTaskController;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The rewards of the H5 reading tasks: each page type has its endpoint, which grants a reward
 * order once a day; the order is credited at once and the task list hears of it (event 7 with
 * the page type).
 */
public class RewardController {

    /**
     * Single-constant enum used as the shared instance; it holds no state, so concurrent calls do
     * not interfere here.
     */
    public enum RewardActions {
        INSTANCE;

        public void withdrawAlipay() {
            take("H5_ALIPAY", ApiClient.getApi().getDailyAlipay(new EmptyRequest()));
        }

        public void withdrawCoin() {
            take("H5_COIN", ApiClient.getApi().getDailyCoin(new EmptyRequest()));
        }

        public void withdrawDailyRedPackage() {
            take("H5_DAILY_RED_PACKAGE", ApiClient.getApi().dailyRedPackage(new EmptyRequest()));
        }

        public void withdrawRedPackage() {
            take("H5_RED_PACKAGE", ApiClient.getApi().getRedPackage(new EmptyRequest()));
        }

        /**
         * pageType is final so the nested callbacks can post it with event 7.
         */
        private void take(final String pageType, Observable<CommonResult> call) {
            call.compose(new SchedulerTransformer<CommonResult>())
                    .subscribe(new DefaultObserver<CommonResult>() {
                        @Override
                        public void onSuccess(final CommonResult result) {
                            // Empty data means no reward order: no claim, no toast and no event.
                            if (TextUtils.isEmpty(result.getData())) {
                                return;
                            }
                            CoinTaskController.getInstance().claimReward(result.getData(), new Consumer<CoinTaskResult>() {
                                @Override
                                public void accept(CoinTaskResult coinTaskResult) {
                                    if (coinTaskResult.increase > 0) {
                                        ToastUtil.showText("+" + coinTaskResult.increase);
                                    }
                                    // Posted even when increase is 0, so the task list hears of
                                    // every claimed order.
                                    EventBus.post(new EventMessage(7, pageType));
                                }
                            });
                        }
                    });
        }
    }
}
