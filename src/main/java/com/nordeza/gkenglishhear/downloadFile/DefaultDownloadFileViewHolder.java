/*
 * Handles the download events for one file by showing a long toast on success, with the save path
 * appended, and another on failure; the waiting, started, loading and cancelled events do nothing.
 */
package com.nordeza.gkenglishhear.downloadFile;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class DefaultDownloadFileViewHolder extends DownloadFileViewHolder {
    /**
     * Keeps the info passed to the constructor so the success toast can read the save path.
     */
    DownloadFileInfo download;
    public DefaultDownloadFileViewHolder(View view, DownloadFileInfo downloadInfo) {
        super(view, downloadInfo);
        download=downloadInfo;
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current) {

    }

    @Override
    public void onSuccess(File result) {
        // Uses the xUtils application context, so the toast does not depend on any Activity still
        // being alive.
        Toast.makeText(x.app(), "下载成功，文件存于："+download.getFileSavePath(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(x.app(), "下载失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
}
