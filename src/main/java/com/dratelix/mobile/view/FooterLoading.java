package com.dratelix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row at the end of a list: a small spinner and a text ("加载中..." until the list sets its
 * own). onLoad(true) shows the footer and onLoad(false) hides it.
 */
public class FooterLoading extends LinearLayout {
    private TextView textView;

    public FooterLoading(Context context) {
        this(context, null);
    }

    public FooterLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setText("加载中...");
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }

    public void onLoad(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }
}
