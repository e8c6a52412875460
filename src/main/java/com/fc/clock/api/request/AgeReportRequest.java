package com.fc.clock.api.request;

import com.ft.lib_common.cos.S3ImageInfo;
import com.google.gson.annotations.SerializedName;

/**
 * face_old: the photo, the age detected on it and the age asked for (-1 = let the server pick).
 */
public class AgeReportRequest extends FaceDetectRequestBody {

    @SerializedName(value = "current_age")
    public int currentAge;

    @SerializedName(value = "selected_age")
    public int selectedAge;

    public AgeReportRequest(S3ImageInfo s3ImageInfo, int currentAge, int selectedAge) {
        super(s3ImageInfo);
        this.currentAge = currentAge;
        this.selectedAge = selectedAge;
    }
}
