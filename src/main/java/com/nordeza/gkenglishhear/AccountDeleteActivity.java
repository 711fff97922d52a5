/*
 * Runs the account deletion screen: it reads the phone number from the launching intent, lists the
 * user's course cards with their expiry dates, lets the user pick one of two deletion modes,
 * requests an SMS code and then sends the deletion request. Control moves from the mode panels to
 * bt_next_1, which reveals ll_next, then to bt_next, a confirmation dialog with a ten-second
 * countdown, and finally destroyUser. The send-code flow can loop through an image-code dialog
 * that calls sendRegCode again with the entered code. The fields mobile and select and the
 * easyDialog field are shared across these steps, and two timers drive the button labels.
 */
package com.nordeza.gkenglishhear;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.nordeza.gkenglishhear.adapter.BaseAdapter;
import com.nordeza.gkenglishhear.adapter.BaseHolder;
import com.nordeza.gkenglishhear.pojo.CardManagerBean;
import com.nordeza.gkenglishhear.pojo.SendSmsCodeBean;
import com.nordeza.gkenglishhear.requestNet.DesCallBack;
import com.nordeza.gkenglishhear.requestNet.MainVM;
import com.nordeza.gkenglishhear.utils.CountDownTimerUtils;
import com.nordeza.gkenglishhear.utils.ImageUtils;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.gkenglishhear.utils.StringUtils;
import com.nordeza.gkenglishhear.utils.UiUtils;
import com.nordeza.gkenglishhear.view.EasyDialog;
import com.lorvalor.library.KeyboardTouchListener;
import com.lorvalor.library.KeyboardUtil;
import com.xw.repo.xedittext.XEditText;

/**
 * One onClick switch handles every button and panel; init registers this activity as the listener
 * of each of them.
 */
