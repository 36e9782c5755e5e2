/*
 * Pages a ViewPager forward on a main-thread Handler. startAutoScroll posts scrollTask, which
 * turns one page and then posts itself again; stopAutoScroll removes it. isAutoScroll records
 * whether the loop should run, so detaching from and reattaching to the window can pause and
 * resume it. stopByTouch marks a pause caused by a finger, so that only that kind of pause ends
 * when the finger lifts. dispatchTouchEvent sees every touch before ViewPager handles it, which
 * lets it pause the loop and pass border drags to the parent.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page every interval once startAutoScroll is called, and
 * starts again at the first page after the last. A finger on the pager holds the scrolling.
 * Slide border mode 2 hands a drag past the first or last page to the parent.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    /**
     * Delay in milliseconds between page turns; a new value is used from the next post on.
     */
    private long interval = 1500;
    private int slideBorderMode = 0;
    private boolean isAutoScroll = false;
    private boolean stopByTouch = false;
    private float downX;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself even when there are fewer than two pages, so a pager whose adapter fills
     * later starts turning without another start call. Going on from the last page jumps to page 0
     * without animation: with 3 pages on page 2, next is 3, so setCurrentItem(0, false).
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing the pending task first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Only a running loop is paused here, so a pager stopped by code stays stopped when
            // the finger lifts.
            if (isAutoScroll) {
                stopByTouch = true;
                stopAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (stopByTouch) {
                stopByTouch = false;
                startAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_MOVE && slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            int current = getCurrentItem();
            // dx is measured from the ACTION_DOWN point and is positive when dragging right.
            float dx = ev.getX() - downX;
            // Dragging right on the first page or left on the last page belongs to the parent.
            if ((current == 0 && dx > 0) || (current == count - 1 && dx < 0)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // ViewPager still gets every event, so normal paging by hand works in all modes.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // isAutoScroll stays set here, so onAttachedToWindow can restart the loop.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            startAutoScroll();
        }
    }
}
