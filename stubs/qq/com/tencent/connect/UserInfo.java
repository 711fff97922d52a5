// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), a sign-in service: a small
// working replacement with only the members this app calls.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile of the signed-in QQ account; the nickname comes from the system property
 * gkenglishhear.qq.nickname.
 */
public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /**
     * Answers ret, nickname and figureurl_qq_2 on the main thread.
     */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("nickname", System.getProperty("gkenglishhear.qq.nickname", "QQ用户"));
            answer.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
    }
}