public class AccountDeleteActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog loading;

    /**
     * Filled from the MOBILE extra and used for the displayed number, the SMS code requests and
     * destroyUser; it stays null when the intent has no extras.
     */
    private String mobile;

    TextView textDelete;
    ConstraintLayout cons_single, cons_all;

    ImageView iamge_single, iamge_all;

    EasyDialog easyDialog;

    RelativeLayout iv_back;

    private KeyboardUtil keyboardUtil;

    TextView tvTitle, tv_phone_number;

    XEditText etCode;

    TextView btCode;

    /**
     * Stays -1 until a panel is tapped, then becomes 1 for cons_single or 0 for cons_all;
     * destroyUser turns 0 into an empty type and any other value into kouyuAndroid.
     */
    private int select = -1;

    Button btNext, bt_next_1;

    LinearLayout ll_next, root_view;

    ScrollView scroll_view;

    /**
     * The SMS resend countdown; initData creates it, but it only starts after a send the server
     * reports as successful.
     */
    private TimeCount timeCount;

    RecyclerView recyclerViewVip;

    /**
     * Filled asynchronously by getCardInfo; until that reply arrives, the list is empty.
     */
    private BaseAdapter<CardManagerBean.CourseCardBean> vipCardBeanBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
        // Views must be bound before initData touches them, so this order is required.
        init();
        initData();
    }


    private void init() {
        textDelete = findViewById(R.id.textDelete);
        cons_single = findViewById(R.id.cons_single);
        cons_all = findViewById(R.id.cons_all);
        iamge_single = findViewById(R.id.iamge_single);
        iamge_all = findViewById(R.id.iamge_all);
        iv_back = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        etCode = findViewById(R.id.et_code);
        btCode = findViewById(R.id.bt_code);
        btNext = findViewById(R.id.bt_next);
        bt_next_1 = findViewById(R.id.bt_next_1);
        ll_next = findViewById(R.id.ll_next);
        recyclerViewVip = findViewById(R.id.recycler_view_vip);
        root_view = findViewById(R.id.root_view);
        scroll_view = findViewById(R.id.scroll_view);
        btCode.setOnClickListener(this);
        btNext.setOnClickListener(this);
        bt_next_1.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        cons_all.setOnClickListener(this);
        cons_single.setOnClickListener(this);
    }


    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("MOBILE");
        }
        // If no MOBILE extra was passed, UiUtils.PhoneNumber receives null here.
        tv_phone_number.setText("将" + UiUtils.PhoneNumber(mobile) + "所绑定的账号注销");

        // 60000 ms with a 1000 ms interval gives roughly one onTheTick call per second for a
        // minute before onTheFinish re-enables btCode.
        timeCount = new TimeCount(60000, 1000);
        // Must run after init, since KeyboardUtil is built around root_view and scroll_view.
        initMoveKeyBoard();
        // Six matches the exact length that bt_next checks before it shows the confirmation
        // dialog.
        etCode.setMaxLength(6);
        etCode.setDisableEmoji(true);
        etCode.setRightMarkerDrawableRes(R.mipmap.input_close);
        // Tapping the right-hand marker empties the code field.
        etCode.setOnMarkerClickListener(new XEditText.OnMarkerClickListener() {
            @Override
            public void onMarkerClick(float coordinateX, float coordinateY) {
                etCode.setText("");
            }
        });

        UiUtils.configRecycleView(recyclerViewVip, new LinearLayoutManager(this));
        vipCardBeanBaseAdapter = new BaseAdapter<CardManagerBean.CourseCardBean>(this) {
            @Override
            public void onBindItemHolder(BaseHolder holder, int position) {
                    CardManagerBean.CourseCardBean cardBean = vipCardBeanBaseAdapter.getDataList().get(position);
                    holder.setText(R.id.item_title, cardBean.getName());
                    // substring(0,10) keeps only the date part of a timestamp shaped like
                    // yyyy-MM-dd HH:mm:ss, so it requires Expiration_time to have at least ten
                    // characters.
                    holder.setText(R.id.item_num, "有效期至 " + cardBean.getExpiration_time().substring(0,10));
            }
            @Override
            public int getLayoutId() {
                return R.layout.item_zhuxiao_vip_card;
            }
        };
        recyclerViewVip.setAdapter(vipCardBeanBaseAdapter);

        // Called after the adapter is attached, so the reply can hand its data straight to the
        // adapter.
        getCardInfo();

        etCode.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
               finish();
                break;
            case R.id.bt_code:
                // The first request sends an empty image code; if the reply carries an image, the
                // image dialog resends with the code the user typed.
                sendRegCode(mobile, "");
                break;
            case R.id.bt_next_1:
                // Both steps reject a missing mode; this one only swaps bt_next_1 for ll_next.
                if(select == -1){
                    ToastUtils.showShort("请选择注销方式");
                    return;
                }
                bt_next_1.setVisibility(View.GONE);
                ll_next.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_next:
                if(select == -1){
                    ToastUtils.showShort("请选择注销方式");
                    return;
                }
                // getNonSeparatorText drops XEditText separators, so only the typed characters
                // count toward the required six.
                if(etCode.getNonSeparatorText().length() != 6){
                    ToastUtils.showShort("请输入正确的验证码");
                    return;
                }
                showDestroyDialog();
                break;
            case R.id.cons_single:
                // Each panel highlights itself, resets the other panel and swaps both icons, so
                // only one of the two appears selected.
                cons_single.setBackgroundResource(R.drawable.shape_bg_blue_10);
                cons_all.setBackgroundResource(R.drawable.shape_bg_white_10);
                iamge_single.setImageResource(R.mipmap.icon_single_on);
                iamge_all.setImageResource(R.mipmap.icon_single_off);
                select = 1;
                break;
            case R.id.cons_all:
                cons_all.setBackgroundResource(R.drawable.shape_bg_blue_10);
                cons_single.setBackgroundResource(R.drawable.shape_bg_white_10);
                iamge_all.setImageResource(R.mipmap.icon_single_on);
                iamge_single.setImageResource(R.mipmap.icon_single_off);
                select = 0;
                break;
        }
    }

    private void initMoveKeyBoard() {
        keyboardUtil = new KeyboardUtil(this, root_view, scroll_view, getString(R.string.app_name));
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        keyboardUtil.setInputOverListener(new InputOverListener());
        // Touching etCode sends its input through keyboardUtil instead of the default handling.
        etCode.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 1, -1));
    }

    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {

        }
    }

    class InputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText editText) {

        }
    }

    /**
     * Shows the server-supplied image code in a dialog that does not close on outside touch;
     * tapping tv_sure with at least four characters resends the SMS request with them and closes
     * the dialog.
     */
    public void showVimageCodeDialog(final String phone, String vimageBase64) {
        View view = WEApplication.getActivity().getLayoutInflater().inflate(R.layout.layout_show_vimagecode_dialog, null);
        // This overwrites the easyDialog field that showDestroyDialog also uses, so the field
        // always refers to the most recently built dialog.
        easyDialog = new EasyDialog(this)
                .setLayout(view)
                .setVisibility(View.GONE)
                .setBackgroundColor(UiUtils.getColor(R.color.c_00))
                .setAnimationTranslationShow(1, 500, -1000, 0)
                .setAnimationTranslationDismiss(1, 500,0, -1000)
                .setAnimationAlphaShow(500, 0.3f, 1.0f)
                .setTouchOutsideDismiss(false)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(UiUtils.getColor(R.color.c_50))
                .setLocation(new int[]{20, 180, 20});
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setImageDrawable(ImageUtils.base64ToBitmap(vimageBase64));
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        XEditText et_imagecode = (XEditText) view.findViewById(R.id.et_imagecode);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window take the soft keyboard; the
        // keyboard is then requested in onShow, because the field must be in a showing window
        // first.
        easyDialog.getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        et_imagecode.setFocusableInTouchMode(true);
        et_imagecode.requestFocus();
        easyDialog.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_imagecode, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        easyDialog.show();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() > 3 is the same as at least four characters, which is the rule the
                // toast states.
                if (StringUtils.isNotEmpty(et_imagecode.getNonSeparatorText()) && et_imagecode.getNonSeparatorText().length() > 3) {
                    sendRegCode(phone, et_imagecode.getNonSeparatorText());
                    easyDialog.dismiss();
                } else {
                    showMessage("图形验证码应该不低于4位");
                }
            }
        });
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The mobile parameter shadows the field, and the image dialog passes it back when it calls
     * this method again.
     */
    private void sendRegCode(final String mobile, String vimageCode) {
        MainVM.INSTANCE.sendRegCode(mobile, vimageCode, new DesCallBack<SendSmsCodeBean>() {
            @Override
            public void success(SendSmsCodeBean any) {
                // When result is present, the server message is shown whether or not the send
                // succeeded; a null reply or result and a failed request both end in the same
                // failure toast.
                if(any!=null&&any.result!=null){
                    showMessage(any.result.message);
                    if (any.result.success) {
                        // The countdown starts only when the server reports success.
                        timeCount.start();
                    }
                    // The image dialog can open even after a successful send if vimageBase64 is
                    // non-empty.
                    if (StringUtils.isNotEmpty(any.result.vimageBase64)) {
                        showVimageCodeDialog(mobile, any.result.vimageBase64);
                    }
                }else {
                    ToastUtils.showShort("验证码获取失败，请检查您的手机号或联系客服");
                }


            }

            @Override
            public void failed(Throwable e) {
                ToastUtils.showShort("验证码获取失败，请检查您的手机号或联系客服");
            }
        });
    }

    private void getCardInfo(){
        // On failure nothing happens, so the card list stays empty.
        MainVM.INSTANCE.getCardManagerList("","",new DesCallBack<CardManagerBean>() {
            @Override
            public void success(CardManagerBean any) {
                vipCardBeanBaseAdapter.setDataList(any.getCourseCard());
            }

            @Override
            public void failed(Throwable e) {

            }
        });

    }

    /**
     * textDelete stays visible while the request is in flight and is hidden on both outcomes.
     */
    private void destroyUser(String mobile, String smscode) {
        textDelete.setVisibility(View.VISIBLE);
        String type = "";
        // select is 0 only after cons_all was tapped; cons_single (1) maps to kouyuAndroid.
        if(select == 0){
            type = "";
        }else {
            type = "kouyuAndroid";
        }

        MainVM.INSTANCE.destroyUser(mobile, smscode, type,new DesCallBack<Object>() {
            @Override
            public void success(Object any) {
                showMessage("销毁账号成功！");
                textDelete.setVisibility(View.GONE);
                // The login screen is started first; killMyself then finishes this activity, so
                // Back does not return to it.
                Intent intent = new Intent(AccountDeleteActivity.this, LoginActivity.class);
                startActivity(intent);

                // Removing is_login, clearing the token and blanking last_login together log the
                // device out.
                SPUtils.getInstance(AccountDeleteActivity.this).remove("is_login");
                SPUtils.getInstance(AccountDeleteActivity.this).clearToken();
                SPUtils.getInstance(AccountDeleteActivity.this.getApplicationContext()).put("last_login", "");

                killMyself();
            }

            @Override
            public void failed(Throwable e) {
                textDelete.setVisibility(View.GONE);
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    /**
     * Forwards each tick and the finish to the activity methods that restyle btCode.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            onTheFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            onTheTick(millisUntilFinished);
        }
    }

    public void onTheTick( long ms) {
        btCode.setEnabled(false);
        // Integer division truncates, so 59500 ms remaining shows as 59 followed by the
        // regain_code text.
        btCode.setText(ms / 1000 + getString(R.string.regain_code));
        btCode.setTextColor(UiUtils.getColor(R.color.white));
        btCode.setBackgroundResource(R.drawable.login_botton_bg_two);
    }

    public void onTheFinish() {
        // Re-enables btCode so the user can request a new code after the minute ends.
        btCode.setEnabled(true);
        btCode.setText(getString(R.string.recapture));
        btCode.setTextColor(UiUtils.getColor(R.color.white));
        btCode.setBackgroundResource(R.drawable.login_botton_bg1_two);
    }

    private void hideKeyboard() {
        // Uses tvTitle's window token to hide the keyboard for this activity's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(tvTitle.getWindowToken(), 0);
    }

    /**
     * Ten-second timer for the confirm button in showDestroyDialog; it is reset to null when the
     * dialog ends, so each new dialog builds a fresh one.
     */
    private CountDownTimerUtils mCountDownTimerUtils = null;

    /**
     * 显示注销账号的Dialog
     */
    public void showDestroyDialog() {
        // Inflates through WEApplication.getActivity() rather than this activity and replaces
        // whatever dialog easyDialog held before.
        View view = WEApplication.getActivity().getLayoutInflater().inflate(R.layout.layout_feedback_delete_dialog, null);
        easyDialog = new EasyDialog(this)
                .setLayout(view)
                .setVisibility(View.GONE)
                .setBackgroundColor(UiUtils.getColor(R.color.c_00))
                .setAnimationTranslationShow(1, 500, -1000, 0)
                .setAnimationTranslationDismiss(1, 500, 0, -1000)
                .setAnimationAlphaShow(500, 0.3f, 1.0f)
                .setTouchOutsideDismiss(false)
                .setMatchParent(true)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(UiUtils.getColor(R.color.c_50))
                .setLocation(new int[]{20, 280, 20});
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("账号注销后，将无法恢复，请谨慎操作");
        TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        tvDelete.setClickable(true);
        // Sets the starting label and grey colour before the 10 * 1000 ms timer runs; the timer
        // receives both labels.
        tvDelete.setText("注销(10)");
        tvDelete.setTextColor(Color.parseColor("#BBBBBB"));
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        easyDialog.show();
        // The dismiss handler stops the timer and clears the field, whatever path closed the
        // dialog.
        easyDialog.setOnDialogDismiss(new EasyDialog.onDialogDismiss() {
            @Override
            public void onDialogDismiss() {
                mCountDownTimerUtils.cancle();
                mCountDownTimerUtils = null;
            }
        });

        // A new timer is built only when no earlier one is still held.
        if (mCountDownTimerUtils == null) {
            mCountDownTimerUtils = new CountDownTimerUtils(tvDelete, "注销", "确认注销", 10 * 1000, 1000);
        }
        mCountDownTimerUtils.start();

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁用户
                destroyUser(mobile, etCode.getNonSeparatorText());
                // dismiss runs the dismiss handler that stops the timer before the field is nulled
                // here.
                easyDialog.dismiss();
                mCountDownTimerUtils = null;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before the dialog closes so it cannot keep relabelling
                // tvDelete.
                mCountDownTimerUtils.cancel();
                mCountDownTimerUtils = null;
                easyDialog.dismiss();
            }
        });
    }


    public void killMyself() {
        // Only drops the reference to loading; it does not close any dialog.
        if (loading != null) {
            loading = null;
        }

        // Hides the soft keyboard before finishing so it does not stay open over the next screen.
        hideKeyboard();

        // The SMS countdown is cancelled and nulled here, which is why onDestroy checks timeCount
        // for null.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the dialog timer and the SMS countdown so they do not keep updating their buttons
        // after the activity is destroyed.
        if (mCountDownTimerUtils != null){
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
        // timeCount can already be null here when the activity ended through killMyself.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
}
