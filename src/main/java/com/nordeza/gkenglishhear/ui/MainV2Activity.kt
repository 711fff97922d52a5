/*
 * Runs the app's main screen: a bottom navigation bar drives a five-page pager of fragments, and a
 * WebView loads a fixed page with the user's auth token in a header. A tab tap only moves the
 * pager. The pager's page-change listener then checks the matching tab, using the shared menuItem
 * field to remember the last one, so the two stay in step. onCreate registers with EventBus and
 * may start ProtectEyeService polling, while onDestroy stops that polling and unregisters; in
 * between, each UseTime event shows a HuyanTipsPopup. Back presses go through a two-press exit
 * that ends the process.
 */
package com.nordeza.gkenglishhear.ui

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.nordeza.gkenglishhear.BaseActivity
import com.nordeza.gkenglishhear.R
import com.nordeza.gkenglishhear.adapter.ViewPagerAdapter
import com.nordeza.gkenglishhear.event.RxEvent
import com.nordeza.gkenglishhear.service.ProtectEyeService
import com.nordeza.gkenglishhear.ui.fragment.CourseFragment
import com.nordeza.gkenglishhear.ui.fragment.HomeFragment
import com.nordeza.gkenglishhear.ui.fragment.MockFragment
import com.nordeza.gkenglishhear.ui.fragment.MyFragment
import com.nordeza.gkenglishhear.ui.fragment.WorkFragment
import com.nordeza.gkenglishhear.ui.view.CustomViewPager
import com.nordeza.gkenglishhear.utils.AmbassadorUtils
import com.nordeza.gkenglishhear.utils.Api
import com.nordeza.gkenglishhear.utils.DateUtils
import com.nordeza.gkenglishhear.utils.SPUtils
import com.nordeza.gkenglishhear.view.popup.HuyanTipsPopup
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import kotlin.system.exitProcess

class MainV2Activity : BaseActivity() {

