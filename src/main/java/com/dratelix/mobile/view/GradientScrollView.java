package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

/**
 * Scroll view under a see-through header: the toolbar's and status bar's backgrounds fade in
 * while the square banner at the top (one screen width high) scrolls away, and are opaque once
 * it is gone.
 */
public class GradientScrollView extends NestedScrollView {
    private Toolbar toolbar;
    private View statusBar;

    public GradientScrollView(Context context) {
        super(context);
    }

    public GradientScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(Toolbar toolbar, View statusBar) {
        this.toolbar = toolbar;
        this.statusBar = statusBar;
        fadeHeader(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        fadeHeader(t);
    }

    private void fadeHeader(int scrollY) {
        if (toolbar == null) {
            return;
        }
        int fadeHeight = getResources().getDisplayMetrics().widthPixels - toolbar.getHeight() - statusBar.getHeight();
        int alpha = fadeHeight <= 0 || scrollY >= fadeHeight ? 255 : Math.max(0, scrollY) * 255 / fadeHeight;
        toolbar.getBackground().mutate().setAlpha(alpha);
        statusBar.getBackground().mutate().setAlpha(alpha);
    }
}
