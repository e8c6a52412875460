/*
 * Retrofit interface for account calls on the login host. It has two overloaded userLogin methods,
 * one for each request type, plus logout and user info calls that send no body.
 */
package com.fc.clock.api.service;

import com.fc.clock.api.request.LoginDeviceRequest;
import com.fc.clock.api.request.LoginRequest;
import com.fc.clock.api.result.LogoutResult;
import com.fc.clock.api.result.LoginResult;
import com.fc.clock.api.result.UserInfoResult;
import com.fc.clock.api.result.UserLoginDeviceResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginService {

    String BASE_URL = "https://graph.alarm-app.example";

    @POST("common?src=login")
    Observable<LoginResult> userLogin(@Body LoginRequest loginRequest);

    /**
     * Overloads userLogin; the compiler picks this one for a LoginDeviceRequest argument, and it
     * returns token and device data.
     */
    @POST("common?src=login_device")
    Observable<UserLoginDeviceResult> userLogin(@Body LoginDeviceRequest request);

    // 用户退出登录
    @POST("common?src=logout")
    Observable<LogoutResult> userLogout();

    @POST("common?src=user_info")
    Observable<UserInfoResult> userInfo();
}
