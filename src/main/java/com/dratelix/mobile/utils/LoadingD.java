/*
 * Keeps one static dialog that request callbacks show when they start and hide when they end. The
 * dialog belongs to the context it was built with.
 */
package com.dratelix.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.dratelix.mobile.R;

/**
 * Des:加载中对话框. One dialog at a time: showing while it is shown keeps it, hiding closes it.
 */
public class LoadingD {

    private static Dialog dialog;

    public static void showDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close it; the back key still can, since cancelable is left at
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next show builds a new dialog for the
        // caller's context.
        dialog = null;
    }
}
