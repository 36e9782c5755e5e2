package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows slide left to show a button hidden at their right end (e.g. a delete
 * button). A row's root is a horizontal ViewGroup: the content fills the list width and the last
 * child, of fixed width, sits past the right edge. A row opens when dragged past half the button,
 * otherwise it springs back; touching another row closes the open one.
 */
public class SlideRecyclerView extends RecyclerView {
    private int touchSlop;
    private Scroller scroller;
    private View touchView;
    private View openView;
    private View scrollingView;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean isSliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                isSliding = false;
                touchView = findChildViewUnder(x, y);
                if (openView != null && openView != touchView) {
                    closeMenu();
                }
                menuWidth = 0;
                if (touchView instanceof ViewGroup && ((ViewGroup) touchView).getChildCount() > 1) {
                    ViewGroup row = (ViewGroup) touchView;
                    menuWidth = row.getChildAt(row.getChildCount() - 1).getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSlide(e)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * A drag that is more sideways than up or down, on a row with a button, slides the row.
     */
    private boolean startSlide(MotionEvent e) {
        float dx = e.getX() - downX;
        float dy = e.getY() - downY;
        if (menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            isSliding = true;
            lastX = e.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isSliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When no child takes the touch, the moves come here without passing onInterceptTouchEvent.
        if (!isSliding && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSlide(e);
        }
        if (!isSliding || touchView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = (int) (touchView.getScrollX() + lastX - e.getX());
                touchView.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                boolean open = touchView.getScrollX() > menuWidth / 2;
                smoothScrollRow(touchView, open ? menuWidth : 0);
                openView = open ? touchView : null;
                break;
        }
        return true;
    }

    /**
     * Slides the open row back.
     */
    private void closeMenu() {
        if (openView != null) {
            if (openView.isAttachedToWindow()) {
                smoothScrollRow(openView, 0);
            } else {
                openView.scrollTo(0, 0);
            }
            openView = null;
        }
    }

    private void smoothScrollRow(View row, int toX) {
        if (!scroller.isFinished() && scrollingView != null) {
            scrollingView.scrollTo(scroller.getFinalX(), 0);
        }
        scroller.forceFinished(true);
        scrollingView = row;
        scroller.startScroll(row.getScrollX(), 0, toX - row.getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scrollingView != null && scroller.computeScrollOffset()) {
            scrollingView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
