/*
 * Static holders for the WeChat OAuth endpoint paths, relative to baseUrl, and for the WeChat and
 * QQ SDK handles, which stay null until AppApplication sets them in the main process.
 */
package com.fc.clock.app;

import com.tencent.tauth.Tencent;

public class ShareConfig {

    public static String baseUrl = "https://api.weixin.qq.com/";
    public static String accessTokenPath = "sns/oauth2/access_token";
    public static String refreshTokenPath = "sns/oauth2/refresh_token";
    public static String userInfoPath = "sns/userinfo";
    public static String authPath = "sns/auth";

    public static com.tencent.mm.opensdk.openapi.IWXAPI wxApi;
    public static Tencent tencentApi;

}
