/*
 * Builds a rounded dialog from the pw_add_phone_group layout with a name field and confirm and
 * cancel buttons, for creating or renaming a phone group. The constructor inflates the view and
 * wires every listener, and onCreate only attaches that view, so the fields are usable before
 * show(). Confirming with a non-empty name passes the name, plus the add flag and id given to the
 * constructor, to the OnSuccess callback and then dismisses. An empty name keeps the dialog open.
 */
package com.dratelix.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class DialogAddPhoneGroup extends AlertDialog {

    private View mView, parent;
    private EditText et_name;
    private TextView tv_ok, tv_cancle, tv_content;
    private Context c;
    private OnSuccess oSuccess;
    private AlertDialog dialog;

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public DialogAddPhoneGroup(Context context, final boolean add, final String id) {
        super(context, R.style.dialog_round);
        c = context;
        mView = View.inflate(c, R.layout.pw_add_phone_group, null);
        tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field returns without dismissing. TextUtils.isEmpty checks only the
                // length, so a name of spaces passes.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    return;
                }
                // The callback is optional: with none registered through setSuccessClick,
                // confirming still dismisses.
                if (oSuccess != null) {
                    // The type argument is 0 on this path, and add and id come through unchanged
                    // from the constructor.
                    oSuccess.onClick(0, et_name.getText().toString(), add, id);
                }
                dismiss();
            }
        });
        tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        et_name = (EditText) mView.findViewById(R.id.et_name);
        // In edit mode (add false) the field shows the edit hint; otherwise the layout's own hint
        // stays.
        if (!add) {
            et_name.setHint(context.getString(R.string.phone_group_name_edit));
        }
        // A tap on the field calls showKeyboard, which focuses it and opens the soft keyboard.
        et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.mView);
        dialog = this;
    }

    /**
     * The field is made focusable in touch mode before requestFocus, because showSoftInput acts on
     * the view that holds focus.
     */
    public void showKeyboard() {
        if (et_name != null) {
            //设置可获得焦点
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            //请求获得焦点
            et_name.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) et_name
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_name, 0);
        }
    }

    /**
     * type is the first argument and is 0 from this dialog; add and id let one callback handle
     * both create and rename.
     */
    public interface OnSuccess {
        void onClick(int type, String name, boolean add, String id);
    }

}
