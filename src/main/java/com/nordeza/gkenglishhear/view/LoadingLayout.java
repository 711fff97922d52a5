/*
 * A FrameLayout that wraps its XML children and switches between them and built-in state views.
 * The constructor adds a message column (text plus reload button) and a centred progress bar.
 * setStatus shows the content for 0, the empty message for 1, the error message with reload for 2,
 * the network message with reload for 3, and the progress bar for 4. The reload button forwards
 * clicks to the listener. setErrorText changes the text used for state 2.
 */
package com.nordeza.gkenglishhear.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps the content declared in XML and switches between it and the request states:
 * 0 success (the content), 1 empty, 2 error (message and reload), 3 no network (reload),
 * 4 loading. Starts on the content.
 */
public class LoadingLayout extends FrameLayout {

    public interface OnReloadListener {
        void onReload(View v);
    }

    private final LinearLayout messageView;
    private final TextView messageText;
    private final Button reloadButton;
    private final ProgressBar loadingView;
    /**
     * Used by state 2; setErrorText resets it to this value when given an empty text.
     */
    private String errorText = "加载失败";
    /**
     * Kept so onFinishInflate and setErrorText can reapply or check the current state.
     */
    private int status = 0;
    private OnReloadListener onReloadListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setGravity(Gravity.CENTER);
        messageText = new TextView(context);
        messageText.setTextColor(Color.parseColor("#999999"));
        messageText.setTextSize(14);
        messageText.setGravity(Gravity.CENTER);
        messageView.addView(messageText);
        reloadButton = new Button(context);
        reloadButton.setText("重新加载");
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        messageView.addView(reloadButton);
        // Added in the constructor, before the XML children, so those children are drawn above it
        // when visible.
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        // The progress bar is centred by the layout gravity rather than stretched.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // At this point there are no XML children yet; onFinishInflate applies the state to them.
        setStatus(0);
    }

    public void setStatus(int status) {
        this.status = status;
        // Every child added from XML (or later) is content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child other than the two built-in views is treated as content. With a status
            // outside 0 to 4, the content, the progress bar and the message column are all hidden.
            if (child != messageView && child != loadingView) {
                child.setVisibility(status == 0 ? VISIBLE : GONE);
            }
        }
        loadingView.setVisibility(status == 4 ? VISIBLE : GONE);
        // Shown for states 1 to 3; for state 1 the reload button inside it is hidden.
        messageView.setVisibility(status == 1 || status == 2 || status == 3 ? VISIBLE : GONE);
        reloadButton.setVisibility(status == 2 || status == 3 ? VISIBLE : GONE);
        // For status 0, 4 or an unknown value, the message text keeps whatever it was.
        if (status == 1) {
            messageText.setText("暂无数据");
        } else if (status == 2) {
            messageText.setText(errorText);
        } else if (status == 3) {
            messageText.setText("网络连接失败");
        }
    }

    /** Message of the error state; an empty one keeps the default. */
    public void setErrorText(String text) {
        errorText = TextUtils.isEmpty(text) ? "加载失败" : text;
        // Updates the visible text only while the error state is showing; otherwise it takes
        // effect at the next setStatus(2).
        if (status == 2) {
            messageText.setText(errorText);
        }
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children are added after the constructor, so the current state must be applied again
        // to show or hide them.
        setStatus(status);
    }
}
