/*
 * Token response holding access and refresh tokens, ids and scope, with errcode kept as a String
 * beside errmsg.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

public class WXTokenBean implements Serializable {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String unionid;
    public String scope;
    public String errcode;
    public String errmsg;
}
