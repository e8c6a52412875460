package com.fc.clock.controller.egg;

import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.controller.CoinTaskController;
import com.ft.lib_common.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * The eggs' shared state: idle, or busy while a tap is being handled, so that one tap at a time
 * is taken. showReward credits an egg's reward order and goes back to idle.
 */
public class EggStates {
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUSY = 1;

    public enum EggStateHolder {
        INSTANCE;

        private int state = STATE_IDLE;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void showReward(String rewardOid) {
            CoinTaskController.getInstance().claimReward(rewardOid, new Consumer<CoinTaskResult>() {
                @Override
                public void accept(CoinTaskResult result) {
                    if (result.increase > 0) {
                        ToastUtil.showText("+" + result.increase);
                    }
                    setState(STATE_IDLE);
                }
            });
        }
    }
}
