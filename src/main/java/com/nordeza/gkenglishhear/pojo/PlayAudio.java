/*
 * Audio request from a page: name, URI and success callback name.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 页面 playAudio 传来的播放信息
 */
public class PlayAudio implements Serializable {
    public String onSuccess;
    public String name;
    public String uri;
}
