/*
 * Starts file downloads through xUtils HTTP and keeps a record of each one in the xUtils database.
 * startDownload inserts a WAITING row, picks a view holder and issues a GET that saves to the
 * given path. The inner FileCallback then moves the shared record through WAITING, STARTED,
 * FINISHED, ERROR or STOPPED. On each event it writes the changed columns before it notifies the
 * holder. The singleton owns one DbManager on download_file.db.
 */
package com.nordeza.gkenglishhear.downloadFile;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 页面文件下载：每个下载在 xUtils 数据库里记一行 DownloadFileInfo（下载记录），
 * 用 x.http() 下载到指定路径，并随进度更新记录与 holder。
 */
public class DownloadFileManager {

    static {
        // the state column is stored through its int value
        ColumnConverterFactory.registerColumnConverter(DownloadFileState.class, new DownloadFileStateConverter());
    }

    private static DownloadFileManager instance;

    private final DbManager db;

    private DownloadFileManager() throws DbException {
        // Opens download_file.db at schema version 1; a failure propagates as DbException out of
        // getInstance.
        db = x.getDb(new DbManager.DaoConfig().setDbName("download_file.db").setDbVersion(1));
    }

    /**
     * Synchronized lazy singleton; if the database can't be opened, no instance is stored and the
     * next call tries again.
     */
    public static synchronized DownloadFileManager getInstance() throws DbException {
        if (instance == null) {
            instance = new DownloadFileManager();
        }
        return instance;
    }

    /**
     * @param viewHolder 为 null 时用 DefaultDownloadFileViewHolder（完成或失败时提示）
     */
    public synchronized void startDownload(String url, String fileName, String fileSize, String fileSuffixName,
                                           String savePath, boolean autoResume, boolean autoRename,
                                           DownloadFileViewHolder viewHolder) throws DbException {
        // Resolves a relative path to an absolute one, so the record and the request use the same
        // path.
        String fileSavePath = new File(savePath).getAbsolutePath();
        DownloadFileInfo info = new DownloadFileInfo(url, fileName, fileSize, fileSuffixName, fileSavePath,
                autoResume, autoRename);
        // Marks the row as queued before it is inserted, so a new download is never stored with
        // the default STOPPED.
        info.setState(DownloadFileState.WAITING);
        // Inserts the row and writes the generated id back into info; later update calls use that
        // id to find the row.
        db.saveBindingId(info);

        // The default holder gets no view, only the record.
        DownloadFileViewHolder holder = viewHolder != null ? viewHolder : new DefaultDownloadFileViewHolder(null, info);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(fileSavePath);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        // Runs asynchronously; progress and the outcome arrive on FileCallback, and this method
        // returns right away.
        x.http().get(params, new FileCallback(info, holder));
    }

    /**
     * Writes only the four columns the callback changes; a database error is printed, and the
     * caller still notifies the holder.
     */
    private void update(DownloadFileInfo info) {
        try {
            db.update(info, "state", "progress", "fileLength", "fileSavePath");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance per download; it shares the record with startDownload and changes it in place,
     * so each event is first saved and then forwarded.
     */
    private class FileCallback implements Callback.ProgressCallback<File> {
        private final DownloadFileInfo info;
        private final DownloadFileViewHolder holder;

        FileCallback(DownloadFileInfo info, DownloadFileViewHolder holder) {
            this.info = info;
            this.holder = holder;
        }

        @Override
        public void onWaiting() {
            info.setState(DownloadFileState.WAITING);
            update(info);
            holder.onWaiting();
        }

        @Override
        public void onStarted() {
            info.setState(DownloadFileState.STARTED);
            update(info);
            holder.onStarted();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Only download progress counts; calls with isDownloading false are ignored.
            if (!isDownloading) {
                return;
            }
            info.setState(DownloadFileState.STARTED);
            info.setFileLength(total);
            // Integer percent, e.g. current 512 of total 2048 gives 51200 / 2048 = 25; a total of
            // 0 or less, meaning the length is unknown, gives 0 and avoids dividing by zero.
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            update(info);
            holder.onLoading(total, current);
        }

        @Override
        public void onSuccess(File result) {
            info.setState(DownloadFileState.FINISHED);
            info.setProgress(100);
            // autoRename may have given the file another name
            info.setFileSavePath(result.getAbsolutePath());
            update(info);
            holder.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Progress and length keep their last values, so the row shows how far the failed
            // download got.
            info.setState(DownloadFileState.ERROR);
            update(info);
            holder.onError(ex, isOnCallback);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // Cancellation stores STOPPED, the same state a new record starts with.
            info.setState(DownloadFileState.STOPPED);
            update(info);
            holder.onCancelled(cex);
        }

        /**
         * Nothing to do here, because each outcome callback above has already saved the record and
         * notified the holder.
         */
        @Override
        public void onFinished() {
        }
    }
}
