/*
 * Hosts the app's web pages in a WebView and exposes this activity to their JavaScript under the
 * name "JsBridgeApp", so pages can drive speech evaluation, audio playback, payment, sharing,
 * image saving and file downloads. Most bridge calls take a JSON string that also names the page's
 * JavaScript callback functions. Those names are kept in String fields and later called through
 * evaluateJavascript when the engine, a payment, a media player or the image picker reports back.
 * The SingEngine is built lazily on a background thread after an init or start call from the page,
 * and its ResultListener callbacks arrive back in this class. Payment outcomes come in two ways:
 * Alipay results through mHandler, and WeChat results as a BaseResp on the EventBus.
 */
package com.nordeza.gkenglishhear;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.nordeza.common.utils.PermissionUtils;
import com.nordeza.gkenglishhear.AlipayUtil.PayInfo;
import com.nordeza.gkenglishhear.AlipayUtil.PayResult;
import com.nordeza.gkenglishhear.downloadFile.DownloadFileManager;
import com.nordeza.gkenglishhear.pojo.JsFileDownload;
import com.nordeza.gkenglishhear.pojo.JsShare;
import com.nordeza.gkenglishhear.pojo.KouyuEndBean;
import com.nordeza.gkenglishhear.pojo.KouyuInitBean;
import com.nordeza.gkenglishhear.pojo.KouyuStartBean;
import com.nordeza.gkenglishhear.pojo.PlayAudio;
import com.nordeza.gkenglishhear.pojo.SetBackVadTime;
import com.nordeza.gkenglishhear.pojo.SetFrontVadTime;
import com.nordeza.gkenglishhear.pojo.SetOpenVad;
import com.nordeza.gkenglishhear.pojo.SetServerAPI;
import com.nordeza.gkenglishhear.pojo.SetTestServerAPI;
import com.nordeza.gkenglishhear.pojo.ShareBean;
import com.nordeza.gkenglishhear.pojo.ShareImageBean;
import com.nordeza.gkenglishhear.utils.AmbassadorUtils;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.AudioRecoderUtils;
import com.nordeza.gkenglishhear.utils.Events;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.ImageUtils;
import com.nordeza.gkenglishhear.utils.LaunchUtils;
import com.nordeza.gkenglishhear.utils.MediaPlayerUtil;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.nordeza.gkenglishhear.view.LoadingDialog;
import com.nordeza.gkenglishhear.view.ProgressWebView;
import com.nordeza.gkenglishhear.view.Share;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Acts as the evaluation engine's ResultListener and as the click listener for the header buttons.
 * Most callbacks that touch the WebView wrap the call in runOnUiThread first.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BaseSingEngine.ResultListener {

    private ImageView iv_right_1,tv_close;
    private RelativeLayout iv_back;

    /**
     * Stays the home page unless the launching intent carries a "url" extra. Either way the value
     * is passed through UiUtils.gotoWebviewUrl before loading.
     */
    private String webUrl = Api.APP_HOME;
    private ProgressWebView web_view;

    /**
     * Static reference set in onCreate after initViews. start() reads the user id through it, and
     * the share dialog in onClick uses it as its context.
     */
    public static Activity mActivity;

    private View view;

    /**
     * Tags Alipay results that the payment thread posts to mHandler, so handleMessage can tell
     * them apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI api;

    /**
     * Filled from the page's getPageWXShareInfo answer in onClick. shareUrl is also overwritten by
     * onPageStarted and by share().
     */
    private String shareTitle, shareDesc, shareImg,shareUrl;

    private TextView tv_title, tv_back;
    /**
     * Fallback share title, set in onReceivedTitle. It becomes the app name when the page title is
     * empty.
     */
    String pagetitle;
    private WebSettings webSettings;
    /**
     * Pending file-chooser callback for the older openFileChooser path. It is cleared once a
     * result or a null has been delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the onShowFileChooser path. Like mUploadMessage, it must be answered
     * exactly once and is then set to null.
     */
    private ValueCallback<Uri[]> mValueCallback;
    AudioManager audioManager;
    /**
     * Sent with every app page that this activity loads itself. The auth token is read when
     * initViews runs, so the "refresh" event rebuilds the headers with the current token.
     */
    HashMap<String, String> headers;

    /**
     * Default JavaScript function names. They are replaced by the names each init, start or end
     * request supplies, and are joined into "javascript:name(args)" strings.
     */
    String kouyuOnsuccuss = "kouyuOnsuccuss";
    String kouyuOnError = "kouyuOnError";
    /**
     * Stay null until playAudio or kouyuEvaluatingPlayBack supplies a name. They are evaluated as
     * given, with nothing appended.
     */
    String playAudioSuccess;
    String playBackSuccess;

    /**
     * Static so that the static uploadShareResult can reach the page that is currently loaded. It
     * is reassigned each time initViews runs.
     */
    private static ProgressWebView shareWebView;

    /**
     * Kept so the initEngine thread can read the engine parameters the page sent. It stays null if
     * the page starts evaluation without calling the init method first.
     */
    KouyuInitBean kouyuInitBean;

    private AudioRecoderUtils mRecoderUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before initViews. Because getEventBus is a sticky subscriber, a sticky event
        // posted earlier is delivered as soon as registration happens.
        EventBus.getDefault().register(this);
        initViews();
        mActivity = this;
        mRecoderUtils = new AudioRecoderUtils();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Also called again from getEventBus on a "refresh" event. That run reconfigures the WebView,
     * rebuilds the headers and reloads the page.
     */
    public void initViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Stores the current version code under "is_one_install" on every run.
        SPUtils.getInstance(this).put("is_one_install", SPUtils.getVersionCode(this));
        iv_right_1 = findViewById(R.id.iv_right);
        tv_close = findViewById(R.id.tv_close);
        tv_title = findViewById(R.id.tv_head_title);
        tv_back = findViewById(R.id.back_tv);
        tv_back.setVisibility(View.VISIBLE);
        iv_back = findViewById(R.id.iv_back);

        web_view = findViewById(R.id.web_view);
        view = findViewById(R.id.view);

            // The custom clients handle the progress bar, the title, file choosing and the routing
            // of URLs between the app and the web.
            web_view.setWebChromeClient(new MyWebChromeClient());
            web_view.setWebViewClient(new MyWebViewClient());

        headers = new HashMap<String, String>();
        // The token is sent with the "App " scheme prefix. An empty token still yields the header,
        // with nothing after the prefix.
        headers.put("Authorization", "App " + SPUtils.getInstance(this).getAuth_token());
        headers.put("appid", "kouyuAndroid");
        headers.put("gchannel", SPUtils.getChannel(this));

        webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        // Uses a cached copy when one exists, even if it is stale, and goes to the network only on
        // a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        // Lets the bridge start media without a tap on the page.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        ProgressWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        // Blocks http subresources on https pages for API 21 and up.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // API 16 and up have the setter. Older versions look it up by reflection, and every
        // failure there is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            web_view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }else {
            try {
                Method m =web_view.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(web_view.getSettings(), false);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        String userAgentString = webSettings.getUserAgentString();
        // Appends a fixed marker and the app's version name to the default user agent. Every
        // request from this WebView carries them.
        String newUserAgent =userAgentString+" nordezaKouyu/noShowTabBar/"+ AmbassadorUtils.getVersionName(this);
        webSettings.setUserAgentString(newUserAgent);

        // Only methods marked @JavascriptInterface can be called from the page. MyWebViewClient
        // removes and re-adds this interface depending on the URL being loaded.
        web_view.addJavascriptInterface(this,"JsBridgeApp");

        ProgressWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web_view.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are accepted for this WebView only. On API 21 and below the
            // platform default applies.
            cookieManager.setAcceptThirdPartyCookies(web_view, true);
        }


            // If extras exist but have no "url" key, getString returns null and webUrl becomes
            // null before gotoWebviewUrl runs.
            if (getIntent() != null && getIntent().getExtras() != null)
                webUrl = getIntent().getExtras().getString("url");
            webUrl = UiUtils.gotoWebviewUrl(webUrl);
            web_view.loadUrl(webUrl, headers);
            // Loads with the custom headers. Later navigation to app pages also goes through
            // loadUrl with these headers inside MyWebViewClient.
            shareWebView = web_view;

            iv_back.setOnClickListener(this);
            tv_back.setOnClickListener(this);
            iv_right_1.setOnClickListener(this);

        // Creates the WXAPI handle that the Weixin branch of startPay sends its PayReq through,
        // and registers the app id with it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        tv_close.setOnClickListener(this);

        //长按事件监听(分享/保存图片)
        web_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获得长按事件
                final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                // Returns without a dialog when there is no hit result. Long presses on anything
                // other than an image also fall through to return false.
                if (result == null) return false;
                //显示提示框
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    new AlertDialog.Builder(MainActivity.this).setItems(new String[]{"分享朋友", "保存图片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 downloads the image in "share" mode and item 1 in "save"
                            // mode. Both first ask for storage permission, and a denial runs an
                            // empty callback.
                            if (which == 0) {
                                PermissionUtils.INSTANCE.externalStorage(MainActivity.this, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        showLoading("在获取图片资源...");
                                        new ImageUtils.DownImgAsyncTask().execute(result.getExtra(), "share");
                                        return null;
                                    }
                                }, () -> {
                                    return null;
                                });

                            } else if (which == 1) {
                                PermissionUtils.INSTANCE.externalStorage(MainActivity.this, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        showLoading("正在保存图片...");
                                        new ImageUtils.DownImgAsyncTask().execute(result.getExtra(), "save");
                                        return null;
                                    }
                                }, () -> {
                                    return null;
                                });

                            }
                        }
                    }).show();
                }
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs.
                return false;
            }
        });

        // Set on every initViews run, including the runs triggered by "refresh".
        WEApplication.isLogin = true;
    }


    private Thread mThread;

    /**
     * Null until initEngine's thread runs, and set back to null by killmyself. The bridge setters
     * ignore calls while it is null.
     */
    private SingEngine mSingEngine = null;

    /**
     * Builds the engine on a new thread and calls methods in a fixed order: create the instance,
     * attach the listener, set the server type and wav path, apply optional page parameters, set
     * the offline source, build and set the init JSON, then createEngine. mSingEngine becomes
     * non-null as soon as newInstance returns, before createEngine finishes. A null check
     * elsewhere therefore only shows that setup has begun.
     */
    private void initEngine() {
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    mSingEngine = SingEngine.newInstance(MainActivity.this);
                    mSingEngine.setListener(MainActivity.this);
                    //配置引擎(服务器类型)
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    //存放扩展语音录制文件目录路径
                    mSingEngine.setWavPath(AiUtil.getFilesDir(MainActivity.this.getApplicationContext()).getPath() + "/record_temp/");

                    // With no init bean, for example when kouyuEvaluatingStart triggered this, the
                    // engine keeps its own defaults for VAD, servers, timeouts and volume.
                    if(kouyuInitBean != null && kouyuInitBean.params != null){

                        //配置引擎(开启VAD模式)
                        if(kouyuInitBean.params.isOpenVad()){
                            // The same resource name is used by kouyuEvaluatingSetOpenVad, so
                            // turning VAD on at runtime matches turning it on at init.
                            mSingEngine.setOpenVad(true,"vad.0.1.bin");
                        }else{
                            mSingEngine.setOpenVad(false,null);
                        }

                        // Null or empty server strings are skipped, leaving whatever the engine
                        // had.
                        if (kouyuInitBean.params.serverAPI != null && ! kouyuInitBean.params.serverAPI.equals("")){
                            mSingEngine.setServerAPI(kouyuInitBean.params.serverAPI);
                        }
                        if (kouyuInitBean.params.testServerAPI != null && ! kouyuInitBean.params.testServerAPI.equals("")){
                            mSingEngine.setTestServerAPI(kouyuInitBean.params.testServerAPI);
                        }
                        // Only positive times are applied. A frontVadTime of 0, or a field missing
                        // from the JSON, leaves the engine value unchanged.
                        if (kouyuInitBean.params.frontVadTime > 0){
                            mSingEngine.setFrontVadTime(kouyuInitBean.params.frontVadTime);
                        }
                        if (kouyuInitBean.params.backVadTime > 0){
                            mSingEngine.setBackVadTime(kouyuInitBean.params.backVadTime);
                        }
                        if (kouyuInitBean.params.serverTimeout > 0){
                            mSingEngine.setServerTimeout(kouyuInitBean.params.serverTimeout);
                        }
                        if (kouyuInitBean.params.enableVolume){
                            mSingEngine.enableVolume();
                        }
                    }

                    //开启离线评测
                    mSingEngine.setOffLineSource(OffLineSourceEnum.SOURCE_BOTN);
                    //构建手动配置Json配置对象
                    JSONObject cfg = mSingEngine.buildInitJson(Api.APPKEY, Api.SECERTKEY);
                    //自定义配置
                    mSingEngine.setNewCfg(cfg);
                    //初始化引擎
                    mSingEngine.createEngine();
                    // The success callback runs after createEngine returns. It is posted to the UI
                    // thread because evaluateJavascript must be called there, while this code runs
                    // on mThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            web_view.evaluateJavascript("javascript:" + kouyuOnsuccuss + "('')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.quote turns the message into a JavaScript string literal
                            // with escaping, so quotes inside the message cannot break the call.
                            web_view.evaluateJavascript("javascript:" + kouyuOnError + "(" + JSONObject.quote(e.getMessage()) + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                        }
                    });
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * 开始评测
     */
    private void start(JSONObject bodyCfg) {
        // Combines the stored user id with the page's "request" object into the start JSON. If
        // mSingEngine is still null, the resulting exception is caught here and reported through
        // kouyuOnError.
        try {
            JSONObject cfg = mSingEngine.buildStartJson(SPUtils.getInstance(mActivity).getUserId(), bodyCfg);
            mSingEngine.setStartCfg(cfg);
            mSingEngine.start();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> web_view.evaluateJavascript("javascript:" + kouyuOnError + "(" + JSONObject.quote(e.getMessage()) + ")", null));
        }
    }

    /**
     * 停止评测
     */
    private void stop() {
        // A no-op when no engine exists. Results of a real stop arrive later through onResult or
        // onEnd.
        if (mSingEngine != null) {
            mSingEngine.stop();
        }
    }

    /**
     * 关闭当前webview
     */
    @JavascriptInterface
    public void closeCurrentWebview() {
        killmyself();
    }

    @JavascriptInterface
    public void kouyuEvaluatingCancelQuiet(String kouyuCancelQuiet) {
        // The argument is ignored. The call is forwarded only when an engine exists.
        if (mSingEngine != null) {
            mSingEngine.cancelQuiet();
        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingInitializeEngine(String kouyuInitStr) {
        // The callback names from this request replace the defaults. The engine is built only on
        // the first call. Later calls update kouyuInitBean and the names but leave an existing
        // engine's settings alone.
        kouyuInitBean = GsonUtils.toObject(kouyuInitStr, KouyuInitBean.class);
        kouyuOnsuccuss = kouyuInitBean.onSuccess;
        kouyuOnError = kouyuInitBean.onError;
        if (mSingEngine == null) {
            initEngine();
        }

    }

    @JavascriptInterface
    public void kouyuEvaluatingStart(final String kouyuStart) {
        // Triggers a lazy build when needed. Because the build is asynchronous, start() below can
        // run before mSingEngine is set and then report an error.
        if (mSingEngine == null) {
            initEngine();
        }
        KouyuStartBean kouyuStartBean = GsonUtils.fromJson(kouyuStart, KouyuStartBean.class);

        // Local recording through mRecoderUtils begins before the permission check below.
        mRecoderUtils.startRecord();
        // Replaces the callback names for this session. These fields are read later by onResult,
        // onUpdateVolume and the VAD timeout callbacks.
        kouyuOnError = kouyuStartBean.onError;
        onUpdateVolume = kouyuStartBean.onUpdateVolume;
        onBackVadTimeOut = kouyuStartBean.onBackVadTimeOut;
        onFrontVadTimeOut = kouyuStartBean.onFrontVadTimeOut;
        kouyuonResult = kouyuStartBean.onResult;

//        判断录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web_view.evaluateJavascript("javascript:" + kouyuOnError + "('没有开启录音权限')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });
        }

        // In the granted callback, the raw request string is parsed again and its "request" object
        // is passed to start(). A missing "request" key starts nothing, and parse errors are only
        // logged. The denied callback does nothing.
        PermissionUtils.INSTANCE.launchRecord(MainActivity.this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                try {
                    JSONObject requestJson = new JSONObject(kouyuStart);
                    if (requestJson.has("request")) {
                        start(requestJson.getJSONObject("request"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, () -> {
            return null;
        });
    }


    /**
     * Bridge methods run on a WebView background thread, so the view changes are posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void setUIOptions(final String webUi) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsCallBackJson = new JSONObject(webUi);
                    // "sharable" can only hide the share button. {"sharable":0} hides it, while
                    // {"sharable":1} or a missing key leaves it as it is.
                    if (jsCallBackJson.has("sharable") && jsCallBackJson.getInt("sharable") != 1) {
                        iv_right_1.setVisibility(View.GONE);
                    }
                    // A value of 1 hides the close button and any other integer shows it. A
                    // non-integer value throws and skips the remaining keys.
                    if (jsCallBackJson.has("hiddenclosebutton")) {
                        if (jsCallBackJson.getInt("hiddenclosebutton") == 1) {
                            tv_close.setVisibility(View.GONE);
                        } else {
                            tv_close.setVisibility(View.VISIBLE);
                        }
                    }
                    if (jsCallBackJson.has("hiddenbackbutton")) {
                        if (jsCallBackJson.getInt("hiddenbackbutton") == 1) {
                            iv_back.setVisibility(View.GONE);
                        } else {
                            iv_back.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void kouyuEvaluatingEnd(String kouyuend) {
        // Stops local recording, takes the callback names for the final result, then stops the
        // engine.
        KouyuEndBean kouyuEndBean = GsonUtils.fromJson(kouyuend, KouyuEndBean.class);
        mRecoderUtils.stopRecord();
        kouyuOnsuccuss = kouyuEndBean.onSuccess;
        kouyuOnError = kouyuEndBean.onError;
        stop();
    }

    @JavascriptInterface
    public void kouyuEvaluatingPlayBack(String kouyuPlay) {
        // The onSuccess name is updated only when the raw string contains "onSuccess". Parse
        // errors are swallowed and the previous name is kept.
        try{
            JSONObject jsonObject = new JSONObject(kouyuPlay);
            if(kouyuPlay.contains("onSuccess")){
                playBackSuccess = jsonObject.getString("onSuccess");
            }
        }catch (Exception e){

        }
        if (mSingEngine != null) {
            mSingEngine.playback();
        }
    }


    @JavascriptInterface
    public void playAudio(String playAudio) {
        // Stores the completion callback name. MediaPlayerUtil is given onCompletionListener
        // before the named or URI audio is played.
        final PlayAudio playAudioBean = GsonUtils.toObject(playAudio, PlayAudio.class);
        playAudioSuccess =  playAudioBean.onSuccess;
        MediaPlayerUtil.getInstance(onCompletionListener);
        MediaPlayerUtil.playLocal(this,playAudioBean.name,playAudioBean.uri);
    }

    @JavascriptInterface
    public void voidkouyuEvaluatingPlayStop(String playAudio) {
        if (mSingEngine != null) {
            mSingEngine.stopPlayBack();
        }
    }


    @JavascriptInterface
    public void kouyuEvaluatingSetOpenVad(String setOpenVad) {
        // Ignored until the engine exists. Before that, the initial VAD setting comes from the
        // init params.
        SetOpenVad openVadBean = GsonUtils.toObject(setOpenVad, SetOpenVad.class);
        if (mSingEngine != null) {
            if (openVadBean.vad){
                mSingEngine.setOpenVad(true, "vad.0.1.bin");
            }else{
                mSingEngine.setOpenVad(false,null);
            }
        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingSetFrontVadTime(String setOpenVad) {
        // Unlike initEngine, this passes any value through, including 0 or a negative number.
        SetFrontVadTime frontVadTimeBean = GsonUtils.toObject(setOpenVad, SetFrontVadTime.class);
        if (mSingEngine != null) {
            mSingEngine.setFrontVadTime(frontVadTimeBean.frontVadTime);
        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingSetBackVadTime(String setOpenVad) {
        SetBackVadTime backVadTimeBean = GsonUtils.toObject(setOpenVad, SetBackVadTime.class);
        if (mSingEngine != null) {
            mSingEngine.setBackVadTime(backVadTimeBean.backVadTime);
        }
    }

    /**
     * 打开一个新的webview页面
     *
     * @param navigateUrl
     */
    @JavascriptInterface
    public void navigateWebPage(String navigateUrl) throws JSONException {
        // Malformed JSON throws JSONException out of the bridge call. Without a "url" key nothing
        // happens; otherwise the URL opens in a new WebActivity.
        JSONObject requestJson = new JSONObject(navigateUrl);
        if (requestJson.has("url")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", requestJson.get("url").toString());
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtras(bundle);
            UiUtils.startActivity(this, intent);

        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingSetServerAPI(String setServerApi) {
        // Passes the value through even when it is empty, unlike the empty-string check in
        // initEngine.
        SetServerAPI serverAPIBean = GsonUtils.toObject(setServerApi, SetServerAPI.class);
        if (mSingEngine != null) {
            mSingEngine.setServerAPI(serverAPIBean.serverAPI);
        }
    }

    @JavascriptInterface
    public void kouyuEvaluatingSetTestServerAPI(String setServerTestApi) {
        SetTestServerAPI testServerAPIBean = GsonUtils.toObject(setServerTestApi, SetTestServerAPI.class);
        if (mSingEngine != null) {
            mSingEngine.setTestServerAPI(testServerAPIBean.testServerAPI);
        }
    }

    /**
     * 调起分享页面（自定义页面）
     *
     * @param ssoShare
     */
    @JavascriptInterface
    public void webShare(String ssoShare) {
        // An empty string is ignored. Otherwise the share dialog opens with the page's url, title,
        // description and image.
        if (!ssoShare.equals("")) {
            JsShare jsShare = GsonUtils.fromJson(ssoShare, JsShare.class);
            Share.getShare().initDialog(this, this, view.findViewById(R.id.view), jsShare.url, jsShare.title, jsShare.des, jsShare.imageUrl);
        }
    }

    /**
     * 调起分享页面（自定义页面）
     *
     */
    @JavascriptInterface
    public void share(String shareUrl, String shareTitle,String shareContent,String shareImageUrl,String userId) {

        // Adds the referrer parameter with the correct separator: "p?a=1" with user 7 gives
        // "p?a=1&fxrefer=7", and "p" gives "p?fxrefer=7". The result also becomes the stored
        // shareUrl.
        if(shareUrl.contains("?")){
            this.shareUrl = shareUrl + "&fxrefer="+userId;
        }else{
            this.shareUrl = shareUrl + "?fxrefer="+userId;
        }

        Share.getShare().initDialog(this, this, findViewById(R.id.view), this.shareUrl, shareTitle,shareContent, shareImageUrl);
    }

    @JavascriptInterface
    public int getCurrentVolume(){
        // Returns the raw music-stream volume index, which ranges from 0 to the stream's maximum,
        // not a percentage.
        return  audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Set by startPay and read later by mHandler for Alipay and by getEventBus for WeChat
     * responses.
     */
    String payonError;
    String payonResult;

    /**
     * 启动支付（支付宝/微信）
     * @param payJsonStr
     */
    @JavascriptInterface
    public void startPay(String payJsonStr){
        // An empty string, a missing type or missing params all return without calling any page
        // callback.
        if (payJsonStr.equals("")) {
            return;
        }

        final PayInfo payInfo = GsonUtils.fromJson(payJsonStr, PayInfo.class);
        if(payInfo.payType==null || payInfo.payParams == null){
            return;
        }

        this.payonError = payInfo.onError;
        this.payonResult = payInfo.onResult;


        // payV2 blocks while the payment runs, so it is called on its own thread. The result map
        // is posted to mHandler as an SDK_PAY_FLAG message.
        if ((payInfo.payType).equals("Alipay")){
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(MainActivity.this);
                    Map<String, String> result = alipay.payV2(payInfo.payParams.orderInfo, true);
                    Log.i("paymap", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else if((payInfo.payType).equals("Weixin")){
            PayReq req = new PayReq();
            req.appId = payInfo.payParams.appid;
            req.partnerId = payInfo.payParams.partnerid;
            req.prepayId = payInfo.payParams.prepayid;
            req.nonceStr = payInfo.payParams.noncestr;
            req.timeStamp = payInfo.payParams.timestamp;
            req.packageValue = payInfo.payParams.packageValue;
            req.sign = payInfo.payParams.sign;
            api.sendReq(req);
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    final String jsonResp = GsonUtils.toJson(payResult);
                    // Only status "9000" goes to payonResult. Every other status, including null,
                    // goes to payonError. Both callbacks receive the serialized PayResult inside
                    // single quotes.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                web_view.evaluateJavascript("javascript:" + payonResult + "('" + jsonResp + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {

                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                web_view.evaluateJavascript("javascript:" + payonError + "('" + jsonResp + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest resourceRequest) {
            // Reads the URL from the request's Uri for API 21 and up, and otherwise from the
            // request's toString.
            String url = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = resourceRequest.getUrl().toString();
            } else {
                url = resourceRequest.toString();
            }
            // Any other scheme returns true, which cancels the load with nothing else done.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("nordeza://")) {
                // Login or create pages on the app's site are not shown. The stored "mobile" is
                // removed, loading stops and UserLogout is posted.
                if (url.contains("app-site.example") && (url.contains("/user/login") || url.contains("/user/create") ||  url.contains("www.app-site.example/user/login"))) {
                    SPUtils.getInstance(MainActivity.this).remove("mobile");
                    view.stopLoading();
                    EventBus.getDefault().post(new Events.UserLogout());
                    return true;
                }
                // When LaunchUtils handles the URL, the WebView stops loading and stays on the
                // current page.
                if (LaunchUtils.jump(MainActivity.this, url)){
                    view.stopLoading();
                    return true;
                }
                // Pages outside the app lose the bridge and are loaded by the WebView itself,
                // without the custom headers. App pages get the bridge back and are reloaded here
                // with the headers.
                if (!Api.isAppPage(url)) {
                    view.removeJavascriptInterface("JsBridgeApp");
                    return false;
                }
                view.addJavascriptInterface(MainActivity.this, "JsBridgeApp");
                view.loadUrl(url, headers);
                return true;
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("nordeza://")) {
                if (url.contains("app-site.example") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.app-site.example/user/login"))) {
                    view.stopLoading();
                    EventBus.getDefault().post(new Events.UserLogout());
                    return true;
                }
                if (LaunchUtils.jump(MainActivity.this, url)){
                    view.stopLoading();
                    return true;
                }
                if (!Api.isAppPage(url)) {
                    view.removeJavascriptInterface("JsBridgeApp");
                    return false;
                }
                view.addJavascriptInterface(MainActivity.this, "JsBridgeApp");
                view.loadUrl(url, headers);
                return true;
            }
            return true;
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Skips the rest of the work once the activity's WebView field is gone.
            if (web_view == null) {
                return;
            }
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start records its URL as shareUrl, replacing any value a previous share
            // set.
            shareUrl = url;
            super.onPageStarted(view, url, favicon);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        /**
         * 更新进度条
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value makes it visible again and sets the
            // progress, so a new page load shows the bar once more.
            if (newProgress == 100) {
                //加载完毕，进度条消失
                if (web_view != null && web_view.getProgressbar() != null)
                    web_view.getProgressbar().setVisibility(View.GONE);
            } else {
                //更新进度
                if (web_view != null && web_view.getProgressbar() != null) {
                    if (web_view.getProgressbar().getVisibility() == View.GONE) {
                        web_view.getProgressbar().setVisibility(View.VISIBLE);
                    }
                    web_view.getProgressbar().setProgress(newProgress);
                }
            }
        }

        /**
         * 更新标题
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // pagetitle falls back to the app name, but the header shows the raw title, which may
            // be empty.
            if (TextUtils.isEmpty(title))
                pagetitle = getString(R.string.app_name);
            else
                pagetitle = title;
            if (tv_title != null) tv_title.setText(title);
        }
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // The older openFileChooser overloads chain down to this one, which stores the
            // single-Uri callback and opens the gallery.
            openFileChooserCallBack(uploadMsg, acceptType);
        }
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            this.openFileChooser(uploadMsg, "");
        }

        @Override
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            this.openFileChooser(uploadMsg, acceptType);
        }

        //5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that a result will be delivered, so
            // onActivityResult must answer mValueCallback.
            return openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
        }
    }

    private void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        goToPhotos();
    }

    boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mValueCallback = filePathCallback;
        goToPhotos();
        return true;
    }

    /**
     * 从相册选取图片
     */
    private void goToPhotos() {
            getImageFromAlbum();
    }

    /**
     * 此方法用于获取相册图片
     */
    private void getImageFromAlbum(){
        // Ignores the page's accept types and always picks one image from the gallery. The result
        // returns to onActivityResult under request code 102.
        Intent intent = new Intent(Intent.ACTION_PICK);// 调用android的图库
        intent.setType("image/*");
        startActivityForResult(intent, 102);
    }


    /**
     * 评测回调
     *
     * @param result
     */
    @Override
    public void onResult(final JSONObject result) {
        // The result JSON is inserted as-is, so the page's function receives an object literal
        // rather than a string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (web_view != null) {
                    web_view.evaluateJavascript("javascript:" + kouyuonResult + "(" + result.toString() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 引擎评测异常回调
     *
     * @param errno
     * @param error
     */
    @Override
    public void onEnd(int errno, String error) {
        // errno 0 sends nothing. Any other value is wrapped as errorCode and errorMsg, serialized,
        // and passed in single quotes to kouyuOnError.
        if (errno != 0) {//判断评测错误异常并采用自定义类KouyuEndBean包装信息写入json串
            final KouyuEndBean kouyuEndBean = new KouyuEndBean();
            kouyuEndBean.errorCode = errno;
            kouyuEndBean.errorMsg = error;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (web_view != null) {
                        web_view.evaluateJavascript("javascript:" + kouyuOnError + "('" + GsonUtils.toJson(kouyuEndBean) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * playAudioSuccess is evaluated as a bare expression with no parentheses appended, so "f()"
     * runs f while "f" only evaluates the reference.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // 播放结束回调
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (web_view != null) {
                        web_view.evaluateJavascript("javascript:" + playAudioSuccess , new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * 引擎回调给前段音量与分贝
     *
     * @param volume
     */
    String kouyuonResult;
    /**
     * These names are set by kouyuEvaluatingStart and stay null until the first start.
     */
    String onUpdateVolume;
    String onBackVadTimeOut;
    String onFrontVadTimeOut;
    @Override
    public void onUpdateVolume(final int volume) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (web_view != null) {
                   web_view.evaluateJavascript("javascript:" + onUpdateVolume + "(" + volume + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    private long firstTime;

    @Override
    public void onFrontVadTimeOut() {
        // 没有在指定时间内启动说话
        if(web_view != null){
        // Calls the page with a single-space string argument and no runOnUiThread wrapper.
        web_view.evaluateJavascript("javascript:"+onFrontVadTimeOut+"(' ')",new ValueCallback<String>(){

            @Override
            public void onReceiveValue(String value) {

            }
        });
        }
    }

    @Override
    public void onBackVadTimeOut() {
        // 说话后停顿太久非静音录音
        if(web_view !=null) {
            // Mirrors onFrontVadTimeOut, using the back-timeout callback name set at start.
            web_view.evaluateJavascript("javascript:" + onBackVadTimeOut + "(' ')", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * These listener methods are required by ResultListener and do nothing here, including the
     * recording buffer callback.
     */
    @Override
    public void onBegin() {
        //引擎回调
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onRecordLengthOut() {

    }

    @Override
    public void onPlayCompeleted() {
        // playBackSuccess is evaluated as given, like playAudioSuccess. It is null until
        // kouyuEvaluatingPlayBack saves a name.
        if(web_view !=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web_view.evaluateJavascript("javascript:" + playBackSuccess, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            });

        }
    }

    @JavascriptInterface
    public void fileDownload(String downloadFile) throws DbException{
        // The toast echoes the raw request JSON. Nothing is downloaded when fileUrl is empty.
        JsFileDownload jsFileDownload = GsonUtils.toObject(downloadFile,JsFileDownload.class);
        UiUtils.makeText(downloadFile, 8);
        if(!UiUtils.isEmpty(jsFileDownload.fileUrl)){
            String savePrefix = ImageUtils.getSDCardPath() + "大使文件目录";
            // Joins prefix, name and suffix with no separator between them. For name "a" and
            // suffix ".pdf", the file is the prefix text followed by "a.pdf".
            String savePath = savePrefix+jsFileDownload.fileName+jsFileDownload.fileSuffixName;
            // Checks the path against the parent of the prefix. A name with ".." segments that
            // leave that folder makes the method return with no second toast and no download.
            if (!isWithinFolder(new File(savePrefix).getAbsoluteFile().getParentFile(), savePath)) {
                return;
            }
            UiUtils.makeText("文件已添加下载，请您至缓存中心查看下载详情！", 8);
            // The URL is percent-decoded before being handed to the download manager along with
            // the name, size, suffix and computed path.
            DownloadFileManager.getInstance().startDownload(Uri.decode(jsFileDownload.fileUrl), jsFileDownload.fileName, jsFileDownload.fileSize,jsFileDownload.fileSuffixName,savePath, true,false, null);
        }
    }

    /**
     * Both paths are canonicalized and the base gets a trailing separator, so "/a/b" does not
     * count "/a/bc" as inside. A null folder or an IOException returns false.
     */
    private static boolean isWithinFolder(File folder, String path) {
        if (folder == null) {
            return false;
        }
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void shareImageToSpecifyApp(String shareImageData) {
        // Requires the JSON to parse with imageUrl and shareType present. Otherwise the call does
        // nothing.
        if(!UiUtils.isEmpty(shareImageData)){
            final ShareImageBean shareImageBean = GsonUtils.toObject(shareImageData,ShareImageBean.class);
            if(shareImageBean !=null && shareImageBean.imageUrl != null && shareImageBean.shareType != null) {

                // URLs starting with "http" are downloaded in share mode with the target app type
                // and content. Everything else is treated as base64 data.
                if (shareImageBean.imageUrl.startsWith("http") || shareImageBean.imageUrl.startsWith("https")) {
                    PermissionUtils.INSTANCE.externalStorage(this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            showLoading("在获取图片资源...");
                            new ImageUtils.DownImgAsyncTask().execute(shareImageBean.imageUrl, "share", shareImageBean.shareType, shareImageBean.shareContent);
                            return null;
                        }
                    }, () -> {
                        return null;
                    });
                } else {
                    // Takes the text after the first comma, dropping a data-URI header. With no
                    // comma, indexOf gives -1, so the whole string is decoded.
                    String base64Data = shareImageBean.imageUrl.substring(shareImageBean.imageUrl.indexOf(",") + 1);
                    decodeImage(base64Data, shareImageBean.imageName, shareImageBean.shareType, shareImageBean.shareContent);
                }
            }
        }
    }

    public void decodeImage(String base64Data,String fileName,String appType,String shareContent) {
        try {
            // Invalid base64 throws and is only logged. Bytes that are not an image make
            // decodeByteArray return null, which is still passed on.
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            saveImageToGallery(fileName,bmp,appType,shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImageToGallery(final String filename,final Bitmap bmp,final String appType,final String shareContent) {
        PermissionUtils.INSTANCE.externalStorage(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Saves and shares only after storage permission is granted. A denial does
                // nothing.
                ImageUtils.savaBitmap(bmp,filename,appType,shareContent);
                return null;
            }
        }, () -> {
            return null;
        });
    }

    /**
     * Static, so showLoading replaces it each time and hideLoading dismisses only the most
     * recently shown dialog.
     */
    public static LoadingDialog loading;
    public void showLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = new LoadingDialog(MainActivity.this, msg);
                loading.show();
            }
        });
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
            case R.id.iv_back:
                // Back steps through WebView history first and closes the activity only when there
                // is nothing to go back to.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    killmyself();
                }
                break;
            case R.id.iv_right:

                // Asks the page for share data. The value returns JSON-encoded, so an object
                // arrives as a quoted, backslash-escaped string.
                web_view.evaluateJavascript("javascript:getPageWXShareInfo()", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                            try {
                                // Cuts from the first "{" to the first "}" and removes
                                // backslashes, turning "\"{\\\"title\\\":\\\"T\\\"}\"" into
                                // {"title":"T"}. A nested object would be cut at its first closing
                                // brace.
                                String data = value.substring(value.indexOf("{"), value.indexOf("}") + 1);
                                Gson gson = new Gson();
                                ShareBean shareBean = gson.fromJson(data.replaceAll("\\\\", ""), ShareBean.class);
                                shareTitle = shareBean.getTitle();
                                shareDesc = shareBean.getContent();
                                shareImg = shareBean.getImgurl();
                                shareUrl = shareBean.getLink();
                                // An empty link falls back to webUrl and an empty title falls back
                                // to pagetitle. On a parse error the catch opens the same dialog
                                // with whatever the fields already held.
                                Share.getShare().initDialog(mActivity, mActivity, findViewById(R.id.view), (TextUtils.isEmpty(shareUrl)) ? webUrl : shareUrl, (TextUtils.isEmpty(shareTitle)) ? pagetitle : shareTitle, shareDesc, shareImg);
                            } catch (Exception e) {
                                Share.getShare().initDialog(mActivity, mActivity, findViewById(R.id.view), (TextUtils.isEmpty(shareUrl)) ? webUrl : shareUrl, (TextUtils.isEmpty(shareTitle)) ? pagetitle : shareTitle, shareDesc, shareImg);
                            }
                        }
                    }
                });
                break;
            case R.id.tv_close:
                killmyself();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the back button and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            } else {
                killmyself();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 将分享结果回传给网页
     *
     * @param scene
     * @param isSuccess
     */
    public static void uploadShareResult(String scene, String isSuccess) {
        // scene and isSuccess are inserted unquoted, so they must already be valid JavaScript
        // expressions such as numbers or true. Before KitKat the call goes through loadUrl.
        if (shareWebView == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            shareWebView.loadUrl("javascript:__onUserDoShareResult("+scene+","+isSuccess+")");
        }else{
            shareWebView.evaluateJavascript("javascript:__onUserDoShareResult("+scene+","+isSuccess+")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops sticky and later events from reaching this activity. The recorder
        // and engine are stopped only if an engine exists.
        EventBus.getDefault().unregister(this);
        if (audioManager != null) {
            audioManager = null;
        }
        if (mSingEngine != null) {
            mRecoderUtils.stopRecord();
            mSingEngine.stop();
        }
    }

    /**
     * App支付成功回调jsapi
     *
     * @param object
     */
    @Subscribe(sticky = true)
    public void getEventBus(final Object object) {
        // "refresh" reruns initViews, which reloads the current URL with freshly built headers.
        if (object.equals("refresh")) {
            initViews();
        } else if (object instanceof BaseResp) {
            final BaseResp resp = (BaseResp) object;
            // WeChat responses are forwarded only after a startPay call has stored a non-empty
            // callback name. errCode 0 goes to payonResult and any other code goes to payonError.
            if (payonResult != null && !payonResult.equals("")){
                if (resp.errCode == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            web_view.evaluateJavascript("javascript:" + payonResult + "('" + GsonUtils.toJson(resp) + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            web_view.evaluateJavascript("javascript:" + payonError + "('" + GsonUtils.toJson(resp) + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * 从相册选择图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is delivered and the method returns. OK with no data shows a toast and
        // falls through. In every other case, any pending callback is answered with null so the
        // page's chooser can be opened again.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                uploadImgFromSysPhotos(data.getData());
                return;
            }
            UiUtils.makeText("照片获取失败", 8);
        }

        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }

    }

    /**
     * 选择图片后返回数据到h5
     *
     * @param uri
     */
    private void uploadImgFromSysPhotos(Uri uri) {
        // Prefers the older single-Uri callback and otherwise wraps the Uri in a one-element
        // array. Whichever callback is used is cleared so it is answered only once.
        if (null != mUploadMessage) {
            // 5.0以前
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        } else if (null != mValueCallback) {
            // 5.0+
            Uri[] uris = new Uri[]{uri};
            if (uris[0] != null){
                mValueCallback.onReceiveValue(uris);
            }
            mValueCallback = null;
        }
    }

    /**
     * finish MainActivity
     */
    public void killmyself(){
        // Stops recording, then stops and drops the engine so a new session would rebuild it. The
        // completion listener field is set to null before finish().
        mRecoderUtils.stopRecord();
        if (mSingEngine != null){
            mSingEngine.stop();
            mSingEngine = null;
        }

        if (onCompletionListener != null){
            onCompletionListener = null;
        }
        finish();
    }

}
