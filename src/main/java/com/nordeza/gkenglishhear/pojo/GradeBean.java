/*
 * Grade option pairing a numeric id with its display name.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 年级：id 从 1 开始
 */
public class GradeBean {
    public String name;
    public int id;

    public GradeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
