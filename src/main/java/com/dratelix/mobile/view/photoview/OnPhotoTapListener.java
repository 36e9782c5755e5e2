package com.dratelix.mobile.view.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the Photo is tapped with a single
 * tap., x and y are the % distance across the width and height of
 * the Photo. This means the 0 <= x <= 1 and 0 <= y <= 1.
 */
public interface OnPhotoTapListener {

    /**
     * x and y are fractions, so 0.5, 0.5 is the photo's centre.
     */
    void onPhotoTap(ImageView imageView, float x, float y);
}
