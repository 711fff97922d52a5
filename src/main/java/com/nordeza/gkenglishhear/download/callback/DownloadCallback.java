/*
 * Listener for one download's lifecycle: start and progress report sizes with a percentage, then
 * it pauses, cancels, waits, finishes with a file, or fails with a message.
 */
package com.nordeza.gkenglishhear.download.callback;

import java.io.File;

/**
 * 下载过程回调，progress 为百分比 0~100
 */
public interface DownloadCallback {

    void onStart(long currentSize, long totalSize, float progress);

    void onProgress(long currentSize, long totalSize, float progress);

    void onPause();

    void onCancel();

    void onFinish(File file);

    void onWait();

    void onError(String error);
}
