/*
 * Keeps three matrices: a base one that fits and centres the picture, a supplementary one that
 * holds the user's zoom and pan, and their product, which is drawn. Touch events go to a scale
 * detector and a gesture detector, which call onScale and onDrag. Both of these change only the
 * supplementary matrix and end in checkAndDisplayMatrix, which pulls the picture back into place
 * and sets the image matrix. update, run again on size changes, rebuilds the base matrix and drops
 * the zoom.
 */
package com.dratelix.mobile.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan for a PhotoView. The picture starts fitted and centred in the view; two fingers
 * zoom it between 1x and 3x around their middle, and one finger moves a zoomed picture. The
 * picture never leaves a gap at an edge it could fill. When a drag pushes against the picture's
 * left or right edge, the parent (e.g. a ViewPager) gets the touch.
 */
class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Scale 1 in this matrix means the fitted size, so MIN_SCALE and MAX_SCALE are counted
     * relative to the fit and not to the picture's pixels.
     */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] mMatrixValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A NaN or infinite factor would carry into every matrix value, so such events are
                // dropped.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                PhotoViewAttacher.this.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mScaleDetector.isInProgress()) {
                    // The detector gives distance as the previous position minus the current one,
                    // so it is negated to move the picture with the finger. Pans are skipped while
                    // a pinch is running.
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    /**
     * Fits a new picture (or the old one in a new view size) and drops any zoom.
     */
    void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        // There is nothing to fit without a picture that has a size, or before the view is
        // measured. The layout listener calls this again once the view has a size.
        if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio. For example, a 2000x1000 picture in a 1000x1000 view is
        // scaled by 0.5 to 1000x500 and placed with its top at 250.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size triggers a refit, so a view that merely moves keeps its zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                // Stopping the parent from intercepting at the first touch keeps a pager from
                // taking the gesture. onDrag hands it back at an edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF rect = getDisplayRect();
        ViewParent parent = mImageView.getParent();
        if (rect != null && parent != null && !mScaleDetector.isInProgress()) {
            // The 1px margin lets float rounding still count as touching the edge. A drag of at
            // least 1px toward an edge the picture already touches lets the parent intercept, so a
            // pager can turn. For example, a rightward drag with the left edge at 0 releases the
            // parent.
            boolean atLeft = rect.left >= -1;
            boolean atRight = rect.right <= mImageView.getWidth() + 1;
            if ((dx >= 1f && atLeft) || (dx <= -1f && atRight)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The result is clamped, and only the ratio is applied. For example, at scale 2.5 a factor
        // of 1.5 would give 3.75; it is clamped to 3, and the matrix is scaled by 3/2.5 = 1.2
        // around the focus.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        checkAndDisplayMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Only scale and translation ever go into this matrix, with no rotation or skew, so
        // MSCALE_X is the zoom factor.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The base matrix is applied first and the supplementary one after it, so zoom and pan
        // work in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // mDisplayRect is reused, so each call overwrites the rect returned by an earlier call.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Centres a picture smaller than the view and keeps a larger one covering it, then shows it.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float deltaX = 0, deltaY = 0;
            // Centres a narrow picture and keeps a wide one covering the view. For a 1000px view:
            // a picture 600 wide at left 100 gets deltaX = 200 - 100 = 100, ending at 200..800. A
            // picture 2000 wide with left at 50 moves by -50. One whose right edge is at 900 moves
            // by +100.
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        // The matrix is set even when there is no picture.
        mImageView.setImageMatrix(getDrawMatrix());
    }
}
