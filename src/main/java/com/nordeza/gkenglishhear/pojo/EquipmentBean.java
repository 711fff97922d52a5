/*
 * Response listing the devices the account has logged in on, each with its name, model, OS version
 * and last login time, all as text.
 */
package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 登录过的设备
 */
public class EquipmentBean {
    public int status;
    public Data data;

    public static class Data {
        public List<DevicesBean> devices;

        public static class DevicesBean {
            public String dev_name;
            public String phone_model;
            public String system_version;
            public String last_login_time;
        }
    }
}
