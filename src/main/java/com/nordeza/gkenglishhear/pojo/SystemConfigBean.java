/*
 * Holds the system configuration response: serverTime, msg and status at the top level, and a Data
 * object of page URLs, 0/1 int switches and key strings. Data also holds nested lists of
 * touch-menu entries and zunxiangArea name/url pairs. All fields are public and carry no logic.
 * The nested types are inner (non-static) classes, so creating one with new needs an enclosing
 * instance.
 */
package com.nordeza.gkenglishhear.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 系统配置
 */
public class SystemConfigBean implements Serializable {

    //系统配置数据
    public class Data implements Serializable {
        public String safeKnowledgeUrl; //        恶意安全提示网址
        public String msgCenterUrl; //消息中心
        public String zunxiangUrl;
        public java.util.List<ZunxiangArea> zunxiangArea;

        /**
         * This is separate from the outer serverTime, and nothing here keeps the two in step.
         */
        public int serverTime;
        public String orderDomain;
        public String orderViewUrl; //个人中心，我的订单跳转URL
        public String cepingUrl; //测评
        public String browseBeforeUrl;  //浏览之前的url
        public KouyuKey kouyuKey; //口语key和授权码
        public String liveShow; //视频直播分享
        public String findFileUrl; //学习路径
        public String appDomainUrl; //APP内嵌的h5页面域名
        public String qqLoginMode; //-qq登录跳转方式，默认skipWebview 无需跳转到第三方应用，可由app内webview打开 appNative 直接跳转到第三方应用
        public String qqLoginUrl; //qq登录跳转url

        public String encryptionKey; //加密算法中的key
        public String buyVipUrl; //VIP购买地址，
        public int forceEnterFromLuancher; //是否忽略启动选择年级科目信息：0-否-正常流程；1-真（直接跳转到主界面）
        public List<TouchMenu> touchMenu;
        public int showAppComment; //用于控制应用内是否显示应用评论
        public int waitingAppleVerify;
        public int groupBuyEnabled; //是否能够申请拼团权限  0：不能申请   1：能申请
        public int touristLoginEnabled; //是否开放app游客登录   0：不开放  1：开放
        public int myGuidedStudyEnabled; //按钮显示标志  0：不显示检索按钮     1：显示检索按钮
        public String tikuUrl;//题库地址
        public String  zhiyuanUrl;//志愿填报跳转地址

        public class KouyuKey implements Serializable {
            public String appKey;
            public String secretKey;
        }

        //触屏版菜单
        public class TouchMenu implements java.io.Serializable {
            public String id; //id
            public String name; //描述
            public String url;
            /**
             * Nothing in this class orders touchMenu by sortNo, so any ordering is up to the code
             * that reads the list.
             */
            public int sortNo;  //排序
            public int needLogin; //是否要用户登录:0-否,1-是
        }

        public class ZunxiangArea implements Serializable {
            public String name;
            public String url;
        }
    }

    /**
     * Declares no fields, so each list element holds no data in this class.
     */
    public class _adDic {

    }

    public int serverTime;
    public String msg;
    public int status;
    public Data data;
    public java.util.List<_adDic> _adDic;
}
