/*
 * Chosen textbook record: course, logo and name, set once through the constructor.
 */
package com.nordeza.gkenglishhear.pojo.course;

/**
 * 已选的同步教材，以 JSON 存于 SP "syncSaveBook"
 */
public class SyncSaveBookBean {
    public String course;
    public String bookLogo;
    public String bookName;

    public SyncSaveBookBean(String course, String bookLogo, String bookName) {
        this.course = course;
        this.bookLogo = bookLogo;
        this.bookName = bookName;
    }
}
