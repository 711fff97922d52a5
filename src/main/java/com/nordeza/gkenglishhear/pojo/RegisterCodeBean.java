/*
 * Holds only the numeric status of the code request.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 发送注册/找回验证码返回
 */
public class RegisterCodeBean {
    public int status;
}
