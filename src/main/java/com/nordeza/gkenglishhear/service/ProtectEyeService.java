/*
 * Posts a RxEvent.UseTime on the default EventBus each time the service is started, then stops
 * that start at once.
 */
package com.nordeza.gkenglishhear.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nordeza.gkenglishhear.event.RxEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 护眼提醒：DateUtils 定时启动它，每次启动通知界面学习时间已到。
 */
public class ProtectEyeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventBus.getDefault().post(new RxEvent.UseTime());
        stopSelf(startId);
        // Not sticky, so the system does not restart the service after killing it; the next run
        // comes from the next start request.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
