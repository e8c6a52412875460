/*
 * Report result that adds the predicted baby image URL to the shared report fields.
 */
package com.fc.clock.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * 宝宝预测结果
 */
public class BabyReportResult extends BaseReportDTO {

    @SerializedName(value = "baby_image_url")
    public String babyImageUrl;

}
