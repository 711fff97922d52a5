/*
 * Holds the int codes and String keys that the app's screens use to tag event messages. The int
 * values are reused across names, so a code identifies an event only together with the receiver or
 * key it travels with. Each String value, by contrast, is unique in this class.
 */
package com.nordeza.gkenglishhear;

/**
 * Every member is a public static final constant and can serve as a switch case label, but two
 * names with the same value cannot both appear in one switch.
 */
public class EventBusTag {

    //    广播
    public final static int REFRESH_RED = 888;//刷新红点
    public final static int REFRESH_DOWNLOAD = 890;//刷新下载数目
    public final static int REFRESH_NA = 108;//刷新无网络错误

    /**
     * The three download/waiting transitions use 3, 4 and 5, which are also the values of
     * STOP_TIMING, RESTART and BACK, among others.
     */
    public final static int  DOWNLOAD_TO_WAITING = 3;
    public final static int  DOWNLOAD_ADD_WAITING = 4;
    public final static int  WAITING_ADD_DOWNLOAD= 5;
    /**
     * Value 1 is shared by ten names, among them DELETE_LIST, COLLECTION, SET_POS,
     * REFRESHUSERDATA, WXPAYCODE and FMSTART, so any receiver testing for 1 matches all of them.
     */
    public final static int  DELETE_LIST= 1;
    public final static int  COLLECTION= 1;
    /**
     * CANCEL_COLLECTION pairs with COLLECTION as 2 against 1; 2 is also SET_POS1, UPLOADUSERDATA,
     * REFRESHZSD, WXPAYRESULT, FMSTOP and CHANGEITEMRED.
     */
    public final static int  CANCEL_COLLECTION= 2;
    public final static int  IF_HAS_TEST= 120;
    public final static int  CHANGETEST= 119;
    public final static int  COURSEISFREE= 117;
    public final static int  COURSEISNOTFREE= 118;
    public final static int  COURSEPLAYBAK= 116;
    public final static int  LOCAL_VIDEO_URL= 115;
    public final static int  HIDE_LIVE_LAYOUT= 107;
    public final static int  STARTPLAR= 109;
    public final static int  GET_VIDEO_URL= 110;
    public final static int  SET_MY= 106;
    public final static int  SET_POS= 1;
    public final static int  SET_POS1= 2;
    public final static int  GET_COMMENT_SUBJECTKEY= 111;
    public final static int  SET_STUDY_RECORD= 112;
    /**
     * 113 is also the value of CHANGEISCLIKE.
     */
    public final static int  LIVE_DOWNLOAD_ING= 113;
    public final static int  REFRESHSYNSDATE =9;//刷新同步数据
    public final static int  REFRESHYEARCARDLIST =10;//刷新年卡课程列表
    public final static int  LIVE_DOWNLOAD_COMPLETE= 7;
    public final static int UPDATEHOME= 114;//更新首页

    /**
     * Zero is shared by REFRESHOWNCOLLECT, REFRESHMYWRONGTOPIC, REFRESHLIST, REFRESHFREECOURSELIST
     * and REFRESHUPDATE; each online and local refresh pair differs only as 0 and 1.
     */
    public final static int REFRESHOWNCOLLECT = 0;//在线刷新我的收藏
    public final static int LOCALREFRESHOWNCOLLECT = 1;//本地刷新我的收藏
    public final static int REFRESHMYWRONGTOPIC = 0;//在线刷新我的错题
    public final static int LOCALREFRESHMYWRONGTOPIC = 1;//本地刷新我的错题
    public final static int REFRESHLIST = 0;//刷新列表
    public final static int STOP_TIMING = 3;//停止计时

