/*
 * Counts down on the view's own message queue: tick draws the remaining time and posts itself one
 * second later until the stop time passes. setStopTime and window attach restart it, and detach
 * stops it.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until the stop time as HH:mm:ss, counting down once a second, and stays at
 * 00:00:00 once the stop time has passed.
 */
public class CountDownView extends TextView {
    private long stopTime;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Remaining time is worked out from the clock on each tick, so late posts don't add
            // up.
            long left = stopTime - System.currentTimeMillis();
            showTime(left);
            if (left > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
        removeCallbacks(tick);
        // Runs at once so the new time shows without a second's delay.
        tick.run();
    }

    private void showTime(long left) {
        // Whole seconds, floored, and hours don't wrap: 3,725,000 ms gives 01:02:05, and 90,000 s
        // gives 25:00:00.
        long seconds = left > 0 ? left / 1000 : 0;
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A stop time of 0 means none has been set.
        if (stopTime > 0) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
