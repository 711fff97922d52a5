/*
 * Holds the TextView and both labels given to the constructor; counting itself comes from
 * CountDownTimer. cancle only forwards to cancel. After a cancel, onFinish does not run, so the
 * view stays disabled with its last count.
 */
package com.nordeza.gkenglishhear.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nordeza.gkenglishhear.R;

/**
 * 按钮倒计时：计时中显示 "文字(秒数)" 且不可点，结束后显示结束文字并可点。
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private final String tickLabel;
    private final String finishLabel;

    public CountDownTimerUtils(TextView textView, String tickLabel, String finishLabel,
                               long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.tickLabel = tickLabel;
        this.finishLabel = finishLabel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        mTextView.setClickable(false);
        // Rounds up: 59001 ms left shows 60, and 1 ms left shows 1, so the label never reads 0
        // while counting.
        mTextView.setText(tickLabel + "(" + (millisUntilFinished + 999) / 1000 + ")");
        mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), R.color.BBBBBB));
    }

    @Override
    public void onFinish() {
        mTextView.setText(finishLabel);
        mTextView.setEnabled(true);
        mTextView.setClickable(true);
        mTextView.setTextColor(ContextCompat.getColor(mTextView.getContext(), R.color.red_hint));
    }

    public void cancle() {
        cancel();
    }
}
