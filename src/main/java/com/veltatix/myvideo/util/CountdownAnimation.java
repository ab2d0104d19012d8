/*
 * Shows a three-second countdown in a TextView and can notify a listener when it starts and when
 * it ends. Each second it writes the remaining count, and it writes 0 at the end. Starting again
 * cancels any running timer first, and stopping cancels the timer and drops the listener.
 */
package com.veltatix.myvideo.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountdownAnimation {
    private final TextView textView;
    private CountDownTimer countDownTimer;
    private CountdownListener countdownListener;

    public CountdownAnimation(TextView textView) {
        this.textView = textView;
    }

    public interface CountdownListener {
        void onCountdownStart();

        void onCountdownEnd();
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void startCountdown() {
        // onCountdownStart fires before any previous timer is cancelled, so it fires on a restart
        // as well.
        if (countdownListener != null) {
            countdownListener.onCountdownStart();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(3 * 1000, 1000) {
            // The counter starts at 3 and does not use millisUntilFinished, so successive ticks
            // show 3, then 2, then 1.
            int count = 3;

            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(String.valueOf(count));
                count--;
            }

            @Override
            public void onFinish() {
                textView.setText("0");
                if (countdownListener != null) {
                    countdownListener.onCountdownEnd();
                }
            }
        }.start();
    }

    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countdownListener != null) {
            // After a stop, a later start notifies no one until a listener is set again.
            countdownListener = null;
        }
    }
}
