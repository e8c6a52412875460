/*
 * Posts an action statistics request to the stat host's common path and gets back only the base
 * result fields.
 */
package com.fc.clock.api.service;

import com.fc.clock.api.request.stat.StatRequest;
import com.ft.lib_common.network.response.BaseResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatOptService {

    String BASE_URL = "https://opt.stat.alarm-app.example";

    @POST("common?src=action_stat")
    Observable<BaseResult> optStat(@Body StatRequest request);

}
