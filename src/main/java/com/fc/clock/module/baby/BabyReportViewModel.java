/*
 * Exposes a baby report to the UI. Each time the report changes, the generated image URL is
 * published, and a subtitle is parsed from the request JSON stored with the report and published
 * as well.
 */
package com.fc.clock.module.baby;

import android.arch.lifecycle.MutableLiveData;

import com.fc.clock.api.request.BabyPredictRequest;
import com.fc.clock.api.result.BabyReportResult;
import com.fc.clock.viewmodel.BaseReportViewModel;
import com.ft.lib_common.utils.JsonUtils;

public class BabyReportViewModel extends BaseReportViewModel<BabyReportResult> {

    public MutableLiveData<String> imageUrl = new MutableLiveData<>();
    public MutableLiveData<String> subtitle = new MutableLiveData<>();

    @Override
    protected void onReportChanged(BabyReportResult data) {
        super.onReportChanged(data);
        imageUrl.setValue(data.babyImageUrl);
        // When parsing yields null, subtitle is not updated and keeps its earlier value.
        BabyPredictRequest request = JsonUtils.fromJson(data.getRequestInfo(), BabyPredictRequest.class);
        if (request != null) {
            subtitle.setValue(request.subtitle);
        }
    }
}
