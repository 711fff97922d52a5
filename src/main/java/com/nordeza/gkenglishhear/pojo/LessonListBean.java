/*
 * Flattened catalog row that carries both lesson and section fields, with level telling which kind
 * the row is; every value is text.
 */
package com.nordeza.gkenglishhear.pojo;

/**
 * 课程目录列表的一行：level "1" 课时，"2" 小节
 */
public class LessonListBean {
    public String id;
    public String name;
    public String level;
    public String num;
    public String section_name;
    public String section_id;
    public String free;
    public String resourceType;
    public String has_question;
    public String unitTestAddress;
    public String studyProgress;
    public String commentSubjectKey;
}
