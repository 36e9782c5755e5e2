/*
 * Builds a reusable two-button message dialog from the dialog_custom layout. The constructor sets
 * the title, message and button labels only for non-empty strings, so empty ones keep the layout's
 * defaults, and an empty title hides the title view. The cancel button cancels the dialog by
 * default while the cancelable flag is true, and setCancelClick replaces that default listener.
 * The OK button does nothing until setOKClick gives it a listener.
 */
package com.dratelix.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class DialogCustom extends AlertDialog {

    private boolean cancelable = true;
    private Context c;
    private View mView;
    private TextView tv_message, tv_title;
    private Button btn_ok, btn_cancle;

    public DialogCustom(Context context, String title, String message, String ok, String cancle) {
        super(context, R.style.dialog_round);
        c = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.dialog_custom, null);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_message = (TextView) mView.findViewById(R.id.tv_message);
        btn_ok = (Button) mView.findViewById(R.id.btn_ok);
        btn_cancle = (Button) mView.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check lets setCanclable(false) make the default cancel button do nothing.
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

    public void setOKClick(View.OnClickListener l) {
        btn_ok.setOnClickListener(l);
    }

    public void setCancelClick(View.OnClickListener l) {
        btn_cancle.setOnClickListener(l);
    }

    /**
     * The flag drives both the cancel button's default listener and the framework's own
     * cancelability, for example the back key. onCreate applies the flag again, so a value set
     * before show() is kept.
     */
    public void setCanclable(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
    }

    public void setBtnColor(int color) {
        // Only the cancel button is recoloured. color is a color resource id resolved through the
        // context's resources, not a raw ARGB value.
        btn_cancle.setTextColor(c.getResources().getColor(color));
    }

    /**
     * Each "|" becomes a line break, so "Saved|Restart now" shows on two lines. text must not be
     * null, because contains would throw.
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
        // The dialog is built only on the first show, so the stored flag is applied here to
        // override the default set by super.onCreate.
        setCancelable(cancelable);
    }

}
