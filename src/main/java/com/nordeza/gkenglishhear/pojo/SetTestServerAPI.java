/*
 * Serializable test service address paired with onSuccess and onError strings.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

public class SetTestServerAPI implements Serializable {
    public String testServerAPI;//测试服务地址
    public String onSuccess;
    public String onError;
}
