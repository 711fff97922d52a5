/*
 * Like WXLoginBean without Userinfo: Data holds only user_id and the auth_token, auth_code and
 * code strings, and the _adDic elements have no fields.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;
import java.util.List;

public class WXLoginSkipBean implements Serializable {

    public int serverTime;
    public String msg;
    public int status;
    public Data data;
    public List<_adDic> _adDic;

    public class _adDic {

    }

    public class Data implements Serializable {

        public int user_id;
        public String auth_token;
        public String auth_code;
        public String code;
    }


}
