/*
 * Home grid cell: a title and an int image value, both fixed at construction.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 原生首页宫格项
 */
public class NativeMainBean {
    private String title;
    private int img;

    public NativeMainBean(String title, int img) {
        this.title = title;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }
}
