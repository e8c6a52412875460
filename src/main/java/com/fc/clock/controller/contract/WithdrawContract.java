package com.fc.clock.controller.contract;

import com.fc.clock.api.result.CashAmountResult;

/**
 * The views of the wallet presenter (WithdrawPresenter) and the presenter's face they are given: the
 * wallet tab, the my tab, the pendant dialogs and the native withdraw page. A view overrides the
 * calls it shows.
 */
public interface WithdrawContract {

    /**
     * What a view gets in setPresenter; WithdrawPresenter is the one implementation.
     */
    interface WithdrawPresenterApi {
        /**
         * Lets go of the views whose screens are gone.
         */
        void detach();
    }

    interface WithdrawView {
        void setPresenter(WithdrawPresenterApi presenter);

        /**
         * The balance: coins, today's coins, cash in cents, and a message or null.
         */
        default void showBalance(int balance, int todayCoin, int cashBalance, String message) {
        }

        /**
         * The same balance, for the my tab.
         */
        default void onBalanceChanged(int balance, int todayCoin, int cashBalance, String message) {
        }

        default void onCashAmountsLoaded(CashAmountResult result) {
        }

        /**
         * The reward of an invite or a share.
         */
        default void showRedPocketDialog(int amount, String message) {
        }

        default void showFirstAlarm(int award, String step) {
        }

        default void showError(int errCode, String errMsg) {
        }
    }
}
