/*
 * Engine setup sent by a page: success and error callback names, plus parameters such as server
 * endpoints, VAD timings, timeout and volume reporting.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 页面 kouyuEvaluatingInitializeEngine 传来的评测引擎配置
 */
public class KouyuInitBean implements Serializable {
    public String onSuccess;
    public String onError;
    public ParamsBean params;

    /**
     * Serializable like its parent, so both can be serialized together.
     */
    public static class ParamsBean implements Serializable {
        private boolean openVad; //是否开启VAD
        public String serverAPI;
        public String testServerAPI;
        public int frontVadTime; //大于0时设置
        public int backVadTime;
        public int serverTimeout;
        public boolean enableVolume;

        public boolean isOpenVad() {
            return openVad;
        }
    }
}
