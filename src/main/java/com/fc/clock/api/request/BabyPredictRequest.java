/*
 * Gson sends the two parents' photos under first_image_info and second_image_info. The constructor
 * fills four fields and leaves subtitle null until a caller assigns it.
 */
package com.fc.clock.api.request;

import com.ft.lib_common.cos.S3ImageInfo;
import com.google.gson.annotations.SerializedName;

/**
 * face_baby: the two parents' photos, the ethnicity and the baby's gender; subtitle is shown with
 * the report.
 */
public class BabyPredictRequest extends ReportRequestBody {

    @SerializedName(value = "first_image_info")
    public S3ImageInfo firstImageInfo;

    @SerializedName(value = "second_image_info")
    public S3ImageInfo secondImageInfo;

    @SerializedName(value = "ethnicity")
    public String ethnicity;

    @SerializedName(value = "gender")
    public String gender;

    @SerializedName(value = "subtitle")
    public String subtitle;

    /**
     * ReportRequestBody has only its implicit constructor. Unlike FaceDetectRequestBody, no photo
     * is passed up; both photos stay in this class's own fields.
     */
    public BabyPredictRequest(S3ImageInfo firstImageInfo, S3ImageInfo secondImageInfo, String ethnicity,
            String gender) {
        this.firstImageInfo = firstImageInfo;
        this.secondImageInfo = secondImageInfo;
        this.ethnicity = ethnicity;
        this.gender = gender;
    }
}
