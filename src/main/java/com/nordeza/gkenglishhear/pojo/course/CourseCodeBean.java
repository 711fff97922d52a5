package com.nordeza.gkenglishhear.pojo.course;

/**
 * 扫码查课程：type 1 视频，2 页面，3 公众号二维码
 */
public class CourseCodeBean {
    public int code;
    public int type;
    public String courseId;
    public String sectionId;
    public String data; //type 1 为小节名，type 2 为网址
}
