/*
 * Base for UI that reflects one download. It holds an optional view and the download record, and
 * subclasses get the same lifecycle events as the HTTP callback, each after the record has been
 * updated.
 */
package com.nordeza.gkenglishhear.downloadFile;

import android.view.View;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 显示一个下载的进度与结果
 */
public abstract class DownloadFileViewHolder {

    protected View view;
    protected DownloadFileInfo downloadInfo;

    public DownloadFileViewHolder(View view, DownloadFileInfo downloadInfo) {
        this.view = view;
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    /**
     * total and current are byte counts; this is called only for download progress.
     */
    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
