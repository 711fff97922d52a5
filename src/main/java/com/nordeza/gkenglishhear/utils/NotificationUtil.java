/*
 * Shows and updates ongoing progress notifications, each keyed by an int id.
 * createProgressNotification must run first for an id. It stores the notification manager and the
 * builder for that id, so updateNotification can later change only the progress bar.
 * cancelNotification removes the notification and forgets its builder.
 */
package com.nordeza.gkenglishhear.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

/**
 * 下载进度通知，按 id 区分
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "download";

    /**
     * Set by createProgressNotification; until then, update and cancel do nothing to the system.
     */
    private static NotificationManager manager;
    /**
     * One builder per id, reused so later updates keep the title, text and icon.
     */
    private static final SparseArray<NotificationCompat.Builder> builders = new SparseArray<>();

    public static void createProgressNotification(Context context, String title, String text, int icon, int id) {
        Context app = context.getApplicationContext();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing so the user cannot swipe it away during the download; alert only once, so
        // progress updates make no sound; the bar starts at 0 of 100.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        builders.put(id, builder);
        manager.notify(id, builder.build());
    }

    /**
     * @param progress 百分比 0~100
     */
    public static void updateNotification(int id, float progress) {
        NotificationCompat.Builder builder = builders.get(id);
        // Ids that were never created, or were already cancelled, are ignored.
        if (builder == null || manager == null) {
            return;
        }
        // The float is cast to int, so 99.9 shows as 99.
        builder.setProgress(100, (int) progress, false);
        manager.notify(id, builder.build());
    }

    public static void cancelNotification(int id) {
        // After this, updateNotification for the same id does nothing until it is created again.
        builders.remove(id);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
