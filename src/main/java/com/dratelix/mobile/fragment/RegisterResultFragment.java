/*
 * Shows a notice screen, which RegisterNextFragment opens when registration returns status 1. Its
 * single button calls the host activity's navigationClick with 0; the loading hooks do nothing.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class RegisterResultFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected void initView(View view) {
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
    }

    Button btn_ok;

    @Override
    protected void initData() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_register_result_error;
    }

    @Override
    protected void setTitle(TextView view) {
        view.setText("提示");
    }

    @Override
    protected void setBack(TextView view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_ok) {
            mActivity.navigationClick(0);
        }
    }
}
