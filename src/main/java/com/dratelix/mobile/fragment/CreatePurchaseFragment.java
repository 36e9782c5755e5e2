/*
 * Form for publishing a purchase requirement, which also shows an existing one read-only when a
 * PurchaseModel is passed under "model". initData picks the mode. With a model, it hides create,
 * fills and disables the fields, derives a status label and offers cancel only for a submitted,
 * undeleted requirement; without one, it shows only create. Create validates the fields in order
 * and then posts them. Cancel asks for confirmation in a popup whose first choice posts a delete
 * for the model's ID. Both success paths call the CreatOK listener, if one is set, and then pop
 * this fragment.
 */
package com.dratelix.mobile.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.PurchaseModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.ToastCustom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CreatePurchaseFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_status;
    private EditText et_contacts;
    private TextView tv_date;
    private EditText et_demand;
    private EditText et_phone;
    private EditText et_title;
    private Button btn_create;
    private Button btn_cancle;
    private CustomProtocol pro;
    private IResponseCallback<DataSourceModel<String>> callback;
    private DatePickerDialog datePickerDialog;
    /**
     * Optional listener set through setCreatOk. It is called after a successful create or cancel,
     * and a null value is skipped.
     */
    private CreatOK creatOK;
    private boolean isBusy = false;
    private LinearLayout ll_status;
    /**
     * Null means create mode; non-null holds the requirement being viewed.
     */
    private PurchaseModel model;
    private TextView tv_return_content;
    private CustomProtocol proCancle;
    private IResponseCallback<DataSourceModel<String>> cbCancle;
    private PWCustomMiddle pwCancle;

    public void setCreatOk(CreatOK creatOK) {
        this.creatOK = creatOK;
    }

    @Override
    protected void initView(View view) {
        et_status = (EditText) view.findViewById(R.id.et_status);
        et_contacts = (EditText) view.findViewById(R.id.et_contacts);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);
        et_demand = (EditText) view.findViewById(R.id.et_demand);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_title = (EditText) view.findViewById(R.id.et_title);
        btn_create = (Button) view.findViewById(R.id.btn_create);
        btn_create.setOnClickListener(this);
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
        tv_return_content = (TextView) view.findViewById(R.id.tv_return_content);
        datePickerDialog = new DatePickerDialog(mActivity,
                DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added, and the month and day
                        // are zero-padded into year-MM-dd. For example, month index 2 and day 5
                        // give the suffix -03-05.
                        String date = year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1))
                                + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                        tv_date.setText(date);
                    }

                },
                UtilsDate.getYear(),
                UtilsDate.getMonth(), UtilsDate.getDay());
        pwCancle = new PWCustomMiddle(mActivity);
        pwCancle.setContent("提示", "确定取消需求？");
        pwCancle.setSuccessClick(new PWCustomMiddle.OnSuccess() {
            @Override
            public void onClick(int i) {
                // Choice 0 is the confirm; any other index does nothing. The request reads
                // model.getID(), so it relies on a model having been passed in.
                if (i == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("URL", "https://api.mall.example/User/MemberNeedDel");
                    map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
                    map.put("NeedID", model.getID() + "");
                    proCancle.getData(1, "https://api.mall.example/App/AppRequestPost", map, cbCancle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or key leaves model null, which keeps the form in create mode.
            Serializable mo = bundle.getSerializable("model");
            if (mo != null) {
                model = (PurchaseModel) mo;
            }
        }
        if (model != null) {
            btn_create.setVisibility(View.GONE);
            btn_cancle.setVisibility(View.GONE);
            ll_status.setVisibility(View.VISIBLE);
            // States are compared with spaces removed. Deleted with N shows 已取消; undeleted with N
            // shows 已提交 and reveals cancel; undeleted with O shows 已反馈. Any other combination
            // leaves the status text as it was.
            if (model.isDelFlag() && model.getNeedState().replace(" ", "")
                    .equals("N")) {
                et_status.setText("·已取消");

            } else if (!model.isDelFlag() && model.getNeedState().replace(" ", "")
                    .equals("N")) {
                et_status.setText("·已提交");
                btn_cancle.setVisibility(View.VISIBLE);
            } else if (!model.isDelFlag() && model.getNeedState().replace(" ", "")
                    .equals("O")) {
                et_status.setText("·已反馈");
            }
            et_contacts.setText(model.getLinkMan() + "");
            et_phone.setText(model.getLinkTel() + "");
            et_title.setText(model.getNeedTitle() + "");
            et_demand.setText(model.getNeedContent() + "");
            // The receive date goes through Utils.getNumberFromString, and the result is formatted
            // by UtilsDate.ConverLongToDate with the pattern yyyy-MM-dd.
            tv_date.setText(UtilsDate.ConverLongToDate(Utils.getNumberFromString(model.getRecieveDate()),
                    "yyyy-MM-dd") + "");

            // The return-content line appears only when the server sent non-empty text.
            if (!TextUtils.isEmpty(model.getReturnContent())) {
                tv_return_content.setVisibility(View.VISIBLE);
                tv_return_content.setText(model.getReturnContent());
            }

            // Only the four text fields are disabled in view mode; tv_date keeps its click
            // listener.
            et_contacts.setEnabled(false);
            et_phone.setEnabled(false);
            et_title.setEnabled(false);
            et_demand.setEnabled(false);
        } else {
            btn_create.setVisibility(View.VISIBLE);
        }


        // Create and cancel each get their own protocol and callback, so their success handling
        // differs only in the toast text.
        pro = new CustomProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                isBusy = false;
                ToastCustom.show(mActivity, "发布成功");
                // The listener is called before backFragment pops this fragment.
                if (creatOK != null) {
                    creatOK.okCreat();
                }
                mActivity.backFragment();


            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                isBusy = false;
                ToastCustom.show(mActivity, model.getRtnMsg() + "");
            }

            @Override
            public void onStart() {
                isBusy = true;
                LoadingD.showDialog(mActivity);
            }
        };
        proCancle = new CustomProtocol(mActivity, mActivity.okHttpClient);
        cbCancle = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "取消成功");
                if (creatOK != null) {
                    creatOK.okCreat();
                }
                mActivity.backFragment();
            }

            @Override
            public void onFailure(ErrorModel model) {
                // A failed cancel hides the loading dialog and shows the returned message.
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
    protected void setTitle(TextView title) {
        title.setText("发布采购需求");
    }

    @Override
    protected void setBack(TextView b) {
        b.setVisibility(View.VISIBLE);

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_create_purchase;
    }

    @Override
    public void onClick(View view) {
        if (view == tv_date) {
            datePickerDialog.show();
        } else if (view == btn_create) {
            // commit runs only after every field passes checkData.
            if (checkData()) {
                commit();
            }

        } else if (view == btn_cancle) {
            // Cancel is not sent directly. The popup's confirm callback, set up in initView, makes
            // the request.
            pwCancle.shoPopWindow(view);
        }
    }

    /**
     * The form values are added to the same map as URL and SessionID, keyed by server field names.
     * The date is sent exactly as displayed, which in create mode is the picker's year-MM-dd text.
     */
    private void commit() {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.mall.example/User/MemberNeedCreate");
        map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        map.put("Title", et_title.getText().toString() + "");
        map.put("LinkMan", et_contacts.getText().toString() + "");
        map.put("LinkTel", et_phone.getText().toString() + "");
        map.put("ReceiveDate", tv_date.getText().toString() + "");
        map.put("NeedContent", et_demand.getText().toString() + "");
        pro.getData(1, "https://api.mall.example/App/AppRequestPost", map, callback);
    }

    /**
     * Checks run in field order and stop at the first empty field, so only one prompt shows. The
     * phone is checked for emptiness only.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            ToastCustom.show(mActivity, "请输入标题");
            return false;
        }
        if (TextUtils.isEmpty(et_contacts.getText().toString())) {
            ToastCustom.show(mActivity, "请输入联系人");
            return false;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastCustom.show(mActivity, "请输入正确的联系电话");
            return false;
        }
        if (TextUtils.isEmpty(tv_date.getText().toString())) {
            ToastCustom.show(mActivity, "请选择日期");
            return false;
        }
        if (TextUtils.isEmpty(et_demand.getText().toString())) {
            ToastCustom.show(mActivity, "请输入需求");
            return false;
        }
        return true;
    }


    /**
     * Implemented by the caller and passed to setCreatOk. okCreat fires after a successful create
     * or cancel.
     */
    public interface CreatOK {
        void okCreat();
    }
}
