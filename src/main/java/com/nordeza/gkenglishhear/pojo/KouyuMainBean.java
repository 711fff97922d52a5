/*
 * Speaking home-page data. Each field is named after the query whose result it holds: greeting
 * text, banners, clock-in count, today's study time and statistics, and the current synced
 * textbook.
 */
package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 口语首页数据（indexGetGreetings）
 */
public class KouyuMainBean {
    public String indexGetGreetings;
    public List<BannerBean> indexGetBanner;
    public ClockInRecordInfoBean indexGetClockInRecordInfo;
    public TodayStudyTimeBean indexGetTodayStudyTime;
    public TodayStudyStatisticsBean indexGetTodayStudyStatistics;
    public SyncBookBean exerciseCurStudySyncBook; //当前同步教材，可为空

    public static class BannerBean {
        /**
         * Banner image URL and its click-through link.
         */
        public String url;
        public String clicklink;
    }

    //打卡天数
    public static class ClockInRecordInfoBean {
        public int clockInCount;
    }

    //今日学习时长与弹窗提示
    public static class TodayStudyTimeBean {
        /**
         * Private flags read through getters whose names double the prefix, e.g. isIsAlterRest().
         */
        private boolean isAlterClockIn;
        private boolean isAlterRest;
        private boolean isAlterToDayFinish;
        /**
         * Minutes studied today against the daily target, e.g. 20 of 30.
         */
        public int alreadyStudyMinuteNum;
        public int totalNeedStudyMinuteNum;
        /**
         * Status line text as the server sends it.
         */
        public String statusText;

        public boolean isIsAlterClockIn() {
            return isAlterClockIn;
        }

        public boolean isIsAlterRest() {
            return isAlterRest;
        }

        public boolean isIsAlterToDayFinish() {
            return isAlterToDayFinish;
        }
    }

    //今日学习统计
    public static class TodayStudyStatisticsBean {
        public int wordsNum;
        public int sentenceNum;
        public int rolePlayNum;
    }

    /**
     * Current textbook with its cover, unit, material and per-kind item counts.
     */
    public static class SyncBookBean {
        public String pic;
        public String unit;
        public MaterialBean material;
        /**
         * Counts cover the same three kinds as today's statistics: words, sentences and role
         * plays.
         */
        public int wordsCount;
        public int sentenceCount;
        public int rolePlayCount;

        public static class MaterialBean {
            public String materials;
        }
    }
}
