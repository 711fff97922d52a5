/*
 * Knowledge-point title entry: id, name and level fixed at construction, plus a position set
 * later.
 */
package com.nordeza.gkenglishhear.pojo.course;

/**
 * 知识点标题列表项：level "1"/"2"/"3" 为层级
 */
public class GroupChildBean {
    private int id;
    private String name;
    private String level;
    /**
     * Stays 0 until setPosition is called.
     */
    private int position; //被选中时所在位置

    public GroupChildBean(int id, String name, String level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
