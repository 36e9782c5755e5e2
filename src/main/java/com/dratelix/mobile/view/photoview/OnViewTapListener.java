package com.dratelix.mobile.view.photoview;

import android.view.View;

/**
 * A callback to be invoked when the ImageView or Photo display is tapped with a single tap
 */
public interface OnViewTapListener {

    /**
     * Takes a plain View rather than an ImageView, unlike the photo tap callbacks.
     */
    void onViewTap(View view, float x, float y);
}
