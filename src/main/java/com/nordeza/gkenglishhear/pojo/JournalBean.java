/*
 * One scan-history entry: course and section ids, a name, a type code and a timestamp, all set
 * once by the constructor.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 扫码足迹：type 1 视频课程，2 页面（name 为网址）
 */
public class JournalBean {
    public String courseId;
    public String name;
    public String sectionId;
    public int type;
    public long time;

    public JournalBean(String courseId, String name, String sectionId, int type, long time) {
        this.courseId = courseId;
        this.name = name;
        this.sectionId = sectionId;
        this.type = type;
        this.time = time;
    }
}
