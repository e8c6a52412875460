/*
 * Retrofit interface for the config host with an upgrade check and a config fetch, each POSTing
 * EmptyRequest to common with its own src value.
 */
package com.fc.clock.api.service;

import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.ConfigResult;
import com.fc.clock.api.result.UpgradeResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfigService {

    String BASE_URL = "https://config.alarm-app.example";

    @POST("common?src=upgrade")
    Observable<UpgradeResult> upgrade(@Body EmptyRequest request);

    /**
     * 获取配置
     */
    @POST("common?src=config")
    Observable<ConfigResult> getConfigInfo(@Body EmptyRequest configRequest);

}
