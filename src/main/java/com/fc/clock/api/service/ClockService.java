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

import io.reactivex.q;

import retrofit2.Call;
import retrofit2.b.a_2;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Every call targets the same "common" path and differs only in its src query value, which is what
 * tells the operations apart; each src string must match the server exactly.
 */
public interface ClockService {

    /**
     * Host for ClockService; the paths below carry no leading slash and are relative to it.
     */
    String BASE_URL = "https://api.alarm-app.example";


    @o(a = "common?src=clock_first_set")
    q<CommonResult> setFirstClock(@a_2 FirstClockRequest request);

    /**
     * face_old, face_baby and face_gender all return report types built on BaseReportDTO.
     */
    @o(a = "common?src=face_old")
    q<OldReportResult> oldReport(@a_2 AgeReportRequest reportRequest);

    /**
     * daily_red_package and red_package_get are separate src values that both send an empty body.
     */
    @o(a = "common?src=daily_red_package")
    q<CommonResult> dailyRedPackage(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=red_package_get")
    q<CommonResult> getRedPackage(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=yunshi")
    q<CommonResult> dailyFortune(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=lingji")
    q<CalendarDayResult> getCalendarDay(@a_2 CalendarDayRequest calendarDayRequest);

    /**
     * face_detect and face_gender both take FaceDetectRequestBody; BaseReportDTO parses its
     * request info back into this same type.
     */
    @o(a = "common?src=face_detect")
    q<FaceDetectResult> faceDetect(@a_2 FaceDetectRequestBody reportRequest);

    @o(a = "common?src=face_baby")
    q<BabyReportResult> babyPredictReport(@a_2 BabyPredictRequest reportRequest);

    @o(a = "common?src=face_gender")
    q<GenderSwitchResult> genderSwitchReport(@a_2 FaceDetectRequestBody reportRequest);

    @o(a = "common?src=clock_remind")
    q<CommonResult> clockRemind(@a_2 ClockRemindRequest request);

    /**
     * 获取cos token
     */
    @o(a = "common?src=face_cos_token")
    Call<CosTokenResult> getCosToken(@a_2 CosTokenRequest tokenRequest);

    /**
     * 获取额外奖品列表
     */
    @o(a = "common?src=lucky_extra")
    q<DrawResult> getExtraPrizeList(@a_2 ExtraPrizeRequest adCompleteRequest);

    /**
     * 领取同步步数奖励
     */
    @o(a = "common?src=pace_sync_reward")
    q<RewardResult> getSyncDataReward(@a_2 EmptyRequest emptyRequest);

    /**
     * 领取权限任务奖励
     */
    @o(a = "common?src=access_task_reward")
    q<CommonResult>  permissionReward(@a_2 EmptyRequest emptyRequest);

    /**
     * 进度任务完成
     */
    @o(a = "common?src=process_task_complete")
    q<ProcessTaskCompleteResult> processTaskComplete(@a_2 ProcessTaskRequest clockRemindRequest);

    /**
     * 获取任务列表
     *
     * @return 任务列表总数据集合
     */
    @o(a = "common?src=task_list")
    q<TaskListResult> getTaskList();

    /**
     * 抽奖
     */
    @o(a = "common?src=lucky_draw")
    q<DrawResult> getLuckyDraw();

    /**
     * 获取奖品列表
     */
    @o(a = "common?src=prize_list")
    q<DrawResult> getPrizeList();

    /**
     * 运营位滚动消息列表
     */
    @o(a = "common?src=lucky_affiches")
    q<CarouselResult> getLuckyAffiches();

    @o(a = "common?src=convert_cash_his")
    q<ConvertCashHisResult> getConvertCashHis(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=draw_cash_his")
    q<WithdrawCashHisResult> getWithdrawCashHis(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=cashlist")
    q<CashAmountResult> getCashList(@a_2 EmptyRequest emptyRequest);

    /**
     * The response type is Object, so no bean is bound to this reply.
     */
    @o(a = "common?src=coin_gap_amount")
    q<Object> getNextWithdrawNum(@a_2 EmptyRequest emptyRequest);

    /**
     * The cy-prefixed src values group the idiom calls: content list, answer, extra reward and the
     * extra reward list.
     */
    @o(a = "common?src=cy")
    q<IdiomContentListResult> getIdiomContentList(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=cy_dati")
    q<IdiomAnswerResult> getIdiomAnswerReward(@a_2 IdiomAnswerRequest request);

    @o(a = "common?src=cy_ewlq")
    q<IdiomExtraRewardResult> getIdiomExtraReward(@a_2 IdiomExtraRewardRequest request);

    @o(a = "common?src=cy_reward_list")
    q<IdiomExtraRewardListResult> getIdiomExtraRewardList(@a_2 EmptyRequest request);


    @o(a = "common?src=countdown_reward")
    q<ApiResult> getCountDown(@a_2 EmptyRequest emptyRequest);

    /**
     * pendant_reward answers with PendantRewardBean and pendant_status with AccountInfo, not with
     * a Result class.
     */
    @o(a = "common?src=pendant_reward")
    q<PendantRewardBean> getPendantReward(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=pendant_status")
    q<AccountInfo> getPendantStatus(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=daily_task")
    q<DailyTaskResult> getDailyTask(@a_2 EmptyRequest emptyRequest);

    /**
     * Returns the sign-in reward along with its type, CASH or COIN, plus the doubling flag and
     * video_oid.
     */
    @o(a = "common?src=daily_task_reward")
    q<DailyTaskRewardResult> dailyTaskReward(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=sign_remind_reward")
    q<CommonResult> signRemindReward(@a_2 EmptyRequest emptyRequest);

    /**
     * Besides the reward, the result carries the balance and next_reward_time_dis.
     */
    @o(a = "common?src=egg_reward")
    q<EggRewardResult> getEggReward(@a_2 EggRewardRequest eggRewardRequest);

    /**
     * src comes from the scene argument instead of being fixed in the path, so the caller picks
     * which operation this call hits.
     */
    @o(a = "common")
    q<InviteRewardResult> getInviteReward(@t(a = "src") String scene, @a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=daily_alipay_get")
    q<CommonResult> getDailyAlipay(@a_2 EmptyRequest emptyRequest);

    @o(a = "common?src=daily_coin_get")
    q<CommonResult> getDailyCoin(@a_2 EmptyRequest emptyRequest);

    /**
     * The welfare balance and amounts come back as Strings in FresherWelfareResult.
     */
    @o(a = "common?src=fresher_welfare_get")
    q<FresherWelfareResult> fresherWelfareGet(@a_2 EmptyRequest emptyRequest);

}
