package com.dratelix.mobile.view.photoview;

/**
 * Public counterpart of the package-private OnGestureListener.onDrag, with the same arguments.
 */
public interface OnViewDragListener {

    /**
     * Callback for when the photo is dragged
     *
     * @param dx the change is x direction
     * @param dy the change in y direction
     */
    void onDrag(float dx, float dy);
}
