/*
 * Generic response envelope: a status code, message text and a typed payload.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 接口通用返回：status 200/401 成功，503 登录失效。
 */
public class BaseJson<T> {
    public int status;
    public String msg;
    public T data;
}
