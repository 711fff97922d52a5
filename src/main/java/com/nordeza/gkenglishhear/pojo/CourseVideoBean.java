/*
 * Playback lookup response: a code and a message as text, plus a resource with a list of video
 * sources.
 */
package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 课程播放地址：code "200" 可播放，"400" 需购买
 */
public class CourseVideoBean {
    public String code;
    public String msg;
    public ResourceBean resource;

    public static class ResourceBean {
        public List<QiniuVideoBean> qiniuVideo;
    }

    public static class QiniuVideoBean {
        /**
         * Playable source URL.
         */
        public String src;
    }
}
