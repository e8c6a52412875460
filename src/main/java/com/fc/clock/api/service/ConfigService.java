package com.fc.clock.api.service;

import com.fc.clock.api.request.EmptyRequest;
import com.fc.clock.api.result.ConfigResult;
import com.fc.clock.api.result.UpgradeResult;

import io.reactivex.q;

import retrofit2.b.a_2;
import retrofit2.b.o;

/**
 * Config host; upgrade info and app config both come from here, each with an empty request body.
 */
public interface ConfigService {

    String BASE_URL = "https://config.alarm-app.example";

    /**
     * UpgradeResult does not extend BaseResult, so it has none of BaseResult's members.
     */
    @o(a = "common?src=upgrade")
    q<UpgradeResult> upgrade(@a_2 EmptyRequest request);

    /**
     * 获取配置
     */
    @o(a = "common?src=config")
    q<ConfigResult> getConfigInfo(@a_2 EmptyRequest configRequest);

}
