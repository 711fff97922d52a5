/*
 * Phone login response: status, message, login data with tokens and user info, and a list of ads.
 * Fields are exposed through getters; data is also public.
 */
package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 手机号登录返回：status 200 成功，300 网络，400 失败；_adDic 为广告
 */
public class LoginNewInfoBean {
    private int status;
    private String msg;
    public LoginBean data;
    private List<AdDicBean> _adDic;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public LoginBean getData() {
        return data;
    }

    public List<AdDicBean> get_adDic() {
        return _adDic;
    }

    /**
     * Credentials returned on login: auth token, user id, auth code and an extra message.
     */
    public static class LoginBean {
        public Userinfo userinfo;
        private String auth_token;
        private String user_id;
        private String auth_code;
        private String extMessage;

        public String getAuth_token() {
            return auth_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getAuth_code() {
            return auth_code;
        }

        public String getExtMessage() {
            return extMessage;
        }
    }

    /**
     * Basic profile; user_type and grade_id are text codes.
     */
    public static class Userinfo {
        public String mobile;
        public String cookieStudent;
        public String user_type;
        public String grade_id;
    }
}
