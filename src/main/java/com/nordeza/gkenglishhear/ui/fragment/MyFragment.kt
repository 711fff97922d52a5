/*
 * Hosts a WebView that loads Api.URL_MY with an auth header set and decides where each link the
 * page follows should go. init wires the progress and title callbacks, the MyWebViewClient router
 * and a JavaScript bridge named JsBridgeApp, then configures settings and starts the first load.
 * The page can call back through navigateWebPage and setUIOptions on that bridge. The headers map
 * built in init is shared with MyWebViewClient, which sends it again whenever it reloads a URL
 * itself. Login or signup links post a logout event, links LaunchUtils claims or that leave
 * Api.URL_MY open elsewhere, and the rest stay in this WebView.
 */
package com.nordeza.gkenglishhear.ui.fragment

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.nordeza.gkenglishhear.MainActivity
import com.nordeza.gkenglishhear.BuildConfig
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.utils.AmbassadorUtils
import com.nordeza.gkenglishhear.utils.Api
import com.nordeza.gkenglishhear.utils.Events
import com.nordeza.gkenglishhear.utils.LaunchUtils
import com.nordeza.gkenglishhear.utils.LogUtil
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.view.ProgressWebView

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class MyFragment : BaseNavFragment() {


    private var webSettings: WebSettings? = null
    /**
     * Start address, read by init for the first load and the log lines.
     */
    private var webUrl = Api.URL_MY
    var cookieManager: CookieManager? = null
    /**
     * Null until init runs, which is why MyWebViewClient checks it before reusing it.
     */
    var headers: HashMap<String, String>?=null
    private var isLoad = -1


    /**
     * init reaches every widget through requireView, so it only runs when a view was actually
     * inflated.
     */
    override fun initView(view: View?) {
        if (view != null) {
            init()
        }
    }

    override fun initData() {
        // Steps back through the WebView history; with no history the tap does nothing and the
        // fragment stays as it is.
        requireView().findViewById<RelativeLayout>(R.id.iv_back).setOnClickListener {
            if (requireView().findViewById<ProgressWebView>(R.id.web_view).canGoBack()) {
                requireView().findViewById<ProgressWebView>(R.id.web_view).goBack()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The clients and the bridge are attached before loadUrl because WebView only injects a
     * JavaScript interface into pages loaded after it was added, and the first page needs the
     * callbacks too.
     */
    private fun init() {
        // 加载进度
        requireView().findViewById<ProgressWebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The loading indicator is cleared only when progress reaches 100.
                if(newProgress==100){
                    dismissLoading()
                }
            }
            // 获取Web页中的标题
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A page without a title falls back to the fixed label.
                requireView().findViewById<TextView>(R.id.tv_title)?.text = title ?: "我的"
            }
        }
        requireView().findViewById<ProgressWebView>(R.id.web_view).webViewClient = MyWebViewClient()
        headers = HashMap()
        // Headers passed to loadUrl go only with that one request, so MyWebViewClient hands the
        // same map to later loads.
        headers!!["Authorization"] = "App ${SPUtils.getInstance(activity).auth_token}"
        headers!!["appid"] = "kouyuAndroid"
        headers!!["gchannel"] = SPUtils.getChannel(activity)
        requireView().findViewById<ProgressWebView>(R.id.web_view).addJavascriptInterface(this, "JsBridgeApp")
        webSettings = requireView().findViewById<ProgressWebView>(R.id.web_view).settings
        if (webSettings != null) {
            // Appends fixed markers and the app version to the default user agent so the page can
            // recognise it runs inside this app.
            webSettings!!.userAgentString = webSettings!!.userAgentString + " nordezaKouyu/ noShowTabBar " + AmbassadorUtils.getVersionName(activity)
            webSettings!!.setDomStorageEnabled(true)
            webSettings!!.useWideViewPort = true // 将图片调整到适合WebView的大小
            webSettings!!.allowFileAccess = true // 允许访问文件
            webSettings!!.setSupportZoom(true) // 支持缩放，默认为true。是下面那个的前提。
            webSettings!!.loadWithOverviewMode = true // 缩放至屏幕的大小
            webSettings!!.blockNetworkImage = false  // 允许加载网络图片
            // Uses a cached copy whenever one exists, even an expired one, and goes to the network
            // only on a miss.
            webSettings!!.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            webSettings!!.javaScriptEnabled = true
            webSettings!!.databaseEnabled = true
            webSettings!!.builtInZoomControls = true // 设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings!!.loadsImagesAutomatically = true
            webSettings!!.setAppCacheEnabled(true)
            webSettings!!.mediaPlaybackRequiresUserGesture = false
        }
        requireView().findViewById<ProgressWebView>(R.id.web_view).settings.allowUniversalAccessFromFileURLs = false
        // 设置调试信息显示
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        // 改变排版方式
        webSettings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        requireView().findViewById<ProgressWebView>(R.id.web_view).requestFocus()
        // 不许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings!!.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // 改变排版方式
        webSettings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        //5.0 使用第三方Cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(requireView().findViewById<ProgressWebView>(R.id.web_view), true)
        }
        // headers was assigned a few lines above, so the non-null assertion holds here.
        requireView().findViewById<ProgressWebView>(R.id.web_view).loadUrl(webUrl,headers!!)
        LogUtil.d("----ua---->" + requireView().findViewById<ProgressWebView>(R.id.web_view).settings.userAgentString)
        LogUtil.d("----webUrl---->${webUrl}")
        cookieManager = CookieManager.getInstance()
        // 只记录是否存在Cookie，不记录其内容
        LogUtil.d("-----cookie--->" + (cookieManager?.getCookie(webUrl) != null))
        // loadUrl is asynchronous, so this may still log the previous address or null rather than
        // webUrl.
        LogUtil.d("----web_view---->" + requireView().findViewById<ProgressWebView>(R.id.web_view).getUrl())
    }

    override fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun navigateWebPage(url: String) {
        val dataJson = JSONObject(url)
        println("当前url:: $url")
        if (dataJson.has("url")) {
            val bundle = Bundle()
            bundle.putString("url", dataJson["url"].toString())
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }


    /**
     * @topic 刷新ui
     */
    @JavascriptInterface
    fun setUIOptions(webUi: String) {
        val activity = this.activity
        // Bridge calls arrive off the UI thread, so all view changes are posted here; if the
        // fragment is detached activity is null and the call is dropped.
        activity?.runOnUiThread(Runnable {
            // Unparseable input only returns from the Runnable, leaving every control unchanged.
            val jsonObject: JSONObject = try {
                JSONObject(webUi)
            } catch (e: JSONException) {
                e.printStackTrace()
                return@Runnable
            }
            try {
                if (jsonObject.has("sharable")) {
                    // A value of 1 leaves the share icon as it is; any other number hides it, and
                    // nothing in this method shows it again.
                    if (jsonObject.getInt("sharable") == 1) {
                        // 显示分享按钮
                    } else {
                        // 不显示分享按钮
                        requireView().findViewById<ImageView>(R.id.iv_rigth_1).visibility = View.GONE
                    }
                }

                // Each flag is applied on its own and a missing key leaves its control alone, so
                // {"hiddenclosebutton":1} hides only the close icon.
                if (jsonObject.has("hiddenclosebutton")) {
                    if (jsonObject.getInt("hiddenclosebutton") == 1) {
                        // 隐藏关闭
                        requireView().findViewById<ImageView>(R.id.tv_close).visibility = View.GONE
                    } else {
                        // 显示关闭
                        requireView().findViewById<ImageView>(R.id.tv_close).visibility = View.VISIBLE
                    }
                }

                if (jsonObject.has("hiddenbackbutton")) {
                    if (jsonObject.getInt("hiddenbackbutton") == 1) {
                        // 隐藏返回按钮
                        requireView().findViewById<RelativeLayout>(R.id.iv_back).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.iv_back).visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                // getInt throws on a value that is not a number, which skips the keys after it
                // while keeping changes already made;
                // {"hiddenclosebutton":1,"hiddenbackbutton":"x"} still hides the close icon.
                e.printStackTrace()
            }
        })
    }

    override fun onDestroyView() {
        // Destroyed before the base class tears the view down, while view can still find the
        // WebView.
        view?.findViewById<ProgressWebView>(R.id.web_view)?.destroy()
        super.onDestroyView()
    }

    /**
     * Inner so it can read headers and isLoad and start activities through the fragment.
     */
    inner class MyWebViewClient : WebViewClient() {
        /**
         * Newer Android versions call this overload and older ones the string overload below; both
         * apply the same order of checks.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            isLoad = 1
            val url: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                request.url.toString()
            } else {
                request.toString()
            }
            LogUtil.d("----2---->$url")
            // 只记录是否存在Cookie，不记录其内容
            LogUtil.d("-----cookie-2-->" + (cookieManager?.getCookie(url) != null))
            // Only web addresses and the app's custom scheme are routed; any other scheme returns
            // true, so the WebView does not load it.
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("nordeza://")) {
                // A login or signup address on the app's domain is treated as a signed-out
                // session: the stored mobile entry is removed, loading stops and UserLogout is
                // posted for EventBus subscribers.
                if (url.contains("nordeza.com") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.nordeza.com/user/login"))) {
                    SPUtils.getInstance(activity).remove("mobile")
                    view.stopLoading()
                    EventBus.getDefault().post(Events.UserLogout())
                    return true
                }
                // LaunchUtils gets the URL before any other routing; true means it handled it.
                if (LaunchUtils.jump(activity, url)) {
                    view.stopLoading()
                    return true
                }
                // Addresses outside the Api.URL_MY prefix open in a new MainActivity. With a
                // prefix ending in /my, /my/orders stays here while /shop leaves; if activity is
                // null the URL falls through and loads here instead.
                if (!url.startsWith(Api.URL_MY)) {
                    val activity = this@MyFragment.activity
                    if (activity != null) {
                        val intent = Intent(activity, MainActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                        return true
                    }
                }
                if (headers!=null){
                    // A navigation the WebView starts on its own would not carry the auth headers,
                    // so the URL is loaded again with them.
                    view.loadUrl(url, headers!!)
                }
                return false
            }
            return true
        }

        /**
         * Same routing as the request overload, except that the login case leaves the stored
         * mobile entry in place.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            isLoad = 1
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("nordeza://")) {
                if (url.contains("nordeza.com") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.nordeza.com/user/login"))) {
                    view.stopLoading()
                    EventBus.getDefault().post(Events.UserLogout())
                    return true
                }
                if (LaunchUtils.jump(activity, url)) {
                    view.stopLoading()
                    return true
                }
                if (!url.startsWith(Api.URL_MY)) {
                    val intent = Intent(activity, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    return true
                }
                if (headers!=null){
                    view.loadUrl(url, headers!!)
                }
                return false
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Once the fragment's view is gone, a late callback returns without calling the base
            // method.
            if (this@MyFragment.view?.findViewById<ProgressWebView>(R.id.web_view) == null) {
                return
            }
            super.onPageFinished(view, url)
        }
    }

    @JavascriptInterface
    fun kouyuEvaluatingInitializeEngine(kouyuInitStr: String) {


    }
}
