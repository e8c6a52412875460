/*
 * AgeReportRequest extends this body, adding its two ages beside the same s3_image_info field.
 */
package com.fc.clock.api.request;

import com.ft.lib_common.cos.S3ImageInfo;
import com.google.gson.annotations.SerializedName;

/**
 * face_detect / face_gender: the uploaded photo.
 */
public class FaceDetectRequestBody extends ReportRequestBody {

    @SerializedName(value = "s3_image_info")
    public S3ImageInfo s3ImageInfo;

    /**
     * The photo is stored without a null check.
     */
    public FaceDetectRequestBody(S3ImageInfo s3ImageInfo) {
        this.s3ImageInfo = s3ImageInfo;
    }
}
