/*
 * Response bean with top-level serverTime, msg and status, and a Data holding user_id, the three
 * auth strings and a Userinfo of profile strings.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;
import java.util.List;

public class WXBindTelBean implements Serializable {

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
        /**
         * Userinfo is an inner class of Data, so new Userinfo needs a Data instance. Its grade_id
         * and user_type are strings, not numbers.
         */
        public Data.Userinfo userinfo;

        public class Userinfo implements Serializable {

            public String real_name;
            public String nick_name;
            public String mobile;
            public String logo;
            public String gradename;
            public String grade_id;
            public String user_type;
            public String cookieStudent;

        }
    }


}
