package com.fc.clock.api.service;

import io.reactivex.q;

import retrofit2.b.f;
import retrofit2.b.t;

/**
 * 便先猫的服务接口
 */
public interface BianXianMaoADService {

    /**
     * 便先猫广告请求请求此接口
     */
    @f(a = "/adMaterialApi/getAdMaterial")
    q<Object> getAdData(@t(a = "adPositionId") String adPositionId,
            @t(a = "imei") String imei,
            @t(a = "sex") int sex,
            @t(a = "age") int age);

}
