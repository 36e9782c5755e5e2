/*
 * Shows a centered full-screen popup that renders a string as a QR code image. The view and window
 * are built on the first show, and the cancel icon dismisses the popup. Each show makes a fresh
 * bitmap for the given content and reuses the window.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.dratelix.mobile.R;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

public class PWInviteCode extends RelativeLayout{
    private ImageView iv_code,btn_cancle;
    private boolean cancelable = true;
    private View mView;
    private RelativeLayout rl_content;
    private Context c;
    private View parent;
    private PopupWindow window;

    public PWInviteCode(Context context, View parent) {
        super(context);
        this.c = context;
        this.parent = parent;
    }

    public void show(String content) {
        if (window == null) {
            mView = View.inflate(c, R.layout.dialog_invite_code, null);
            rl_content = (RelativeLayout) mView.findViewById(R.id.rl_content);
            iv_code = (ImageView) mView.findViewById(R.id.iv_code);
            btn_cancle = (ImageView)mView.findViewById(R.id.btn_cancle);
            btn_cancle.setOnClickListener(v->{window.dismiss();});
            window = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        try {
            // The bitmap is rebuilt on every show, so the same popup can show different content
            // each time. If encoding throws WriterException, the stack trace is printed and the
            // image view keeps its previous bitmap, or has none on the first show, while the popup
            // still appears.
            Bitmap qrCode = Utils.createQRCode(content, UtilsDensity.dip2px(c,200.0F));
            iv_code.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        window.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.transparent_dish_bg));
        window.setAnimationStyle(R.style.popwin_anim_style_middle);
        window.setFocusable(true);
        window.update();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }
}
