/*
 * Centered eye-care popup that shows the stored minutes of use in its message and closes when
 * either the close image or the close text is tapped. The message is built once, in the
 * constructor, from the "use_time" value in SPUtils.
 */
package com.nordeza.gkenglishhear.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.utils.SPUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description:护眼模式的弹窗
 */
public class HuyanTipsPopup extends BasePopupWindow implements View.OnClickListener {
    private BtnClick btnClick;

    public BtnClick getBtnClick() {
        return btnClick;
    }

    /**
     * Returns this so the callback can be chained onto the constructor call.
     */
    public HuyanTipsPopup setBtnClick(BtnClick btnClick) {
        this.btnClick = btnClick;
        return this;
    }
    public HuyanTipsPopup(Context context) {
        super(context);
        // The content view must be set before the findViewById calls, because the views are looked
        // up inside the inflated popup layout.
        setContentView(onCreateContentView());

        textUseTime = findViewById(R.id.textUseTime);
        textClose = findViewById(R.id.textClose);
        imageClose = findViewById(R.id.imageClose);

        // The minutes are read once here, so the text does not change while the popup stays open;
        // a stored 25 gives "学习25分钟啦~".
        textUseTime.setText("学习"+ SPUtils.getInstance(getContext()).getInt("use_time")+"分钟啦~");
        setClipChildren(false);
        setPopupGravity(Gravity.CENTER);
        bindEvent();
    }

    private TextView textClose,textUseTime;
    private ImageView imageClose;

    private void bindEvent(){

        imageClose.setOnClickListener(this);
        textClose.setOnClickListener(this);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.popup_huyan_tips);
    }

    @Override
    public void onClick(View v) {
        // Both close controls only dismiss; no BtnClick method is called.
        switch (v.getId()){
            case R.id.imageClose:
            case R.id.textClose:
                dismiss();
                break;
        }
    }
    public interface BtnClick {
        public abstract void jump();
        public abstract void click();
    }
}
