/*
 * Front VAD duration from a page, as a single int.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 前置VAD时长
 */
public class SetFrontVadTime implements Serializable {
    public int frontVadTime;
}
