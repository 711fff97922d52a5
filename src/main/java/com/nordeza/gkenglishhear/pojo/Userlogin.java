/*
 * Login response with the status fields at the top level, a Data holding an int user_id plus
 * auth_token, auth_code and code strings, and an _adDic list whose elements have no fields.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 登录后返回的data数据
 */
public class Userlogin implements Serializable {

    public int serverTime;
    public String msg;
    public int status;
    public List<_adDic> _adDic;

    public class _adDic {

    }

    public class Data implements Serializable {
        public int user_id;
        public String auth_token; //认证码
        public String auth_code;
        public String code;
    }

    public Data data;
}