    private lateinit var bottomNav: BottomNavigationView
    /**
     * Tab last checked by the pager listener; it stays null until the first page change, and until
     * then item 0 is the one unchecked.
     */
    private var menuItem: MenuItem? = null
    var isExit = false
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always toasts.
     */
    private var exitTime: Long = 0
    private var popup: HuyanTipsPopup? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first so UseTime events reach changeUseTime; onDestroy balances it with
        // unregister.
        EventBus.getDefault().register(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 更改状态栏图标颜色
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.activity_main_v2)
        bottomNav = findViewById(R.id.bottom_navigation)
        bottomNav.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
        initView()
        setupBottomNavMenu()
        // Polling starts only when the key exists and is true, so a missing key counts as off.
        val isUseTime =
            (SPUtils.getInstance(this).contains("is_use_time") && SPUtils.getInstance(this)
                .getBoolean("is_use_time"))
        if (isUseTime) {
            // The stored use_time goes straight to the polling service, and onDestroy later stops
            // it by the same class and action string.
            val time: Int = SPUtils.getInstance(this).getInt("use_time")
            DateUtils.startPollingService(
                this, time,
                ProtectEyeService::class.java, "com.nordeza.gkenglishhear.service.ProtectEyeService"
            )
        }

    }

    /**
     * Tab ids map to pager indices home 0, mock 1, work 2, course 3, my 4, which must match the
     * insert order in setupViewPager.
     */
    private fun setupBottomNavMenu() {
        bottomNav.setOnNavigationItemSelectedListener(
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.fragment_page_course -> findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(
                        3,
                        false
                    )

                    R.id.fragment_page_home -> findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(
                        0,
                        false
                    )

                    R.id.fragment_page_mock -> findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(
                        1,
                        false
                    )

                    R.id.fragment_page_my -> findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(
                        4,
                        false
                    )

                    R.id.fragment_page_work -> findViewById<CustomViewPager>(R.id.view_pager).setCurrentItem(
                        2,
                        false
                    )
                }
                // Returning false leaves the tapped tab unchecked here; onPageSelected checks it
                // once the pager switches, so the pager alone sets the checked state.
                return@OnNavigationItemSelectedListener false
            })

        findViewById<CustomViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Unchecks the previous tab and checks the menu item at the page's index, so menu
            // order must equal adapter order; e.g. selecting page 2 checks menu item 2.
            override fun onPageSelected(position: Int) {
                if (menuItem != null) {
                    menuItem?.isChecked = false
                } else {
                    bottomNav.menu.getItem(0).isChecked = false
                }
                menuItem = (bottomNav.menu.getItem(position))
                menuItem?.isChecked = true
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        setupViewPager(findViewById(R.id.view_pager))
    }

    private fun setupViewPager(viewPager: CustomViewPager) {
        val adapter = ViewPagerAdapter(
            supportFragmentManager
        )
        // Insert order fixes page indices (Home 0 … My 4); reordering here means changing the tab
        // indices above and the menu order too.
        adapter.addFragment(HomeFragment())
        adapter.addFragment(MockFragment())
        adapter.addFragment(WorkFragment())
        adapter.addFragment(CourseFragment())
        adapter.addFragment(MyFragment())
        viewPager.adapter = adapter
        // With five pages, any limit of 4 or more keeps every fragment alive, so switching tabs
        // never recreates one.
        viewPager.offscreenPageLimit = 5
    }

    private fun initView() {
        findViewById<WebView>(R.id.web_view).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        val map: MutableMap<String, String> = HashMap()
        // This header goes only with the loadUrl request at the end of initView, not with later
        // navigation inside the WebView.
        map["Authorization"] = "App ${SPUtils.getInstance(this).auth_token}"
        // Page scripts reach this activity's @JavascriptInterface methods under the name
        // JsBridgeApp.
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(this, "JsBridgeApp");
        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true //将图片调整到适合webView的大小
        webSettings.allowFileAccess = true  //可使用file协议
        webSettings.setSupportZoom(true)    //支持缩放
        webSettings.loadWithOverviewMode = true;
        webSettings.blockNetworkImage = false; //屏蔽网络图片 把false
        //优先使用缓存:
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.javaScriptEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setAppCacheEnabled(true)//是否使用缓存
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.setUserAgentString(
            webSettings.getUserAgentString() + " nordezaKouyu/" + AmbassadorUtils.getVersionName(
                this
            ) + " noShowTabBar/"
        );
        findViewById<WebView>(R.id.web_view).getSettings().setAllowUniversalAccessFromFileURLs(false)
        findViewById<WebView>(R.id.web_view).getSettings().setAllowFileAccessFromFileURLs(false)
        WebView.setWebContentsDebuggingEnabled(true);
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.web_view).requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;
        }

        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(findViewById<WebView>(R.id.web_view), true)
        }
        // Loads last, after every setting and the cookie policy are applied, so the first request
        // already uses them.
        findViewById<WebView>(R.id.web_view).loadUrl(Api.URL_MORE_BOOK, map)
    }

    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        // Two presses within 2000 ms exit. A press at 10,000 ms stores that time; a press at
        // 11,500 (gap 1,500) finishes and ends the process, while one at 12,500 (gap 2,500) toasts
        // again and restarts the window.
        if (System.currentTimeMillis() - exitTime <= 2000) {
            finish()
            // Ends the whole process right after finish(), so onDestroy may not get to run.
            exitProcess(0)
        } else {
            ToastUtils.showShort("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        }
    }

    /**
     * Runs on the main thread for each UseTime event; the event's content is ignored and each call
     * replaces the popup reference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeUseTime(time: RxEvent.UseTime) {
        popup = HuyanTipsPopup(this)
        popup?.showPopupWindow()
    }


    override fun onDestroy() {
        DateUtils.stopPollingService(
            this,
            ProtectEyeService::class.java, "com.nordeza.gkenglishhear.service.ProtectEyeService"
        )
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
