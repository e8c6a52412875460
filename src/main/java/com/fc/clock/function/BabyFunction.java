/*
 * Configures the baby-prediction face feature. The constructor sets its type, title, detail and
 * home icon. The overrides steer the shared capture flow in BaseFaceFunction: handleCropResult
 * adds each cropped photo, then nextAfterCrop either reopens the camera for another photo or
 * starts detection once a second photo is held. The report is fetched through the API service and
 * shown in a BabyReportFragment. The feature is not free and uses its own rewarded ad id.
 */
package com.fc.clock.function;

import android.app.Activity;

import com.fc.clock.R;
import com.fc.clock.activity.BabyDetectActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.BabyPredictRequest;
import com.fc.clock.api.result.BabyReportResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.function.base.BaseFunction;
import com.fc.clock.ui.fragment.report.BabyReportFragment;
import com.fc.clock.ui.fragment.report.BaseReportFragment;

import io.reactivex.Observable;

public class BabyFunction extends BaseFaceFunction<BabyPredictRequest, BabyReportResult> {
    public BabyFunction() {
        super(BaseFunction.FUNCTION_BABY);
        setTitleResId(R.string.func_baby_title);
        setDetailResId(R.string.func_baby_detail);
        EntranceResInfo entranceResInfo = new EntranceResInfo();
        entranceResInfo.setIconResId(R.drawable.img_home_baby);
        setEntranceResInfo(entranceResInfo);
    }

    @Override
    public BaseReportFragment newReportFragment() {
        return new BabyReportFragment();
    }

    //请求报告
    @Override
    public Observable<BabyReportResult> requestReport(BabyPredictRequest requestBody) {
        return ApiClient.getApiService().babyPredictReport(requestBody);
    }

    @Override
    public int getCameraTitleResId() {
        // The camera title follows the photo count: with no images yet it asks for the user's own
        // photo, and with one or more it asks for the partner's.
        if (images == null || images.size() == 0) {
            return R.string.baby_your_photo;
        } else {
            return R.string.baby_your_partner_photo;
        }
    }

    @Override
    public void nextAfterCrop(Activity from) {
        // Detection needs at least two images. For example, after the first crop images.size() is
        // 1, so the camera opens again; after the second crop it is 2, so BabyDetectActivity
        // starts.
        if (images != null && images.size() > 1) {
            BabyDetectActivity.start(from, this);
        } else {
            startTakePic(from);
        }
    }

    @Override
    public String getShareText(BabyReportResult reportDTO) {
        // The report argument is not used; only the configured share URL is filled into the text.
        return AppApplication.getInstance().getString(R.string.share_function_baby_tips, ConfigController.getInstance().getShareUrl());
    }


    @Override
    public boolean isFreeFunc() {
        return false;
    }

    @Override
    public String getRewardedAdId() {
        return AdConstant.AdId.REWARD_FACE_BABY.getTTAdId();
    }
}
