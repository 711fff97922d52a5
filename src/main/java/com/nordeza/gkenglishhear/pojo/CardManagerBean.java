/*
 * Card-wallet response: a list of course cards, each with a name and an expiry time kept as text.
 */
package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 卡包管理
 */
public class CardManagerBean {
    private List<CourseCardBean> courseCard;

    public List<CourseCardBean> getCourseCard() {
        return courseCard;
    }

    /**
     * Read-only: JSON parsing fills the fields, and only getters are exposed.
     */
    public static class CourseCardBean {
        private String name;
        private String expiration_time; //yyyy-MM-dd HH:mm:ss

        public String getName() {
            return name;
        }

        public String getExpiration_time() {
            return expiration_time;
        }
    }
}
