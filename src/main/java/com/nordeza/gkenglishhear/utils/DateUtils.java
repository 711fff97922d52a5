/*
 * Both methods build the same PendingIntent from the service class and action. That is why
 * stopPollingService cancels exactly the alarm that startPollingService set.
 */
package com.nordeza.gkenglishhear.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * 定时启动服务（护眼提醒）
 */
public class DateUtils {

    /**
     * 每隔 minutes 分钟启动一次 cls 服务
     */
    public static void startPollingService(Context context, int minutes, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Example: 45 minutes gives 2,700,000 ms; the long literals widen the product to long
        // before multiplying.
        long interval = minutes * 60L * 1000L;
        // The elapsed-realtime wakeup clock keeps counting during sleep and wakes the device; the
        // first run comes one interval from now.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, pendingIntent(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent(context, cls, action));
    }

    private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 is used for every class, so matching rests on the class and the action.
        return PendingIntent.getService(context, 0, intent, flags);
    }
}
