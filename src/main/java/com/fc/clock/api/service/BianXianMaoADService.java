package com.fc.clock.api.service;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 便先猫的服务接口
 */
public interface BianXianMaoADService {

    /**
     * 便先猫广告请求请求此接口
     */
    @GET("/adMaterialApi/getAdMaterial")
    Observable<Object> getAdData(@Query("adPositionId") String adPositionId,
            @Query("imei") String imei,
            @Query("sex") int sex,
            @Query("age") int age);

}
