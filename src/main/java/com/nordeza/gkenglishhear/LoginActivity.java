/*
 * Signs a user in by phone number and password, by QQ, or by WeChat, all from one screen. Every
 * path first needs the privacy-agreement flag `isClick`, which is kept in the "IS_AGREE"
 * preference. Each path ends the same way on success: it stores the auth token, user id, auth code
 * and profile fields through SPUtils, sets WEApplication.isLogin, clears "syncSaveBook" via
 * removeKey, and starts MainV2Activity in a fresh task. The WeChat path spans two steps: onClick
 * sends an auth request and sets `isWX`, then onResume reads WEApplication._WX_CODE and chains
 * getWXToken, getWXUserInfo and weixinLogin. The QQ path runs Tencent.login into BaseUiListener,
 * then QQLogin. EventBus is registered in onCreate and unregistered in onDestroy; a sticky
 * MessageEvent re-runs login with the current field contents.
 */
package com.nordeza.gkenglishhear;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.blankj.utilcode.util.ToastUtils;
import com.nordeza.gkenglishhear.pojo.AdDicBean;
import com.nordeza.gkenglishhear.pojo.LoginNewInfoBean;
import com.nordeza.gkenglishhear.pojo.QqLoginBean;
import com.nordeza.gkenglishhear.pojo.WXLoginBean;
import com.nordeza.gkenglishhear.pojo.WXTokenBean;
import com.nordeza.gkenglishhear.pojo.WXUserInfoBean;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.MessageEvent;
import com.nordeza.gkenglishhear.utils.RequestCenter;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.nordeza.gkenglishhear.view.LoadingDialog;
import com.lorvalor.library.KeyboardTouchListener;
import com.lorvalor.library.KeyboardUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.xedittext.XEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Acts as the single click listener for every tappable view; onClick dispatches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /********************
     * 控件
     *********************/
    private XEditText et_mobile;//手机号码

    private XEditText et_pwd;//密码
    private TextView login_commit_tv;//登录按钮
    private TextView register_tv;//注册按钮
    private TextView forgot_pwd_tv;//忘记密码
    TextView tv_text_xieyi;//用户协议注释语句
    ImageView checkBox;//勾选框
    /**
     * Agreement state. It is reloaded from the "IS_AGREE" preference in every onResume and flipped
     * by the checkbox. The QQ, WeChat, login-button and keyboard-GO paths all refuse to proceed
     * while it is false.
     */
    private boolean isClick = false;
    private ImageView iv_show_password;//是否显示密码
    private ImageView iv_back;
    private ImageView wechat_iv;
    private ImageView qq_iv;


    private LinearLayout root_view;
    private ScrollView scroll_view;
    private LinearLayout ll_other;
    private RelativeLayout rl_threepart_login;

    private KeyboardUtil keyboardUtil;//安全键盘

    /**
     * Shared by several onClick cases for building the next screen's Intent; the agreement-page
     * case uses a local Bundle instead of this field.
     */
    private Intent intent;
    private Bundle bundle;


    /**
     * Holds the most recently created loading dialog; hideLoading acts only on this instance.
     */
    private Dialog loading;

    private String extMessage;


    /**********************
     *   QQ登录相关
     *********************/
    private Tencent mTencent;
    /**
     * Null until the first QQ tap creates it; onActivityResult also passes it to
     * Tencent.onActivityResultData.
     */
    private BaseUiListener listener;

    /**********************
     *   微信登录相关
     *********************/
    private IWXAPI api;

    /**
     * True while the password is shown in plain text; decides which way the eye icon toggles.
     */
    private boolean isVisible = false;

    /**
     * Set when a WeChat auth request is sent, so that the next onResume knows to look for the
     * returned code.
     */
    private boolean isWX = false;

    /**
     * True only when the launch Intent carries extra "from" equal to "guide". Back then reopens
     * GuideActivity instead of just closing.
     */
    private boolean gotohome = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tellogin);

        //设置顶部状态栏黑色字体
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if(getIntent()!=null){
            if(getIntent().getStringExtra("from")!=null){
                if(getIntent().getStringExtra("from").equals("guide")){
                    gotohome = true;
                }
            }
        }

        //去除cookie
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();

        // A throwaway WebView is created only to call clearCache(true), which also drops the disk
        // cache shared by the app's WebViews.
        runOnUiThread(new Runnable(){
            public void run() {
                final WebView browser = new WebView(getApplicationContext());
                browser.clearCache(true);
            }
        });


        //注册EventBus
        EventBus.getDefault().register(this);

        //初始化控件
        initView();

        //判断渠道控件显示
        judgeChannel();

        //初始化安全键盘
        initMoveKeyBoard();

        //监听手机号码InPut改变
        et_mobile.setMaxLength(13);
        // Separators are on from the start. With the 3-4-4 pattern an 11-digit number shows as
        // "138 0013 8000", i.e. 3+1+4+1+4 = 13 characters, which matches the max length set just
        // above.
        et_mobile.setHasNoSeparator(false);
        et_mobile.setDisableEmoji(true);

        // Tapping the field's end marker empties the field.
        et_mobile.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(float x, float y) {
                et_mobile.setText("");
            }
        });
        et_mobile.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input containing "kc" or "KC" is left unformatted with no separators. Any other
                // input is re-grouped 3-4-4 with spaces after every edit.
                if (s.toString().contains("kc") || s.toString().contains("KC")){
                    et_mobile.setMaxLength(13);
                    et_mobile.setHasNoSeparator(true);
                } else {
                    et_mobile.setHasNoSeparator(false);
                    et_mobile.setPattern(new int[]{3, 4, 4});
                    et_mobile.setSeparator(" ");
                }
            }
        });


        //监听密码InPut改变
        et_pwd.setDisableEmoji(true);
        // The end marker on the password field clears it as well.
        et_pwd.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(float x, float y) {
                et_pwd.setText("");
            }
        });
        et_pwd.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Handles the keyboard's GO action with the same gates as the login button, in order:
        // agreement, phone format, password length.
        et_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the event. Every action other than GO returns false so
                // the default editor handling still runs.
                boolean isRegister = false;

                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        isRegister = true;

                        if(!isClick) {
                            ToastUtils.showShort("请勾选同意隐私政策");
                            return true;
                        }
                        // Validation uses the text with the display spaces removed, so "138 0013
                        // 8000" is checked as 13800138000.
                        if (!UiUtils.checkPhoneNumber(et_mobile.getNonSeparatorText())) {
                            UiUtils.makeText("请输入正确的手机号码", 8);
                            return true;
                        }
                        // Only a minimum of 6 characters is enforced here; the login button also
                        // caps the length at 20.
                        if (et_pwd.getNonSeparatorText().length() < 6) {
                            UiUtils.makeText("请输入正确的密码", 8);
                            return true;
                        }
                        login(et_mobile.getNonSeparatorText(), et_pwd.getNonSeparatorText());

                }
                return isRegister;
            }
        });


    }

    /**
     * For the two listed channel values, registration, forgot-password, the "other" section and
     * third-party login are hidden, leaving only phone plus password.
     */
    private void judgeChannel() {
        if ("aihui".equals(SPUtils.getChannel(this)) || "jiaodian".equals(SPUtils.getChannel(this))){
            ll_other.setVisibility(View.GONE);
            register_tv.setVisibility(View.GONE);
            forgot_pwd_tv.setVisibility(View.GONE);
            rl_threepart_login.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view and routes all their clicks to onClick. Must run before judgeChannel and
     * initMoveKeyBoard, which use these fields.
     */
    private void initView() {
        root_view = findViewById(R.id.root_view);
        ll_other = findViewById(R.id.ll_other);
        rl_threepart_login = findViewById(R.id.rl_threepart_login);
        scroll_view = findViewById(R.id.scroll_view);
        et_mobile = (XEditText) findViewById(R.id.et_mobile);
        et_pwd = (XEditText) findViewById(R.id.et_pwd);
        login_commit_tv = (TextView) findViewById(R.id.login_commit_tv);
        forgot_pwd_tv = (TextView) findViewById(R.id.forgot_pwd_tv);
        register_tv = (TextView) findViewById(R.id.register_tv);
        tv_text_xieyi = (TextView) findViewById(R.id.tv_yonghuxieyi);
        checkBox = findViewById(R.id.checkbox);
        iv_show_password = findViewById(R.id.iv_show_password);
        iv_back = findViewById(R.id.iv_back);
        wechat_iv = findViewById(R.id.wechat_iv);
        qq_iv = findViewById(R.id.qq_iv);

        wechat_iv.setOnClickListener(this);
        qq_iv.setOnClickListener(this);
        login_commit_tv.setOnClickListener(this);
        forgot_pwd_tv.setOnClickListener(this);
        iv_show_password.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_text_xieyi.setOnClickListener(this);
        checkBox.setOnClickListener(this);

        // The HTML wrapper renders the app-name privacy-policy title in the given colour after the
        // plain lead-in text.
        tv_text_xieyi.setText(Html.fromHtml("阅读并接受<font color='#0187FB'>《" + getString(R.string.app_name) + "隐私政策》" + "</font>"));
    }

    /**
     * The keyboardUtil keyboard is attached through touch listeners on the password and phone
     * fields; it works inside root_view and scroll_view.
     */
    private void initMoveKeyBoard() {

        keyboardUtil = new KeyboardUtil(this, root_view, scroll_view, getString(R.string.app_name));
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        keyboardUtil.setInputOverListener(new InputOverListener());
        et_pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        et_mobile.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 8, -1));
    }

    /**
     * Creates a new dialog on every call. Any exception while creating or showing it is swallowed,
     * so the caller continues without a dialog.
     */
    public void showLoginLoading(String text) {
        try {
            loading = new LoadingDialog(this,text);
            loading.show();
        }catch (Exception e){

        }

    }

    /**
     * Does nothing when no dialog exists or it is already dismissed, so every callback can call it
     * without checks.
     */
    public void hideLoading(){
        if (loading != null && loading.isShowing()){
            loading.dismiss();
        }
    }

    /**
     * Sends the phone and password through RequestCenter. The response is parsed into
     * LoginNewInfoBean, and its status decides whether to show an error, save the session, or
     * report a network problem.
     */
    public void login(final String mobile, String password) {
        Map map =new HashMap();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("sign","");

        // The dialog is shown before the request; both callbacks dismiss it as their first step.
        showLoginLoading("正在登录,请稍后...");

        RequestCenter.requestLoginData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                // A null or empty response ends the attempt silently after the dialog is closed.
                if (responseObj == null || responseObj.toString().equals("")){
                    return;
                }

                LoginNewInfoBean bean = GsonUtils.fromJson(responseObj.toString(), LoginNewInfoBean.class);

                //处理广告
                if (bean.get_adDic() != null && bean.get_adDic().size() > 0) {
                    //显示广告
                    if (!SPUtils.getInstance(WEApplication.getContext()).contains("addicId") || !SPUtils.getInstance(WEApplication.getContext()).getString("addicId").equals(bean.get_adDic().get(0).getId())) {
                        // The first ad entry is shown only if no "addicId" is stored or the stored
                        // id differs from it. The entry is copied field by field into a Parcelable
                        // for AddicDialogActivity.
                        AdDicBean adDicBean = new AdDicBean();
                        adDicBean.setId(bean.get_adDic().get(0).getId());
                        adDicBean.setName(bean.get_adDic().get(0).getName());
                        adDicBean.setImg(bean.get_adDic().get(0).getImg());
                        adDicBean.setLink(bean.get_adDic().get(0).getLink());
                        adDicBean.setNeedLogin(bean.get_adDic().get(0).getNeedLogin());
                        adDicBean.setForceView(bean.get_adDic().get(0).getForceView());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("putAddicBean", adDicBean);
                        Intent intent = new Intent(LoginActivity.this, AddicDialogActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    // Whenever the ad list is non-empty, the status is never examined. No session
                    // data is saved and this screen stays open.
                    return;

                }

                // 400 shows the server message when there is one, 200 stores the session, and 300
                // reports a network problem. Any other status only leaves the dialog dismissed.
                switch (bean.getStatus()) {
                    case 400:
                        if (bean.getMsg() != null && !"".equals(bean.getMsg())){
                            UiUtils.makeText("登录失败：" + bean.getMsg(), 8);
                        }
                        break;
                    case 200:
                        if(bean.data.userinfo!=null){
                            SPUtils.getInstance(LoginActivity.this).put("mobile",bean.data.userinfo.mobile);
                        }
                        // cookieStudent, userType and, when present, grade_id are stored under the
                        // keys that the QQ and WeChat paths also write.
                        LoginNewInfoBean.LoginBean data = bean.getData();
                        SPUtils.getInstance(LoginActivity.this).put("cookieStudent", data.userinfo.cookieStudent);
                        SPUtils.getInstance(LoginActivity.this).put("userType", data.userinfo.user_type);
                        if(data.userinfo.grade_id!=null){
                            SPUtils.getInstance(LoginActivity.this).put("user_grade",data.userinfo.grade_id);
                        }
                        // Token, user id (turned into a string) and auth code are stored together
                        // in one putCode call, in that order.
                        SPUtils.getInstance(LoginActivity.this).putCode(
                                data.getAuth_token(),
                                data.getUser_id() + "",
                                data.getAuth_code());
                        UiUtils.makeText("登录成功", Toast.LENGTH_SHORT);
                        SPUtils.getInstance(LoginActivity.this).put("is_login", true);
                        //友盟统计注册
                        MobclickAgent.onProfileSignIn(data.getUser_id() + "");
                        // Process-wide login flag, set alongside the persisted "is_login"
                        // preference.
                        WEApplication.isLogin = true;

                        if (data.getExtMessage() != null){
                            extMessage = data.getExtMessage();
                        }
                        // Posted sticky, so a "refresh" subscriber that registers later still
                        // receives it.
                        EventBus.getDefault().postSticky("refresh");

                        //清除Spfs里的缓冲数据
                        removeKey();

                        // NEW_TASK together with CLEAR_TASK drops this screen and everything under
                        // it, so Back from the main screen cannot return here.
                        Intent intent = new Intent(LoginActivity.this, MainV2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        LoginActivity.this.finish();
                        break;
                    // A status of 300 is reported to the user as a network-connection problem.
                    case 300:
                        UiUtils.makeText("请检查你的网络连接", 8);

                        break;

                }
            }

            @Override
            public void onFailure(Object responseObj) {
                // Shows the failure object's text directly as the toast message.
                hideLoading();
                UiUtils.makeText(responseObj.toString(), 8);
            }
        }, mobile, password);
    }



    //重置
    private void removeKey() {
        // Drops the cached "syncSaveBook" value. All three login paths call this after a
        // successful sign-in.
        if (SPUtils.getInstance(this).contains("syncSaveBook")) {
            SPUtils.getInstance(this).remove("syncSaveBook");
        }

    }


    /**
     * Routes each tappable view by id. The login, QQ and WeChat cases return early with a toast
     * while the agreement is unchecked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_iv:
                if(!isClick) {
                    ToastUtils.showShort("请勾选同意隐私政策");
                    return;
                }
                // Only an installed QQ client is used; otherwise a "not installed" toast is shown
                // and nothing else happens.
                if (UiUtils.isQQAvilible(this)) {

                    showLoginLoading("正在获取QQ授权...");

                    // The Tencent instance and its listener are created once and reused on later
                    // taps.
                    if (mTencent == null) {
                        mTencent = Tencent.createInstance(Api.QQ_APP_ID, this);
                    }

                    if (listener == null) {
                        listener = new BaseUiListener();
                    }

                    // Requests the "all" scope. The outcome reaches BaseUiListener, including
                    // through the forwarding in onActivityResult.
                    mTencent.login(this, "all", listener);
                } else {
                    UiUtils.makeText("QQ未安装", 8);
                }
                break;
            case R.id.wechat_iv:
                if(!isClick) {
                    ToastUtils.showShort("请勾选同意隐私政策");
                    return;
                }
                // The WeChat API object is created and registered with the app id on first use,
                // before the install check.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(this, WEApplication._WX_APP_ID, true);
                    api.registerApp(WEApplication._WX_APP_ID);
                }

                if (UiUtils.isWeixinAvilible(this)) {

                    showLoginLoading("正在获取微信授权...");

                    // The "snsapi_userinfo" scope is needed because getWXUserInfo later fetches
                    // the profile. The state string is sent along with the request.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "gkenglishhear";
                    api.sendReq(req);
                    // Both flags mark a WeChat attempt in progress. onResume reads
                    // WEApplication._WX_CODE and _WX_ERRCODE to continue or report.
                    isWX = true;
                    WEApplication.IS_WX_LOGIN = true;
                } else {
                    UiUtils.makeText("微信未安装", 8);
                }
                break;
            // Switches between masked and visible password input. The cursor is put back at the
            // end of the text after the input type changes.
            case R.id.iv_show_password:   //显示或隐藏注册密码
                if (isVisible) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isVisible = false;
                    et_pwd.setSelection(et_pwd.getNonSeparatorText().length());
                    iv_show_password.setImageResource(R.drawable.pwd_show);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isVisible = true;
                    et_pwd.setSelection(et_pwd.getNonSeparatorText().length());
                    iv_show_password.setImageResource(R.drawable.hide);
                }
                break;
            // Counts include the display spaces. For example "138 0013" (8 characters) is
            // rejected, while a 9-character entry with a 6-20 character password is sent. The
            // password is sent unchanged; the phone is sent with spaces removed.
            case R.id.login_commit_tv://登录按钮
                if(!isClick) {
                    ToastUtils.showShort("请勾选同意隐私政策");
                    return;
                }
                if ((et_pwd.getText().length() >= 6 && et_pwd.getText().length() <= 20) && et_mobile.getText().length() > 8){
                    login(et_mobile.getNonSeparatorText(), et_pwd.getText().toString());
                }else{
                    ToastUtils.showShort("请输入正确的手机号及密码");
                }
                break;
            // RegisterActivity gets type 1 for forgot-password; the register case below passes
            // type 0.
            case R.id.forgot_pwd_tv://忘记密码
                bundle = new Bundle();
                bundle.putInt("type", 1);
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.register_tv://注册按钮
                bundle = new Bundle();
                bundle.putInt("type", 0);
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Opens the agreement page URL in WebActivity.
            case R.id.tv_yonghuxieyi:
                Bundle bundle = new Bundle();
                bundle.putString("url", Api.REGISUSERPAGE);
                intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtras(bundle);
                UiUtils.startActivity(LoginActivity.this, intent);
                break;

            // Flips the agreement flag, persists it as "IS_AGREE", and swaps the checkbox image to
            // match, so onResume shows the same state later.
            case R.id.checkbox:
            case R.id.ll_checked:
                isClick = !isClick;
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(isClick) {
                            SPUtils.getInstance(getApplicationContext()).put("IS_AGREE", true);
                            checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_checked));
                        }else{
                            SPUtils.getInstance(getApplicationContext()).put("IS_AGREE", false);
                            checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_uncheck));
                        }
                    }
                });
                break;

            // Same behaviour as the hardware Back key in onKeyDown.
            case R.id.iv_back:
                if (gotohome) {
                    intent = new Intent(LoginActivity.this, GuideActivity.class
                    );
                    startActivity(intent);
                }
                finish();
                break;
        }

    }

    /**
     * Receives the QQ authorization result. On ret 0 it loads the access values into mTencent,
     * fetches the QQ profile, and passes nickname and avatar with the outer openid and token to
     * QQLogin.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A null result returns immediately and leaves the loading dialog up.
            if (o == null) {
                return;
            }

            try {
                final JSONObject jo = (JSONObject) o;

                // Only ret 0 continues; a result that is not a JSONObject or lacks a field ends up
                // in the JSONException handler.
                int ret = jo.getInt("ret");
                if (ret == 0) {
                    if (mTencent == null) {
                        return;
                    }
                    String openID = jo.getString("openid");
                    String accessToken = jo.getString("access_token");
                    String expires = jo.getString("expires_in");
                    // The openid and token are set on mTencent first, because UserInfo is built
                    // from mTencent.getQQToken().
                    mTencent.setOpenId(openID);
                    mTencent.setAccessToken(accessToken, expires);

                    UserInfo tencentInfo = new UserInfo(getApplicationContext(), mTencent.getQQToken());

                    tencentInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object o) {
                            // The dialog is dismissed as soon as the profile call returns,
                            // whatever its outcome.
                            hideLoading();

                            if (o == null) {
                                return;
                            }

                            try {

                                JSONObject jsonObject = (JSONObject) o;

                                int ret = jsonObject.getInt("ret");

                                if (ret == 0) {
                                    String name = jsonObject.getString("nickname");
                                    String icon = jsonObject.getString("figureurl_qq_2");

                                    // Uses the openid and token from the outer authorization JSON,
                                    // not from the profile response.
                                    QQLogin(name, icon, jo.getString("openid"), jo.getString("access_token"));
                                    UiUtils.makeText("成功", 8);
                                } else {

                                    UiUtils.makeText("登录失败", 8);
                                    hideLoading();
                                }
                            } catch (JSONException e) {
                                UiUtils.makeText("登录失败", 8);
                                hideLoading();
                            }

                        }

                        @Override
                        public void onError(UiError uiError) {
                            UiUtils.makeText("登录失败", 8);
                            hideLoading();
                        }

                        @Override
                        public void onCancel() {
                            UiUtils.makeText("用户取消", 8);
                            hideLoading();
                        }
                    });

                }

            } catch (JSONException e) {
                // Any missing or mistyped field in the authorization JSON shows a failure toast
                // and closes the dialog.
                UiUtils.makeText("登录失败", 8);
                hideLoading();
            }
        }

        @Override
        public void onError(UiError e) {
            // QQ SDK errors and user cancellation each end with a toast and the dialog closed.
            UiUtils.makeText("登录失败", 8);
            hideLoading();
        }

        @Override
        public void onCancel() {
            UiUtils.makeText("用户取消", 8);
            hideLoading();
        }
    }

    /**
     * Sends the QQ openid and token to the server. Data code "200" stores the session. Code "400"
     * opens BindTelActivity with the QQ name, avatar, openid and token so a phone number can be
     * linked.
     */
    public void QQLogin(final String name, final String icon, final String openId, final String access_token){
        RequestCenter.requestQQloginData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                QqLoginBean bean = GsonUtils.toObject(responseObj.toString(), QqLoginBean.class);
                if (bean != null && bean.data != null) {

                    // The server code is compared as a string, so "200" and "400" are the only
                    // codes acted on.
                    if(bean.data.code!=null&&!bean.data.code.equals("") &&bean.data.code.equals("200")) {
                        SPUtils.getInstance(LoginActivity.this).put("cookieStudent", bean.data.userinfo.cookieStudent);
                        SPUtils.getInstance(LoginActivity.this).put("userType", bean.data.userinfo.user_type);
                        if (bean.data.userinfo.grade_id != null) {
                            SPUtils.getInstance(LoginActivity.this).put("user_grade", bean.data.userinfo.grade_id);
                        }
                        SPUtils.getInstance(LoginActivity.this).putCode(bean.data.auth_token, bean.data.user_id + "", bean.data.auth_code);
                        SPUtils.getInstance(LoginActivity.this).put("mobile", bean.data.userinfo.mobile);

                        WEApplication.isLogin = true;
                        SPUtils.getInstance(LoginActivity.this).put("is_login", true);

                        // Records QQ as the last login method; weixinLogin writes "wx" under the
                        // same key.
                        SPUtils.getInstance(LoginActivity.this).put("last_login", "qq");

                        //友盟统计注册
                        MobclickAgent.onProfileSignIn("QQ", bean.data.user_id + "");

                        UiUtils.makeText("登录成功", 8);

                        EventBus.getDefault().postSticky("refresh");

                        //清除Spfs里的缓冲数据
                        removeKey();

                        Intent intent = new Intent(LoginActivity.this, MainV2Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }else if(bean.data.code!=null&&!bean.data.code.equals("") &&bean.data.code.equals("400")){
                        Intent intent = new Intent(LoginActivity.this, BindTelActivity.class);
                        intent.putExtra("name",name);
                        intent.putExtra("icon",icon);
                        intent.putExtra("unionId","nordeza");
                        intent.putExtra("openId",openId);
                        intent.putExtra("accessToken",access_token);
                        startActivity(intent);
                    }
                } else {
                    // When the bean or its data is null, the raw response text is shown as the
                    // toast.
                    if(bean != null && bean.data != null && bean.data.code!=null&&!bean.data.code.equals("") &&bean.data.code.equals("400")){
                        Intent intent = new Intent(LoginActivity.this, BindTelActivity.class);
                        intent.putExtra("name",name);
                        intent.putExtra("icon",icon);
                        intent.putExtra("unionId","nordeza");
                        intent.putExtra("openId",openId);
                        intent.putExtra("accessToken",access_token);
                        startActivity(intent);
                    }else{
                        UiUtils.makeText(responseObj.toString(), 8);
                    }

                }
            }

            @Override
            public void onFailure(Object responseObj) {
                // Logs and toasts the failure text; the dialog is not closed in this callback.
                LogUtil.i("mmmm" + responseObj.toString());
                UiUtils.makeText(responseObj.toString(), 8);
            }
        }, openId, access_token);
    }

    /**
     * Results are forwarded to the Tencent SDK first. A result code of 100 instead carries a
     * "json" extra holding "accessInfo" and "userInfo" JSON strings, which are parsed and fed to
     * QQLogin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (resultCode == 100) {

            if (data.getExtras().containsKey("json")) {
                String json = data.getExtras().getString("json");

                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jo = new JSONObject(json);
                        JSONObject infoJson = new JSONObject(jo.getString("accessInfo"));
                        String openId = infoJson.getString("openid");
                        String accessToken = infoJson.getString("access_token");

                        JSONObject userJson = new JSONObject(jo.getString("userInfo"));
                        String nickName = userJson.getString("nickname");
                        String icon = userJson.getString("figureurl_qq_2");

                        // The dialog is closed before deciding whether to continue.
                        hideLoading();


                        // All four values must be non-empty; any blank one ends the attempt with a
                        // retry toast.
                        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {

                            //登录接口
                            QQLogin(nickName, icon, openId, accessToken);


                        } else {

                            UiUtils.makeText("登录失败，请重试！", 8);
                        }


                    } catch (JSONException e) {

                        UiUtils.makeText("登录失败，请重试！", 8);
                    }
                }
            } else {

                UiUtils.makeText("登录失败，请重试！", 8);
            }
        }

        // Runs for every result code, so the dialog is always closed once a result arrives.
        hideLoading();
    }

    /**
     * Exchanges the WeChat authorization code for an access token and openid. The stored code is
     * cleared once the response is handled.
     */
    public void getWXToken(String appid, String secret, String code){
        RequestCenter.getRequestWXToken(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                WXTokenBean wxTokenBean = GsonUtils.toObject(responseObj.toString(),WXTokenBean.class);
                if (wxTokenBean != null) {
                    // Both the token and openid are needed to fetch the profile. Otherwise the
                    // WeChat errcode and errmsg are shown, for example "40029:invalid code".
                    if (wxTokenBean.access_token != null && wxTokenBean.openid != null) {
                        getWXUserInfo(wxTokenBean.access_token, wxTokenBean.openid, wxTokenBean);
                    } else {
                        hideLoading();
                        UiUtils.makeText(wxTokenBean.errcode + ":" + wxTokenBean.errmsg, 8);
                    }
                } else {
                    hideLoading();
                    UiUtils.makeText("登录失败", 8);
                }
                // Cleared after the response so a later onResume cannot reuse the same code.
                WEApplication._WX_CODE = "";
            }

            @Override
            public void onFailure(Object responseObj) {
                hideLoading();
            }
        }, appid, secret, code);
    }

    /**
     * Fetches the WeChat profile and passes it together with the token bean to weixinLogin, which
     * may need both for phone binding.
     */
    public void getWXUserInfo(String access_token, String openid, final WXTokenBean wxTokenBean){
        RequestCenter.getRequestWXUserInfo(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                WXUserInfoBean wxUserInfoBean = GsonUtils.toObject(responseObj.toString(), WXUserInfoBean.class);
                weixinLogin(wxUserInfoBean, wxTokenBean);
            }

            @Override
            public void onFailure(Object responseObj) {
                hideLoading();
            }
        }, access_token, openid);
    }



    /**
     * Sends the profile's unionid to the server; the top-level status and then data.code decide
     * between saving the session and phone binding.
     */
    public void weixinLogin(final WXUserInfoBean wxUserInfoBean, final WXTokenBean wxTokenBean) {
        RequestCenter.requestWXloginData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                hideLoading();
                WXLoginBean bean = GsonUtils.toObject(responseObj.toString(), WXLoginBean.class);
                if (bean != null) {
                    int status = bean.status;
                    switch (status) {
                        case 400:
                            if (bean.msg != null && !bean.msg.equals("")){
                                UiUtils.makeText("登录失败：" + bean.msg, 8);
                            }
                            break;
                        case 200:
                            // Top-level status 200 still splits on data.code: "200" stores the
                            // session and "400" goes to phone binding.
                            if (bean.data != null && bean.data.code.equals("200")) {

                                SPUtils.getInstance(LoginActivity.this).put("cookieStudent", bean.data.userinfo.cookieStudent);
                                SPUtils.getInstance(LoginActivity.this).put("userType", bean.data.userinfo.user_type);
                                if(bean.data.userinfo.grade_id!=null){
                                    SPUtils.getInstance(LoginActivity.this).put("user_grade",bean.data.userinfo.grade_id);
                                }
                                // The session is saved and the main screen opened only when both
                                // the auth code and token are present; otherwise nothing further
                                // happens.
                                if(bean.data.auth_code!=null&&bean.data.auth_token!=null){
                                    SPUtils.getInstance(LoginActivity.this).putCode(bean.data.auth_token, bean.data.user_id+"", bean.data.auth_code);
                                    UiUtils.makeText("微信登录成功", Toast.LENGTH_SHORT);
                                    SPUtils.getInstance(LoginActivity.this).put("is_login", true);

                                    SPUtils.getInstance(LoginActivity.this).put("last_login", "wx");

                                    SPUtils.getInstance(LoginActivity.this).put("mobile",bean.data.userinfo.mobile);

                                    WEApplication.isLogin = true;

                                    //清除Spfs里的缓冲数据
                                    removeKey();
                                    Intent intent = new Intent(LoginActivity.this, MainV2Activity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                }

                            }else if(bean.data != null && bean.data.code.equals("400")){
                                // Passes both WeChat beans as extras, so BindTelActivity gets the
                                // profile and the token.
                                Intent intent = new Intent(LoginActivity.this, BindTelActivity.class);
                                intent.putExtra("wxUserInfoBean",wxUserInfoBean);
                                intent.putExtra("wxTokenBean",wxTokenBean);
                                startActivity(intent);
                            }
                            break;
                        // As in the phone path, a status of 300 is reported as a
                        // network-connection problem.
                        case 300:
                            UiUtils.makeText("请检查你的网络连接", 8);
                            break;

                    }
                }
            }

            // On failure the dialog is closed without a message.
            @Override
            public void onFailure(Object responseObj) {
                hideLoading();
            }
        }, wxUserInfoBean.unionid);
    }

    /**
     * Reloads the agreement state into `isClick` and the checkbox image on every resume, then
     * continues a pending WeChat login if `isWX` is set.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(SPUtils.getInstance(getApplicationContext()).contains("IS_AGREE") && SPUtils.getInstance(getApplicationContext()).getBoolean("IS_AGREE")){
            checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_checked));
            isClick = true;
        }else{
            checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_uncheck));
            isClick = false;
        }

        hideLoading();
        // The flag is cleared before reading the code, so each WeChat attempt is handled by
        // exactly one resume.
        if (isWX) {
            isWX = false;
            if (TextUtils.isEmpty(WEApplication._WX_CODE)) {
                // An empty code with error code "2" gets the cancellation toast; any other
                // empty-code case gets the generic authorization-failure toast.
                if("2".equals(WEApplication._WX_ERRCODE)) {
                    UiUtils.makeText("登录取消!", 8);
                } else {
                    UiUtils.makeText("获取第三发授权失败,请重试!", 8);
                }
            } else {
                // The dialog was dismissed a few lines above, so a new one is shown for the token
                // exchange.
                showLoginLoading("正在登录，请稍等...");

                getWXToken(WEApplication._WX_APP_ID,WEApplication._WX_APP_SECRET,WEApplication._WX_CODE);
                // Cleared right after starting the exchange, so a later resume does not start it
                // again.
                WEApplication._WX_CODE = "";
            }
        }
    }

    /**
     * Sticky on the main thread, so an event posted before registration is delivered when onCreate
     * registers. That runs before initView, so et_mobile and et_pwd are still null and the null
     * check skips the login.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(MessageEvent messageEvent){
        if (et_mobile != null && et_pwd != null){
            login(et_mobile.getNonSeparatorText(), et_pwd.getText().toString());
        }

    }


    /**
     * Handed to keyboardUtil in initMoveKeyBoard as its input-finished callback.
     */
    class InputOverListener implements KeyboardUtil.InputFinishListener{

        @Override
        public void inputHasOver(int onclickType, EditText editText) {
        }
    }
    /**
     * Handed to keyboardUtil in initMoveKeyBoard as its state-change callback.
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener{

        @Override
        public void KeyBoardStateChange(int state, EditText editText) {

        }
    }

    /**
     * Back closes this screen. When it was opened from the guide, GuideActivity is started first.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (gotohome) {
                intent = new Intent(LoginActivity.this, GuideActivity.class
                );
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }
}
