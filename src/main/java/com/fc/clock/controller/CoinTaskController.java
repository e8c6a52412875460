package com.fc.clock.controller;

import com.fc.clock.api.ApiClient;
import com.fc.clock.api.DefaultObserver;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.controller.coin.CoinController;
import com.ft.lib_common.event.EventBus;
import com.ft.lib_common.event.EventMessage;
import com.ft.lib_common.rx.SchedulerTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Credits granted rewards: task_reward_obtain for a finished task or a reward order, and
 * task_reward_double for the second credit after a video. The balance and today's coins follow
 * the answer, the wallet hears of it (event 6), then the caller's consumer runs.
 */
public class CoinTaskController {
    private static final CoinTaskController INSTANCE = new CoinTaskController();

    public static CoinTaskController getInstance() {
        return INSTANCE;
    }

    private CoinTaskController() {
    }

    private static TaskRewardRequest byTask(String taskId) {
        TaskRewardRequest request = new TaskRewardRequest();
        request.taskId = taskId;
        return request;
    }

    private static TaskRewardRequest byOid(String rewardOid) {
        TaskRewardRequest request = new TaskRewardRequest();
        request.rewardOid = rewardOid;
        return request;
    }

    /**
     * Credits the reward of a finished task (the red pocket).
     */
    public void finishTask(String taskId, Consumer<CoinTaskResult> consumer) {
        credit(ApiClient.getService().taskRewardObtain(byTask(taskId)), consumer);
    }

    public void claimReward(String rewardOid, Consumer<CoinTaskResult> consumer) {
        credit(ApiClient.getService().taskRewardObtain(byOid(rewardOid)), consumer);
    }

    public void obtainRemindCoins(String rewardOid, Consumer<CoinTaskResult> consumer) {
        claimReward(rewardOid, consumer);
    }

    /**
     * Credits an obtained reward a second time, after its video.
     */
    public void claimDoubleReward(String rewardOid, Consumer<CoinTaskResult> consumer) {
        credit(ApiClient.getService().taskRewardDouble(byOid(rewardOid)), consumer);
    }

    /**
     * Credits the reward of a finished task a second time, after its video.
     */
    public void doubleTaskReward(String taskId, Consumer<CoinTaskResult> consumer) {
        credit(ApiClient.getService().taskRewardDouble(byTask(taskId)), consumer);
    }

    public void receiveReward(String rewardOid, Consumer<CoinTaskResult> consumer) {
        claimDoubleReward(rewardOid, consumer);
    }

    public void requestReward(String rewardOid, Consumer<CoinTaskResult> consumer) {
        claimDoubleReward(rewardOid, consumer);
    }

    /**
     * Doubles the red pocket's coins; the red pocket is named by the task of countdown_reward.
     */
    public void obtainLotteryDoubleCoins(String taskId, Consumer<CoinTaskResult> consumer) {
        doubleTaskReward(taskId, consumer);
    }

    private void credit(Observable<CoinTaskResult> call, final Consumer<CoinTaskResult> consumer) {
        call.compose(new SchedulerTransformer<CoinTaskResult>())
                .subscribe(new DefaultObserver<CoinTaskResult>() {
                    @Override
                    public void onSuccess(CoinTaskResult result) {
                        UserManager.getInstance().setBalance(result.balance);
                        CoinController.addCoin(result.increase);
                        EventBus.post(new EventMessage(6));
                        if (consumer != null) {
                            try {
                                consumer.accept(result);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
    }
}
