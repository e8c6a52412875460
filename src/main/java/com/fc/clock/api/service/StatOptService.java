package com.fc.clock.api.service;

import com.fc.clock.api.request.stat.StatRequest;
import com.ft.lib_common.network.response.BaseResult;

import io.reactivex.q;

import retrofit2.b.a_2;
import retrofit2.b.o;

public interface StatOptService {

    String BASE_URL = "https://opt.stat.alarm-app.example";

    /**
     * Action stats go to their own host and are answered with a bare BaseResult.
     */
    @o(a = "common?src=action_stat")
    q<BaseResult> optStat(@a_2 StatRequest request);

}
