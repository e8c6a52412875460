package com.fc.clock.api;

import com.fc.clock.api.service.LoginService;

/**
 * The older entry to the login service (UserLoginManager); the same client as ApiClient's.
 */
public class ApiManager {

    public static LoginService getApi() {
        return ApiClient.create(LoginService.class);
    }
}
