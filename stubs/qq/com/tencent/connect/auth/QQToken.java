// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), a sign-in service: a small
// working replacement with only the members this app calls.
package com.tencent.connect.auth;

/**
 * The signed-in QQ account: openid and access token.
 */
public class QQToken {

    private String openId;
    private String accessToken;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
