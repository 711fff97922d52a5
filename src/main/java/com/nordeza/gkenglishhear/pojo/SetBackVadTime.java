/*
 * Back VAD duration from a page, as a single int.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;

/**
 * 后置VAD时长
 */
public class SetBackVadTime implements Serializable {
    public int backVadTime;
}
