/*
 * Recursive category node: id, name and children of the same type.
 */
package com.nordeza.gkenglishhear.pojo.course;

import java.util.List;

/**
 * 知识点分类（三级，child 同结构）
 */
public class SubjectScreenListBean {
    public int id;
    public String name;
    public List<SubjectScreenListBean> child;
}
