/*
 * Registration response: status, message, and data with auth code, token, student cookie and user
 * id.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 注册返回
 */
public class RegisterBean {
    public int status;
    public String msg;
    public Data data;

    public static class Data {
        public String auth_code;
        public String auth_token;
        public String cookieStudent;
        public String user_id;
    }
}
