/*
 * Hosts a homework web page in a WebView and bridges it to a native speech-evaluation engine and
 * to audio playback. The page calls the @JavascriptInterface methods, exposed under the name
 * JsBridgeApp, with JSON strings. Each call stores the name of a JavaScript callback from that
 * JSON in a field, and the engine's ResultListener callbacks later pass that stored name to
 * evaluateJavascript. initEngine builds the engine on a background thread, and the start, stop,
 * playback and VAD calls only reach the engine once it exists. MyWebViewClient decides which links
 * stay in the WebView, which end the session and which open a new MainActivity, while
 * onActivityResult hands picked images to whichever file-chooser callback the page left pending.
 */
package com.nordeza.gkenglishhear.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.constraint.CoreProvideTypeEnum
import com.constraint.OffLineSourceEnum
import com.nordeza.common.utils.PermissionUtils
import com.nordeza.gkenglishhear.MainActivity
import com.nordeza.gkenglishhear.BuildConfig
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.pojo.KouyuEndBean
import com.nordeza.gkenglishhear.pojo.KouyuInitBean
import com.nordeza.gkenglishhear.pojo.KouyuStartBean
import com.nordeza.gkenglishhear.pojo.PlayAudio
import com.nordeza.gkenglishhear.pojo.SetBackVadTime
import com.nordeza.gkenglishhear.pojo.SetFrontVadTime
import com.nordeza.gkenglishhear.pojo.SetOpenVad
import com.nordeza.gkenglishhear.pojo.SetServerAPI
import com.nordeza.gkenglishhear.pojo.SetTestServerAPI
import com.nordeza.gkenglishhear.utils.AmbassadorUtils
import com.nordeza.gkenglishhear.utils.Api
import com.nordeza.gkenglishhear.utils.AudioRecoderUtils
import com.nordeza.gkenglishhear.utils.Events
import com.nordeza.gkenglishhear.utils.GsonUtils
import com.nordeza.gkenglishhear.utils.LaunchUtils
import com.nordeza.gkenglishhear.utils.LogUtil
import com.nordeza.gkenglishhear.utils.MediaPlayerUtil
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.view.ProgressWebView
import com.xs.BaseSingEngine
import com.xs.SingEngine
import com.xs.utils.AiUtil

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The fragment is its own engine listener: initEngine registers it with setListener, so the
 * overrides below receive the engine's results, errors, volume and VAD events.
 */
