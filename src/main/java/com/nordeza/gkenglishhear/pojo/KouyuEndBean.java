/*
 * Names of page callbacks, plus an error code and message to report back.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 页面 kouyuEvaluatingEnd 的回调；评测出错时也用它包装错误码回传页面
 */
public class KouyuEndBean implements Serializable {
    public String onSuccess;
    public String onError;
    public int errorCode;
    public String errorMsg;
}
