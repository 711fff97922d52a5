/*
 * Centered VIP prompt popup. The confirm button calls the optional BtnClick callback, hides the
 * soft keyboard and dismisses; cancel only dismisses, with no callback.
 */
package com.nordeza.gkenglishhear.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.utils.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

public class OpenVipPopup extends BasePopupWindow implements View.OnClickListener {
    private BtnClick btnClick;

    public BtnClick getBtnClick() {
        return btnClick;
    }

    /**
     * Returns this for chaining onto the constructor. The callback may be set any time before a
     * tap, because onClick reads the field only then.
     */
    public OpenVipPopup setBtnClick(BtnClick btnClick) {
        this.btnClick = btnClick;
        return this;
    }

    public OpenVipPopup(Context context) {
        super(context);
        // The views must be found after setContentView, since they come from dialog_open_vip.
        setContentView(onCreateContentView());
        btn_gogogo = findViewById(R.id.btn_gogogo);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_gogogo.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        setClipChildren(false);
        setPopupGravity(Gravity.CENTER);
        bindEvent();
    }
    private TextView btn_gogogo,btn_cancel;

    private void bindEvent(){
        btn_gogogo.setOnClickListener(this);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_open_vip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_gogogo:
                if (null != btnClick) {
                    btnClick.click();
                }
                DensityUtils.hideInput(getContext());
                dismiss();
                break;
            // Cancel skips both the callback and the keyboard hiding and just closes the popup.
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
    public interface BtnClick {
        public abstract void click();
    }
}
