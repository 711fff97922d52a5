/*
 * Password-reset response: numeric status and a message from the server.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 找回密码返回
 */
public class FindPwdBean {
    public int status;
    public String msg;
}
