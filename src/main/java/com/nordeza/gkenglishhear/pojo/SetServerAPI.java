/*
 * Serializable service address paired with onSuccess and onError strings.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

public class SetServerAPI implements Serializable {
    public String serverAPI;//服务地址
    public String onSuccess;
    public String onError;
}
