/*
 * Retrofit interface for the main app API, where every call POSTs to the same common path and the
 * src query value selects the operation. Most methods send a JSON request body and return RxJava
 * Observables that emit the parsed result type. The storage token call alone returns a Call, which
 * the caller can execute synchronously or enqueue. The aging, baby and gender face calls return
 * result types built on the shared report base class.
 */
package com.fc.clock.api.service;

import com.fc.clock.api.bean.PendantRewardBean;
import com.fc.clock.api.request.AgeReportRequest;
import com.fc.clock.api.request.BabyPredictRequest;
import com.fc.clock.api.request.CalendarDayRequest;
import com.fc.clock.api.request.ClockRemindRequest;
import com.fc.clock.api.request.CosTokenRequest;
import com.fc.clock.api.request.EggRewardRequest;
import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.request.ExtraPrizeRequest;
import com.fc.clock.api.request.FaceDetectRequestBody;
import com.fc.clock.api.request.FirstClockRequest;
import com.fc.clock.api.request.IdiomAnswerRequest;
import com.fc.clock.api.request.IdiomExtraRewardRequest;
import com.fc.clock.api.request.ProcessTaskRequest;
import com.fc.clock.api.result.AccountInfo;
import com.fc.clock.api.result.ApiResult;
import com.fc.clock.api.result.BabyReportResult;
import com.fc.clock.api.result.CalendarDayResult;
import com.fc.clock.api.result.CarouselResult;
import com.fc.clock.api.result.CashAmountResult;
import com.fc.clock.api.result.CommonResult;
import com.fc.clock.api.result.ConvertCashHisResult;
import com.fc.clock.api.result.CosTokenResult;
import com.fc.clock.api.result.DailyTaskResult;
import com.fc.clock.api.result.DailyTaskRewardResult;
import com.fc.clock.api.result.DrawResult;
import com.fc.clock.api.result.EggRewardResult;
import com.fc.clock.api.result.FaceDetectResult;
import com.fc.clock.api.result.FresherWelfareResult;
import com.fc.clock.api.result.GenderSwitchResult;
import com.fc.clock.api.result.IdiomAnswerResult;
import com.fc.clock.api.result.IdiomContentListResult;
import com.fc.clock.api.result.IdiomExtraRewardListResult;
import com.fc.clock.api.result.IdiomExtraRewardResult;
import com.fc.clock.api.result.InviteRewardResult;
import com.fc.clock.api.result.OldReportResult;
import com.fc.clock.api.result.ProcessTaskCompleteResult;
import com.fc.clock.api.result.RewardResult;
import com.fc.clock.api.result.TaskListResult;
import com.fc.clock.api.result.WithdrawCashHisResult;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations, and each Observable starts its
 * request only when subscribed.
 */
public interface ClockService {

    /**
     * The endpoint paths below are relative, so each one resolves to this host's /common path plus
     * its src query.
     */
    String BASE_URL = "https://api.alarm-app.example";


    /**
     * Sends the first alarm setting; like many calls here, it returns the generic CommonResult
     * rather than a dedicated type.
     */
    @POST("common?src=clock_first_set")
    Observable<CommonResult> setFirstClock(@Body FirstClockRequest request);

    /**
     * Aging report, parsed into OldReportResult, which adds ages and aged image URLs to the report
     * base.
     */
    @POST("common?src=face_old")
    Observable<OldReportResult> oldReport(@Body AgeReportRequest reportRequest);

    /**
     * This call and the next both carry EmptyRequest and differ only in their src value.
     */
    @POST("common?src=daily_red_package")
    Observable<CommonResult> dailyRedPackage(@Body EmptyRequest emptyRequest);

    @POST("common?src=red_package_get")
    Observable<CommonResult> getRedPackage(@Body EmptyRequest emptyRequest);

    @POST("common?src=yunshi")
    Observable<CommonResult> dailyFortune(@Body EmptyRequest emptyRequest);

    /**
     * The server returns the data under the JSON key result, which is read into
     * CalendarDayResult.calendarDayBean.
     */
    @POST("common?src=lingji")
    Observable<CalendarDayResult> getCalendarDay(@Body CalendarDayRequest calendarDayRequest);

    /**
     * Face detection returns a FaceInfo list; the gender switch call below reuses the same request
     * body type.
     */
    @POST("common?src=face_detect")
    Observable<FaceDetectResult> faceDetect(@Body FaceDetectRequestBody reportRequest);

    /**
     * Baby prediction takes its own request type and yields BabyReportResult with the baby image
     * URL.
     */
    @POST("common?src=face_baby")
    Observable<BabyReportResult> babyPredictReport(@Body BabyPredictRequest reportRequest);

    /**
     * Reuses FaceDetectRequestBody, the type that BaseReportDTO.getRequestS3ImageInfo parses back
     * out of the stored request info.
     */
    @POST("common?src=face_gender")
    Observable<GenderSwitchResult> genderSwitchReport(@Body FaceDetectRequestBody reportRequest);

    /**
     * Alarm reminder with its own request type; only the common result comes back.
     */
    @POST("common?src=clock_remind")
    Observable<CommonResult> clockRemind(@Body ClockRemindRequest request);

    /**
     * 获取cos token
     */
    @POST("common?src=face_cos_token")
    Call<CosTokenResult> getCosToken(@Body CosTokenRequest tokenRequest);

