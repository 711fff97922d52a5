/*
 * Builds a fresh list of GradeBean from the twelve names on each call, so callers can change the
 * list without touching the array.
 */
package com.nordeza.gkenglishhear.utils;

import com.nordeza.gkenglishhear.pojo.GradeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级：names[i] 的 id 为 i + 1
 */
public class GradeUtil {

    public static final String[] names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};

    public static List<GradeBean> getAllGradeBean() {
        List<GradeBean> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Example: index 6, "初一", gets id 7.
            list.add(new GradeBean(i + 1, names[i]));
        }
        return list;
    }
}
