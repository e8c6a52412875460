/*
 * Predicts a baby face from two face photos, built on the two-photo detection flow of
 * BaseDoubleDetectActivity. onCreateDetect fixes the ethnicity and starts the upload.
 * onFaceDetected rejects two faces of the same gender with an error dialog and otherwise requests
 * the result. buildRequestBody fills that request with both image infos, the ethnicity and a
 * random baby gender.
 */
package com.fc.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fc.clock.R;
import com.fc.clock.api.request.BabyPredictRequest;
import com.fc.clock.api.request.ReportRequestBody;
import com.fc.clock.api.bean.event.EventBuilder;
import com.fc.clock.function.base.BaseFaceFunction;
import com.fc.clock.analytics.Analytics;

import java.util.Random;

public class BabyDetectActivity extends BaseDoubleDetectActivity {
    private String ethnicity; //人种

    @Override
    public ReportRequestBody buildRequestBody() {
        // Picks male or female with equal odds from a fresh Random; the user does not choose this
        // gender.
        String gender = new Random().nextInt(2) == 0 ? "male" : "female";
        return new BabyPredictRequest(firstImageInfo, secondImageInfo, ethnicity, gender);
    }

    /**
     * Does nothing when either argument is null; otherwise it passes the function as the function
     * extra and logs the face-scan event labelled with its type.
     */
    public static void start(Activity activity, BaseFaceFunction function) {
        if (activity == null || function == null) {
            return;
        }
        Intent intent = new Intent(activity, BabyDetectActivity.class);
        intent.putExtra("function", function);
        activity.startActivity(intent);

        Analytics.logEvent(new EventBuilder().setAction("show_face_scan").setLabel(String.valueOf(function.getType())));
    }

    @Override
    protected void onCreateDetect(@Nullable Bundle savedInstanceState) {
        super.onCreateDetect(savedInstanceState);
        //人种
        ethnicity = "east_asia";
        uploadImages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_detect;
    }

    @Override
    protected void onFaceDetected() {
        showFaceData();
        //性别相同直接弹窗返回
        if (firstFaceInfo.mGender.equals(secondFaceInfo.mGender)) {
            showErrorDialog(R.string.baby_detect_failed_same_gender, false);
            Analytics.logEvent(new EventBuilder().setAction("show_face_same_gender_dialog"));
        } else {
            requestFunResult();
        }
    }
}
