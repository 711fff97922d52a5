/*
 * Immutable download-list entry that carries only a name set at construction.
 */
package com.nordeza.gkenglishhear.download.data;

/**
 * 下载列表中的一项
 */
public class DownloadData {

    private final String name;

    public DownloadData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
