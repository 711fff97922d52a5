package com.nordeza.gkenglishhear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin horizontal progress bar along its top edge. The bar starts hidden; the
 * screens' WebChromeClients show it, set its progress and hide it at 100.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        progressbar.setVisibility(GONE);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressbar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
    }

    public ProgressBar getProgressbar() {
        return progressbar;
    }
}
