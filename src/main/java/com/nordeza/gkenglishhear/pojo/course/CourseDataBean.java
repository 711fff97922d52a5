/*
 * One page of course-list results: the number of the final page and the items on this page.
 */
package com.nordeza.gkenglishhear.pojo.course;

import java.util.List;

/**
 * 课程列表（分页）
 */
public class CourseDataBean {
    public int last_page;
    public List<DataBean> data;

    /**
     * Course item, read-only through getters; JSON parsing fills the private fields.
     */
    public static class DataBean {
        private String id;
        private String title_pic;
        private String name;
        /**
         * View count as an int.
         */
        private int views;
        private int power; //1 已拥有
        private String marked_price; //"0" 免费

        public String getId() {
            return id;
        }

        public String getTitle_pic() {
            return title_pic;
        }

        public String getName() {
            return name;
        }

        public int getViews() {
            return views;
        }

        public int getPower() {
            return power;
        }

        public String getMarked_price() {
            return marked_price;
        }
    }
}
