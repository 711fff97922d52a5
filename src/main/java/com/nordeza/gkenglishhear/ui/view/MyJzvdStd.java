/*
 * Subclass of JzvdStd that adds no behaviour of its own; both constructors pass straight to the
 * parent player.
 */
package com.nordeza.gkenglishhear.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The course video player (JZVideo's standard player).
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
