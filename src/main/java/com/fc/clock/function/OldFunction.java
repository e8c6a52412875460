/*
 * Configures the aging face feature with its type, title, detail and home icon. It uses one photo:
 * after each crop, nextAfterCrop opens SingleDetectActivity. The report comes from the API
 * service's old-age call, is shown in an OldReportFragment and feeds the share text. It is not
 * free and uses its own rewarded ad id.
 */
package com.fc.clock.function;

import android.app.Activity;

import com.fc.clock.R;
import com.fc.clock.activity.SingleDetectActivity;
import com.fc.clock.api.ApiClient;
import com.fc.clock.api.request.AgeReportRequest;
import com.fc.clock.api.result.OldReportResult;
import com.fc.clock.app.AppApplication;
import com.fc.clock.constants.ad.AdConstant;
import com.fc.clock.controller.ConfigController;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.ui.fragment.report.BaseReportFragment;
import com.fc.clock.ui.fragment.report.OldReportFragment;

import io.reactivex.Observable;

public class OldFunction extends BaseFaceFunction<AgeReportRequest, OldReportResult> {
    public OldFunction() {
        super(FUNCTION_OLD);
        setTitleResId(R.string.func_old_title);
        setDetailResId(R.string.func_old_detail);
        EntranceResInfo entranceResInfo = new EntranceResInfo();
        entranceResInfo.setIconResId(R.drawable.img_home_aging);
        setEntranceResInfo(entranceResInfo);
    }

    @Override
    public BaseReportFragment newReportFragment() {
        return new OldReportFragment();
    }

    @Override
    public Observable<OldReportResult> requestReport(AgeReportRequest body) {
        return ApiClient.getApiService().oldReport(body);
    }

    @Override
    public void nextAfterCrop(Activity from) {
        SingleDetectActivity.start(from, this);
    }

    @Override
    public String getShareText(OldReportResult oldReportDTO) {
        // Fills the share string with the report's mOldAge and the configured share URL. The field
        // is read directly, so oldReportDTO must not be null.
        return AppApplication.getInstance().getString(R.string.share_function_old_tips, oldReportDTO.mOldAge, ConfigController.getInstance().getShareUrl());
    }

    @Override
    public boolean isFreeFunc() {
        return false;
    }

    @Override
    public String getRewardedAdId() {
        return AdConstant.AdId.REWARD_FACE_OLD.getTTAdId();
    }
}
