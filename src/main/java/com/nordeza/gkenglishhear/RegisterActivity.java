/*
 * Runs one screen that either registers an account or resets a password from a phone number, a
 * password and an SMS code, chosen by the "type" extra. Each field's text listener decides whether
 * the commit and get-code buttons are enabled. Those listeners read the agreement flag isClick and
 * the counting flag that TimeCount sets while its 60-second countdown runs. Get-code sends an SMS
 * request through RequestCenter and starts the countdown on status 200. Commit sends a register or
 * reset request and handles the JSON reply by its status code. Leaving by Back, by the back icon
 * or after a successful request calls cancel() before finish(), so the timer stops updating this
 * screen's views.
 */
package com.nordeza.gkenglishhear;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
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
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.RequestCenter;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.nordeza.gkenglishhear.view.LoadingDialog;
import com.lorvalor.library.KeyboardTouchListener;
import com.lorvalor.library.KeyboardUtil;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.xedittext.XEditText;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{


	
	private XEditText et_mobile;
	private XEditText et_pwd;
	private TextView tv_register,login_title_tv;
	private XEditText et_code;
	private ImageView iv_back;
	private TextView commit_register_tv;
	private TextView get_code_tv;
	private ImageView iv_show_password;
	/**
	 * Tracks whether the password is shown in plain text; only the iv_show_password branch of
	 * onClick flips it.
	 */
	private boolean isVisible = false;
	private TimeCount timeCount;
	/**
	 * True from the first countdown tick until onFinish. While it is true the text listeners keep
	 * the get-code button disabled whatever the phone number.
	 */
	private boolean counting = false;
	/**
	 * 0 selects register mode; any other value from the "type" extra selects password reset, both
	 * for the titles and for which request commit sends.
	 */
	private int type = 0;
	TextView tv_text_xieyi;
	ImageView checkBox;
    Intent intent;
	/**
	 * State of the agreement checkbox. It starts false, matching the unchecked image set in
	 * onCreate, and is part of every commit-enable test.
	 */
	private boolean isClick = false;
	private LinearLayout root_view;
	private ScrollView scroll_view;
	private KeyboardUtil keyboardUtil;
	/**
	 * True only when the screen was opened with "from" equal to "guide". Back then returns to
	 * GuideActivity. The register method has a parameter of the same name that shadows this field.
	 */
	private boolean gotohome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
		// A missing "from" extra is caught by the null test before equals, so gotohome stays
		// false.
		if (getIntent() != null && getIntent().getStringExtra("from") != null  && getIntent().getStringExtra("from").equals("guide")) {
			gotohome = true;
		}
		if (timeCount == null) {
			// A 60 000 ms countdown with one tick per 1000 ms. It is created only once, and
			// cancel() sets it to null for good.
			timeCount = new TimeCount(60000, 1000);
		}
		et_mobile = (XEditText) findViewById(R.id.et_mobile);
		// Without the extra the default 0 applies, so the screen opens in register mode.
		type = getIntent().getIntExtra("type", 0);
		root_view = (LinearLayout) findViewById(R.id.root_view);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		login_title_tv = (TextView) findViewById(R.id.login_title_tv);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setText(Html.fromHtml("已有账户，<font color='" + "#29AAE3" + "'>立即登录" + "</font>"));
		et_pwd = (XEditText) findViewById(R.id.et_pwd);
		et_code = (XEditText) findViewById(R.id.et_code);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		commit_register_tv = (TextView) findViewById(R.id.commit_register_tv);
		get_code_tv = (TextView) findViewById(R.id.get_code_tv);
        iv_show_password=(ImageView)findViewById(R.id.iv_show_password);
        tv_text_xieyi = (TextView) findViewById(R.id.tv_yonghuxieyi);
        checkBox = (ImageView) findViewById(R.id.checkbox);
		checkBox.setOnClickListener(this);
        tv_text_xieyi.setOnClickListener(this);
        checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_uncheck));
		
		tv_text_xieyi.setText(Html.fromHtml("阅读并接受<font color='"+ "#0187FB" + "'>《" + getString(R.string.app_name) + "隐私政策》"+ "</font>"));
		tv_register.setOnClickListener(this);
		et_mobile.setOnClickListener(this);
		et_pwd.setOnClickListener(this);
		et_code.setOnClickListener(this);
		commit_register_tv.setOnClickListener(this);
		get_code_tv.setOnClickListener(this);
		iv_show_password.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// Must run after the three fields are looked up, because it attaches touch listeners to
		// them.
		initMoveKeyBoard();

		if (type == 0) {
			login_title_tv.setText("注册账户");
			commit_register_tv.setText("立即注册");
			et_pwd.setHint("至少6位密码");
		} else {
			login_title_tv.setText("找回密码");
			commit_register_tv.setText("找回密码");
			et_pwd.setHint("请输入新密码，至少6位");
		}
		//设置手机输入类型，最大长度，和分隔符的格式
		et_mobile.setMaxLength(13);//这里是输入手机号的长度
		et_mobile.setHasNoSeparator(false);
		et_mobile.setDisableEmoji(true);
		et_mobile.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
			@Override
			public void onMarkerClick(float x, float y) {

				et_mobile.setText("");
			}
		});
		et_mobile.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text containing "kc" or "KC" turns separators off. Otherwise digits are grouped
				// 3-4-4 with spaces. For example, 13800138000 shows as "138 0013 8000", which is
				// 13 characters and fills the maximum length exactly.
				if (s.toString().contains("kc") || s.toString().contains("KC")) {
					et_mobile.setMaxLength(13);
					et_mobile.setHasNoSeparator(true);

				}else {
					et_mobile.setHasNoSeparator(false);
					et_mobile.setPattern(new int[]{3, 4, 4});//这里是输入手机号的格式
					et_mobile.setSeparator(" ");//间隔符
				}
				// getText() still holds the separators, so "> 8" counts the spaces too. As in the
				// other two fields, commit is enabled only for a password of 6 to 20 characters, a
				// code of exactly 6 and the agreement ticked.
				if (s.length()>8&&et_pwd.getText().length()>=6&&et_pwd.getText().length()<=20&&et_code.getText().length() == 6&&isClick) {

					commit_register_tv.setEnabled(true);
					commit_register_tv.setTextColor(Color.WHITE);
				}else{
					commit_register_tv.setEnabled(false);
					commit_register_tv.setTextColor(getResources().getColor(R.color.BBBBBB));
				}

				// The get-code button is enabled only for exactly 11 digits once separators are
				// removed, and not while the countdown runs. For example, "138 0013 8000" is 13
				// characters but 11 digits.
				if (et_mobile.getNonSeparatorText().length() == 11 && !counting) {
					get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
					get_code_tv.setEnabled(true);
				}else{
					get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
					get_code_tv.setEnabled(false);
				}
			}
		});
		et_pwd.setDisableEmoji(true);
		et_pwd.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
			@Override
			public void onMarkerClick(float x, float y) {
				et_pwd.setText("");
			}
		});
		et_pwd.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the phone listener, here with s as the password: 6 to 20
				// characters, a phone field over 8 characters including spaces, a 6-character code
				// and the agreement ticked.
				if (s.length()>=6&&s.length()<=20&&et_mobile.getText().length() >8&&et_code.getText().length() == 6&&isClick) {

					commit_register_tv.setEnabled(true);
					commit_register_tv.setTextColor(Color.WHITE);
				}else{
					commit_register_tv.setEnabled(false);
					commit_register_tv.setTextColor(getResources().getColor(R.color.BBBBBB));
				}

				if (et_mobile.getNonSeparatorText().length() == 11 && !counting) {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
					get_code_tv.setEnabled(true);
				}else{
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
					get_code_tv.setEnabled(false);
				}
			}
		});
		et_code.setDisableEmoji(true);
		et_code.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
			@Override
			public void onMarkerClick(float x, float y) {
				et_code.setText("");
			}
		});
		et_code.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Here s is the code itself, so the condition needs a 6-character code, a phone
				// field over 8 characters and the agreement ticked; the password length is not
				// tested in this listener.
				if (s.length()>=6&&s.length()<=20&&et_mobile.getText().length() >8&&et_code.getText().length() == 6&&isClick) {

					commit_register_tv.setEnabled(true);
					commit_register_tv.setTextColor(Color.WHITE);
				}else{
					commit_register_tv.setEnabled(false);
					commit_register_tv.setTextColor(getResources().getColor(R.color.BBBBBB));
				}

				if (et_mobile.getNonSeparatorText().length() == 11 && !counting) {
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
                    get_code_tv.setEnabled(true);
				}else{
                    get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
                    get_code_tv.setEnabled(false);
				}
			}
		});
		// The keyboard's Go action on the code field only validates: phone format, then password
		// length, then code length, with a toast on the first failure. It never sends a request.
		et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				switch (actionId) {
					case EditorInfo.IME_ACTION_GO:
						flag = true;
						if (!UiUtils.checkPhoneNumber(et_mobile.getNonSeparatorText())) {
							UiUtils.makeText("请输入正确的手机号码", 8);

							// Assigns and returns true in one step, so the Go action is consumed
							// and the later checks are skipped.
							return flag = true;
						}
						if (et_pwd.getNonSeparatorText().length()<6) {
							UiUtils.makeText("请输入正确的密码", 8);

							return flag = true;
						}
						// A short code shows its toast and falls through to break, so the method
						// still returns true. Any action other than Go returns false.
						if (et_code.getNonSeparatorText().length()<6) {
							UiUtils.makeText("请输入正确的验证码", 8);

						}


						break;

				}
				return flag;
			}
		});
		
		
	}


	private void initMoveKeyBoard()
	{
	    // Builds the keyboard helper over the root layout and scroll view. Each field then gets a
	    // touch listener bound to it, so touching the field goes through keyboardUtil.
	    keyboardUtil = new KeyboardUtil(this,root_view,scroll_view, getString(R.string.app_name));
	    //监听键盘切换事件
	    keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
	    //输入完毕监听事件
	    keyboardUtil.setInputOverListener(new InputOverListener());
	    //给要插入键盘的EditText中设置触摸监听
	    et_pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
	    et_mobile.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 8, -1));
	    et_code.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 1,-1));

	}

	class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener
	{
	    @Override
	    public void KeyBoardStateChange(int state, final EditText et)
	    {

	    }
	}
	class InputOverListener implements KeyboardUtil.InputFinishListener
	{
	    @Override
	    public void inputHasOver(int onclickType, EditText et)
	    {
	    }
	}


	private Dialog loading;

	/**
	 * Creates a new LoadingDialog on every call and keeps only the newest in loading. Any
	 * exception while creating or showing it is caught and ignored, so the request still goes
	 * ahead without a dialog.
	 */
	public void showLoading(String msg){
		try {

			loading = new LoadingDialog(this,msg);
			loading.show();
		}catch (Exception e){

		}


	}

	/**
	 * Dismisses only a dialog that exists and is showing, so calling this twice or before
	 * showLoading does nothing.
	 */
	public void hideLoading(){

		if(loading!=null&&loading.isShowing()) {
			loading.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches every click registered in onCreate by view id. Clicks on the three fields
		// themselves fall to default and do nothing.
		switch (v.getId()) {
			case R.id.iv_back:
				// Does the same as the Back key in onKeyDown, so both ways out behave alike.
				if(gotohome){
					intent=new Intent(RegisterActivity.this, GuideActivity.class);
					startActivity(intent);
				}
				cancel();
				finish();
				break;
			case R.id.tv_register:
				// Opens login on top of this screen without finishing it, so Back from login
				// returns here.
				intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_show_password:
				if(isVisible){
					// The password is masked again. The cursor is then moved to the end of the text.
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isVisible=false;
					et_pwd.setSelection(et_pwd.getNonSeparatorText().length());
					iv_show_password.setImageResource(R.drawable.hide);
				}else{
					// The password is shown in plain text.
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isVisible=true;
					et_pwd.setSelection(et_pwd.getNonSeparatorText().length());
					iv_show_password.setImageResource(R.drawable.pwd_show);
				}

				break;
			case R.id.tv_yonghuxieyi:
				Bundle bundle = new Bundle();
				// The page address comes from Api.REGISUSERPAGE and reaches WebActivity under the
				// "url" key.
				bundle.putString("url", Api.REGISUSERPAGE);
				intent = new Intent(this, WebActivity.class);
				intent.putExtras(bundle);
				UiUtils.startActivity(this, intent);
				break;
			case R.id.get_code_tv:

				// Only the digits are sent, with the separator spaces removed.
				sendRegCode(et_mobile.getNonSeparatorText());
				break;
			case R.id.commit_register_tv:

				if (type == 0) {
					// Passes true for the gotohome parameter, so a successful registration always
					// opens MainV2Activity, whatever the gotohome field holds.
					register(et_mobile.getNonSeparatorText(),et_pwd.getNonSeparatorText(), et_code.getNonSeparatorText(), true);
				} else {
					findPwd(et_mobile.getNonSeparatorText(),et_pwd.getNonSeparatorText(), et_code.getNonSeparatorText());
				}
				break;
			case R.id.checkbox:
					// Ticking stores IS_AGREE and enables commit at once, without checking the
					// fields. The text listeners apply the full rule again on the next edit.
					// Unticking always disables commit.
					isClick = (!isClick);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isClick) {
							SPUtils.getInstance(getApplicationContext()).put("IS_AGREE", true);
							checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_checked));
							commit_register_tv.setEnabled(true);
							commit_register_tv.setBackgroundResource(R.drawable.login_botton_bg1_two);
							commit_register_tv.setTextColor(UiUtils.getColor(R.color.c_f));
						} else {
							SPUtils.getInstance(getApplicationContext()).put("IS_AGREE", false);
							checkBox.setImageDrawable(getResources().getDrawable(R.drawable.register_uncheck));
							commit_register_tv.setBackgroundResource(R.drawable.login_botton_bg_two);
							commit_register_tv.setTextColor(UiUtils.getColor(R.color.c_bd));
							commit_register_tv.setEnabled(false);
						}
					}

				});
					break;
			default:
				break;
		}
	}
	public void sendRegCode(String mobile){

		RequestCenter.requetSmsCodeData(new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				// A null or empty reply is ignored silently, with no toast and no countdown.
				if (responseObj != null && !responseObj.toString().equals("")) {
					RegisterCodeBean bean = GsonUtils.toObject(responseObj.toString(), RegisterCodeBean.class);
					if(bean!=null){
						switch (bean.status){
							case 200:
								// The countdown starts only when the server confirms the send with
								// status 200, and only while the screen is open (Back nulls it).
								// Any other status leaves the button as it is.
								if (timeCount != null) timeCount.start();
								UiUtils.makeText("验证码已发送，请注意查收", 8);
								break;
							case  300:
								UiUtils.makeText("请检查你的网络连接", 8);
								break;
							case 400:
								UiUtils.makeText("发生错误", 8);
								break;

						}

					}

				}
				
			}
			
			@Override
			public void onFailure(Object responseObj) {
				// The failure object's text is shown as the toast message.
				UiUtils.makeText(responseObj.toString(), 8);
			}
		}, mobile, "1");
	}
	
	public void register(final String mobile,final String password, String code, final boolean gotohome){
		// Checks run in order: network, phone format, then password length of 6 to 20. The code is
		// not checked locally, and the first failure returns before any loading dialog is shown.
		if(!UiUtils.netIsConnected(this)){
			UiUtils.makeText("没有网络,请检查网络连接", 8);
			return;
		}
		if(!UiUtils.checkPhoneNumber(mobile)){
			UiUtils.makeText("请输入正确的手机号码", 8);
			return;
		}
		if (password.length()>20||password.length()<6) {

			UiUtils.makeText("密码长度6-20位字符", 8);
			return;
		}
		// Each callback below hides this dialog first, so it is dismissed on both success and
		// failure.
		showLoading("正在注册，请稍后...");
		RequestCenter.requetRegisterData(new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				hideLoading();
				RegisterBean bean = GsonUtils.toObject(responseObj.toString(), RegisterBean.class);

				if(bean!=null) {
					switch (bean.status) {
						case  300:
							UiUtils.makeText("请检查你的网络连接", 8);

							break;
						case 400:
							if (bean.msg != null && !"".equals(bean.msg)) {
								UiUtils.makeText(bean.msg, 8);
							}


							break;
						case 200:
//                          first login after register
							if (bean.data.auth_code != null && bean.data.auth_token != null) {
								SPUtils.getInstance(RegisterActivity.this).put("mobile",mobile);
								SPUtils.getInstance(RegisterActivity.this).put("cookieStudent",bean.data.cookieStudent);
								SPUtils.getInstance(RegisterActivity.this).put("userType","1");
								SPUtils.getInstance(RegisterActivity.this).putCode(bean.data.auth_token,bean.data.user_id + "", bean.data.auth_code);
								UiUtils.makeText("登录成功", Toast.LENGTH_SHORT);
								SPUtils.getInstance(RegisterActivity.this).put("is_login",true);
								MobclickAgent.onProfileSignIn(bean.data.user_id + "");
								// Posted as sticky, so EventBus subscribers that register later
								// still receive "refresh".
								EventBus.getDefault().postSticky("refresh");
								SPUtils.getInstance(RegisterActivity.this).putCode(bean.data.auth_token,bean.data.user_id + "", bean.data.auth_code);
								UiUtils.makeText("注册成功", Toast.LENGTH_SHORT);
								WEApplication.isLogin = true;
								SPUtils.getInstance(RegisterActivity.this).put("is_login",true);
								if (gotohome) {

									Intent intent = new Intent(RegisterActivity.this, MainV2Activity.class);

									// NEW_TASK with CLEAR_TASK empties the task, so MainV2Activity
									// becomes the only activity and Back cannot return to
									// registration.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									cancel();
									finish();
								}


							}
						break;

					}
				}
			}

			@Override
			public void onFailure(Object responseObj) {
				hideLoading();
				UiUtils.makeText(responseObj.toString(), 8);
			}
		}, mobile, code, password);
	}
	
	public void findPwd(final String mobile,final String password,String code){
		if(!UiUtils.netIsConnected(this)){
			UiUtils.makeText("没有网络,请检查网络连接", 8);
			return;
		}
		// Unlike register, the phone format is not checked here; only the network and the 6-to-20
		// password length are.
		if (password.length()>20||password.length()<6) {

			UiUtils.makeText("密码长度6-20位字符", 8);
			return;
		}
		showLoading("正在找回密码，请稍后...");
		RequestCenter.requetFindPwdData(new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				hideLoading();
				FindPwdBean bean = GsonUtils.toObject(responseObj.toString(), FindPwdBean.class);
				if(bean!=null) {
					switch (bean.status){
						case  300:
							UiUtils.makeText("请检查你的网络连接", 8);
							break;
						case 200:
							UiUtils.makeText("修改成功,请重新登录", 8);
							Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
							startActivity(intent);
							cancel();
							finish();
							break;
						case 400:
							if (bean.msg != null && !"".equals(bean.msg)) {
								// The toast is prefixed with the screen title. In reset mode a
								// message msg shows as "找回密码失败：" followed by msg.
								UiUtils.makeText(login_title_tv.getText()+"失败："+ bean.msg, 8);
							}
							break;
						default:
							break;
					}

				}
				
			}
			
			@Override
			public void onFailure(Object responseObj) {
				hideLoading();
				UiUtils.makeText(responseObj.toString(), 8);
			}
		}, mobile, code, password);
	}

	//计时内部类
	class TimeCount extends CountDownTimer {

		/**
		 * In this class, millisInFuture is 60000 and countDownInterval is 1000, as passed in
		 * onCreate.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counting = false;
			get_code_tv.setEnabled(true);
			get_code_tv.setText("重新获取");
			get_code_tv.setTextColor(UiUtils.getColor(R.color.red_hint));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			counting = true;
			get_code_tv.setEnabled(false);
			get_code_tv.setText(millisUntilFinished / 1000 + "s后可重新获取");
			get_code_tv.setTextColor(UiUtils.getColor(R.color.c_999999));
		}
	}

	/**
	 * Safe to call more than once. Setting timeCount to null also stops sendRegCode from starting
	 * a countdown after the screen has been left.
	 */
	public void cancel(){
        if(timeCount==null)return;
		timeCount.cancel();
		timeCount=null;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only Back is consumed here; returning true skips the default handling, and every other
        // key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			if(gotohome){
				intent=new Intent(RegisterActivity.this, GuideActivity.class);
				startActivity(intent);
			}
			cancel();
            finish();// 返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


	
	

}
