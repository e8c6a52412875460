package com.fc.clock.api.service;

import com.fc.clock.api.request.LoginDeviceRequest;
import com.fc.clock.api.request.LoginRequest;
import com.fc.clock.api.result.LogoutResult;
import com.fc.clock.api.result.LoginResult;
import com.fc.clock.api.result.UserInfoResult;
import com.fc.clock.api.result.UserLoginDeviceResult;

import io.reactivex.q;

import retrofit2.b.a_2;
import retrofit2.b.o;

public interface LoginService {

    String BASE_URL = "https://graph.alarm-app.example";

    @o(a = "common?src=login")
    q<LoginResult> userLogin(@a_2 LoginRequest loginRequest);

    /**
     * Overloads userLogin; the argument type, LoginRequest or LoginDeviceRequest, selects the src
     * login or login_device.
     */
    @o(a = "common?src=login_device")
    q<UserLoginDeviceResult> userLogin(@a_2 LoginDeviceRequest request);

    // 用户退出登录
    @o(a = "common?src=logout")
    q<LogoutResult> userLogout();

    @o(a = "common?src=user_info")
    q<UserInfoResult> userInfo();
}
