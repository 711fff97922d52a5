package com.nordeza.gkenglishhear.event;

/**
 * EventBus 事件
 */
public class RxEvent {

    /**
     * 护眼：已连续学习设定的时长
     */
    public static class UseTime {
    }
}
