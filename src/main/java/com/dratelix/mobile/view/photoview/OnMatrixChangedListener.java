package com.dratelix.mobile.view.photoview;

import android.graphics.RectF;

/**
 * Callback when the Matrix has changed.
 */
public interface OnMatrixChangedListener {

    /**
     * Public, unlike OnGestureListener, so code outside this package can implement it.
     */
    void onMatrixChanged(RectF rect);
}
