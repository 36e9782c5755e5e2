/*
 * Builds an update dialog that extends the DialogCustom pattern with a progress bar, an install
 * label and a bottom button row, from the dialog_update layout. The constructor fills the title,
 * message and labels only for non-empty strings, and an empty title hides the title view. Callers
 * attach actions through setOKClick and setCancelClick, or through the returned button and label
 * views, then report progress with setProgress. setCanclable(false) blocks cancelling and hides
 * the button row. The progress bar's width is set from the content area's measured width each time
 * window focus changes.
 */
package com.dratelix.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.utils.UtilsDensity;

public class DialogUpdate extends AlertDialog {

    private boolean cancelable = true;
    private Context c;
    private View mView;
    private TextView tv_message, tv_title, tv_install;
    private Button btn_ok, btn_cancle;
    private LinearLayout ll_bottom;
    private ProgressView progressView;
    private RelativeLayout rl_content;

    public DialogUpdate(Context context, String title, String message, String ok, String cancle) {
        super(context, R.style.dialog_round);
        c = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.dialog_update, null);
        progressView = (ProgressView) mView.findViewById(R.id.progressView);
        rl_content = (RelativeLayout) mView.findViewById(R.id.rl_content);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_message = (TextView) mView.findViewById(R.id.tv_message);
        btn_ok = (Button) mView.findViewById(R.id.btn_ok);
        ll_bottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);
        tv_install = (TextView) mView.findViewById(R.id.tv_install);
        btn_cancle = (Button) mView.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is blocked here once setCanclable(false) has run, unless
                // setCancelClick has replaced this listener.
                if (cancelable) {
                    cancel();
                }
            }
        });
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            setMessage(message);
        }
        if (!TextUtils.isEmpty(cancle)) {
            btn_cancle.setText(cancle);
        }
        if (!TextUtils.isEmpty(ok)) {
            btn_ok.setText(ok);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus change, gained or lost. Views have a real width only after
        // layout, and getWidth returns 0 before that. The bar's width is the content area's width
        // minus UtilsDensity.dip2px(c, 50).
        progressView.setProgressWidth(rl_content.getWidth() - UtilsDensity.dip2px(c, 50));
    }

    public void setOKClick(View.OnClickListener l) {
        btn_ok.setOnClickListener(l);
    }

    /**
     * The OK button is exposed so callers can change its text or enabled state during an update.
     */
    public Button getBtnOk() {
        return btn_ok;
    }

    public void setCancelClick(View.OnClickListener l) {
        btn_cancle.setOnClickListener(l);
    }

    /**
     * Only shows the install label; nothing in this class hides it again.
     */
    public void setInstallVisible() {
        tv_install.setVisibility(View.VISIBLE);
    }

    public TextView getInstallTV() {
        return tv_install;
    }

    public void setCanclable(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
        // INVISIBLE rather than GONE keeps the row's space, so the dialog keeps its height while
        // the buttons disappear.
        ll_bottom.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The bar is made visible once progress is above 1. A value of 0.5 leaves its visibility as it
     * is but is still passed on, while 42 shows it. progress goes to setProgressValue with a fixed
     * second argument of 5.
     */
    public void setProgress(float progress, int total) {
        if (progress > 1) {
            progressView.setVisibility(View.VISIBLE);
        }
        progressView.setProgressValue(progress, 5);
    }

    /**
     * Each "|" becomes a line break, for example in a multi-line changelog. text must not be null,
     * because contains would throw.
     */
    public void setMessage(String text) {
        if (text.contains("|")) {
            text = text.replace("|", "\n");
            tv_message.setText(text);
        } else {
            tv_message.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.mView);
        // The flag is applied again on the first show, so a setCanclable call made before show()
        // keeps effect.
        setCancelable(cancelable);
    }

}
