/*
 * A consent dialog built from layout dialog_privacy, with a title, a content text whose
 * ClickableSpans respond to taps, and confirm and cancel buttons. The two buttons call the
 * ClickInterface but do not dismiss the dialog themselves, so the listener decides what happens.
 * The window is transparent and 85% of the screen wide.
 */
package com.nordeza.gkenglishhear.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nordeza.gkenglishhear.R;

/**
 * Consent dialog: a title, a content text whose ClickableSpans open their links, and a confirm
 * and a cancel button. The listener is read at click time, so it may be set after show().
 */
public class PrivacyDialog extends Dialog {

    public interface ClickInterface {
        void doCofirm();

        void doCancel();
    }

    /**
     * Read on each click, so it may be set or replaced after show(); with none set, the buttons do
     * nothing.
     */
    private ClickInterface clickListener;

    public PrivacyDialog(Context context, String title, CharSequence content, String confirm, CharSequence cancel) {
        super(context);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is 85% of the screen: 1080 px gives 918. The height wraps the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.privacy_title)).setText(title);
        TextView tvContent = findViewById(R.id.privacy_content);
        tvContent.setText(content);
        // Without a LinkMovementMethod, ClickableSpans in the content do not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the highlight that LinkMovementMethod draws on a tapped span.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        TextView tvConfirm = findViewById(R.id.privacy_confirm);
        tvConfirm.setText(confirm);
        // Neither button dismisses the dialog; call dismiss() from the listener if needed.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCofirm();
                }
            }
        });
        TextView tvCancel = findViewById(R.id.privacy_cancel);
        tvCancel.setText(cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doCancel();
                }
            }
        });
    }

    public void setClickListener(ClickInterface clickListener) {
        this.clickListener = clickListener;
    }
}
