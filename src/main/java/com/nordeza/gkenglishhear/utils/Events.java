package com.nordeza.gkenglishhear.utils;

/**
 * EventBus 事件
 */
public class Events {

    /**
     * 登录失效，BaseActivity 弹出重新登录提示
     */
    public static class UserLogout {
    }
}
