/*
 * Builds and sends the app's account and sign-in requests: login, SMS codes, registration,
 * password recovery, QQ and WeChat sign-in, device lists, logout and auto-login lookup. Each
 * public method fills a RequestParams map with the field names the server expects and picks an
 * endpoint under Api.APP_DOMAIN, or a WeChat URL from Api. It then hands off to a private helper,
 * and the helpers differ only in which CommonRequest factory builds the request (GET or POST, with
 * or without headers). Each helper wraps the caller's DisposeDataListener and a class argument in
 * a DisposeDataHandle; every public method here passes null as that class. No state is kept
 * between calls.
 */
package com.nordeza.gkenglishhear.utils;

import com.archie.netlibrary.okhttp.CommonOkHttpClient;
import com.archie.netlibrary.okhttp.listener.DisposeDataHandle;
import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.archie.netlibrary.okhttp.request.CommonRequest;
import com.archie.netlibrary.okhttp.request.RequestParams;

/**
 * 统一接口请求类
 * 
 */
public class RequestCenter {

    //根据参数发送get请求
    private static void getRequest(String url, RequestParams params, String headkey, String headvalue, DisposeDataListener listener, Class<?> clazz) {
        // The header name and value go straight to createGetRequest; both WeChat callers pass
        // empty strings for them.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(url, params, headkey, headvalue),
                new DisposeDataHandle(listener, clazz));
    }

    //根据参数发送get请求
    private static void getRequestString(String url, String params, DisposeDataListener listener, Class<?> clazz) {
        // Unlike the map-based helpers, the query part is passed as one raw string.
        CommonOkHttpClient.get(CommonRequest.createGetRequestString(url, params),
                new DisposeDataHandle(listener, clazz));
    }

    //根据参数发送所有post请求
    private static void postRequest(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // Sends a POST with no caller-supplied headers; requestSystemConfigData passes null params
        // through this path.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(listener, clazz));
    }

    //根据参数发送所有post请求
    private static void postRequestandhead(String url, RequestParams params, DisposeDataListener listener, Class<?> clazz) {
        // Login, SMS, registration, password and third-party sign-in calls all go through here, so
        // any header they share is set inside createPostRequestandHead rather than by the caller.
        CommonOkHttpClient.post(CommonRequest.createPostRequestandHead(url, params),
                new DisposeDataHandle(listener, clazz));
    }

    //根据参数发送get请求
    private static void getRequestString(String url, String params, String headValue, String macValue, DisposeDataListener listener, Class<?> clazz) {
        // This overload also passes a header value and a mac value to createGetRequestString; the
        // auto-login device lookup uses it.
        CommonOkHttpClient.get(CommonRequest.createGetRequestString(url, params, headValue, macValue),
                new DisposeDataHandle(listener, clazz));
    }

    //根据参数发送所有post请求
    private static void postRequestandheadPinTuan(String url, RequestParams params, String headkey, String headvalue, DisposeDataListener listener, Class<?> clazz) {
        // Like postRequestandhead, but the header key and value come from the caller.
        CommonOkHttpClient.post(CommonRequest.createPostRequestandHeadPinTuan(url, params, headkey, headvalue),
                new DisposeDataHandle(listener, clazz));
    }

    /**
     * 登录API
     */
    public static void requestLoginData(DisposeDataListener listener, String user, String psd) {
        RequestParams params = new RequestParams();
        params.put("mobile", user);
        params.put("password", psd);
        params.put("sign", "");
        postRequestandhead(Api.APP_DOMAIN + "passport/login", params, listener, null);
    }

    /**
     * 发送短信验证码
     */
    public static void requetSmsCodeData(DisposeDataListener listener, String user, String type) {
        RequestParams params = new RequestParams();
        params.put("mobile", user);
        params.put("businessCode", type);
        postRequestandhead(Api.APP_DOMAIN + "sms/sendVCodeToMobile", params, listener, null);
    }

    /**
     * 注册
     */
    public static void requetRegisterData(DisposeDataListener listener, String mobile, String code, String pwd) {
        RequestParams params = new RequestParams();
        // Registration always sends type "1".
        params.put("type", "1");
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("pwd", pwd);
        params.put("sign", "");
        postRequestandhead(Api.APP_DOMAIN + "passport/reg", params, listener, null);
    }

    /**
     * 找回密码
     */
    public static void requetFindPwdData(DisposeDataListener listener, String mobile, String code, String pwd) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("mobile", mobile);
        params.put("password", pwd);
        // The same pwd is sent as both password and re_password, so the two fields always match.
        params.put("re_password", pwd);
        params.put("businessCode","1");
        postRequestandhead(Api.APP_DOMAIN + "passport/findPwd", params, listener, null);
    }

    /**
     * QQ登录
     */
    public static void requestQQloginData(DisposeDataListener listener, String openid, String access_token) {
        RequestParams params = new RequestParams();
        params.put("openid", openid);
        params.put("access_token",access_token);
        postRequestandhead(Api.APP_DOMAIN + "login/qq", params, listener, null);
    }

    /**
     * 请求微信Token
     */
    public static void getRequestWXToken(DisposeDataListener listener, String appid, String secret, String code) {
        RequestParams params = new RequestParams();
        params.put("appid", appid);
        params.put("secret", secret);
        params.put("code", code);
        // authorization_code is the OAuth 2.0 grant type for trading the sign-in code for an
        // access token.
        params.put("grant_type", "authorization_code");
        // The URL is the full Api.GET_WXTOKEN constant, not a path under APP_DOMAIN, and the call
        // goes out as a GET with the params in the query.
        getRequest(Api.GET_WXTOKEN, params, "", "", listener, null);
    }

    /**
     * 请求微信用户信息
     */
    public static void getRequestWXUserInfo(DisposeDataListener listener, String access_token, String openid) {
        RequestParams params = new RequestParams();
        params.put("access_token", access_token);
        params.put("openid", openid);
        getRequest(Api.GET_WXUSERINFO, params, "", "", listener, null);
    }


    /**
     * 微信登录
     */
    public static void requestWXloginData(DisposeDataListener listener, String openid) {
        RequestParams params = new RequestParams();
        params.put("openId", openid);
        postRequestandhead(Api.APP_DOMAIN + "weixin/login", params, listener, null);
    }

    /**
     * 微信跳过绑定
     */
    public static void requestWXloginSkipData(DisposeDataListener listener,String unionid,String openid, String access_token,String nick_name,String logo) {
        RequestParams params = new RequestParams();
        params.put("unionid", unionid);
        params.put("openId", openid);
        params.put("access_token", access_token);
        params.put("nick_name",nick_name);
        params.put("logo",logo);
        // Skipping the binding sends type "2", while binding a phone account in
        // requestWXloginBindTelData sends type "1".
        params.put("type", "2");
        postRequestandhead(Api.APP_DOMAIN + "weixin/skip", params, listener, null);
    }

    /**
     * 第三方登录注册或绑定旧账号
     */
    public static void requestWXloginBindTelData(DisposeDataListener listener, String thirdwayname ,String unionid,String openid, String access_token,String nick_name,String logo,String mobile, String code, String password) {
        RequestParams params = new RequestParams();
        params.put("way", thirdwayname);
        // unionid is sent only when way is exactly "weixin"; for any other way value, including
        // null, the field is left out.
        if("weixin".equals(thirdwayname)){
            params.put("unionid", unionid);
        }
        params.put("openId", openid);
        params.put("access_token", access_token);
        params.put("nick_name",nick_name);
        params.put("logo",logo);
        params.put("type", "1");
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        // businessCode is "android" here, whereas password recovery sends "1" and the SMS call
        // sends the caller's type.
        params.put("businessCode","android");
        postRequestandhead(Api.APP_DOMAIN + "user/registerOrBindOldAccount", params, listener, null);
    }
    /**
     * 获取系统模块配置信息
     */
    public static void requestSystemConfigData(DisposeDataListener listener) {
        // No parameters are needed, so null is passed instead of an empty RequestParams.
        postRequest(Api.APP_DOMAIN + "system/config", null, listener, null);
    }
    /**
     * 设备管理
     */
    public static void requestCommonEquipmentMsg(DisposeDataListener listener,String token, String userId) {
        RequestParams params = new RequestParams();
        // The session token and userId go in the POST body, not in a header.
        params.put("token", token);
        params.put("userId",userId);
        postRequest(Api.APP_DOMAIN + "user/usedDevices", params, listener, null);
    }
    /**
     * 退出登录
     */
    public static void requestLogoutData(DisposeDataListener listener,String token, String userId) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("userId",userId);
        postRequest(Api.APP_DOMAIN + "passport/logout", params, listener, null);
    }
    /**
     * 获取自动登录推荐帐号
     */
    public static void requestGetAutoLoginRecommandData(DisposeDataListener listener,String devicetoken, String headValue, String macValue) {

        // The device token becomes the raw string params of a GET, and the header and mac values
        // travel with it.
        getRequestString(Api.APP_DOMAIN + "login/device", devicetoken, headValue, macValue, listener, null);
    }

}
