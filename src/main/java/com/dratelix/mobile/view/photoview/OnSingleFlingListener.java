package com.dratelix.mobile.view.photoview;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked when image is flung.
 */

public interface OnSingleFlingListener {

    /**
     * Matches the GestureDetector onFling signature, so a detector's arguments pass straight
     * through.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);
}
