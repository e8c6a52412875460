/*
 * Configures the gender-switch face feature with its type, title, detail and home icon. It needs
 * one photo: after each crop, nextAfterCrop goes straight to SingleDetectActivity. The report
 * comes from the API service's gender-switch call and is shown in a GenderReportFragment. It is
 * not free, uses its own rewarded ad id and gives no share text.
 */
package com.fc.clock.function;

import android.app.Activity;

import com.fc.clock.R;
import com.fc.clock.activity.SingleDetectActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.FaceDetectRequestBody;
import com.fc.clock.api.result.GenderSwitchResult;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.base.BaseFunction;
import com.fc.clock.ui.fragment.report.BaseReportFragment;
import com.fc.clock.ui.fragment.report.GenderReportFragment;

import io.reactivex.Observable;

public class GenderSwitchFunction extends BaseFaceFunction<FaceDetectRequestBody, GenderSwitchResult> {

    public GenderSwitchFunction() {
        super(BaseFunction.FUNCTION_GENDER_SWITCH);
        setTitleResId(R.string.func_gender_switch_title);
        setDetailResId(R.string.func_gender_switch_detail);
        EntranceResInfo entranceResInfo = new EntranceResInfo();
        entranceResInfo.setIconResId(R.drawable.img_home_gender);
        setEntranceResInfo(entranceResInfo);
    }

    @Override
    public Observable<GenderSwitchResult> requestReport(FaceDetectRequestBody body) {
        return ApiClient.getApiService().genderSwitchReport(body);
    }

    @Override
    public BaseReportFragment newReportFragment() {
        return new GenderReportFragment();
    }


    @Override
    public void nextAfterCrop(Activity from) {
        // No image count is checked here, so the first cropped photo moves straight on to
        // detection.
        SingleDetectActivity.start(from, this);
    }


    @Override
    public boolean isFreeFunc() {
        return false;
    }

    @Override
    public String getRewardedAdId() {
        return AdConstant.AdId.REWARD_FACE_GENDER_SWITCH.getTTAdId();
    }

    @Override
    public String getShareText(GenderSwitchResult newAgeReportDTO) {
        // Callers always get null here, so there is no share text for this feature.
        return null;
    }

}
