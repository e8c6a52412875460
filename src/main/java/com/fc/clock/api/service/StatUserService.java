/*
 * Posts a user statistics request of the same StatRequest type as the action stat call and gets
 * back only the base result fields.
 */
package com.fc.clock.api.service;

import com.fc.clock.api.request.stat.StatRequest;
import com.ft.lib_common.network.response.BaseResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StatUserService {

    String BASE_URL = "https://user.stat.alarm-app.example";

    @POST("common?src=user_stat")
    Observable<BaseResult> userStat(@Body StatRequest request);

}
