package com.fc.clock.api.service;

import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.PaceRewardRequest;
import com.fc.clock.api.request.RewardStatusRequest;
import com.fc.clock.api.request.SyncStepRequest;
import com.fc.clock.api.request.TaskRewardRequest;
import com.fc.clock.api.result.BalanceResult;
import com.fc.clock.api.result.CashConvertResult;
import com.fc.clock.api.result.CoinRewardResult;
import com.fc.clock.api.result.CoinTaskResult;
import com.fc.clock.api.result.ConvertResult;
import com.fc.clock.api.result.RewardStatusResult;
import com.fc.clock.api.result.SyncStepResult;

import io.reactivex.q;

import retrofit2.b.a_2;
import retrofit2.b.o;

public interface TradeService {

    String BASE_URL = "https://trade.alarm-app.example";

    @o(a = "common?src=balance")
    q<BalanceResult> queryBalance(@a_2 EmptyRequest request);

    /**
     * 查询提现兑换余额和需要金额
     */
    @o(a = "common?src=convertable_amount")
    q<ConvertResult> convertCash();

    /**
     * Shares the name convertCash with the query above: the no-argument form reads
     * convertable_amount, and this form with a body calls convert_cash.
     */
    @o(a = "common?src=convert_cash")
    q<CashConvertResult> convertCash(@a_2 EmptyRequest request);

    /**
     * 获取步数奖励的金币
     */
    @o(a = "common?src=pace_reward")
    q<CoinRewardResult> getPaceReward(@a_2 PaceRewardRequest request);

    /**
     * pace_commit returns commit_date, which lands in SyncStepResult.time.
     */
    @o(a = "common?src=pace_commit")
    q<SyncStepResult> syncStep(@a_2 SyncStepRequest request);

    /**
     * task_reward_double and task_reward_obtain share the request and result types; only the src
     * differs.
     */
    @o(a = "common?src=task_reward_double")
    q<CoinTaskResult> taskRewardDouble(@a_2 TaskRewardRequest request);

    @o(a = "common?src=task_reward_obtain")
    q<CoinTaskResult> taskRewardObtain(@a_2 TaskRewardRequest request);

    /**
     * Reports as int flags whether the plain reward and the doubled reward were already taken.
     */
    @o(a = "common?src=reward_status")
    q<RewardStatusResult> rewardStatus(@a_2 RewardStatusRequest request);

}
