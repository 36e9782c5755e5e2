/*
 * Lets a user ask to return either one order line or a whole order by choosing a reason, an
 * optional remark and, for a single line, a quantity. The "type" argument sets isSingle, which
 * decides which views show and which endpoint and fields the request carries. Submit needs a
 * reason from the PWReturnGoods popup and then a confirmation dialog. Confirming builds a
 * parameter map and posts it through CustomProtocol, whose shared callback shows a loading dialog
 * and a toast. The quantity stepper and the 500-character remark counter only change local state,
 * which is read when the request is sent.
 */
package com.dratelix.mobile.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.ReturnGoodsAdatper;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.PWReturnGoods;
import com.dratelix.mobile.view.ToastCustom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnGoodsFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recycler_view;
    private ReturnGoodsAdatper adatper;
    private LinearLayoutManager layoutManager;
    private Button btn_commit;
    private List<ProductOrderModel> listData = new ArrayList<>();
    private TextView tv_order_number, tv_order_time, tv_select, tv_words_num_business, tv_reason, tv_prompt2, tv_prompt3,
            tv_prompt4, tv_num, tv_minus, tv_nums, tv_add;
    private EditText tv_message_business;
    private PWReturnGoods pw;
    private PWCustomMiddle pwMiddle;
    /**
     * Starts as an empty model so the view setup still works when the "model" argument is absent;
     * the argument replaces it otherwise.
     */
    private OrderModel om = new OrderModel();
    /**
     * Starts as an empty model when "model1" is absent; its quantity sets the stepper's upper
     * limit.
     */
    private ProductOrderModel pom = new ProductOrderModel();
    /**
     * True means a single order line, with the quantity stepper and the per-product request; false
     * means a whole-order return. It comes from the "type" argument, which defaults to false.
     */
    private boolean isSingle = true;
    private LinearLayout ll_num;
    private RelativeLayout rl_order_number, rl_supplier;
    private CustomProtocol pro;
    private IResponseCallback<DataSourceModel<String>> cb;
    /**
     * Id of the chosen return reason. It stays null until the popup reports a choice, and submit
     * will not go on while it is empty.
     */
    private String reason;
    /**
     * Quantity to return, held as a float. It starts at the line's full quantity and the stepper
     * keeps it between 1 and pom.getQty().
     */
    private float nums=0;

    @Override
    protected void initView(View v) {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle; a
        // missing entry leaves the default model in place.
        Serializable orderArg = getArguments().getSerializable("model");
        Serializable productArg = getArguments().getSerializable("model1");
        if (null != orderArg)
            om = (OrderModel) orderArg;
        if (null != productArg)
            pom = (ProductOrderModel) productArg;
        isSingle = getArguments().getBoolean("type", false);
        tv_order_number = (TextView) v.findViewById(R.id.tv_order_number);
        tv_order_time = (TextView) v.findViewById(R.id.tv_order_time);
        tv_select = (TextView) v.findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_words_num_business = (TextView) v.findViewById(R.id.tv_words_num_business);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        tv_message_business = (EditText) v.findViewById(R.id.tv_message_business);
        btn_commit = (Button) v.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_reason = (TextView) v.findViewById(R.id.tv_reason);
        tv_prompt2 = (TextView) v.findViewById(R.id.tv_prompt2);
        tv_prompt3 = (TextView) v.findViewById(R.id.tv_prompt3);
        tv_prompt4 = (TextView) v.findViewById(R.id.tv_prompt4);
        ll_num = (LinearLayout) v.findViewById(R.id.ll_num);
        rl_order_number = (RelativeLayout) v.findViewById(R.id.rl_order_number);
        rl_supplier = (RelativeLayout) v.findViewById(R.id.rl_supplier);
        tv_num = (TextView) v.findViewById(R.id.tv_num);
        tv_minus = (TextView) v.findViewById(R.id.tv_minus);
        tv_minus.setOnClickListener(this);
        tv_nums = (TextView) v.findViewById(R.id.tv_nums);
        tv_add = (TextView) v.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        // The stepper starts at the maximum: with a line quantity of 3, the limit label and the
        // count both show 3 and nums is 3.
        tv_num.setText("最多可退数量"+pom.getQty());
        tv_nums.setText(""+pom.getQty());
        nums=pom.getQty();
        // Single mode shows the stepper and the supplier row and hides the order-number row;
        // whole-order mode does the reverse and relabels the button.
        if (isSingle) {
            ll_num.setVisibility(View.VISIBLE);
            tv_prompt2.setVisibility(View.VISIBLE);
            tv_prompt4.setVisibility(View.VISIBLE);
            tv_prompt3.setVisibility(View.GONE);
            rl_order_number.setVisibility(View.GONE);
            rl_supplier.setVisibility(View.VISIBLE);
            btn_commit.setText("提交");
        } else {
            ll_num.setVisibility(View.GONE);
            tv_prompt2.setVisibility(View.GONE);
            tv_prompt4.setVisibility(View.GONE);
            tv_prompt3.setVisibility(View.VISIBLE);
            rl_order_number.setVisibility(View.VISIBLE);
            rl_supplier.setVisibility(View.GONE);
            btn_commit.setText("提交整单退货");
        }

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        // The adapter lists the order's line items and is given the mode flag.
        adatper = new ReturnGoodsAdatper(mActivity, om.getListData(), isSingle);
        recycler_view.setAdapter(adatper);

        tv_order_number.setText("订单号：" + om.getOrderID());
        tv_order_time.setText("" + UtilsDate.ConverLongToDate(Utils.getNumberFromString(om.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));

        // The popup reports a reason id and name; the name is shown and the id is kept in reason
        // for the request.
        pw = new PWReturnGoods(mActivity, tv_message_business);
        pw.setSuccessClick(new PWReturnGoods.OnSuccess() {
            @Override
            public void onClick(String id, String name) {
                tv_reason.setText("退货原因  "+name);
                reason = id;
            }
        });

        pwMiddle = new PWCustomMiddle(mActivity);
        pwMiddle.setContent("提示", isSingle ? "确定申请退货吗？" : "确定整单退货？");
        pwMiddle.setSuccessClick(new PWCustomMiddle.OnSuccess() {
            @Override
            public void onClick(int which) {
                // A which value of 1 does nothing; any other value builds and sends the return
                // request.
                if (which == 1) {

                } else {
                    // Both modes send SessionID, OrderID, BackType (the reason id) and
                    // MemberRemark. Single mode also sends the line, supplier and product ids, the
                    // product name and Qty, which is read from the stepper label rather than from
                    // nums.
                    Map<String, String> map = new HashMap<>();
                    if (!isSingle) {
                        map.put("URL", "https://api.example/Order/BackProductAddByOrder");
                        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
                        map.put("OrderID", "" + om.getOrderID());
                        //提交退货信息
                        map.put("BackType", "" + reason);
                        map.put("MemberRemark", "" + tv_message_business.getText().toString());
                    }
                    else{
                        map.put("URL","https://api.example/Order/BackProductAdd");
                        map.put("SessionID","" + spUtils.getStringData("SessionID", ""));
                        map.put("OrderDetailID", "" + pom.getID());
                        map.put("OrderID", "" + om.getOrderID());
                        map.put("SupplierID","" + om.getSupplierID());
                        map.put("ProductID","" + pom.getProductID());
                        map.put("ProductName","" + pom.getDisplayName());
                        map.put("Price","" );
                        map.put("OtherPrice","");
                        map.put("MemberRemark", "" + tv_message_business.getText().toString());
                        map.put("BackType", "" + reason);
                        map.put("Qty", "" + tv_nums.getText().toString());
                    }
                    // The real endpoint travels inside the map under "URL", while the call itself
                    // goes to a generic post endpoint. pro and cb are read only at this point, so
                    // initData must have created them before the dialog is confirmed.
                    pro.getData(1, "https://api.example/App/AppRequestPost", map, cb);
                }


            }
        });
        tv_message_business.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters against a 500 limit. At 120 characters the label reads
                // 120/500. At 503, tSurplus is -3, the label reads 500/500 and the text is cut to
                // its first 500 characters, which fires this watcher again with a length of 500.
                int tSurplus = 500;
                int tSurplusWord = tv_message_business.getText().toString().length();
                tSurplus = tSurplus - tSurplusWord;
                tv_words_num_business.setText("" + (tSurplus < 0 ? "500/500" : "" + tSurplusWord + "/500"));
                if (tSurplus < 0)
                    tv_message_business.setText(tv_message_business.getText().toString().substring(0, 500));
            }
        });
    }

    @Override
    protected void initData() {
        // Creates the protocol and the callback used by the confirm dialog. onStart shows a
        // loading dialog that both outcomes hide again; only success leaves the screen through
        // backFragment.
        pro=new CustomProtocol(mActivity,mActivity.okHttpClient);
        cb=new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,"提交成功");
                mActivity.backFragment();
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity,"退货失败");
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void setTitle(TextView tv_title) {
        // The title text is the same in both modes.
        tv_title.setText("整单退货申请");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_return_goods;
    }

    @Override
    protected void getData() {


    }

    @Override
    public void onClick(View view) {
        // Without a reason a toast is shown and the confirmation dialog does not open.
        if (view == btn_commit) {
            if (TextUtils.isEmpty(reason)) {
                ToastCustom.show(mActivity, "请选择退货原因");
                return;
            }
            pwMiddle.shoPopWindow(view);
        } else if (view == tv_select) {
            pw.showPopAwindow();
        }
        else if(view==tv_minus){
            // Stepping down from 1 gives 0, so nums is reset to 1 and the label keeps showing 1.
            nums-=1;
            if(nums>=1) {
                tv_nums.setText(""+nums);
            }else {
                nums=1;
            }
        } else if(view==tv_add){
            // Stepping up past the limit, for example from 3 to 4 with a maximum of 3, restores
            // nums to 3 and leaves the label unchanged.
            nums+=1;
            if(nums<=pom.getQty()){
                tv_nums.setText(""+nums);
            }else{
                nums=pom.getQty();
            }
        }
    }
}
