/*
 * Drives the countdown on an SMS-code button. Each tick disables the button, shows the whole
 * seconds left and sets a gray background, and onFinish re-enables it with the "重新获取" label and a
 * blue background.
 */
package com.oblevio.adviser.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.oblevio.adviser.R;

public class SmsCodeTimer extends CountDownTimer {

    private Button button;
    private long millisRemaining;


    public SmsCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button =button;
    }

    @Override
    public void onFinish() {

        button.setText("重新获取");
        button.setEnabled(true);
        button.setClickable(true);

        button.setBackgroundResource(R.drawable.blue_box_background);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Kept for getSecondsRemaining; it stays 0 until the first tick.
        millisRemaining = millisUntilFinished;
        button.setClickable(false);
        button.setEnabled(false);
        // Integer division truncates, so 59800 ms shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
        button.setBackgroundResource(R.drawable.gray_box_background);


    }

    public int getSecondsRemaining(){
        // Holds the last tick's value, because onFinish does not reset it.
        return (int)(millisRemaining/1000);
    }
}
