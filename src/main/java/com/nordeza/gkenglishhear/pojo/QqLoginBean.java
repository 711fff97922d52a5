/*
 * QQ login response: data carries a result code, user info, auth token, user id and auth code.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * QQ 登录返回：data.code "200" 已绑定，"400" 需绑定手机号
 */
public class QqLoginBean {
    public Data data;

    public static class Data {
        public String code;
        public Userinfo userinfo;
        public String auth_token;
        public String user_id;
        public String auth_code;
    }

    /**
     * Same fields as LoginNewInfoBean.Userinfo, but a separate type.
     */
    public static class Userinfo {
        public String cookieStudent;
        public String user_type;
        public String grade_id;
        public String mobile;
    }
}
