/*
 * Adds the other gender and its generated image URL to the shared report fields.
 */
package com.fc.clock.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * 切换性别结果
 */
public class GenderSwitchResult extends BaseReportDTO {

    @SerializedName(value = "an_gender")
    public String mAnotherGender;

    @SerializedName(value = "an_gender_image_url")
    public String mAnotherGenderImageUrl;
}
