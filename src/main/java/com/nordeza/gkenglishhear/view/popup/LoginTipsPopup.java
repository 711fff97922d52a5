/*
 * Centered login prompt popup with cancel, confirm and jump controls that report through an
 * optional BtnClick callback. Cancel and confirm both call click(), hide the soft keyboard and
 * dismiss; they differ only in whether the keyboard is hidden before or after the callback. Jump
 * calls jump() and leaves the popup open. onClick reads the callback when a tap happens, so it can
 * be set after construction.
 */
package com.nordeza.gkenglishhear.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.utils.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

public class LoginTipsPopup extends BasePopupWindow implements View.OnClickListener {
    private BtnClick btnClick;

    public BtnClick getBtnClick() {
        return btnClick;
    }

    /**
     * Returns this so the callback can be chained after the constructor.
     */
    public LoginTipsPopup setBtnClick(BtnClick btnClick) {
        this.btnClick = btnClick;
        return this;
    }

    public LoginTipsPopup(Context context) {
        super(context);
        // Views are found only after setContentView, since they live in dialog_login_tips.
        setContentView(onCreateContentView());
        btn_gogogo = findViewById(R.id.btn_gogogo);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_jump = findViewById(R.id.tv_jump);
        setClipChildren(false);
        setPopupGravity(Gravity.CENTER);
        bindEvent();
    }
    private TextView btn_cancel, btn_gogogo, tv_jump;

    private void bindEvent(){
        btn_cancel.setOnClickListener(this);
        btn_gogogo.setOnClickListener(this);
        tv_jump.setOnClickListener(this);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_login_tips);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel also reports through click(), so the callback cannot tell cancel from
            // confirm.
            case R.id.btn_cancel:
                DensityUtils.hideInput(getContext());
                if (null != btnClick) {
                    btnClick.click();
                }
                dismiss();
                break;
            // There is no dismiss here, so the popup stays shown after jump() returns.
            case R.id.tv_jump:
                if (null != btnClick) {
                    btnClick.jump();
                }
                break;
            case R.id.btn_gogogo:
                if (null != btnClick) {
                    btnClick.click();
                }
                DensityUtils.hideInput(getContext());
                dismiss();
                break;
        }
    }
    public interface BtnClick {
        public abstract void jump();
        public abstract void click();
    }
}
