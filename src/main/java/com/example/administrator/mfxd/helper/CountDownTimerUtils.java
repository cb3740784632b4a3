/*
 * Counts down on a TextView: the view is disabled on every tick and re-enabled when the timer
 * ends.
 */
package com.example.administrator.mfxd.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复为“重新获取”
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling happens on each tick, not once, so the view stays locked even if something
        // re-enables it during the countdown.
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Rounded up, so the first tick of a 60000 ms timer shows 60.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