    /**
     * 获取额外奖品列表
     */
    @POST("common?src=lucky_extra")
    Observable<DrawResult> getExtraPrizeList(@Body ExtraPrizeRequest adCompleteRequest);

    /**
     * 领取同步步数奖励
     */
    @POST("common?src=pace_sync_reward")
    Observable<RewardResult> getSyncDataReward(@Body EmptyRequest emptyRequest);

    /**
     * 领取权限任务奖励
     */
    @POST("common?src=access_task_reward")
    Observable<CommonResult>  permissionReward(@Body EmptyRequest emptyRequest);

    /**
     * 进度任务完成
     */
    @POST("common?src=process_task_complete")
    Observable<ProcessTaskCompleteResult> processTaskComplete(@Body ProcessTaskRequest clockRemindRequest);

    /**
     * 获取任务列表
     *
     * @return 任务列表总数据集合
     */
    @POST("common?src=task_list")
    Observable<TaskListResult> getTaskList();

    /**
     * 抽奖
     */
    @POST("common?src=lucky_draw")
    Observable<DrawResult> getLuckyDraw();

    /**
     * 获取奖品列表
     */
    @POST("common?src=prize_list")
    Observable<DrawResult> getPrizeList();

    /**
     * 运营位滚动消息列表
     */
    @POST("common?src=lucky_affiches")
    Observable<CarouselResult> getLuckyAffiches();

    /**
     * The cash conversion history, withdrawal history and cash list calls each send EmptyRequest
     * and differ only by src.
     */
    @POST("common?src=convert_cash_his")
    Observable<ConvertCashHisResult> getConvertCashHis(@Body EmptyRequest emptyRequest);

    @POST("common?src=draw_cash_his")
    Observable<WithdrawCashHisResult> getWithdrawCashHis(@Body EmptyRequest emptyRequest);

    @POST("common?src=cashlist")
    Observable<CashAmountResult> getCashList(@Body EmptyRequest emptyRequest);

    /**
     * Typed as Observable<Object>, so Gson parses the reply into generic maps, lists, strings and
     * doubles rather than a bean.
     */
    @POST("common?src=coin_gap_amount")
    Observable<Object> getNextWithdrawNum(@Body EmptyRequest emptyRequest);

    /**
     * Fetches idiom quiz content; the cy prefix groups this call with the idiom calls that follow.
     */
    @POST("common?src=cy")
    Observable<IdiomContentListResult> getIdiomContentList(@Body EmptyRequest emptyRequest);

    /**
     * Submits an idiom answer in IdiomAnswerRequest and returns its reward result.
     */
    @POST("common?src=cy_dati")
    Observable<IdiomAnswerResult> getIdiomAnswerReward(@Body IdiomAnswerRequest request);

    /**
     * Claims the idiom extra reward described by IdiomExtraRewardRequest.
     */
    @POST("common?src=cy_ewlq")
    Observable<IdiomExtraRewardResult> getIdiomExtraReward(@Body IdiomExtraRewardRequest request);

    @POST("common?src=cy_reward_list")
    Observable<IdiomExtraRewardListResult> getIdiomExtraRewardList(@Body EmptyRequest request);


    /**
     * The countdown reward is parsed into the generic ApiResult type.
     */
    @POST("common?src=countdown_reward")
    Observable<ApiResult> getCountDown(@Body EmptyRequest emptyRequest);

    /**
     * The pendant reward is parsed straight into the bean type PendantRewardBean rather than a
     * result class.
     */
    @POST("common?src=pendant_reward")
    Observable<PendantRewardBean> getPendantReward(@Body EmptyRequest emptyRequest);

    /**
     * Pendant status is parsed into AccountInfo rather than a dedicated status result.
     */
    @POST("common?src=pendant_status")
    Observable<AccountInfo> getPendantStatus(@Body EmptyRequest emptyRequest);

    /**
     * Daily task state fills DailyTaskResult; the claim call below returns DailyTaskRewardResult,
     * which carries the reward kind.
     */
    @POST("common?src=daily_task")
    Observable<DailyTaskResult> getDailyTask(@Body EmptyRequest emptyRequest);

    @POST("common?src=daily_task_reward")
    Observable<DailyTaskRewardResult> dailyTaskReward(@Body EmptyRequest emptyRequest);

    /**
     * The sign reminder reward yields only the common result.
     */
    @POST("common?src=sign_remind_reward")
    Observable<CommonResult> signRemindReward(@Body EmptyRequest emptyRequest);

    /**
     * Capsule reward; EggRewardResult carries the wait until the next reward and the new balance.
     */
    @POST("common?src=egg_reward")
    Observable<EggRewardResult> getEggReward(@Body EggRewardRequest eggRewardRequest);

    @POST("common")
    Observable<InviteRewardResult> getInviteReward(@Query("src") String scene, @Body EmptyRequest emptyRequest);

    /**
     * The daily Alipay claim and the daily coin claim below share the common result type.
     */
    @POST("common?src=daily_alipay_get")
    Observable<CommonResult> getDailyAlipay(@Body EmptyRequest emptyRequest);

    @POST("common?src=daily_coin_get")
    Observable<CommonResult> getDailyCoin(@Body EmptyRequest emptyRequest);

    /**
     * Newcomer welfare returns the balance and amount as strings in FresherWelfareResult.
     */
    @POST("common?src=fresher_welfare_get")
    Observable<FresherWelfareResult> fresherWelfareGet(@Body EmptyRequest emptyRequest);

}
