/*
 * Serializable VAD on/off flag paired with onSuccess and onError strings.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

public class SetOpenVad implements Serializable {
    public boolean vad;//是否开启VAD检测
    public String onSuccess;
    public String onError;
}
