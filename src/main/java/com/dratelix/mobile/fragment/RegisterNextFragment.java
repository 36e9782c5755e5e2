/*
 * Runs the second step of sign-up, or the editing of an existing sign-up, as a single form. The
 * form covers company type, a province/city/district chain, company details, account and password.
 * Areas load one level at a time: getArea asks for the children of areaId, and the shared callback
 * reads areaType to decide which list the answer fills. Setting the province or city text fires a
 * watcher that requests the next level, so one load cascades down to the district. In edit mode
 * the saved details are fetched first and the password fields are hidden. On confirm the form is
 * checked, a request is built whose fields depend on isAddRegister, and the returned status picks
 * the next screen.
 */
package com.dratelix.mobile.fragment;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.GetAreaProtocol;
import com.dratelix.mobile.http.GetRegisterProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.RegisterProtocol;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.ProcurementTypeModel;
import com.dratelix.mobile.model.RegisterModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.PWPrivacyPolicy;
import com.dratelix.mobile.view.PWRegisterArea;
import com.dratelix.mobile.view.PWRegisterType;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterNextFragment extends BaseFragment implements View.OnClickListener {
    // 获取地址
    private IResponseCallback<DataSourceModel<AddressModel>> cbGetArea;
    private GetAreaProtocol proGetArea;

    // 注册
    private IResponseCallback<DataSourceModel<AddressModel>> cbRegister;
    private RegisterProtocol proRegister;

    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_area;
    private EditText et_address;
    private EditText et_company;
    private EditText et_contact;
    private EditText et_email;
    private EditText et_license;
    private Button btn_ok;
    private EditText et_account;
    private EditText et_pwd;
    private EditText et_pwd_confirm;
    private TextView tv_pwd;
    private TextView tv_pwd_confirm;
    // 单位类型 弹框
    private PWRegisterType pwRegisterType;
    private TextView tv_type_content;
    /**
     * The two arrays are read in parallel by index: entry i of strCompanyType is the label shown,
     * and entry i of strCompanyIndex is the id stored as the tag; initView replaces the ids with a
     * resource array before using them.
     */
    private String[] strCompanyType = {"大宗个人购物", "便利店", "酒店及餐饮店", "企事业单位", "行政办公"};
    private String[] strCompanyIndex = {"6", "1", "2", "7", "3"};

    private List<AddressModel> listProvince = new ArrayList<>();
    private List<AddressModel> listCity = new ArrayList<>();
    private List<AddressModel> listArea = new ArrayList<>();
    private List<ProcurementTypeModel> listCompaynType = new ArrayList<>();

    /**
     * Read when a response arrives, not when the request is sent, so it must be set before each
     * getArea call.
     */
    private int areaType = 0; //0 省 1 市 2 区
    /**
     * The first getArea call sends this starting value with areaType 0, so that answer is stored
     * as provinces.
     */
    private String areaId = "000000";

    /**
     * Controls password checks, hidden fields and which request updateData builds; it comes from
     * the "change" argument and is also forced to false when saved details arrive.
     */
    private boolean isAddRegister = true;// true 新注册 false 修改注册信息
    private String phone = "";
    private String code = "";

    private PWRegisterArea pwProvince;
    private PWRegisterArea pwCity;
    private PWRegisterArea pwArea;

    private PWPrivacyPolicy pwpp;
    private TextView tv_agreement;
    private CheckBox cb_privacy;

    /**
     * 获取已注册信息协议
     */
    private GetRegisterProtocol proGetAuth;
    private IResponseCallback<DataSourceModel<RegisterModel>> cbGetAuth;

    /**
     * 初始化界面控件
     */
    @Override
    protected void initView(View view) {
        // The loop below indexes this array up to strCompanyType's length, so the resource array
        // needs at least that many entries.
        strCompanyIndex = mActivity.getResources().getStringArray(R.array.user_type);
        // Without arguments the defaults stay: new registration, empty phone and empty code.
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            code = getArguments().getString("code");
            if (getArguments().getBoolean("change")) {
                isAddRegister = false;
            } else {
                isAddRegister = true;
            }
        }
        // Builds the picker entries by pairing name i with id i, e.g. the first label with the
        // first resource id.
        for (int i = 0; i < strCompanyType.length; i++) {
            ProcurementTypeModel model = new ProcurementTypeModel();
            model.setId(strCompanyIndex[i]);
            model.setName(strCompanyType[i]);
            listCompaynType.add(model);
        }
        tv_type_content = (TextView) view.findViewById(R.id.tv_type_content);
        tv_province = (TextView) view.findViewById(R.id.tv_province);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_agreement = (TextView) view.findViewById(R.id.tv_agreement);
        tv_agreement.setText(Html.fromHtml("确定注册即视为同意<font color = '#4e82cb' font-weight= 'bold'>《优选用户注册协议》</font>"));
        et_address = (EditText) view.findViewById(R.id.et_address);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_contact = (EditText) view.findViewById(R.id.et_contact);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_license = (EditText) view.findViewById(R.id.et_license);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);

        et_account = (EditText) view.findViewById(R.id.et_account);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) view.findViewById(R.id.et_pwd_confirm);
        tv_pwd = (TextView) view.findViewById(R.id.tv_pwd);
        tv_pwd_confirm = (TextView) view.findViewById(R.id.tv_pwd_confirm);
        cb_privacy = (CheckBox) view.findViewById(R.id.cb_privacy);
        // Preselects the first type; the tag, not the text, is what updateData sends as
        // MemberCompanyType.
        tv_type_content.setText("" + strCompanyType[0]);
        tv_type_content.setTag("" + strCompanyIndex[0]);
        if (!TextUtils.isEmpty(phone)) {
            et_account.setText("" + phone);
        }
        // Editing sends no password, so the password inputs and their labels are hidden.
        if (!isAddRegister) {
            tv_pwd_confirm.setVisibility(View.GONE);
            tv_pwd.setVisibility(View.GONE);
            et_pwd.setVisibility(View.GONE);
            et_pwd_confirm.setVisibility(View.GONE);
        }
        tv_type_content.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        // Any change to the province text, whether from the first load or a pick, reloads the
        // cities for the province's tag.
        tv_province.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The level is set before the request so the shared callback stores the answer as
                // cities.
                areaType = 1;
                // The watcher reads the tag, so anything that changes the text must set the tag
                // first, as the picker callbacks below do.
                areaId = tv_province.getTag().toString();
                getArea();
            }
        });
        tv_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the next answer as districts; districts have no watcher, so the cascade
                // ends there.
                areaType = 2;
                areaId = tv_city.getTag().toString();
                getArea();
            }
        });
        // The type picker writes the chosen label and id back onto tv_type_content.
        pwRegisterType = new PWRegisterType(mActivity, tv_type_content, listCompaynType);
        pwRegisterType.setSuccessClick(new PWRegisterType.OnSuccess() {
            @Override
            public void onClick(String content, String id) {
                tv_type_content.setText("" + content);
                tv_type_content.setTag("" + id);
            }
        });
        // There is one picker per level, each bound to its TextView; onClick hands over the
        // current list again because the area callback replaces the list objects.
        pwProvince = new PWRegisterArea(mActivity, tv_province, listProvince);
        pwCity = new PWRegisterArea(mActivity, tv_city, listCity);
        pwArea = new PWRegisterArea(mActivity, tv_area, listArea);
        pwArea.setSuccessClick(new PWRegisterArea.OnSuccess() {
            @Override
            public void onClick(String name, String id) {
                tv_area.setTag(id);
                tv_area.setText(name);
            }
        });
        pwCity.setSuccessClick(new PWRegisterArea.OnSuccess() {
            @Override
            public void onClick(String name, String id) {
                tv_city.setTag(id);
                tv_city.setText(name);
            }
        });
        pwProvince.setSuccessClick(new PWRegisterArea.OnSuccess() {
            @Override
            public void onClick(String name, String id) {
                // The tag is set before the text because setting the text fires the watcher, which
                // reads the tag to load the cities.
                tv_province.setTag(id);
                tv_province.setText(name);
            }
        });

    }

    /**
     * 初始化界面数据
     */
    @Override
    protected void initData() {
        // Creates the request/callback pairs used by getData, getAuth, getArea and updateData, so
        // this must run before getData.
        proGetAuth = new GetRegisterProtocol(mActivity, mActivity.okHttpClient);
        cbGetAuth = new IResponseCallback<DataSourceModel<RegisterModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<RegisterModel> dataSourceModel) {
                LoadingD.hideDialog();
                // Without a record the form keeps its current values.
                if (dataSourceModel.temp == null) return;
                // Type codes 1 to 5 map to strCompanyType at code minus one, e.g. code 3 shows
                // "酒店及餐饮店"; other codes leave the current selection. The tag keeps the code
                // itself.
                if (dataSourceModel.temp.getMemberCompanyType() > 0 && dataSourceModel.temp.getMemberCompanyType() < 6) {
                    tv_type_content.setText(strCompanyType[(dataSourceModel.temp.getMemberCompanyType() - 1)]);
                    tv_type_content.setTag("" + dataSourceModel.temp.getMemberCompanyType());

                }
                et_company.setText("" + dataSourceModel.temp.getCompanyName());
                et_license.setText("" + dataSourceModel.temp.getBusinessRegNum());
                et_address.setText("" + dataSourceModel.temp.getCompanyAddr());
                et_contact.setText("" + dataSourceModel.temp.getLinkMan());
                et_email.setText("" + dataSourceModel.temp.getEMail());
                // Phone falls back in order: mobile, then member ID, then real name, each taken
                // only if Utils.isNumber accepts it and it has 11 characters; e.g. an empty mobile
                // with an 11-digit ID uses the ID.
                phone = dataSourceModel.temp.getMobile();
                if (TextUtils.isEmpty(phone)) {
                    if (Utils.isNumber(dataSourceModel.temp.getMemberID()) && dataSourceModel.temp.getMemberID().length() == 11) {
                        phone = dataSourceModel.temp.getMemberID();
                    }
                }
                if (TextUtils.isEmpty(phone)) {
                    if (Utils.isNumber(dataSourceModel.temp.getMemberRealName()) && dataSourceModel.temp.getMemberRealName().length() == 11) {
                        phone = dataSourceModel.temp.getMemberRealName();
                    }
                }
                // A loaded record means editing, so confirm will send the edit request.
                isAddRegister = false;
                et_account.setText("" + phone);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
            }
        };

        proGetArea = new GetAreaProtocol(mActivity, mActivity.okHttpClient);
        cbGetArea = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<AddressModel> dataSourceModel) {
                LoadingD.hideDialog();
                // An empty or missing list returns before any text changes, so no watcher fires
                // and the cascade stops at this level.
                if (areaType == 0) {
                    listProvince = dataSourceModel.list;
                    if (listProvince == null || listProvince.size() < 1) return;
                    pwProvince.setData(listProvince);
                    // The first entry is preselected, tag before text; the text change then
                    // triggers loading of the next level.
                    tv_province.setTag(listProvince.get(0).getID());
                    tv_province.setText(listProvince.get(0).getAreaName());
                } else if (areaType == 1) {
                    listCity = dataSourceModel.list;
                    if (listCity == null || listCity.size() < 1) return;
                    pwCity.setData(listCity);
                    tv_city.setTag(listCity.get(0).getID());
                    tv_city.setText(listCity.get(0).getAreaName());

                } else if (areaType == 2) {
                    // The district tag set here is what updateData sends as CompanyAreaID.
                    listArea = dataSourceModel.list;
                    if (listArea == null || listArea.size() < 1) return;
                    pwArea.setData(listArea);
                    tv_area.setTag(listArea.get(0).getID());
                    tv_area.setText(listArea.get(0).getAreaName());

                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();

            }
        };

        proRegister = new RegisterProtocol(mActivity, mActivity.okHttpClient);
        cbRegister = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<AddressModel> dataSourceModel) {
                LoadingD.hideDialog();
                // Status 1 opens the result screen; status 2 goes to login and stores the chosen
                // type id under "user_type"; any other status only hides the loading dialog.
                if (dataSourceModel.status == 1) {
                    mActivity.changeFragment(new RegisterResultFragment());
                } else if (dataSourceModel.status == 2) {
                    mActivity.changeFragment(new LoginFragment());
                    ToastCustom.show(mActivity, "注册成功，请登录");
                    // An error while storing the type is ignored and does not undo the switch to
                    // login.
                    try {
                        spUtils.setStringData("user_type", tv_type_content.getTag().toString());
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                // Shows the server's message for a failed request.
                ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
            }
        };
    }

    /**
     * 获取界面数据
     */
    @Override
    protected void getData() {
        // In edit mode the saved details are requested; area loading starts in both modes,
        // beginning with provinces.
        if (!isAddRegister) {
            getAuth();
        }
        getArea();
    }

    /**
     * 初始化布局
     *
     * @return 布局文件ID
     */
    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_register_next;
    }

    @Override
    protected void setTitle(TextView view) {
        view.setText("注册");
    }

    @Override
    protected void setBack(TextView view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 单击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (view == tv_agreement) {
            if (pwpp == null) pwpp = new PWPrivacyPolicy(mActivity);
            pwpp.shoPopWindow(tv_agreement);
        } else if (view == tv_type_content) {// 单位类型
            pwRegisterType.showPopAwindow(tv_type_content);
        } else if (view == tv_province) {
            // Passes the latest list, because each area response replaces listProvince, listCity
            // or listArea with a new object.
            pwProvince.setData(listProvince);
            pwProvince.showPopAwindow();
        } else if (view == tv_city) {
            pwCity.setData(listCity);
            pwCity.showPopAwindow();
        } else if (view == tv_area) {
            pwArea.setData(listArea);
            pwArea.showPopAwindow();
        } else if (view == btn_ok) {
            // No request is sent unless every check passes.
            if (checkData())
                updateData();
        }
    }

    /**
     * 获取已注册信息
     */
    private void getAuth() {
        Map<String, String> mapParamsObj = new HashMap<>();
        // The target path goes in the "URL" field, and the request is posted through the shared
        // endpoint with the logged-in session.
        mapParamsObj.put("URL", "https://api.shop-service.example/User/GetRegMemberInfo");
        mapParamsObj.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        proGetAuth.getData(1, "https://api.shop-service.example/App/AppRequestPost", mapParamsObj, cbGetAuth);
    }

    /**
     * 获取地址
     */
    private void getArea() {
        Map<String, String> mapParamsObj = new HashMap<>();
        mapParamsObj.put("AreaID", areaId);
        proGetArea.getData(1, "https://api.shop-service.example/User/BaseAreaListGetFromAreaID", mapParamsObj, cbGetArea);
    }

    /**
     * 注册
     */
    private void updateData() {
        Map<String, String> mapParamsObj = new HashMap<>();
        UtilsLog.d("isAddRegister===" + isAddRegister);
        // A new registration sends phone, password, invitation code and the "SessionIDRegister"
        // session. Editing sends the contact fields under other keys and uses the "SessionID"
        // session. The fields after the branch are common to both.
        if (isAddRegister) {
            mapParamsObj.put("Phone", "" + phone);
            mapParamsObj.put("Pwd", "" + et_pwd.getText().toString());
            mapParamsObj.put("URL", "https://api.shop-service.example/User/RegisterUser");
            mapParamsObj.put("ContactPerson",et_contact.getText().toString());
            mapParamsObj.put("ContactEmail", et_email.getText().toString());
            mapParamsObj.put("RegInvitationCode", "" + code);
            mapParamsObj.put("SessionID", "" + spUtils.getStringData("SessionIDRegister", ""));
        } else {
            mapParamsObj.put("URL", "https://api.shop-service.example/User/EditRegInfo");
            mapParamsObj.put("LinkMan", et_contact.getText().toString());
            mapParamsObj.put("EMail", et_email.getText().toString());
            mapParamsObj.put("SessionID", "" + spUtils.getStringData("SessionID", ""));

        }
        mapParamsObj.put("RegisterUser", "3");
        mapParamsObj.put("RegisterSource", "3");
        mapParamsObj.put("CompanyName", et_company.getText().toString());
        mapParamsObj.put("CompanyAddr", et_address.getText().toString());
        // Uses the district-level tag. Without a loaded or picked district the request is not
        // sent.
        if (tv_area.getTag() == null) {
            ToastCustom.show(mActivity, "请选择地区");
            return;
        }
        mapParamsObj.put("CompanyAreaID", tv_area.getTag().toString());
        // initView always sets this tag, so it is non-null here.
        mapParamsObj.put("MemberCompanyType",  tv_type_content.getTag().toString());
        mapParamsObj.put("BusinessRegNum", et_license.getText().toString());

        proRegister.getData(1, "https://api.shop-service.example/App/AppRequestPost", mapParamsObj, cbRegister);
    }

    /**
     * 校验数据
     */
    private boolean checkData() {
        // 修改注册信息时密码输入框隐藏，不校验密码
        if (isAddRegister) {
            if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                ToastCustom.show(mActivity, "请输入密码");
                return false;
            }
            // Exact string comparison, so a difference in spaces or letter case counts as a
            // mismatch.
            if (!et_pwd.getText().toString().equals(et_pwd_confirm.getText().toString())) {
                ToastCustom.show(mActivity, "两次密码不一致");
                return false;
            }
        }
        // Agreement to the terms is required in both new and edit mode.
        if (!cb_privacy.isChecked()) {
            ToastCustom.show(mActivity, "请先阅读并同意相关协议");
            return false;
        }

        return true;
    }

}
