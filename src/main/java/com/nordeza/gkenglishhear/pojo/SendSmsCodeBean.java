/*
 * SMS code response wrapped in result: message, success flag and optional image data.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 短信验证码返回；需要图形验证码时带 vimageBase64
 */
public class SendSmsCodeBean {
    public ResultBean result;

    public static class ResultBean {
        public String message;
        public boolean success;
        public String vimageBase64;
    }
}
