/*
 * Page callback names for errors, volume updates, both VAD timeouts and results.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 页面 kouyuEvaluatingStart 传来的回调函数名
 */
public class KouyuStartBean implements Serializable {
    public String onError;
    public String onUpdateVolume;
    public String onBackVadTimeOut;
    public String onFrontVadTimeOut;
    public String onResult;
}
