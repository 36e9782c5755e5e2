package com.dratelix.mobile.view.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped with a single tap
 * outside the image bounds.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * Gets only the tapped ImageView, without the coordinates OnPhotoTapListener passes.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
