/*
 * Creates or edits a delivery address and submits it to a remote endpoint. Region selection
 * cascades: getData fetches provinces, and filling the province view sets areaType to 1 and
 * fetches its cities. Filling the city view then sets areaType to 2 and fetches its areas, and at
 * each level the first entry is chosen by default. The shared fields areaType and areaId route
 * every area response in cbGetArea to the right list and popup. initData must run before getData
 * or any click, and an address model passed in the arguments prefills the form.
 */
package com.dratelix.mobile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.GetAreaProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.PWRegisterArea;
import com.dratelix.mobile.view.PWSelectCity;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressEditFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_address;
    private EditText et_contacts;
    private EditText et_phone;
    private EditText et_addressdetail;
    private Button btn_save;
    private PWSelectCity pw;

    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_area;

    private PWRegisterArea pwProvince;
    private PWRegisterArea pwCity;
    private PWRegisterArea pwArea;


    private GetAreaProtocol proGetArea;
    private IResponseCallback<DataSourceModel<AddressModel>> cbGetArea;

    private List<AddressModel> listProvince = new ArrayList<>();
    private List<AddressModel> listCity = new ArrayList<>();
    private List<AddressModel> listArea = new ArrayList<>();

    /**
     * Selects which level the next area response fills, as read by cbGetArea: 0 is province, 1 is
     * city and 2 is area.
     */
    private int areaType = 0;
    /**
     * Parent region ID sent as AreaID. The province request uses the initial value, and the save
     * falls back to this field when tv_area has no tag.
     */
    private String areaId = "000000";

    private CustomProtocol pro;
    private IResponseCallback<DataSourceModel<String>> callback;
    private AddressModel model;
    private String zipCode;

    @Override
    protected void initView(View v) {
        Bundle bundle =getArguments();
        if(bundle != null){
            // A passed model puts the screen into editing that address: its fields prefill the
            // form below and its ID is sent on save.
            model = bundle.getParcelable("model");
        }
        pw = new PWSelectCity(mActivity);
        pw.setOkClick(new PWSelectCity.OKClick() {

            @Override
            public void okClick(String province, String city, String cityId, String zipCode) {
                // When the province and city names match, the city is blanked so the same name is
                // not shown twice.
                if(province.equals(city)){
                    city = "";
                }
                tv_address.setText(""+province+" "+city+" "+cityId);
                AddressEditFragment.this.zipCode = zipCode;
                // The picked area is the one saved, as the save reads tv_area's tag.
                tv_area.setTag(zipCode);
                tv_area.setText(cityId);
            }
        });
        tv_address = (TextView)v.findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        et_contacts =(EditText)v.findViewById(R.id.et_contacts);
        et_phone =(EditText)v.findViewById(R.id.et_phone);
        et_addressdetail =(EditText)v.findViewById(R.id.et_addressdetail);
        btn_save =(Button)v.findViewById(R.id.btn_save);

        tv_province =(TextView)v.findViewById(R.id.tv_province);
        tv_city =(TextView)v.findViewById(R.id.tv_city);
        tv_area =(TextView)v.findViewById(R.id.tv_area);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        tv_province.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              areaType = 1;
              // The tag must already hold the ID when the text changes, which is why every writer
              // of tv_province calls setTag before setText. A null tag would throw here.
              areaId = tv_province.getTag().toString();
              getArea();
            }
        });
        tv_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same chaining one level down: a newly set city fetches its areas.
                areaType = 2;
                areaId = tv_city.getTag().toString();
                getArea();
            }
        });

        // cbGetArea later reassigns these list fields to the response lists, so onClick passes the
        // current list to setData again before showing each popup.
        pwProvince = new PWRegisterArea(mActivity,tv_province,listProvince);
        pwCity = new PWRegisterArea(mActivity,tv_city,listCity);
        pwArea = new PWRegisterArea(mActivity,tv_area,listArea);

        // Picking an area changes only tv_area, which has no watcher, so the cascade stops here.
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

        // Picking a province rewrites tv_province. Through its watcher this starts a fresh city
        // fetch, which in turn fetches that city's areas.
        pwProvince.setSuccessClick(new PWRegisterArea.OnSuccess() {
            @Override
            public void onClick(String name, String id) {
                tv_province.setTag(id);
                tv_province.setText(name);
            }
        });

        if(model != null){
            tv_address.setText(""+model.getAreaName());
            et_contacts.setText(""+model.getReceiveMan());
            et_phone.setText(""+model.getReceiveMobile());
            et_addressdetail.setText(""+model.getReceiveAddr());
            // The saved area ID becomes tv_area's tag, so a save without a new pick sends the same
            // area again.
            tv_area.setTag(model.getReceiveAreaID());
            tv_area.setText(""+model.getAreaName());
        }

        btn_save.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        pro = new CustomProtocol(mActivity,mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,"操作成功");
                mActivity.backFragment();
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,""+error.getRtnMsg());
            }

            @Override
            public void onStart() {
                // Each request shows a loading dialog when it starts, and both success and failure
                // hide it again.
                LoadingD.showDialog(mActivity);
            }
        };

        proGetArea = new GetAreaProtocol(mActivity,mActivity.okHttpClient);
        cbGetArea = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AddressModel> model) {
                LoadingD.hideDialog();
                // The branch is chosen by areaType when the response arrives, not when the request
                // was made.
                if(areaType == 0){
                    listProvince = model.list;
                    if(listProvince == null || listProvince.size() <1){return;}
                    pwProvince.setData(listProvince);
                    // An address being edited keeps its own area until the user picks another.
                    if(AddressEditFragment.this.model != null){return;}
                    // Setting the province text fires its watcher, which fetches the cities for
                    // this ID and continues the cascade.
                    tv_province.setTag(listProvince.get(0).getID());
                    tv_province.setText(listProvince.get(0).getAreaName());
                }else if(areaType == 1){
                    listCity = model.list;
                    if(listCity == null ||listCity.size() < 1){
                        return;
                    }
                    pwCity.setData(listCity);
                    // Filling the city in the same way starts the area fetch.
                    tv_city.setTag(listCity.get(0).getID());
                    tv_city.setText(listCity.get(0).getAreaName());
                }else if(areaType == 2){
                    listArea = model.list;
                    if(listArea== null || listArea.size() <1){return;}
                    pwArea.setData(listArea);
                    // Each cascade ends with tv_area holding the first area of the chosen city. A
                    // save sends that area unless the user picks another one.
                    tv_area.setTag(listArea.get(0).getID());
                    tv_area.setText(listArea.get(0).getAreaName());
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                // On failure only the dialog is hidden; the lists and views keep their previous
                // values.
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
            LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void getData() {
        getArea();
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_address_edit;
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("新建收货地址");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v == btn_save){
            // Validation runs first, so only a complete form is sent.
            if(checkData()){
                updateAddress();
            }

        }else if(v == tv_address){
            pw.ShowPop(tv_address);
        }else if(v == tv_province){
            pwProvince.setData(listProvince);
            pwProvince.showPopAwindow();

        }else if(v == tv_city){
            pwCity.setData(listCity);
            pwCity.showPopAwindow();

        }else if(v == tv_area){
            pwArea.setData(listArea);
            pwArea.showPopAwindow();
        }
    }

    private void getArea() {
        Map<String,String> map = new HashMap<>();
        map.put("AreaID",areaId);
        // The response goes to cbGetArea, which reads areaType to decide which level to fill.
        proGetArea.getData(1,"https://api.store.example/User/BaseAreaListGetFromAreaID",map, cbGetArea);
    }

    private void updateAddress() {
        Map<String ,String> map = new HashMap<>();
        map.put("URL","https://api.store.example/User/AddMemberReceiver");
        map.put("SessionID",""+spUtils.getStringData("SessionID",""));
        map.put("ReceiveMan",""+et_contacts.getText().toString());//联系人
        // The area view's tag is used when present. Otherwise areaId is sent, which holds the last
        // parent ID requested.
        map.put("ReceiveAreaID",""+(tv_area.getTag() == null ? areaId: tv_area.getTag().toString()));//区域ID
        map.put("ReceiveAddr",""+et_addressdetail.getText().toString());//详细地址
        map.put("ReceiveMobile",""+et_phone.getText().toString());// 手机
        if(model != null){
            // Including id makes the request refer to the edited record; without a model the field
            // is left out.
            map.put("id",model.getID());
        }
        pro.getData(1,"https://api.store.example/App/AppRequestPost",map,callback);
    }

    /**
     * 检测数据
     */
    private boolean checkData() {
        // Checks run in order and stop at the first empty field, showing that field's message.
        // Only emptiness is tested, not the format of the phone number.
        if(TextUtils.isEmpty(et_contacts.getText().toString())){
            ToastCustom.show(mActivity,"请填写联系人");
            return false;
        }
        if(TextUtils.isEmpty(et_phone.getText().toString())){
            ToastCustom.show(mActivity,"请填写正确的手机号");
            return false;
        }
        if(TextUtils.isEmpty(tv_area.getText().toString())){
            ToastCustom.show(mActivity,"请选择配送地址");
            return false;
        }
        if(TextUtils.isEmpty(et_addressdetail.getText().toString())){
            ToastCustom.show(mActivity,"请填写详细地址");
            return false;
        }
        return true;
    }

}
