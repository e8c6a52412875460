/*
 * Retrofit interface for the trade host covering the coin balance, cash conversion, step rewards
 * and task reward claims. Most calls POST a JSON body to common and differ only in src, while the
 * convertable amount query sends no body.
 */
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

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TradeService {

    String BASE_URL = "https://trade.alarm-app.example";

    /**
     * Balance query; BalanceResult also includes the coins credited today.
     */
    @POST("common?src=balance")
    Observable<BalanceResult> queryBalance(@Body EmptyRequest request);

    /**
     * 查询提现兑换余额和需要金额
     */
    @POST("common?src=convertable_amount")
    Observable<ConvertResult> convertCash();

    /**
     * Overloads convertCash: this form with a body performs the conversion under src convert_cash,
     * while the no-argument form only queries the amounts into ConvertResult.
     */
    @POST("common?src=convert_cash")
    Observable<CashConvertResult> convertCash(@Body EmptyRequest request);

    /**
     * 获取步数奖励的金币
     */
    @POST("common?src=pace_reward")
    Observable<CoinRewardResult> getPaceReward(@Body PaceRewardRequest request);

    /**
     * Commits step counts; the reply carries only the commit time.
     */
    @POST("common?src=pace_commit")
    Observable<SyncStepResult> syncStep(@Body SyncStepRequest request);

    /**
     * Double and obtain share TaskRewardRequest, and both return the updated balance and its
     * increase in CoinTaskResult.
     */
    @POST("common?src=task_reward_double")
    Observable<CoinTaskResult> taskRewardDouble(@Body TaskRewardRequest request);

    @POST("common?src=task_reward_obtain")
    Observable<CoinTaskResult> taskRewardObtain(@Body TaskRewardRequest request);

    /**
     * Reports as integer flags whether the reward was obtained and whether it was doubled.
     */
    @POST("common?src=reward_status")
    Observable<RewardStatusResult> rewardStatus(@Body RewardStatusRequest request);

}
