/*
 * Course detail payload: a course header plus a list of lessons, each holding its sections. Every
 * nested class is Serializable too, because serializing the outer object also serializes its
 * fields.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情：课程信息与课时/小节目录
 */
public class CourseDetailsBean implements Serializable {
    public CourseBean course;
    public List<LessonBean> lesson;

    public static class CourseBean implements Serializable {
        public String id;
        public String title_pic;
    }

    //课时
    public static class LessonBean implements Serializable {
        public String id;
        public String name;
        public List<ChildBean> child;
    }

    //小节
    public static class ChildBean implements Serializable {
        /**
         * Flags and ids here are strings from the server and are compared as text.
         */
        public String resourceType;
        public String has_question;
        public String unitTestAddress;
        public String section_name;
        public String section_id;
        public String free; //"1" 免费
        public String studyProgress;
        public String commentSubjectKey;
    }
}
