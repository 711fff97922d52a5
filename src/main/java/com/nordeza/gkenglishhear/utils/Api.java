package com.nordeza.gkenglishhear.utils;

import android.net.Uri;

/**
 * 接口及页面地址。All addresses hang off one base address, read from the system property
 * "gkenglishhear.server" (must end with "/"), so a run can point the app at its own server.
 */
public class Api {

    private static final String BASE = System.getProperty("gkenglishhear.server", "http://www.app-host.example/");

    // 接口根地址，RequestCenter 的路径都拼在它后面
    public static final String APP_DOMAIN = BASE + "api/";

    // 口语首页 GraphQL 接口根地址（ApiKouyuService 的 g31k/）
    public static final String KOUYU_DOMAIN = BASE + "kouyu/";

    // 微信登录
    public static final String GET_WXTOKEN = BASE + "sns/oauth2/access_token";
    public static final String GET_WXUSERINFO = BASE + "sns/userinfo";

    // 注销账号的短信验证码
    public static final String SMSCODE = BASE + "sms/sendCode";

    public static final String WEBURL = BASE + "web/";

    public static final String QQ_APP_ID = "1100000000";

    // 测评引擎的 key，启动时由 system/config 填入
    public static String APPKEY = "";
    public static String SECERTKEY = "";

    // MainActivity 默认打开的页面，NativeMainActivity 会改它
    public static String APP_HOME = BASE + "h5/index";

    public static final String URL_MOCK = BASE + "h5/mock";
    public static final String URL_MY = BASE + "h5/my";
    public static final String URL_HOMEWORK_STUDENT = BASE + "h5/work/student";
    public static final String URL_HOMEWORK_TEACHER = BASE + "h5/work/teacher";
    public static final String URL_MORE_BOOK = BASE + "h5/book/more";
    public static final String URL_BOOK = BASE + "h5/book";

    // 隐私政策
    public static final String REGISUSERPAGE = BASE + "h5/privacy";
    // 用户协议
    public static final String REGISUSERPAGE1 = BASE + "h5/agreement";

    // 本应用服务器上的页面：只有它们收到用户的授权头、能用 JsBridgeApp
    public static boolean isAppPage(String url) {
        return Uri.parse(BASE).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
