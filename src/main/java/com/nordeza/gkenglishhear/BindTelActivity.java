/*
 * Lets a user who arrived from a third-party sign-in attach a phone number, password and SMS code
 * to that account. onCreate reads the sign-in identity from intent extras and wires three
 * XEditText fields whose text listeners enable the submit and code buttons only while the inputs
 * have acceptable lengths. Tapping the code button calls sendRegCode, whose success starts the
 * TimeCount countdown; the counting flag it sets is read by every text listener so typing cannot
 * re-enable the button mid-countdown. Submitting calls bindTel, which on a server code of 200
 * stores tokens and user fields through SPUtils and opens MainV2Activity in a cleared task.
 * register, findPwd and weixinSkip follow the same request, parse and switch-on-status shape
 * against other RequestCenter endpoints.
 */
package com.nordeza.gkenglishhear;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.archie.netlibrary.okhttp.listener.DisposeDataListener;
import com.nordeza.gkenglishhear.pojo.FindPwdBean;
import com.nordeza.gkenglishhear.pojo.RegisterBean;
import com.nordeza.gkenglishhear.pojo.RegisterCodeBean;
import com.nordeza.gkenglishhear.pojo.WXBindTelBean;
import com.nordeza.gkenglishhear.pojo.WXLoginSkipBean;
import com.nordeza.gkenglishhear.pojo.WXTokenBean;
import com.nordeza.gkenglishhear.pojo.WXUserInfoBean;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.RequestCenter;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.nordeza.gkenglishhear.view.LoadingDialog;
import com.lorvalor.library.KeyboardTouchListener;
import com.lorvalor.library.KeyboardUtil;
import com.xw.repo.xedittext.XEditText;

/**
 * Holds the form views, the countdown state and the sign-in identity; the identity fields are
 * filled once in onCreate and read when the submit button is tapped.
 */
