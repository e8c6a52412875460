package com.fc.clock.api.service;

import com.fc.clock.api.request.stat.StatRequest;
import com.ft.lib_common.network.response.BaseResult;

import io.reactivex.q;

import retrofit2.b.a_2;
import retrofit2.b.o;

public interface StatUserService {

    String BASE_URL = "https://user.stat.alarm-app.example";

    /**
     * Shares StatRequest with action stats but goes to a separate host.
     */
    @o(a = "common?src=user_stat")
    q<BaseResult> userStat(@a_2 StatRequest request);

}
