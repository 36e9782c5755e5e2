/*
 * Configures an embedded WebView on the about screen. initView looks up the web view and the
 * progress bar, then turns on JavaScript, automatic and network image loading, zoom controls,
 * normal text size and single-column layout. The title shows the about string and the back control
 * is made visible, while data loading and clicks have no behaviour.
 */
package com.dratelix.mobile.fragment;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private WebView webview;
    private WebSettings settings;
    private ProgressBar progressbar;
    private String url = "" ;
    @Override
    protected void initView(View v) {
        webview =(WebView)v.findViewById(R.id.webview);
        progressbar =(ProgressBar)v.findViewById(R.id.progressbar);
        settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // Mixed-content mode is only available from API level 21, so older devices skip this call.
        if(Build.VERSION.SDK_INT >=21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_about;
    }

    @Override
    protected void setTitle(TextView tv_title) {
        // A null title view is accepted here and the title is simply left unset.
        if(tv_title != null){
            tv_title.setText(mActivity.getString(R.string.about));
        }
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
