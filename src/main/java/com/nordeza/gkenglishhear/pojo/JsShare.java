/*
 * Share payload from a page: link, title, description and image URL.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 页面 webShare 传来的分享内容
 */
public class JsShare {
    public String url;
    public String title;
    public String des;
    public String imageUrl;
}
