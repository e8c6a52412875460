/*
 * Aging report result: the current and selected ages, plus two older ages each paired with an
 * image URL, on top of the shared report fields.
 */
package com.fc.clock.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * 变老结果
 */
public class OldReportResult extends BaseReportDTO {

    @SerializedName(value = "current_age")
    public int mCurrentAge;

    @SerializedName(value = "current_selected_age")
    public int mCurSelectedAge;

    @SerializedName(value = "old_age")
    public int mOldAge;

    @SerializedName(value = "old_image_url")
    public String mOldImageUrl;

    @SerializedName(value = "old_more_age")
    public int mOldMoreAge;

    @SerializedName(value = "old_more_image_url")
    public String mOldMoreImageUrl;
}
