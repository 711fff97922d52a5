/*
 * On finger lift, opens the custom keyboard for the touched EditText, or only moves the keyboard
 * cursor if that field is already bound. It then returns false so the system still handles the
 * touch and places its own cursor.
 */
package com.lorvalor.library;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 键盘的点击事件
 */

public class KeyboardTouchListener implements View.OnTouchListener {
    private int keyboardType = 1;//指定键盘类型
    /**
     * Type and scroll target are stored as given and only forwarded to showKeyBoardLayout.
     */
    private int scrollTo = -1;
    private KeyboardUtil keyboardUtil;

    //这个是构造方法，需要什么添加什么
    public KeyboardTouchListener(KeyboardUtil keyboardUtil, int type, int scrollTo) {
        this.keyboardUtil = keyboardUtil;
        keyboardType = type;
        this.scrollTo = scrollTo;
    }

    /**
     * The touched view is cast to EditText, so this listener must only be attached to EditText
     * views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//手指离开：手机当前键盘弹出
            if (null != keyboardUtil && null != keyboardUtil.getEd()) {
                if (v.getId() != keyboardUtil.getEd().getId()) {//触摸的不是当前键盘绑定的edittext，键盘整体弹出
                    keyboardUtil.showKeyBoardLayout((EditText)v,keyboardType,scrollTo);
                }else {
                    keyboardUtil.setKeyBoardCursorNew((EditText)v);
                }
            }else {
                // Reached when keyboardUtil is null or has no bound EditText; a null util makes
                // the touch do nothing here.
                if (null != keyboardUtil) {
                    if (keyboardUtil.getEd() == null) {
                        keyboardUtil.showKeyBoardLayout((EditText)v,keyboardType,scrollTo);
                    }else {
                        keyboardUtil.setKeyBoardCursorNew((EditText)v);
                    }
                }
            }
        }
        //false:还是父级的ontouch方法
        //true:屏蔽系统 光标显示到点中的英文那
        //我们肯定需要系统再去处理一份
        return false;//免得重新指定光标，其他的地方有操作
    }
}
