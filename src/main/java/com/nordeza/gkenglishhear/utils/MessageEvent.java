/*
 * Carries one immutable text message as an event object; receivers read the public message field.
 */
package com.nordeza.gkenglishhear.utils;

/**
 * 带一条消息的 EventBus 事件（如 "autologin"）
 */
public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
