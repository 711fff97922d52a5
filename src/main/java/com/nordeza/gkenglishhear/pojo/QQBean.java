/*
 * Login info sent by a page: a status, and data holding a code, both read through getters only.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 页面 setLoginInfo 传来的 QQ 登录信息
 */
public class QQBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
