/*
 * Holds one report of type R in LiveData. setReport publishes the report and then calls
 * onReportChanged, which is empty here and can be overridden to derive further state.
 */
package com.fc.clock.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.fc.clock.api.result.BaseReportDTO;
import com.ft.lib_common.base.BaseViewModel;

public class BaseReportViewModel<R extends BaseReportDTO> extends BaseViewModel {

    public MutableLiveData<R> reportData = new MutableLiveData<>();

    public void setReport(R reportDTO){
        reportData.setValue(reportDTO);
        onReportChanged(reportDTO);
    }

    public R getReport(){
        return reportData.getValue();
    }

    protected void onReportChanged(R reportDTO){

    }
}
