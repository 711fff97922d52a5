/*
 * Gives every DownloadCallback method an empty body, so a subclass overrides just the events it
 * cares about and ignores the rest. Start and progress events carry sizes and a progress value;
 * finish receives the file; error receives a message.
 */
package com.nordeza.gkenglishhear.utils;

import com.nordeza.gkenglishhear.download.callback.DownloadCallback;

import java.io.File;

/**
 * DownloadCallback 的空实现，只覆盖需要的方法
 */
public class SimpleDownloadCallback implements DownloadCallback {

    @Override
    public void onStart(long currentSize, long totalSize, float progress) {
    }

    @Override
    public void onProgress(long currentSize, long totalSize, float progress) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish(File file) {
    }

    @Override
    public void onWait() {
    }

    @Override
    public void onError(String error) {
    }
}