    /**
     * The only negative code, far from every other value.
     */
    public final static int  PLAYERERROR = -10000;
    /**
     * The five menu codes run from 201 to 205 in order, so each name's suffix equals its code
     * minus 200.
     */
    public final static int  SWITCHMENU1= 201;
    public final static int  SWITCHMENU2= 202;
    public final static int  SWITCHMENU3= 203;
    public final static int  SWITCHMENU4= 204;
    public final static int  SWITCHMENU5= 205;
    public final static int  YWIMUSER = 206;
    public final static int  NONETWORK = 207;
    public final static int  ADDCART = 208;
    public final static int  CLOSECART = 209;
    public final static int  BACK = 5;
    public final static int  RESTART = 4;
    public final static int  ANIMATION = 7;
    /**
     * DOWNLOADED (301) and DOWNLOADING (3011) are separate values even though they start with the
     * same digits.
     */
    public final static int  DOWNLOADED= 301;
    public final static int  DOWNLOADING= 3011;
    public final static int  FMDOWNLOADED= 302;
    public final static int AUTOLOGIN= 999;
    public final static int  SHOWADDIC= 304;
    public final static int  SHOWTOPBTTAB= 305;
    public final static int  GONETOPBTTAB= 306;
    public final static int  REFRESHUSERDATA= 1;
    public final static int  UPLOADUSERDATA= 2;
    public final static int  TRIBEIMONETOONE= 308;
    public final static int  IMLOGINUPDATA= 309;
    public final static int  MSGNOTREADCOUNT= 310;
    public final static int  HOMESUBJECT= 311;
    public final static int  SUBJECTRECEIVE= 312;
    public final static int  REFRESHFOUND= 102;
    public final static int  LOGINOUTICON= 889;
    public final static int  UPDATEPWDLOGOUT= 808;
    public final static int  TEACHERZIYUAN= 778;
    public final static int  LAUNCHADDIC= 777;
    public final static int  REFRESHSBUJECT= 1;
    public final static int  REFRESHZSD= 2;
    public final static int  REFRESHZT= 3;
    public final static int  REFRESHTB= 1;
    public final static int  WXPAYCODE= 1;
    public final static int  REFRESHHOMEPAGE= 100;
    public final static int  REFRESHSUBHOME= 5;

    public final static int  REFRESHONETOONE= 101;
    public final static int  WXPAYRESULT= 2;
    public final static int  REFRESHFREECOURSELIST= 0;
    public final static int  REFRESHMY= 103;
    public final static int  FMSTART= 1;
    public final static int  FMSTOP= 2;
    public final static int  ALEARPROTECTEYES= 909;
    public final static int  MORELOGIN= 503;
    public final static int  SHOWTIPS= 507;
    public final static int  REFRESHUPDATE= 0;
    public final static int  ANAYSIS= 2212;
    public final static int  SHOWPOINTDIALOG= 1111;
    public final static int  SHOWTOAST= 1112;
    public final static int  CHANGEISCLIKE= 113;
    public final static int  CHANGEITEMRED= 2;
    public final static int  SHOWMARK= 3;
    public final static int  SHOWTWO= 4;
    public final static int  SHOWTHREE= 6;
    public final static int  SHOWCALLSERVICE= 8;

    /**
     * Several keys overlap in part, such as "subject" and "subjectCourse" or "error" and "ierror",
     * so a match has to be on the whole string.
     */
    public final static String  LIVE_CALENDAR = "live_calendar";
    public final static String  UPDATE = "update";
    public final static String  FREECOURSE = "freeCourse";
    public final static String  FMPLAY= "fm_play";
    public final static String  SUBJECTCOURSE= "subjectCourse";
    public final static String  OWNCOLLECT= "ownCollect";
    public final static String  MYWRONGTOPIC= "myWrongTopic";
    public final static String  DOWNLOAD= "download";
    public static final String COURSEDETAILS = "courseDetails";
    public static final String SUBJECT = "subject";
    public static final String DATADOWNLOAD = "datadownload";
    public static final String FMDOWNLOAD = "fmdownload";
    public static final String CART = "cart";
    public static final String BASE = "base";
    public static final String YEARCARDCOURSE = "yesrCardCourse";
    public static final String REVIEW = "review";
    public static final String HOME = "home";
    public static final String WEBJS = "web_js";
    public static final String ERROR = "error";
    public static final String IERROR = "ierror";
    public static final String POSTHASH = "post_hash";
    public static final String POSTIHASH = "post_ihash";
    public static final String POSTPHOTOW = "post_wphoto_hash";
    public static final String POSTPHOTOORVIDEO = "post_video_photo_hash";
    public static final String PROCESSTIKU = "progress_tiku";
    public static final String PHOTWERROR = "wphoto_error";
    public static final String RECORDERROR = "record_error";
    public static final String PHOTOORVIDEOERROR = "photo_video_error";
    public static final String POSTRECORD = "post_record_f";
    public static final String PHOTVIDEOPROGRESSADD = "progress_add";


}