public class BindTelActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout root_view;
    private ScrollView scroll_view;
    private XEditText et_mobile;
    private TextView login_title_tv;
    private XEditText et_pwd;
    private XEditText et_code;
    private TextView commit_register_tv;
    private ImageView iv_back;
    private TextView get_code_tv;
    private Dialog loading;
    private ImageView iv_show_password;
    private KeyboardUtil keyboardUtil;
    /**
     * Whether the password is currently shown as plain text; it starts false, so the first tap on
     * the eye icon switches the field to the visible-password input type.
     */
    private boolean isVisible = false;
    /**
     * Countdown created in onCreate and set to null by cancel() from onDestroy, so no tick reaches
     * the views after teardown.
     */
    private TimeCount timeCount;
    /**
     * True from the first onTick until onFinish; the three text listeners read it, so edits during
     * the countdown keep the code button grey and disabled.
     */
    private boolean counting = false;
    /**
     * Both this and wxUserInfoBean must be non-null for submit to send the weixin request built
     * from their fields.
     */
    WXTokenBean wxTokenBean;
    WXUserInfoBean wxUserInfoBean;
    private boolean QqOrWx = false;
    /**
     * Filled from same-named intent extras in onCreate and sent by the qq branch of submit.
     */
    private String name;
    private String icon;
    private String openId;
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindtel);
        // The light status bar flag exists from API 23, so older versions keep the default status
        // bar look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The timer runs 60000 ms in total with a tick every 1000 ms; the null check keeps any
        // timer that already exists.
        if (timeCount == null)
            timeCount = new TimeCount(60000, 1000);
        // QqOrWx is false only when a unionId extra equals "nordeza" ignoring case. A missing
        // unionId extra leaves it true.
        if (getIntent().hasExtra("unionId") && "nordeza".equalsIgnoreCase(getIntent().getStringExtra("unionId"))) {
            QqOrWx = false;
        } else {
            QqOrWx = true;
        }
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("icon")) {
            icon = getIntent().getStringExtra("icon");
        }
        if (getIntent().hasExtra("openId")) {
            openId = getIntent().getStringExtra("openId");
        }
        if (getIntent().hasExtra("accessToken")) {
            accessToken = getIntent().getStringExtra("accessToken");
        }
        // hasExtra alone would accept a key stored with a null value, so the value itself is
        // checked before the cast.
        if (getIntent().hasExtra("wxUserInfoBean") && getIntent().getSerializableExtra("wxUserInfoBean") != null) {
            wxUserInfoBean = (WXUserInfoBean) getIntent().getSerializableExtra("wxUserInfoBean");
        }
        if (getIntent().hasExtra("wxTokenBean") && getIntent().getSerializableExtra("wxTokenBean") != null) {
            wxTokenBean = (WXTokenBean) getIntent().getSerializableExtra("wxTokenBean");
        }
        // Views are looked up before any listener is attached, and initMoveKeyBoard below needs
        // root_view and scroll_view already assigned.
        root_view = (LinearLayout) findViewById(R.id.root_view);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        et_mobile = (XEditText) findViewById(R.id.et_mobile);
        login_title_tv = (TextView) findViewById(R.id.login_title_tv);
        et_pwd = (XEditText) findViewById(R.id.et_pwd);
        et_code = (XEditText) findViewById(R.id.et_code);
        iv_back = (ImageView) findViewById(R.id.btn_back);
        commit_register_tv = (TextView) findViewById(R.id.commit_register_tv);
        get_code_tv = (TextView) findViewById(R.id.get_code_tv);
        iv_show_password = (ImageView) findViewById(R.id.iv_show_password);

        et_mobile.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        et_code.setOnClickListener(this);
        commit_register_tv.setOnClickListener(this);
        get_code_tv.setOnClickListener(this);
        iv_show_password.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        initMoveKeyBoard();
        // Thirteen characters fit eleven digits plus the two spaces of a 3-4-4 grouping.
        et_mobile.setMaxLength(13);
        et_mobile.setHasNoSeparator(false);
        et_mobile.setDisableEmoji(true);
        et_mobile.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {

            @Override
            public void onMarkerClick(float markerX, float markerY) {
                et_mobile.setText("");
            }
        });
        // After each edit this reformats the number and re-evaluates both the submit and the code
        // button.
        et_mobile.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accounts containing "kc" are entered without phone-number grouping
                if (s.toString().contains("kc") || s.toString().contains("KC")) {
                    et_mobile.setMaxLength(13);
                    et_mobile.setHasNoSeparator(true);
                } else {
                    et_mobile.setHasNoSeparator(false);
                    // Digits are grouped 3-4-4 with a space, so 13800138000 is shown as 138 0013
                    // 8000.
                    et_mobile.setPattern(new int[]{3, 4, 4});
                    et_mobile.setSeparator(" ");
                }
                // Submit needs more than 8 characters of raw text, which counts the separator
                // spaces, a 6 to 20 character password and a code of exactly 6 characters; the
                // same test is repeated in the other two listeners because an edit in any of the
                // three fields can complete or break it.
                if (s.length() > 8 && et_pwd.getText().length() >= 6 && et_pwd.getText().length() <= 20
                        && et_code.getText().length() == 6) {
                    commit_register_tv.setEnabled(true);
                    commit_register_tv.setTextColor(Color.WHITE);
                } else {
                    commit_register_tv.setEnabled(false);
                    commit_register_tv.setTextColor(
                            getResources().getColor(R.color.BBBBBB));
                }
                // The code button depends on the digits alone, so "138 0013 8000" (13 characters,
                // 11 digits) enables it, except while the countdown runs.
                if (et_mobile.getNonSeparatorText().length() == 11 && !counting) {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
                    get_code_tv.setEnabled(true);
                } else {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
                    get_code_tv.setEnabled(false);
                }
            }
        });


        et_pwd.setDisableEmoji(true);
        et_pwd.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {

            @Override
            public void onMarkerClick(float markerX, float markerY) {
                et_pwd.setText("");
            }
        });
        // Re-checks both buttons whenever the password changes, using the same rules as the mobile
        // listener.
        et_pwd.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Seen from the password field: a 5 character password such as abcde leaves the
                // submit button grey whatever the other fields hold, and so does a 21 character
                // one.
                if (s.length() >= 6 && s.length() <= 20 && et_mobile.getText().length() > 8 && et_code.getText().length() == 6) {
                    commit_register_tv.setEnabled(true);
                    commit_register_tv.setTextColor(Color.WHITE);
                } else {
                    commit_register_tv.setEnabled(false);
                    commit_register_tv.setTextColor(
                            getResources().getColor(R.color.BBBBBB));
                }
                // The code-button rule is repeated here so its state follows the mobile field even
                // when another field was edited last.
                if (et_mobile.getNonSeparatorText().length() == 11 && !counting) {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
                    get_code_tv.setEnabled(true);
                } else {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
                    get_code_tv.setEnabled(false);
                }

            }
        });

        et_code.setDisableEmoji(true);
        et_code.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {

            @Override
            public void onMarkerClick(float markerX, float markerY) {
                et_code.setText("");
            }
        });
        // Re-checks both buttons whenever the code changes; this field is the one that usually
        // completes the submit rule.
        et_code.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A code of 5 or 7 characters fails the exact-length test, so only a 6 character
                // code can enable submit.
                if (et_pwd.getText().length() >= 6 && et_pwd.getText().length() <= 20 && et_mobile.getText().length() > 8 && et_code.getText().length() == 6) {
                    commit_register_tv.setEnabled(true);
                    commit_register_tv.setTextColor(Color.WHITE);
                } else {
                    commit_register_tv.setEnabled(false);
                    commit_register_tv.setTextColor(
                            getResources().getColor(R.color.BBBBBB));
                }
                if (et_mobile.getNonSeparatorText().length() == 11 && !counting) {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
                    get_code_tv.setEnabled(true);
                } else {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
                    get_code_tv.setEnabled(false);
                }

            }
        });



        // Handles the keyboard's Go action on the code field by checking the fields in order and
        // toasting the first problem found; it returns true for Go, consuming the action, and
        // false for any other action so default handling runs.
        et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        result = true;
                        // The order decides which single message appears: a bad number hides any
                        // password or code problem behind it.
                        if (!UiUtils.checkPhoneNumber(et_mobile.getNonSeparatorText())) {
                            UiUtils.makeText("请输入正确的手机号码", 8);
                        } else if (et_pwd.getNonSeparatorText().length() < 6) {
                            UiUtils.makeText("请输入正确的密码", 8);
                        } else if (et_code.getNonSeparatorText().length() < 6) {
                            UiUtils.makeText("请输入正确的验证码", 8);
                        }
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

    }

    /**
     * Builds a KeyboardUtil that moves scroll_view inside root_view, then routes touches on each
     * field through it; the second KeyboardTouchListener argument is 6 for the password, 8 for the
     * mobile and 1 for the code field.
     */
    private void initMoveKeyBoard() {
        keyboardUtil = new KeyboardUtil(BindTelActivity.this, root_view, scroll_view, getString(R.string.app_name));
        // Both listeners registered here have empty bodies, so keyboard state changes and finished
        // input trigger nothing in this screen.
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        keyboardUtil.setInputOverListener(new InputOverListener());
        et_pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        et_mobile.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 8, -1));
        et_code.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 1, -1));
    }

    /**
     * Creates a new LoadingDialog on each call and keeps only the latest in loading, which is the
     * one hideLoading dismisses; any exception from creating or showing it is swallowed and the
     * caller's request still goes out without a dialog.
     */
    public void showLoading(String loadText) {
        try {
            loading = new LoadingDialog(this, loadText);
            loading.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog was created or it is already dismissed, so both bindTel
     * callbacks can call it unconditionally.
     */
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap flips between the masked and the visible password input type, then places
            // the cursor after the last character so typing continues at the end.
            case R.id.iv_show_password:
                if (isVisible) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isVisible = false;
                    et_pwd.setSelection(et_pwd.getNonSeparatorText().length());
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isVisible = true;
                    et_pwd.setSelection(et_pwd.getNonSeparatorText().length());
                }
                break;
            case R.id.commit_register_tv:
                // The WeChat path is taken only when both WeChat beans arrived in the intent.
                // Otherwise the request goes out as "qq" with the literal unionid "nordeza" and the
                // openId, accessToken, name and icon extras, any of which stay null if the extra
                // was absent.
                if (wxTokenBean != null && wxUserInfoBean != null) {
                    // In this branch every identity value comes from the beans: unionid, openid,
                    // nickname and headimgurl from the user info bean and the token from the token
                    // bean; the field extras are not used.
                    bindTel(et_mobile.getNonSeparatorText(), et_code.getNonSeparatorText(), et_pwd.getNonSeparatorText(), "weixin", wxUserInfoBean.unionid, wxUserInfoBean.openid,
                            wxTokenBean.access_token, wxUserInfoBean.nickname, wxUserInfoBean.headimgurl);
                } else {
                    bindTel(et_mobile.getNonSeparatorText(), et_code.getNonSeparatorText(), et_pwd.getNonSeparatorText(), "qq", "nordeza", openId,
                            accessToken, name, icon);
                }
                break;

            case R.id.get_code_tv:
                // onFinish enables this button without checking the field, so after a countdown
                // ends the number sent is whatever digits the field holds until the next edit
                // re-evaluates the button.
                sendRegCode(et_mobile.getNonSeparatorText());
                break;
            case R.id.btn_back:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Logs a third-party account in without binding a number: on status 200 with a data code of
     * "200" and both auth fields present, it saves the tokens, marks the login in preferences and
     * in memory, clears syncSaveBook and opens MainV2Activity, without the task flags or finish
     * call that bindTel and register use.
     */
    public void weixinSkip(String unionid, String openid, String access_token, String nick_name, String logo) {
        RequestCenter.requestWXloginSkipData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                WXLoginSkipBean dataBean = GsonUtils.toObject(responseObj.toString(), WXLoginSkipBean.class);
                if (dataBean != null) {
                    switch (dataBean.status) {
                        case 200:
                            // Both the outer status and the inner data.code, compared as the
                            // string "200", must signal success before anything is stored.
                            if (dataBean.data != null && dataBean.data.code.equals("200") && dataBean.data.auth_code != null && dataBean.data.auth_token != null) {
                                // user_id + "" stores the id in string form, so a user_id of 42 is
                                // saved as "42" alongside the token and the code.
                                SPUtils.getInstance(BindTelActivity.this).putCode(dataBean.data.auth_token,
                                        dataBean.data.user_id + "", dataBean.data.auth_code);
                                UiUtils.makeText("微信登录成功", Toast.LENGTH_SHORT);
                                SPUtils.getInstance(BindTelActivity.this).put("is_login", true);
                                WEApplication.isLogin = true;
                                removeKey();
                                Intent intent = new Intent(BindTelActivity.this, MainV2Activity.class);
                                startActivity(intent);
                            }
                            break;
                        case 300:
                            UiUtils.makeText("请检查你的网络连接", 8);
                            break;
                        case 400:
                            if (dataBean.msg != null && !"".equals(dataBean.msg)) {
                                UiUtils.makeText("跳过失败：" + dataBean.msg, 8);
                            }
                            break;
                    }
                }
            }

            // A failed request shows nothing to the user.
            @Override
            public void onFailure(Object responseObj) {

            }
        }, unionid, openid, access_token, nick_name, logo);
    }

    /**
     * Shows a loading dialog, then posts the bind request; RequestCenter takes its arguments as
     * way, unionid, openid, token, nickname, logo, mobile, authcode, password, an order that
     * differs from this method's own parameters.
     */
    public void bindTel(String mobile, String authcode, String password, String way, String unionid, String openid, String access_token,
                        String nick_name, String logo) {
        showLoading("正在绑定，请稍后...");
        RequestCenter.requestWXloginBindTelData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The dialog is hidden before parsing, so it goes away on every response,
                // including one that does not parse into a bean.
                hideLoading();
                WXBindTelBean dataBean = GsonUtils.toObject(responseObj.toString(), WXBindTelBean.class);
                if (dataBean != null) {
                    // Only statuses 200, 300 and 400 are handled; any other status leaves the
                    // screen unchanged with no message.
                    switch (dataBean.status) {
                        case 200:
                            if (dataBean.data != null && dataBean.data.code.equals("200")) {
                                SPUtils.getInstance(BindTelActivity.this).put("cookieStudent", dataBean.data.userinfo.cookieStudent);
                                SPUtils.getInstance(BindTelActivity.this).put("userType", dataBean.data.userinfo.user_type);
                                // grade_id is written only when the server sends it, so otherwise
                                // a user_grade saved earlier stays in preferences.
                                if (null != dataBean.data.userinfo.grade_id) {
	                                SPUtils.getInstance(BindTelActivity.this).put("user_grade", dataBean.data.userinfo.grade_id);
	                            }
	                            // The login tokens and the is_login flag are written only when both
	                            // auth fields are present. Otherwise cookieStudent and userType
	                            // have already been saved above, but the user stays on this
	                            // screen.
	                            if (dataBean.data.auth_code != null && dataBean.data.auth_token != null) {
	                                SPUtils.getInstance(BindTelActivity.this).putCode(dataBean.data.auth_token,
	                                        dataBean.data.user_id + "", dataBean.data.auth_code);
	                                UiUtils.makeText("绑定成功", Toast.LENGTH_SHORT);
	                                SPUtils.getInstance(BindTelActivity.this).put("is_login", true);
	                                WEApplication.isLogin = true;
	                                
	                                removeKey();
	                                // The saved mobile is read from the field at response time,
	                                // not from the mobile argument that was sent.
	                                SPUtils.getInstance(BindTelActivity.this).put(
	                                        "mobile", et_mobile.getNonSeparatorText());
	                                Intent intent = new Intent(BindTelActivity.this, MainV2Activity.class);
	                                // NEW_TASK together with CLEAR_TASK starts MainV2Activity in a
	                                // cleared task, so back does not return to this screen.
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                                startActivity(intent);
	                            }
                            }
                            break;
                        case 300:
                            UiUtils.makeText("请检查你的网络连接", 8);
                            break;
                        case 400:
                            // A 400 response with a null or empty msg shows no toast at all.
                            if (dataBean.msg != null && !"".equals(dataBean.msg)) {
                                UiUtils.makeText("绑定失败：" + dataBean.msg, 8);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Object responseObj) {
                // A failed request only removes the loading dialog; no message is shown.
                hideLoading();
            }
        }, way, unionid, openid, access_token, nick_name, logo, mobile, authcode, password);
    }

    /**
     * Requests an SMS code for the given number with a fixed second argument of "1"; the countdown
     * and the confirmation toast follow only a status of 200.
     */
    public void sendRegCode(final String mNameAccount) {
        RequestCenter.requetSmsCodeData(new
                                                DisposeDataListener() {
                                                    @Override
                                                    public void onSuccess(Object responseObj) {
                                                        // A null or empty body is dropped before parsing, so
                                                        // no toast appears and the countdown does not start.
                                                        if (responseObj == null || responseObj.toString().equals("")) return;
                                                        RegisterCodeBean dataBean = GsonUtils.toObject(responseObj.toString(), RegisterCodeBean.class);
                                                        if (dataBean != null) {
                                                            switch (dataBean.status) {
                                                                case 200:
                                                                    // The 60 second countdown starts only after the
                                                                    // server accepts the request, so a failed send
                                                                    // leaves the button usable at once; once the
                                                                    // screen is destroyed there is none to start.
                                                                    if (timeCount != null) timeCount.start();
                                                                    UiUtils.makeText("验证码已发送，请注意查收", 8);
                                                                    break;
                                                                case 300:
                                                                    UiUtils.makeText("请检查你的网络连接", 8);
                                                                    break;
                                                                case 400:
                                                                    UiUtils.makeText("发生错误", 8);
                                                                    break;
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Object responseObj) {
                                                        // On failure the response object's string form is
                                                        // shown directly as the toast text.
                                                        UiUtils.makeText(responseObj.toString(), 8);
                                                    }
                                                }
                , mNameAccount, "1");
    }

    /**
     * Checks the network, the number format and a 6 to 20 character password locally, toasting the
     * first failure and returning without a request; a 21 character password, for example, stops
     * at the length check, and the code is not checked here.
     */
    public void register(String mobile, String password, String authcode, final boolean gotohome) {
        if (!UiUtils.netIsConnected(BindTelActivity.this)) {
            UiUtils.makeText("没有网络,请检查网络连接", 8);
            return;
        } else if (!UiUtils.checkPhoneNumber(mobile)) {
            UiUtils.makeText("请输入正确的手机号码", 8);
            return;
        } else if (password.length() > 20 || password.length() < 6) {
            UiUtils.makeText("密码长度6-20位字符", 8);
            return;
        }
        RequestCenter.requetRegisterData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                RegisterBean dataBean = GsonUtils.toObject(responseObj.toString(), RegisterBean.class);
                if (dataBean != null) {
                    switch (dataBean.status) {
                        case 200:
                            // Tokens are saved only when the response carries both auth fields;
                            // otherwise a 200 status produces no toast and no navigation.
                            if (dataBean.data.auth_code != null && dataBean.data.auth_token != null) {
                                SPUtils.getInstance(BindTelActivity.this).putCode(dataBean.data.auth_token,
                                        dataBean.data.user_id + "", dataBean.data.auth_code);
                                UiUtils.makeText("注册成功", Toast.LENGTH_SHORT);
                                WEApplication.isLogin = true;
                                // Without gotohome only the tokens and the in-memory login flag
                                // are set; the activity stays open and no preference is_login entry
                                // is written.
                                if (gotohome) {
                                    removeKey();
                                    SPUtils.getInstance(BindTelActivity.this).put("cookieStudent",
                                            dataBean.data.cookieStudent);
                                    // This path stores userType as the literal "1", while bindTel
                                    // stores the user_type the server returns.
                                    SPUtils.getInstance(BindTelActivity.this).put("userType",
                                            "1");
                                    Intent intent = new Intent(BindTelActivity.this, MainV2Activity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    // finish is called here as well as setting the task flags, so
                                    // this screen closes after starting MainV2Activity.
                                    finish();
                                }
                            }
                            break;
                        case 300:
                            UiUtils.makeText("请检查你的网络连接", 8);
                            break;
                        case 400:
                            // A 400 shows the server's msg unprefixed, and nothing when msg is
                            // null or empty.
                            if (dataBean.msg != null && !"".equals(dataBean.msg)) {
                                UiUtils.makeText(dataBean.msg, 8);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Object responseObj) {
                UiUtils.makeText(responseObj.toString(), 8);
            }
        }, mobile, authcode, password);
    }

    /**
     * Deletes the syncSaveBook preference when present; each login path that opens MainV2Activity
     * calls it first.
     */
    private void removeKey(){
        if (SPUtils.getInstance(this).contains("syncSaveBook")){
            SPUtils.getInstance(this).remove("syncSaveBook");
        }

    }

    /**
     * Unlike register, this checks only the network and the 6 to 20 character password length, not
     * the number format, before sending the request.
     */
    public void findPwd(String mobile, String password, String authcode) {
        if (!UiUtils.netIsConnected(BindTelActivity.this)) {
            UiUtils.makeText("没有网络,请检查网络连接", 8);
            return;
        } else if (password.length() > 20 || password.length() < 6) {
            UiUtils.makeText("密码长度6-20位字符", 8);
            return;
        }
        RequestCenter.requetFindPwdData(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                FindPwdBean dataBean = GsonUtils.toObject(responseObj.toString(), FindPwdBean.class);
                if (dataBean != null) {
                    switch (dataBean.status) {
                        case 200:
                            UiUtils.makeText("修改成功,请重新登录", 8);
                            // On status 200 the user is sent to LoginActivity and this screen is
                            // closed, since a changed password needs a fresh login.
                            Intent intent = new Intent(BindTelActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 300:
                            UiUtils.makeText("请检查你的网络连接", 8);
                            break;
                        case 400:
                            if (dataBean.msg != null && !"".equals(dataBean.msg)) {
                                // The failure toast is prefixed with whatever login_title_tv
                                // currently shows, followed by the server's msg.
                                UiUtils.makeText(login_title_tv.getText() + "失败：" + dataBean.msg, 8);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Object responseObj) {
                UiUtils.makeText(responseObj.toString(), 8);
            }
        }, mobile, authcode, password);
    }

    /**
     * Drives the code button's label and enabled state; it writes the enclosing activity's
     * counting flag and get_code_tv, which is why onDestroy cancels it before the views go away.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing counting lets the text listeners enable the code button again on the next
            // edit; the button is also re-enabled and relabelled here for a retry.
            counting = false;
            get_code_tv.setEnabled(true);
            get_code_tv.setText("重新获取");
            get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Setting counting on every tick keeps the flag true even if a text listener runs
            // between ticks.
            counting = true;
            get_code_tv.setEnabled(false);
            // Whole seconds are truncated, so 45500 ms remaining is shown as 45.
            get_code_tv.setText(millisUntilFinished / 1000 + "s" + "后可重新获取");
            get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
        }
    }

    /**
     * Stops any pending ticks and drops the timer; the null check makes a second call do nothing,
     * and afterwards sendRegCode finds no timer to start.
     */
    public void cancel() {
        if (null == timeCount) return;
        timeCount.cancel();
        timeCount = null;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the activity is torn down so no later tick or finish
        // callback touches get_code_tv.
        cancel();
        super.onDestroy();
    }

    /**
     * Registered in initMoveKeyBoard with an empty callback, so keyboard state changes cause no
     * action here.
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {

        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
        }
    }

    /**
     * Registered in initMoveKeyBoard with an empty callback, so finishing input on the custom
     * keyboard causes no action here.
     */
    class InputOverListener implements KeyboardUtil.InputFinishListener {

        @Override
        public void inputHasOver(int onclickType, EditText editText) {
        }
    }

}
