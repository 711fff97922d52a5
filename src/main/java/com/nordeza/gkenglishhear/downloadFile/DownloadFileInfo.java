/*
 * xUtils ORM entity for one row of the download_file table: a download's source URL, label, size
 * text, suffix, save path, byte length, percent progress, state and the resume and rename flags.
 * The package-private constructor and setters let the download manager create a record and update
 * it while the transfer runs.
 */
package com.nordeza.gkenglishhear.downloadFile;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载记录（xUtils 数据库表）
 */
@Table(name = "download_file")
public class DownloadFileInfo {

    /**
     * The database fills this in: autoGen generates the row id on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    @Column(name = "url")
    private String url;

    @Column(name = "label")
    private String label;

    @Column(name = "fileSize")
    private String fileSize;

    @Column(name = "fileSuffixName")
    private String fileSuffixName;

    @Column(name = "fileSavePath")
    private String fileSavePath;

    /**
     * Total bytes as the HTTP progress callback reports them; stays 0 until loading is reported.
     */
    @Column(name = "fileLength")
    private long fileLength;

    /**
     * Whole percent from 0 to 100, as the download callback sets it.
     */
    @Column(name = "progress")
    private int progress;

    /**
     * Stored through the registered converter as the enum's int value; a new record starts as
     * STOPPED.
     */
    @Column(name = "state")
    private DownloadFileState state = DownloadFileState.STOPPED;

    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    /**
     * No-arg constructor for the ORM to build the rows it reads back.
     */
    public DownloadFileInfo() {
    }

    DownloadFileInfo(String url, String label, String fileSize, String fileSuffixName, String fileSavePath,
                     boolean autoResume, boolean autoRename) {
        this.url = url;
        this.label = label;
        this.fileSize = fileSize;
        this.fileSuffixName = fileSuffixName;
        this.fileSavePath = fileSavePath;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public DownloadFileState getState() {
        return state;
    }

    void setState(DownloadFileState state) {
        this.state = state;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }
}
