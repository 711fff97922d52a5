// Stand-in for lib_zxing (com.uuzuche.lib_zxing): a small working replacement with only the members
// this app calls.
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewfinder over the camera preview; with the camera left to the device it is a plain view.
 */
public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
