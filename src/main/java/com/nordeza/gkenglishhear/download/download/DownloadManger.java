/*
 * Process-wide singleton that maps each download-list item to a callback; setting a callback for
 * an item replaces any earlier one.
 */
package com.nordeza.gkenglishhear.download.download;

import android.content.Context;

import com.nordeza.gkenglishhear.download.callback.DownloadCallback;
import com.nordeza.gkenglishhear.download.data.DownloadData;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载列表的管理者：为每一项保存其回调（后设的替换先设的）。
 */
public class DownloadManger {

    private static DownloadManger instance;

    /**
     * DownloadData does not override equals or hashCode, so lookups match the same object
     * instance, not two items with equal names.
     */
    private final Map<DownloadData, DownloadCallback> callbacks = new HashMap<>();

    private DownloadManger() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized DownloadManger getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManger();
        }
        return instance;
    }

    public void setOnDownloadCallback(DownloadData data, DownloadCallback callback) {
        callbacks.put(data, callback);
    }
}
