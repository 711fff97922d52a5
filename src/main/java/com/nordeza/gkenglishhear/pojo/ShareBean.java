/*
 * Share info parsed from the page's result: title, content, image URL and link, exposed only
 * through getters because the fields are private.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 页面 getPageWXShareInfo() 返回的分享信息
 */
public class ShareBean {
    private String title;
    private String content;
    private String imgurl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLink() {
        return link;
    }
}
