/*
 * Floating badge config: image, width and height, and a target URL.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 口语浮标：isShow 为 1 时显示
 */
public class KouyuFloatBean {
    public int isShow;
    public String img;
    public int w;
    public int h;
    public String url;
}
