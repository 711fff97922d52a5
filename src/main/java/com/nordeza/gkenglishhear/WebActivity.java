/*
 * Hosts one web page in a WebView and connects it to native features. The page is loaded with auth
 * and channel headers, and its script calls this activity's @JavascriptInterface methods under the
 * name JsBridgeApp to share, close, report login, pay, download files and share images.
 * MyWebViewClient filters navigation: it handles login URLs, passes URLs to LaunchUtils, and
 * removes the bridge on pages outside the app. Payment results come back on two paths, Alipay
 * through mHandler and WeChat's BaseResp through EventBus, and both call the JavaScript function
 * names saved by startPay. File-chooser callbacks from MyWebChromeClient are held in fields until
 * onActivityResult resolves them.
 */
package com.nordeza.gkenglishhear;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.alipay.sdk.app.PayTask;
import com.nordeza.common.utils.PermissionUtils;
import com.nordeza.gkenglishhear.AlipayUtil.PayInfo;
import com.nordeza.gkenglishhear.AlipayUtil.PayResult;
import com.nordeza.gkenglishhear.downloadFile.DownloadFileManager;
import com.nordeza.gkenglishhear.pojo.JsFileDownload;
import com.nordeza.gkenglishhear.pojo.QQBean;
import com.nordeza.gkenglishhear.pojo.ShareBean;
import com.nordeza.gkenglishhear.pojo.ShareImageBean;
import com.nordeza.gkenglishhear.utils.AmbassadorUtils;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.Events;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.ImageUtils;
import com.nordeza.gkenglishhear.utils.LaunchUtils;
import com.nordeza.gkenglishhear.utils.MessageEvent;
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
import org.xutils.ex.DbException;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout iv_back;
	private ProgressWebView web_view;
	private ImageView iv_right_1;
	private TextView tv_title;
	private TextView tv_back;
	private ImageView tv_close;
	/**
	 * Static so the static uploadShareResult can reach the most recently set-up page; onDestroy
	 * clears it only while it still points at this activity's view.
	 */
	private static ProgressWebView shareWebView;
	private View view;
	private WebSettings webSettings;
	Bundle bundle;
	String webUrl;
	String pagetitle;
	/**
	 * Names of the page's JavaScript success and error functions, stored by startPay and called
	 * with the JSON result once the Alipay handler or the WeChat EventBus response arrives.
	 */
	String payonResult;
	String payonError;
	private IWXAPI api;
	/**
	 * Share fields are filled from the page's getPageWXShareInfo() result; shareUrl is also reset
	 * to each page's URL in onPageStarted.
	 */
	private String shareImg;
	private String shareTitle;
	private String shareDesc;
	private String shareUrl;
	/**
	 * Static and replaced on every showLoading call, so hideLoading only reaches the most recently
	 * created dialog.
	 */
	public static LoadingDialog loading;
	/**
	 * Sent with the first load and with every in-app page load made in shouldOverrideUrlLoading;
	 * rebuilt whenever initViews runs, so a refresh picks up the current auth token.
	 */
	HashMap<String, String> headers;
	private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
	private ValueCallback<Uri[]> mValueCallback; // 5.0及以上

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The subscriber method is sticky, so sticky events posted before this call are delivered
		// on registration.
		EventBus.getDefault().register(this);


		bundle = getIntent().getExtras();
		// webUrl stays null unless the extras carry a url key.
		if (bundle.containsKey("url")) {
			webUrl = bundle.getString("url");
		}
		initViews();
	}

	/**
	 * Runs from onCreate and again on every "refresh" event, so each run rebinds listeners,
	 * rebuilds headers and reloads webUrl.
	 */
	public void initViews() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
		}
		//记录当前版本号
		SPUtils.getInstance(this).put("is_one_install", SPUtils.getVersionCode(this));
		iv_right_1 = findViewById(R.id.iv_right_1);
		tv_title = findViewById(R.id.tv_title);
		tv_back = findViewById(R.id.back_tv);
		tv_back.setVisibility(View.VISIBLE);
		tv_close = findViewById(R.id.iv_close);
		iv_back = findViewById(R.id.iv_back);
		web_view = findViewById(R.id.web_view);
		view = findViewById(R.id.view);
		web_view.setWebChromeClient(new MyWebChromeClient());
		web_view.setWebViewClient(new MyWebViewClient());
		headers = new HashMap<>();
		// The token is read at this moment; a later login reaches the headers only after initViews
		// runs again.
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
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDatabaseEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		web_view.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		// Older versions lack the public setter, so it is looked up by reflection; getMethod
		// throws NoSuchMethodException when it is absent, which is printed and ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			//不许 file 协议页面跨域访问
			web_view.getSettings().setAllowUniversalAccessFromFileURLs(false);
		} else {
			//低版本通过反射关闭
			try {
				Method m = web_view.getSettings().getClass().getMethod(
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
		String mUserAgent = webSettings.getUserAgentString();
		// The appended version tag lets page scripts tell that they run inside the app.
		webSettings.setUserAgentString(mUserAgent + " nordezaKouyu/" + AmbassadorUtils.getVersionName(this));
		// Exposes this activity's @JavascriptInterface methods to page script as JsBridgeApp; the
		// URL filter removes and re-adds it on each navigation.
		web_view.addJavascriptInterface(this, "JsBridgeApp");
		web_view.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_view.requestFocus();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(web_view, true);
		}

		web_view.loadUrl(webUrl, headers);
		shareWebView = web_view;
		iv_back.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_right_1.setOnClickListener(this);
		// The key is written at the start of this method; the api created here is what startPay's
		// Weixin branch sends through.
		if (SPUtils.getInstance(this).contains("is_one_install")) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
			api.registerApp("YOUR_WX_APP_ID");
		}
		tv_close.setOnClickListener(this);
		// Share and save are offered only when the pressed target is an image; result.getExtra()
		// holds its URL, and "share" or "save" tells the download task what to do next. Returning
		// false in every case keeps the WebView's default long-press handling.
		web_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				if (null == result) {
					return false;
				}
				int type = result.getType();
				if (type == WebView.HitTestResult.IMAGE_TYPE) {
					new AlertDialog.Builder(WebActivity.this)
						.setItems(new String[]{"分享朋友", "保存图片"}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										// Storage permission comes first; the second lambda runs
										// on denial and does nothing.
										PermissionUtils.INSTANCE.externalStorage(WebActivity.this, new Function0<Unit>() {
											@Override
											public Unit invoke() {
												showLoading("在获取图片资源...");
												//下载图片
												new ImageUtils.DownImgAsyncTask().execute(result.getExtra(), "share");
												return null;
											}
										}, () -> null);
										break;
									case 1:
										PermissionUtils.INSTANCE.externalStorage(WebActivity.this, new Function0<Unit>() {
											@Override
											public Unit invoke() {
												showLoading("正在保存图片...");
												//下载图片
												new ImageUtils.DownImgAsyncTask().execute(result.getExtra(), "save");
												return null;
											}
										}, () -> null);
										break;
								}
							}
						}).show();
				}
				return false;
			}
		});
	}

	/**
	 * 供网页通过 JsBridge 调起分享弹窗
	 */
	@JavascriptInterface
	public void share(String url, String title, String des, String imageUrl, String userId) {
		String shareUrl = url + (url.contains("?") ? "&" : "?") + "fxrefer=" + userId;
		Share.getShare().initDialog(this, this, findViewById(R.id.view), shareUrl, title, des, imageUrl);
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closeCurrentWebview() {
		finish();
	}

	@JavascriptInterface
	public void setLoginInfo(String info) {
		// The page closes only when the outer status is 200 and the nested data code is the string
		// "200"; any other JSON leaves it open.
		QQBean qqBean = new Gson().fromJson(info, QQBean.class);
		if (qqBean != null) {
			if (qqBean.getStatus() == 200) {
				if (qqBean.getData() != null) {
					if ("200".equals(qqBean.getData().getCode())) {
						//登录成功
						runOnUiThread(web_view::destroy);
						finish();
					}
				}
			}
		}
	}

	@JavascriptInterface
	public void startPay(String payinfo) {
		// Expects JSON with payType, payParams and the onResult/onError names; empty input, or a
		// missing type or params, returns before the stored callback names change.
		if (payinfo.equals("")) {
			return;
		}
		final PayInfo pay = GsonUtils.fromJson(payinfo, PayInfo.class);
		if (pay.payType == null || pay.payParams == null) {
			return;
		}
		payonError = pay.onError;
		payonResult = pay.onResult;
		// payV2 blocks until the payment UI finishes, so it runs on a new thread and hands its
		// result map to mHandler under SDK_PAY_FLAG.
		if (pay.payType.equals("Alipay")) {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(WebActivity.this);
					Map<String, String> result = alipay.payV2(pay.payParams.orderInfo, true);
					Log.i("paymap", result.toString());

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 在子线程中发起支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else if (pay.payType.equals("Weixin")) {
			PayReq req = new PayReq();
			req.appId = pay.payParams.appid;
			req.partnerId = pay.payParams.partnerid;
			req.prepayId = pay.payParams.prepayid;
			req.nonceStr = pay.payParams.noncestr;
			req.timeStamp = pay.payParams.timestamp;
			req.packageValue = pay.payParams.packageValue;
			req.sign = pay.payParams.sign;
			api.sendReq(req);
		}
	}

	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					final String jsonResp = GsonUtils.toJson(payResult);
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								web_view.evaluateJavascript("javascript:" + payonResult + "('" + jsonResp + "')", new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String result) {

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
									public void onReceiveValue(String result) {

									}
								});
							}
						});
					}
					break;
				}
				default:
					break;
			}
		}

		;
	};

	private void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
		// Holds the single-Uri callback of the old chooser until onActivityResult answers it.
		mUploadMessage = uploadMsg;
		goToPhotos();
	}

	boolean openFileChooserCallBackAndroid5(WebView webView,
	                                        ValueCallback<Uri[]> filePathCallback,
	                                        WebChromeClient.FileChooserParams fileChooserParams) {
		// Returning true tells the WebView the app now owns filePathCallback and will invoke it,
		// which onActivityResult does once.
		mValueCallback = filePathCallback;
		goToPhotos();
		return true;
	}

	private class MyWebViewClient extends WebViewClient {
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				url = request.getUrl().toString();
			} else {
				url = request.toString();
			}
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("nordeza://")) {
				if (url.contains("nordeza.com") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.nordeza.com/user/login"))) {
					view.stopLoading();
					EventBus.getDefault().post(new Events.UserLogout());
					return true;
				}

				//判断url是否为登录url，需要登录情况打开登录界面
				if (url.contains("user/appLoginRedirect") && !WEApplication.isLogin) {
					view.stopLoading();
					//直接跳登录界面
					EventBus.getDefault().postSticky(new MessageEvent("autologin"));
					finish();
					return true;
				}

				// 通过内部方法判断url是否拦截
				boolean isJump = LaunchUtils.jump(WebActivity.this, url);
				if (isJump) {
					view.stopLoading();
					return true;
				}
				if (!Api.isAppPage(url)) {
					// Returning false lets the WebView load the URL itself, without the custom
					// headers and with the bridge removed.
					view.removeJavascriptInterface("JsBridgeApp");
					return false;
				}
				view.addJavascriptInterface(WebActivity.this, "JsBridgeApp");
				// Loading here instead of returning false is what attaches the headers; returning
				// true cancels the original request.
				view.loadUrl(url, headers);
				return true;
			}
			// Any other scheme returns true, so the WebView does not load it.
			return true;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("nordeza://")) {
				if (url.contains("nordeza.com") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.nordeza.com/user/login"))) {
					view.stopLoading();
					EventBus.getDefault().post(new Events.UserLogout());
					return true;
				}
				// 通过内部方法判断url是否拦截
				boolean isJump = LaunchUtils.jump(WebActivity.this, url);
				if (isJump) {
					view.stopLoading();
					return true;
				}
				if (!Api.isAppPage(url)) {
					view.removeJavascriptInterface("JsBridgeApp");
					return false;
				}
				view.addJavascriptInterface(WebActivity.this, "JsBridgeApp");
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
			//页面已销毁时不处理
			if (web_view == null) {
				return;
			}
			// Runs only above API 21, so on 21 and lower share info is read only when the share
			// button is pressed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				// The script returns '1' when the page has no meta tag with that name and its
				// content otherwise; evaluateJavascript delivers the value JSON-encoded.
				web_view.evaluateJavascript("!document.getElementsByTagName('meta')['nordeza_sharable'] ? '1' : document.getElementsByTagName('meta')['nordeza_sharable'].content", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if (value == null) {
							boolean isLogin = url.contains("login");
							return;
						}
						try {
							if (value != null && value.contains("1")) {
								boolean isLogin = url.contains("login");
							}
						} catch (NullPointerException e) {

						}
					}
				});
			}

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				web_view.evaluateJavascript("javascript:getPageWXShareInfo()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
							try {
								// The value arrives as a JSON string literal with escaped quotes;
								// the text from the first '{' to the first '}' is cut out and
								// backslashes are dropped, so "{\"title\":\"A\"}" becomes
								// {"title":"A"}. The object must be flat, and a missing brace
								// throws and is caught, leaving the share fields as they were.
								int indexStart = value.indexOf("{");
								int indexEnd = value.indexOf("}");
								String valueContent = value.substring(indexStart, indexEnd + 1).replaceAll("\\\\", "");
								Gson gson = new Gson();
								ShareBean shareBean = gson.fromJson(valueContent, ShareBean.class);
								shareTitle = shareBean.getTitle();
								shareDesc = shareBean.getContent();
								shareImg = shareBean.getImgurl();
								shareUrl = shareBean.getLink();
							} catch (Exception e) {
								//解析错误 抓异常
							}
						}

					}
				});
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each navigation points the share link at the new page until share info replaces it.
			shareUrl = url;
			super.onPageStarted(view, url, favicon);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar hides at 100 and is shown again when the next load reports lower progress.
			if (newProgress == 100) {
				if (web_view !=null && web_view.getProgressbar() != null ) {
					web_view.getProgressbar().setVisibility(View.GONE);
				}
			} else {
				if (web_view != null && web_view.getProgressbar() != null) {
					if (web_view.getProgressbar().getVisibility() == View.GONE) {
						web_view.getProgressbar().setVisibility(View.VISIBLE);
					}
					web_view.getProgressbar().setProgress(newProgress);
				}
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// An empty title falls back to the app name; the close button appears once any title
			// arrives and stays visible.
			if (TextUtils.isEmpty(title)) {
				pagetitle = getString(R.string.app_name);
			} else {
				pagetitle = title;
			}
			if (tv_title != null) {
				tv_title.setText(pagetitle);
			}
			if (tv_close != null) {
				tv_close.setVisibility(View.VISIBLE);
			}
		}

		@Deprecated
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserCallBack(uploadMsg, acceptType);
		}

		@Deprecated
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		@Deprecated
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
		                                 WebChromeClient.FileChooserParams fileChooserParams) {
			return openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
		}
	}

	/**
	 * 文件下载webViewjavacript调用
	 *
	 * @param fileStr
	 */
	@JavascriptInterface
	public void fileDownload(String fileStr) throws DbException {
		// The raw JSON is shown as a toast before anything is checked.
		JsFileDownload jsFileDownload = GsonUtils.toObject(fileStr, JsFileDownload.class);
		UiUtils.makeText(fileStr, 8);
		if (!UiUtils.isEmpty(jsFileDownload.fileUrl)) {
			String baseDir = ImageUtils.getSDCardPath();
			// fileName and fileSuffixName come from the page, so the joined path must resolve
			// inside baseDir; a name whose ../ segments climb out of it returns without a
			// download.
			String savePath = baseDir + "大使文件目录" + jsFileDownload.fileName + jsFileDownload.fileSuffixName;
			if (!isInsideDir(baseDir, savePath)) {
				return;
			}
			UiUtils.makeText("文件已添加下载，请您至缓存中心查看下载详情！", 8);
			// The URL is percent-decoded before the download starts.
			DownloadFileManager.getInstance().startDownload(Uri.decode(jsFileDownload.fileUrl), jsFileDownload.fileName,
				jsFileDownload.fileSize, jsFileDownload.fileSuffixName, savePath, true, false, null);
		}

	}

	/**
	 * Canonical paths resolve .. and symbolic links before comparing. The trailing separator stops
	 * base /data/app from accepting /data/app2/f, and a path equal to the base itself is rejected.
	 * An IOException counts as outside.
	 */
	private static boolean isInsideDir(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 图片分享到指定应用
	 *
	 * @param shareImageStr 图片及分享信息
	 */
	@JavascriptInterface
	public void shareImageToSpecifyApp(final String shareImageStr) {
		if (!UiUtils.isEmpty(shareImageStr)) {
			final ShareImageBean shareImageBean = GsonUtils.toObject(shareImageStr, ShareImageBean.class);
			if (shareImageBean == null || shareImageBean.imageUrl == null || shareImageBean.shareType == null) {
				return;
			}
			// URLs starting with http, https included, are downloaded; anything else is treated as
			// a data URI.
			if (shareImageBean.imageUrl.startsWith("http") || shareImageBean.imageUrl.startsWith("https")) {
				PermissionUtils.INSTANCE.externalStorage(this, new Function0<Unit>() {
					@Override
					public Unit invoke() {
						showLoading("在获取图片资源...");
						//下载图片
						new ImageUtils.DownImgAsyncTask().execute(shareImageBean.imageUrl, "share", shareImageBean.shareType, shareImageBean.shareContent);
						return null;
					}
				}, () -> null);
			} else {
				// Only the text after the first comma is decoded: "data:image/png;base64,AAAA"
				// yields "AAAA". With no comma, indexOf returns -1, so the whole string is used.
				String imageStr = shareImageBean.imageUrl.substring(shareImageBean.imageUrl.indexOf(",") + 1);
				decodeImage(imageStr, shareImageBean.imageName, shareImageBean.shareType, shareImageBean.shareContent);
			}
		}
	}

	/**
	 * 解码base64为Bitmap
	 */
	public void decodeImage(String base64ImgStr, String filename, String appType, String shareContent) {
		try {
			// Invalid Base64 throws IllegalArgumentException, which is caught and printed, so
			// nothing is saved.
			byte[] bytes = Base64.decode(base64ImgStr, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			saveImageToGallery(filename, bitmap, appType, shareContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片到相册
	 *
	 * @param bmp 图片信息
	 */
	public void saveImageToGallery(final String name, final Bitmap bmp, final String appType, final String shareContent) {
		// Saving waits for storage permission; on denial the bitmap is dropped.
		PermissionUtils.INSTANCE.externalStorage(this, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				ImageUtils.savaBitmap(bmp, name, appType, shareContent);
				return null;
			}
		}, () -> null);
	}

	public void showLoading(final String loadingTip) {
		// Callers include bridge methods running off the main thread, so the dialog is built on
		// it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loading = new LoadingDialog(WebActivity.this, loadingTip);
				loading.show();
			}
		});
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
			case R.id.back_tv:
				// Back first steps through web history and closes only when none is left, as
				// onKeyDown does.
				if (web_view.canGoBack()) {
					web_view.goBack();
				} else {
					finish();
				}
				break;
			case R.id.iv_close:
				finish();
				break;
			case R.id.iv_right_1:
				// A default image stands in when no share info has been read yet; a successful
				// read below replaces it.
				if (shareImg == null) {
					shareImg = "http://static.example/avatar/default";
				}
				web_view.evaluateJavascript("javascript:getPageWXShareInfo()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
							try {
								int indexStart = value.indexOf("{");
								int indexEnd = value.indexOf("}");
								String valueContent = value.substring(indexStart, indexEnd + 1).replaceAll("\\\\", "");
								Gson gson = new Gson();
								ShareBean shareBean = gson.fromJson(valueContent, ShareBean.class);
								shareTitle = shareBean.getTitle();
								shareDesc = shareBean.getContent();
								shareImg = shareBean.getImgurl();
								shareUrl = shareBean.getLink();
							} catch (Exception e) {
								//解析错误 抓异常
							}
						}
						// The dialog opens whether or not parsing worked, falling back to webUrl
						// and the received page title when the page supplied no link or title.
						Share.getShare().initDialog(WebActivity.this, WebActivity.this, view.findViewById(R.id.view),
							TextUtils.isEmpty(shareUrl) ? webUrl : shareUrl,
							TextUtils.isEmpty(shareTitle) ? pagetitle : shareTitle, shareDesc, shareImg);
					}
				});

				break;
		}
	}

	/**
	 * 从相册获取照片
	 */
	private void goToPhotos() {
		getImageFromAlbum();
	}

	/**
	 * 打开系统相册选择图片
	 */
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");//相片类型
		// 0X66 is the request code that onActivityResult matches.
		startActivityForResult(intent, 0X66);
	}

	/**
	 * 返回键优先回退网页历史，无法回退时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web_view.canGoBack()) {
				web_view.goBack();
			} else {
				finish();
			}
			// Returning true consumes every back press, so super never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 分享结果回调至web页面
	 */
	public static void uploadShareResult(String type, String status) {
		if (shareWebView == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// type and status are inserted unquoted and must be valid JavaScript literals: "1" and
			// "0" give __onUserDoShareResult(1,0). Below KitKat, where evaluateJavascript is
			// unavailable, a javascript: URL is loaded instead.
			shareWebView.loadUrl("javascript:__onUserDoShareResult(" + type + "," + status + ")");
		} else {
			shareWebView.evaluateJavascript("javascript:__onUserDoShareResult(" + type + "," + status + ")", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cleared only while it still points here, so a newer WebActivity's view is kept when an
		// older one is destroyed.
		if (shareWebView == web_view) {
			shareWebView = null;
		}
		// The WebView is destroyed after the bus is unregistered, so no later event reaches it.
		web_view.destroy();
	}

	@Subscribe(sticky = true)
	public void getEventBus(final Object event) {
		if (event.equals("refresh")) {
			initViews();
		} else if (event instanceof BaseResp) {
			final BaseResp resp = (BaseResp) event;
			// WeChat responses are forwarded only when startPay stored a success name; errCode 0
			// calls it, and any other code calls payonError.
			if (payonResult != null && !payonResult.equals("")) {
				if (resp.errCode == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							web_view.evaluateJavascript("javascript:" + payonResult + "('" + GsonUtils.toJson(resp) + "')", new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String result) {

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
								public void onReceiveValue(String result) {


								}
							});
						}
					});
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A URI is used only for the album request with RESULT_OK; other results fall through to
		// the clean-up below.
		if (requestCode == 0X66 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				uploadImgFromSysPhotos(uri);
			} else {
				UiUtils.makeText("照片获取失败", 8);
			}
		}
		// Any callback still pending, after a cancel or a different request code, gets null; the
		// WebView needs the callback answered before it opens another chooser.
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		if (mValueCallback != null) {
			mValueCallback.onReceiveValue(null);
			mValueCallback = null;
		}
	}
	private void uploadImgFromSysPhotos(Uri uri) {
		// The legacy callback takes priority and gets the single Uri; the newer one gets an array
		// of one.
		if (mUploadMessage != null) {
			//select img from sys photos for <5.0
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		} else if (mValueCallback != null) {
			//for android5.0+
			Uri[] uris = new Uri[]{uri};
			if (uris[0] != null) {
				mValueCallback.onReceiveValue(uris);
			}
			mValueCallback = null;
		}
	}
}
