/*
 * Centered check-in popup whose title, tip text and three background images are chosen by the tag
 * passed to the constructor: 1 starts check-in, 2 is a rest break, 3 finishes study. Its only
 * bound control is the main button. That button calls the optional BtnClick callback, hides the
 * soft keyboard and dismisses the popup.
 */
package com.nordeza.gkenglishhear.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordeza.gkenglishhear.R;
import com.nordeza.gkenglishhear.utils.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

public class OpenCardPopup extends BasePopupWindow implements View.OnClickListener {
    private BtnClick btnClick;

    public BtnClick getBtnClick() {
        return btnClick;
    }

    public OpenCardPopup setBtnClick(BtnClick btnClick) {
        this.btnClick = btnClick;
        return this;
    }

    /**
     * Any tag other than 1, 2 or 3 matches no case, so the layout's own title, text and
     * backgrounds are shown unchanged.
     */
    public OpenCardPopup(Context context, int tag) {
        super(context);
        setContentView(onCreateContentView());
        btn_gogogo = findViewById(R.id.btn_gogogo);
        tv_text_content = findViewById(R.id.tv_text_content);
        tv_title = findViewById(R.id.tv_title);
        tv_text_tips = findViewById(R.id.tv_text_tips);
        ll_open_card = findViewById(R.id.ll_open_card);
        // Each case sets the same five views, so a new tag needs all five set or it will mix with
        // the layout defaults.
        switch (tag) {
            case 1:
                tv_title.setText("开始打卡");
                // Tips come from string resources through getText, which keeps any styled spans,
                // while titles are plain literal strings.
                tv_text_tips.setText(context.getText(R.string.tips_10));
                btn_gogogo.setBackgroundResource(R.mipmap.iv_open_card);
                ll_open_card.setBackgroundResource(R.mipmap.iv_card10);
                tv_text_content.setBackgroundResource(R.mipmap.iv_card_open);
                break;
            case 2:
                tv_title.setText("休息时刻");
                tv_text_tips.setText(context.getText(R.string.tips_30));
                btn_gogogo.setBackgroundResource(R.mipmap.iv_rest_well);
                ll_open_card.setBackgroundResource(R.mipmap.iv_card_30);
                tv_text_content.setBackgroundResource(R.mipmap.iv_card_sleep);
                break;
            case 3:
                tv_title.setText("完成学习");
                tv_text_tips.setText(context.getText(R.string.tips_60));
                btn_gogogo.setBackgroundResource(R.mipmap.iv_keep_study);
                ll_open_card.setBackgroundResource(R.mipmap.iv_card_green);
                tv_text_content.setBackgroundResource(R.mipmap.iv_card_result);
                break;
        }
        setClipChildren(false);
        setPopupGravity(Gravity.CENTER);
        bindEvent();
    }
    /**
     * These fields are assigned in the constructor. bindEvent runs last there because it needs
     * btn_gogogo to be found already.
     */
    private ImageView btn_gogogo, tv_text_content;
    private TextView tv_title, tv_text_tips;
    private LinearLayout ll_open_card;
    private void bindEvent(){
        btn_gogogo.setOnClickListener(this);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_open_card);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_gogogo:
                // The callback runs before the keyboard is hidden and the popup dismissed, so the
                // popup is still showing while it runs.
                if (null != btnClick) {
                    btnClick.click();
                }
                DensityUtils.hideInput(getContext());
                dismiss();
                break;
        }
    }
    public interface BtnClick {
        public abstract void click();
    }
}
