/*
 * A single shared instance keeps one Runnable on a main-looper Handler; each run calls the current
 * block and reposts itself 60 seconds later. startTime removes any pending run first, so calling
 * it twice never doubles the ticks. The first tick fires one full interval after start.
 */
package com.nordeza.gkenglishhear.utils;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 学习计时：startTime 后每分钟在主线程执行一次 setTime 设置的代码，cancelTime 停止。
 */
public class CountDownStudyTimerUtils {

    private static final long INTERVAL = 60 * 1000L;

    private static CountDownStudyTimerUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read at each tick, so setTime can swap the code while the timer is running.
     */
    private Function0<Unit> block;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (block != null) {
                block.invoke();
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized CountDownStudyTimerUtils getInstance() {
        if (instance == null) {
            instance = new CountDownStudyTimerUtils();
        }
        return instance;
    }

    public CountDownStudyTimerUtils setTime(Function0<Unit> block) {
        this.block = block;
        return this;
    }

    public void startTime() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
    }

    public void cancelTime() {
        handler.removeCallbacks(tick);
    }
}
