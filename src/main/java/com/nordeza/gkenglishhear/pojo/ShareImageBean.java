/*
 * Serializable holder for an image URL, a share type, a local file name and share text.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 下载分享图片bean类
 */
public class ShareImageBean implements Serializable {
    public String imageUrl;
    public String shareType;
    public String imageName;// 保存到本地的图片名称
    public String shareContent;
}
