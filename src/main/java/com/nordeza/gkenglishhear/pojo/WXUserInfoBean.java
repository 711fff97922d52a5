/*
 * Profile fields such as nickname, province, city, headimgurl and ids. Sex is an int, and
 * Privilege declares no fields.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;
import java.util.List;

public class WXUserInfoBean implements Serializable {

    public String city;
    public String country;
    public String headimgurl;
    public String language;
    public String openid;
    public int sex;
    public String unionid;
    public String nickname;
    public String province;
    public List<Privilege> privilege;

    public class Privilege {

    }
}
