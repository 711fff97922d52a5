/*
 * Download states, each with a fixed int code for storage; valueOf(int) maps a stored code back to
 * its state.
 */
package com.nordeza.gkenglishhear.downloadFile;

/**
 * 下载状态，以 value() 存入数据库
 */
public enum DownloadFileState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadFileState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static DownloadFileState valueOf(int value) {
        for (DownloadFileState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        // Unknown codes, e.g. 7, fall back to STOPPED and do not throw.
        return STOPPED;
    }
}
