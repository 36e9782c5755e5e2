/*
 * Shows the member's company certification and VAT invoice details, fetched from the server.
 * initData creates the protocol and a callback: the callback shows a loading dialog on start,
 * fills the seven text views on success, and on failure hides the dialog and shows the server
 * message. getData posts the request with the stored session id. getData uses the pro and callback
 * that initData creates, so initData has to run first.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.GetUserAuthProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AuthModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

public class CompanyAuthFragment extends BaseFragment {
    private TextView tv_auth_prompt;
    private TextView tv_company_name;
    private TextView tv_ic;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_bank;
    private TextView tv_number;
    private GetUserAuthProtocol pro;
    /**
     * Shared by every getData call. It is created once in initData and owns the whole loading,
     * success and failure cycle.
     */
    private IResponseCallback<DataSourceModel<AuthModel>> callback;

    @Override
    protected void initView(View view) {
        tv_auth_prompt = (TextView) view.findViewById(R.id.tv_auth_prompt);
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        tv_ic = (TextView) view.findViewById(R.id.tv_ic);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_bank = (TextView) view.findViewById(R.id.tv_bank);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
    }

    @Override
    protected void initData() {
        pro = new GetUserAuthProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<AuthModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AuthModel> model) {
                LoadingD.hideDialog();
                // The payload is read from the temp field. Each value is joined with "", so a null
                // getter result shows as the text "null" instead of throwing.
                AuthModel authModel = model.temp;
                tv_address.setText(authModel.getRegAddr() + "");
                // Only an invoice type equal to the string "2" shows 已认证. Any other value,
                // including null, shows 未认证, because "2".equals(null) is false.
                tv_auth_prompt.setText("2".equals(authModel.getInvoiceType())
                        ? "已认证" : "未认证");
                tv_bank.setText(authModel.getBankName() + "");
                tv_number.setText(authModel.getBankNumber() + "");
                tv_company_name.setText(authModel.getCompanyName() + "");
                tv_ic.setText(authModel.getNaShuiRenCode() + "");
                tv_phone.setText(authModel.getRegTel() + "");


            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, model.getRtnMsg() + "");
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };


    }

    @Override
    protected void getData() {
        // The real endpoint path goes in the URL entry, and the whole map is posted to one app
        // gateway address. The session id is read from preferences and defaults to empty.
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.mall.example/Order/GetMemberInvoiceFromMemberID");
        map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        pro.getData(1, "https://api.mall.example/App/AppRequestPost", map, callback);

    }

    @Override
    protected void setTitle(TextView title) {
        title.setText("企业认证 & 增值税发票信息");
    }

    @Override
    protected void setBack(TextView b) {
        b.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_company_auth;
    }


}
