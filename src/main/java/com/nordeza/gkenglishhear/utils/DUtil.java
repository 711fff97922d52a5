/*
 * The Builder collects url, path and name. start spawns a named thread that runs download, which
 * opens one HttpURLConnection and streams the body into path/name in 8 KB chunks. Every callback
 * is handed to the main thread through mainHandler. The callback order is onStart once, onProgress
 * at each new whole percent, then onFinish, or onError with the exception message if anything
 * throws. The connection is disconnected in every case, and the Context given to init and the
 * count given to childTaskCount are not stored.
 */
package com.nordeza.gkenglishhear.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：DUtil.init(context).url(..).path(..).name(..).childTaskCount(n).build().start(callback)。
 * 在后台线程把 url 下载到 path/name，回调都在主线程。
 */
public class DUtil {

    private final String url;
    private final String path;
    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DUtil(Builder builder) {
        url = builder.url;
        path = builder.path;
        name = builder.name;
    }

    /**
     * The context is not used; any value, null included, gives the same empty Builder.
     */
    public static Builder init(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private String path;
        private String name;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * 分段数；这里始终用一条连接下载
         */
        public Builder childTaskCount(int count) {
            return this;
        }

        public DUtil build() {
            return new DUtil(this);
        }
    }

    public void start(final SimpleDownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(callback);
            }
        }, "DUtil").start();
    }

    private void download(final SimpleDownloadCallback callback) {
        HttpURLConnection connection = null;
        try {
            File dir = new File(path);
            // An existing directory passes; a missing one must be created, or the download fails
            // before any request is made.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + path);
            }
            final File file = new File(dir, name);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only 200 counts as success; any other code ends in onError with a message such as
            // "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length. The percent then stays 0, so no
            // onProgress fires, and onStart receives -1 as total.
            final long total = connection.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(0, total, 0);
                }
            });
            long current = 0;
            int lastPercent = 0;
            // Both streams close before onFinish is posted, so the file is complete by the time
            // the callback sees it.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // Example: 3,000,000 of 12,000,000 bytes gives 25, and only a change from the
                    // last reported value posts an update.
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    // one report per whole percent keeps the main thread free
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // Copied into finals because the posted Runnable runs later, after current
                        // has moved on.
                        final long size = current;
                        final float progress = total > 0 ? size * 100f / total : 0;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(size, total, progress);
                            }
                        });
                    }
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(file);
                }
            });
        } catch (final IOException | RuntimeException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf turns a null message into the text "null", so the callback
                    // never receives null.
                    callback.onError(String.valueOf(e.getMessage()));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
