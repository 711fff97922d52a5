/*
 * Update-check response parsed from JSON: a flag for whether a newer version exists, plus its
 * details.
 */
package com.nordeza.gkenglishhear.pojo;

import java.util.List;

/**
 * 版本更新：isUpdate 为 1 时有新版本
 */
public class AppNewVersionBean {
    public int isUpdate;
    public AndroidBean updateData;

    public static class AndroidBean {
        public String isAll; //"1" 全部版本
        public List<String> forceVersions;
        public int isForce; //1 强制更新
        public String versionName;
        public String packageSize;
        public String packageUpdatedTime;
        public String message;
        /**
         * Address of the new package to download.
         */
        public String downloadUrl;
    }
}
