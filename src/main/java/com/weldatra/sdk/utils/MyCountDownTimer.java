/*
 * Runs a fixed 60-second countdown on a TextView. While whole seconds remain, each tick disables
 * the view, greys its text and shows the count. At zero, and again in onFinish, it restores the
 * prompt, the normal colour and clicking. Nothing happens until start() is called.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.weldatra.sdk.plugin.R;

/**
 * 防止多次发送短信验证码
 */
public class MyCountDownTimer  extends CountDownTimer {

    private TextView button;
    private Activity context;

    public MyCountDownTimer(Activity context, TextView btn, long millisInFuture, long countDownInterval) {
        // 倒计时固定为60秒，millisInFuture 不使用
        super(60000, countDownInterval);
        button = btn;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds are rounded down: 59400 ms shows 59. Anything under 1000 ms gives 0 and
        // takes the reset branch before onFinish arrives.
        long second = millisUntilFinished / 1000;
        if (second == 0) {
            if (context.isDestroyed()) {
                return;
            }
            button.setText("获取验证码");
            button.setTextColor(context.getResources().getColor(R.color.textColor));
            button.setEnabled(true);
        } else {
            if (context.isDestroyed()) {
                return;
            }
            button.setEnabled(false);
            button.setTextColor(context.getResources().getColor(R.color.textColor_33));
            button.setText("验证码已发送(" + second + ")");
        }
    }

    @Override
    public void onFinish() {
        button.setText("获取验证码");
        button.setTextColor(context.getResources().getColor(R.color.textColor));
        button.setEnabled(true);
    }
}
