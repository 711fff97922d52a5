/*
 * Models the course-version list as status, msg and a list of VersionCourse. Each VersionCourse
 * holds an id, a name and CourseDetail entries with picture fields and a lackVersionPic flag.
 * Fields are private with getters only. The nested classes are static, so they can be created with
 * new without an outer instance.
 */
package com.nordeza.gkenglishhear.pojo.course;

import java.util.List;

/**
 * 课程版本集合
 */
public class VersionCourseBean {
    private int status;
    private String msg;
    private List<VersionCourse> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<VersionCourse> getData() {
        return data;
    }

    /**
     * Also used on its own as the list element type inside a BaseJson response.
     */
    public static class VersionCourse {
        private int id;
        private String name;
        private List<CourseDetail> courses;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<CourseDetail> getCourses() {
            return courses;
        }

        public static class CourseDetail {
            private int id;
            private String name;
            private String title_pic;
            private String version_pic;
            private boolean lackVersionPic;
            /**
             * Public, unlike the other fields, so code can set it directly after loading.
             */
            public String gradeName;
            public String subjectName;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTitle_pic() {
                return title_pic;
            }

            public String getVersion_pic() {
                return version_pic;
            }

            public boolean isLackVersionPic() {
                return lackVersionPic;
            }


            public String getGradeName() {
                return gradeName;
            }

            public String getSubjectName() {
                return subjectName;
            }
        }
    }
}