class WorkFragment : BaseNavFragment(),
    BaseSingEngine.ResultListener{
    /**
     * Kept after init so later lines can change the layout algorithm and mixed-content mode on the
     * same settings object.
     */
    private var webSettings: WebSettings? = null
    /**
     * Single-Uri callback from the older openFileChooser path. It is cleared once a picked image
     * or a cancel has been delivered.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Array callback from onShowFileChooser. It is cleared after delivery, so at most one
     * selection is pending at a time.
     */
    private var mValueCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Starts as the student page and becomes the teacher page in initView when the stored userType
     * is "3".
     */
    private var webUrl = Api.URL_HOMEWORK_STUDENT

    /**
     * Sent with the first load and again whenever MyWebViewClient reloads a homework URL, so the
     * authorization value reaches the server on those requests.
     */
    var headers: HashMap<String, String>? = null

    /**
     * Created on the thread started by initEngine and null until that thread sets it. Calls made
     * through ?. before then do nothing.
     */
    private var mSingEngine: SingEngine? = null
    /**
     * Parsed from the page's init JSON. The initEngine thread reads its params to configure the
     * engine.
     */
    var kouyuInitBean: KouyuInitBean? = null
    private var mRecoderUtils: AudioRecoderUtils? = null
    /**
     * These defaults are used as JavaScript callback names until an init, start or end call
     * replaces them with names from the page.
     */
    var kouyuOnsuccuss:String = "kouyuOnsuccuss"
    var kouyuOnError:String = "kouyuOnError"
    /**
     * Each of these is set from the JSON of the matching bridge call and later concatenated into
     * the script that evaluateJavascript runs.
     */
    var playAudioSuccess:String? = null
    var onUpdateVolume:String? = null
    var kouyuonResult:String? = null
    var onFrontVadTimeOut:String? = null
    var onBackVadTimeOut:String? = null
    var playBackSuccess:String? = null

    /**
     * Holds the thread that builds the engine. Each initEngine call replaces it.
     */
    private var mThread: Thread? = null

    /**
     * Read by getCurrentVolume to answer the page synchronously.
     */
    var audioManager: AudioManager? = null

    override fun setRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_work, container, false)
    }


    override fun initView(view: View?) {
        if (view != null) {
            // The role must be checked before init(), because init ends with loadUrl(webUrl).
            if(SPUtils.getInstance(activity).getString("userType")== "3"){
                webUrl = Api.URL_HOMEWORK_TEACHER
            }
            // Created here because kouyuEvaluatingStart and kouyuEvaluatingEnd dereference it with
            // !!.
            mRecoderUtils = AudioRecoderUtils()
            audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            init()
        }
    }

    override fun initData() {
        // The back control only walks the WebView history. When there is no history, it does
        // nothing.
        requireView().findViewById<RelativeLayout>(R.id.iv_back)?.setOnClickListener {
            if(requireView().findViewById<ProgressWebView>(R.id.web_view)?.canGoBack()!!){
                requireView().findViewById<ProgressWebView>(R.id.web_view)?.goBack()
            }
        }
    }

    private fun init() {

        // Setup order matters: the clients, headers, bridge and settings are all in place before
        // the loadUrl at the end issues the first request.
        requireView().findViewById<ProgressWebView>(R.id.web_view)?.setWebChromeClient(object:
            WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Intermediate progress values are ignored, so the loading indicator stays up
                // until the page reports 100.
                if (newProgress == 100) {
                    dismissLoading()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Mirrors the page title into the toolbar and falls back to the fixed label when
                // the page has no title.
                requireView().findViewById<TextView?>(R.id.tv_title)?.text = title ?: "作业"

            }

            // The one-argument and two-argument overloads both end in openFileChooserCallBack,
            // which stores a single-Uri callback and opens the image picker.
            @Deprecated("")
            fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
                openFileChooserCallBack(uploadMsg, acceptType!!)
            }

            @Deprecated("")
            fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
                openFileChooser(uploadMsg, "")
            }

            @Deprecated("")
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?, capture: String?
            ) {
                openFileChooser(uploadMsg, acceptType)
            }

            // Returning true tells the WebView that filePathCallback will be answered later, which
            // happens in onActivityResult.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                return openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams)
            }
        })

        requireView().findViewById<ProgressWebView>(R.id.web_view)
            ?.setWebViewClient(MyWebViewClient())
        headers = HashMap()
        // Builds the authorization value from the stored auth token.
        headers?.put("Authorization", "App " + SPUtils.getInstance(activity).auth_token)//授权验证
        headers?.put("appid", "YOUR_APP_ID")
        headers?.put("gchannel",SPUtils.getChannel(activity)!!)
        // Only methods marked @JavascriptInterface are reachable from page script. These run on a
        // WebView thread rather than the main thread, which is why the bridge methods switch to
        // runOnUiThread before touching views.
        requireView().findViewById<ProgressWebView>(R.id.web_view)?.addJavascriptInterface(this,"JsBridgeApp")
        webSettings = requireView().findViewById<ProgressWebView>(R.id.web_view)?.settings

        webSettings?.apply {
            domStorageEnabled = true
            useWideViewPort = true // 将图片调整到适合webview的大小
            allowFileAccess = true // 允许访问文件
            setSupportZoom(true) // 支持缩放
            loadWithOverviewMode = true // 缩放至屏幕的大小
            blockNetworkImage = false // 解决图片不显示
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 设置缓存模式
            javaScriptEnabled = true
            databaseEnabled = true
            builtInZoomControls = true // support zoom
            loadsImagesAutomatically = true // 支持自动加载图片
            setAppCacheEnabled(true)//启用h5应用缓存
            mediaPlaybackRequiresUserGesture = false
            // Appends to the existing user agent instead of replacing it, so the page can detect
            // the app token and version while the default string stays in front.
            userAgentString = "$userAgentString nordezaKouyu/noShowTabBar/${AmbassadorUtils.getVersionName(activity)}"//noShowTabBar 不显示底部栏
        }

        requireView().findViewById<ProgressWebView>(R.id.web_view)?.settings?.allowUniversalAccessFromFileURLs =
            false
        // Allows remote inspection of the WebView only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        webSettings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        requireView().findViewById<ProgressWebView>(R.id.web_view)?.requestFocus()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Under this mode, a secure page will not load insecure subresources.
            webSettings!!.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW //https 页面不加载 http 内容
        }
        //页面适配手机屏幕
        webSettings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets embedded content set cookies for other domains inside this WebView.
            CookieManager.getInstance()
                .setAcceptThirdPartyCookies(requireView().findViewById(R.id.web_view), true)
        }
        // These headers apply to this request only. Later navigations get them only where
        // MyWebViewClient reloads with headers.
        requireView().findViewById<ProgressWebView>(R.id.web_view)?.loadUrl(webUrl,headers!!)
    }

    @JavascriptInterface
    fun setUIOptions(webUi:String) {
       activity?.runOnUiThread {
           try {
               val jsonObject = JSONObject(webUi)
               if (jsonObject.has("sharable")) {
                   if (jsonObject.getInt("sharable") == 1) {
                   } else {
                       requireView().findViewById<ImageView?>(R.id.iv_rigth_1)?.visibility = View.GONE
                   }
               }
               if (jsonObject.has("hiddenclosebutton")) {
                   if (jsonObject.getInt("hiddenclosebutton") == 1) {
                       requireView().findViewById<ImageView?>(R.id.tv_close)?.visibility = View.GONE
                   } else {
                       requireView().findViewById<ImageView?>(R.id.tv_close)?.visibility = View.VISIBLE
                   }
               }
               if (jsonObject.has("hiddenbackbutton")) {
                   if (jsonObject.getInt("hiddenbackbutton") == 1) {
                       requireView().findViewById<RelativeLayout?>(R.id.iv_back)?.visibility = View.GONE
                   } else {
                       requireView().findViewById<RelativeLayout?>(R.id.iv_back)?.visibility = View.VISIBLE
                   }
               }
           } catch (e: Exception) {
               e.printStackTrace()
           }
       }
    }
    @JavascriptInterface
    fun kouyuEvaluatingCancelQuiet(cancelQuie:String?) {
        mSingEngine?.cancelQuiet()
    }
    @JavascriptInterface
    fun kouyuEvaluatingInitializeEngine(kouyuInitStr: String?) {
        // If parsing yields null, toString() on the null-safe chain stores the literal text "null"
        // as the callback name.
        kouyuInitBean = GsonUtils.toObject(kouyuInitStr, KouyuInitBean::class.java)
        kouyuOnsuccuss = kouyuInitBean?.onSuccess.toString()
        kouyuOnError = kouyuInitBean?.onError.toString()
        // A repeated init call updates the callback names but does not rebuild the engine or
        // reapply its params.
        if (mSingEngine == null) {
            initEngine()
        }
    }

    @JavascriptInterface
    fun kouyuEvaluatingStart(kouyuStart:String?) {
        // initEngine only starts a thread, so mSingEngine can still be null by the time start()
        // runs. start() then catches the resulting exception and reports it to the page.
        if (mSingEngine == null) {
            initEngine()
        }
        val kouyuStartBean = GsonUtils.fromJson(kouyuStart, KouyuStartBean::class.java)!!
        mRecoderUtils!!.startRecord()
        kouyuOnError = kouyuStartBean.onError
        onUpdateVolume = kouyuStartBean.onUpdateVolume
        onBackVadTimeOut = kouyuStartBean.onBackVadTimeOut
        onFrontVadTimeOut = kouyuStartBean.onFrontVadTimeOut
        kouyuonResult = kouyuStartBean.onResult

        val permissionCheck = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.RECORD_AUDIO
        )
        if(permissionCheck== PackageManager.PERMISSION_DENIED){
            requireActivity().runOnUiThread {
                // The error message is placed inside single quotes, so the callback receives it as
                // a JavaScript string.
                requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript("javascript:" + kouyuOnError + "('没有开启录音权限')"
                ) { s: String? -> }
            }
        }
        // The first lambda starts the evaluation and the second does nothing.
        PermissionUtils.launchRecord(requireActivity(), {

                try {
                   val jsonObject =  JSONObject(kouyuStart)
                    // Only the nested "request" object is forwarded. Without it, nothing is
                    // started even though recording has already begun.
                    if(jsonObject.has("request")){
                        start(jsonObject.getJSONObject("request"))
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                }
        }, {

        })
    }

    @JavascriptInterface
    fun kouyuEvaluatingEnd(kouyuend:String?) {
        val kouyuEnd: KouyuEndBean? = GsonUtils.fromJson(kouyuend, KouyuEndBean::class.java)
        mRecoderUtils!!.stopRecord()
        kouyuOnsuccuss = kouyuEnd?.onSuccess.toString()
        kouyuOnError = kouyuEnd?.onError.toString()
        stop()
    }

    @JavascriptInterface
    fun kouyuEvaluatingPlayBack(playbackBean:String) {
        try {
           val jsonObject = JSONObject(playbackBean)
            if(playbackBean.contains("onSuccess"))
                playBackSuccess = jsonObject.getString("onSuccess")
        }catch (e:Exception){

        }
        mSingEngine?.playback()
    }
    @JavascriptInterface
    fun playAudio(playTextBean:String?) {
        val playAudio = GsonUtils.toObject(playTextBean, PlayAudio::class.java)!!
        playAudioSuccess = playAudio.onSuccess
            activity?.let { MediaPlayerUtil.getInstance(onCompletionListener)?.playLocal(it,playAudio.name,playAudio.uri) }
    }
    @JavascriptInterface
    fun voidkouyuEvaluatingPlayStop(playStopBean:String?) {
        mSingEngine?.stopPlayBack()
    }
    @JavascriptInterface
    fun kouyuEvaluatingSetOpenVad(setOpenVadStr:String?) {
        val setOpenVad = GsonUtils.toObject(setOpenVadStr, SetOpenVad::class.java)!!
        if (mSingEngine != null) {
            if (setOpenVad.vad) {
                mSingEngine!!.setOpenVad(true, "vad.0.1.bin")
            } else {
                mSingEngine!!.setOpenVad(false, null)
            }
        }
    }
    @JavascriptInterface
    fun kouyuEvaluatingSetFrontVadTime(setFrontVadTimeStr:String?) {
        val setFrontVadTime = GsonUtils.toObject(
            setFrontVadTimeStr,
            SetFrontVadTime::class.java
        )!!
        mSingEngine?.setFrontVadTime(setFrontVadTime.frontVadTime)
    }
    @JavascriptInterface
    fun kouyuEvaluatingSetBackVadTime(setFrontBackTimeStr:String?) {
        val setBackVadTime = GsonUtils.toObject(
            setFrontBackTimeStr,
            SetBackVadTime::class.java
        )!!
        mSingEngine?.setBackVadTime(setBackVadTime.backVadTime)
    }
    @JavascriptInterface
    fun kouyuEvaluatingSetServerAPI(setServerApiStr:String?) {
        val setServerAPI = GsonUtils.toObject(
            setServerApiStr,
            SetServerAPI::class.java
        )!!
        mSingEngine?.setServerAPI(setServerAPI.serverAPI)
    }
    @JavascriptInterface
    fun kouyuEvaluatingSetTestServerAPI(setServerTestApiStr:String?) {
        val setTestServerAPI = GsonUtils.toObject(
            setServerTestApiStr,
            SetTestServerAPI::class.java
        )!!
        mSingEngine?.setTestServerAPI(setTestServerAPI.testServerAPI)
    }
    @JavascriptInterface
    fun getCurrentVolume():Int{
        return audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
    }


    override fun onDestroyView() {
        // Recorder, engine and WebView are released before super, while the view can still be
        // looked up.
        mRecoderUtils?.stopRecord()
        mSingEngine?.stop()
        view?.findViewById<ProgressWebView>(R.id.web_view)?.destroy()
        super.onDestroyView()
    }

    /**
     * Routes navigations inside the WebView: login and registration links post a logout, links
     * LaunchUtils handles are cancelled, homework URLs reload with headers, and other web links
     * open a new MainActivity.
     */
    inner class MyWebViewClient : WebViewClient() {

        override fun onLoadResource(view: WebView?, url: String?) {
            // Only defers to the default behaviour.
            super.onLoadResource(view, url)
        }

        /**
         * Worked cases: a link starting with Api.URL_HOMEWORK_STUDENT is reloaded with the headers
         * and returns false. Any other http page starts MainActivity with a "url" extra and
         * returns true. A scheme other than http, https or nordeza returns true, so the WebView
         * ignores it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            var url = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.url.toString()
            } else {
                url = request.toString()
            }
            LogUtil.d("------url------->$url")

            return if (url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("nordeza://")
            ) {
                // A login or registration path on the site means the session has ended. The stored
                // "mobile" is removed, loading is stopped and UserLogout is posted for another
                // component to handle.
                if (url.contains("studyapp.example") && (url.contains("/user/login")
                            || url.contains("/user/create")
                            || url.contains("www.studyapp.example/user/login"))
                ) {
                    SPUtils.getInstance(activity).remove("mobile")
                    view.stopLoading()
                    EventBus.getDefault().post(Events.UserLogout())
                    return true
                } else if (LaunchUtils.jump(activity, url)) {
                    view.stopLoading()
                    return true
                } else {
                    if (url.startsWith(Api.URL_HOMEWORK_TEACHER) || url.startsWith(Api.URL_HOMEWORK_STUDENT)) {
                        //当前url已包含授权 直接加载
                    } else {
                        val intent = Intent(activity, MainActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        return true
                    }
                    // Reloads with the auth headers so they accompany this navigation too.
                    headers?.let { view.loadUrl(url, headers!!) }
                    return false
                }
            } else {
                true
            }
        }

        /**
         * Uses the same routing as the request-based overload, except that the login branch here
         * does not remove the stored "mobile".
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            LogUtil.d("------url---2---->$url")
            return if (url.startsWith("http://") ||
                url.startsWith("https://") ||
                url.startsWith("nordeza://")
            ) {
                if (url.contains("studyapp.example") && (url.contains("/user/login")
                            || url.contains("/user/create")
                            || url.contains("www.studyapp.example/user/login"))
                ) {
                    view.stopLoading()
                    EventBus.getDefault().post(Events.UserLogout())
                    return true
                } else if (LaunchUtils.jump(activity, url)) {
                    view.stopLoading()
                    return true
                } else {
                    if (url.startsWith(Api.URL_HOMEWORK_TEACHER) || url.startsWith(Api.URL_HOMEWORK_STUDENT)) {
                        //当前url已包含授权 直接加载
                    }  else {


                        val intent = Intent(activity, MainActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        return true
                    }
                    headers?.let { view.loadUrl(url, headers!!) }
                    return false
                }
            } else {
                true
            }
        }

        override fun onPageFinished(view: WebView, url: String) {

            // Skips the default handling when the layout no longer contains the web view.
            if (requireView().findViewById<ProgressWebView>(R.id.web_view) == null) return
            super.onPageFinished(view, url)

        }
    }

    /**
     * 初始化测评引擎
     */

    private fun initEngine() {

        // Engine creation runs off the main thread. It configures from kouyuInitBean, builds the
        // init JSON from the app key and secret, creates the engine, then calls the success
        // callback with an empty string. Any exception instead calls kouyuOnError with the
        // message.
        mThread = object : Thread() {
            override fun run() {
                try {
                    mSingEngine = SingEngine.newInstance(activity)
                    mSingEngine?.setListener(this@WorkFragment)
                    mSingEngine?.setServerType(CoreProvideTypeEnum.CLOUD)
                    // Recorded audio is written under record_temp in the app's files directory.
                    mSingEngine?.setWavPath(
                        AiUtil.getFilesDir(activity?.applicationContext).path + "/record_temp/"
                    )
                    var isOpen = false
                    if (kouyuInitBean != null) {
                        if (kouyuInitBean!!.params != null) {
                            if (kouyuInitBean!!.params.isOpenVad()) {
                                isOpen = true
                                mSingEngine?.setOpenVad(isOpen, "vad.0.1.bin")
                            } else {
                                mSingEngine?.setOpenVad(isOpen, null)
                            }
                            // Server addresses are only applied when non-empty, so null or ""
                            // keeps the engine's own default.
                            if (kouyuInitBean!!.params.serverAPI != null && kouyuInitBean!!.params.serverAPI != "") {
                                mSingEngine?.setServerAPI(kouyuInitBean!!.params.serverAPI)
                            }
                            if (kouyuInitBean!!.params.testServerAPI != null && kouyuInitBean!!.params.testServerAPI != "") {
                                mSingEngine?.setTestServerAPI(kouyuInitBean!!.params.testServerAPI)
                            }
                            // Zero or negative times leave the engine's defaults in place.
                            if (kouyuInitBean!!.params.frontVadTime > 0) {
                                //前端点: 检测没有声音太长，则返回无语音状态
                                mSingEngine?.setFrontVadTime(kouyuInitBean!!.params.frontVadTime)
                            }
                            if (kouyuInitBean!!.params.backVadTime > 0) {
                                //后端点: 检测音频后，静音超过设置值则结束
                                mSingEngine?.setBackVadTime(kouyuInitBean!!.params.backVadTime)
                            }
                            if (kouyuInitBean!!.params.serverTimeout > 0) {
                                //在线评测时，响应超过该时长，则报超时错误
                                mSingEngine?.setServerTimeout(kouyuInitBean!!.params.serverTimeout)
                            }
                            if (kouyuInitBean!!.params.enableVolume) {
                                mSingEngine?.enableVolume()
                            }
                        }
                    }



                    // The offline source and the config must be set before createEngine, because
                    // createEngine reads them.
                    mSingEngine?.setOffLineSource(OffLineSourceEnum.SOURCE_BOTN)
                    //参数1  应用key
                    //参数2  应用密钥(key对应的密钥)
                    val initJson: JSONObject? = mSingEngine?.buildInitJson(Api.APPKEY, Api.SECERTKEY)
                    mSingEngine?.setNewCfg(initJson)
                    mSingEngine?.createEngine()
                    activity?.runOnUiThread {
                        requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript("javascript:" + kouyuOnsuccuss + "('')"
                        ) { s: String? -> }
                    }
                } catch (e: Exception) {
                    activity?.runOnUiThread {
                        // JSONObject.quote wraps the message in double quotes and escapes it, so a
                        // message containing a quote character still forms a valid string
                        // argument.
                        requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript("javascript:" + kouyuOnError + "(" + JSONObject.quote(e.message) + ")") { s: String? -> }
                    }
                    e.printStackTrace()
                }
            }
        }
        mThread?.start()
    }

        /**
         * The start config combines the stored user id with the page's request object and must be
         * set before start().
         */
        private fun start(request:JSONObject) {
            try {
                val rootJson: JSONObject? = mSingEngine?.buildStartJson(
                    SPUtils.getInstance(activity).getUserId(),request
                )
                mSingEngine?.setStartCfg(rootJson)
                mSingEngine!!.start()
            } catch (e: Exception) {
                e.printStackTrace()
                // Posting through the WebView runs the error callback on its UI thread, whatever
                // thread start() was called from.
                view?.findViewById<ProgressWebView>(R.id.web_view)?.post {
                    view?.findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript("javascript:" + kouyuOnError + "(" + JSONObject.quote(e.message) + ")", null)
                }
            }
        }

    private fun stop() {
        if (mSingEngine != null) {
            mSingEngine!!.stop()
        }
    }

    /**
     * acceptType is ignored, and the picker always asks for images.
     */
    private fun openFileChooserCallBack(
        uploadMsg: ValueCallback<Uri>?,
        acceptType: String
    ) {
        mUploadMessage = uploadMsg
        goToPhotos()
    }


    /**
     * webView and fileChooserParams are unused. Returning true commits to answering
     * filePathCallback later.
     */
    fun openFileChooserCallBackAndroid5(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        mValueCallback = filePathCallback
        goToPhotos()
        return true
    }

    private fun goToPhotos() {
        getImageFromAlbum()

    }

    /**
     * 打开相册获取图片
     */
    private fun getImageFromAlbum() {
        val intent = Intent(Intent.ACTION_PICK)
        //拿出所有图片文件
        intent.type = "image/*" //设置选取文件的类型
        // Request code 102 is the only code onActivityResult handles.
        startActivityForResult(intent, 102)
    }
    /**
     * The stored value is evaluated as written, with no call appended, so it runs only if the page
     * passed a complete expression such as a function call.
     */
    var onCompletionListener: MediaPlayer.OnCompletionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
            activity?.runOnUiThread {
                if( requireView().findViewById<ProgressWebView>(R.id.web_view)!= null) {
                    requireView().findViewById<ProgressWebView>(R.id.web_view)
                        ?.evaluateJavascript(
                            "javascript:" + playAudioSuccess
                        ) { value -> }
                }
            }
        }
    }

    /**
     * The result object's JSON text becomes the argument. For example, a callback named r and a
     * result {"score":80} produce r({"score":80}), which the page receives as an object literal.
     */
    override fun onResult(jsonObject: JSONObject) {
            activity?.runOnUiThread {
                if(requireView().findViewById<ProgressWebView>(R.id.web_view)!= null){
                    requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript(
                        "javascript:" + kouyuonResult+"("+ jsonObject+")"
                    ) { value -> }
                }
            }
    }

    override fun onBegin() {

    }

    override fun onEnd(i: Int, s: String?) {
        // A code of zero is not reported here, because a successful evaluation reaches the page
        // through onResult.
        if (i != 0) {
            val kouyuEndBean = KouyuEndBean()
            kouyuEndBean.errorCode = i
            kouyuEndBean.errorMsg = s
            activity?.runOnUiThread {
                if (requireView().findViewById<ProgressWebView>(R.id.web_view) != null) {
                    requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript(
                        "javascript:" + kouyuOnError + "('" + GsonUtils.toJson(
                            kouyuEndBean
                        ) + "')"
                    ) { s: String? -> }
                }
            }
        }
    }

    override fun onRecordingBuffer(bytes: ByteArray?, i: Int) {

    }

    override fun onRecordLengthOut() {

    }

    override fun onRecordStop() {

    }

    override fun onUpdateVolume(i:Int) {
        // Passes the level as a bare number, so volume 42 becomes onUpdateVolume(42) with whatever
        // callback name the start call supplied.
        activity?.runOnUiThread {
            if (requireView().findViewById<ProgressWebView>(R.id.web_view) != null) {
                requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript(
                    "javascript:" + onUpdateVolume + "(" +i+")"
                ) { value -> }
            }
        }
    }

    override fun onFrontVadTimeOut() {
        // Calls the page's front-VAD callback with a one-space string.
        if(requireView().findViewById<ProgressWebView>(R.id.web_view)!= null) {
            requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript(
                "javascript:" + onFrontVadTimeOut + "(' ')"
            ) { value -> }
        }
    }

    override fun onBackVadTimeOut() {
        // Calls the page's back-VAD callback with a one-space string.
        if(requireView().findViewById<ProgressWebView>(R.id.web_view)!= null) {
            requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript(
                "javascript:" + onBackVadTimeOut + "(' ')"
            ) { value -> }
        }
    }



    override fun onPlayCompeleted() {
        // Like playAudioSuccess, playBackSuccess is evaluated as written, with nothing appended.
        if(requireView().findViewById<ProgressWebView>(R.id.web_view)!= null) {
            activity?.runOnUiThread {
                requireView().findViewById<ProgressWebView>(R.id.web_view)?.evaluateJavascript(
                    "javascript:" + playBackSuccess
                ) { value -> }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the image-picker result is handled here.
        if (requestCode != 102) return
        val uri = data?.data
        if (resultCode == android.app.Activity.RESULT_OK && uri != null) {
            uploadImgFromSysPhotos(uri)
        } else {
            // On cancel or missing data, both pending callbacks receive null and are cleared, so
            // the page can open the chooser again.
            mUploadMessage?.onReceiveValue(null)
            mValueCallback?.onReceiveValue(null)
            mUploadMessage = null
            mValueCallback = null
        }
    }

    /**
     * 上传图片
     *
     * @param imgUri
     */
    private fun uploadImgFromSysPhotos(imgUri: Uri) {
        // The older single-Uri callback takes precedence. Otherwise the Uri is wrapped in a
        // one-element array for the newer callback, and either callback is cleared after use.
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(imgUri)
            mUploadMessage = null
        } else {//process 5.0

            if (mValueCallback != null) {
                val uris = arrayOf(imgUri)
                if (uris[0] != null && mValueCallback != null) {
                    mValueCallback!!.onReceiveValue(uris)
                }
                mValueCallback = null
            }
        }

    }
}
