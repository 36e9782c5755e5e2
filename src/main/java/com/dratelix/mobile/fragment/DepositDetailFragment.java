/*
 * Screen for returning a deposit item. It shows the DepositModel passed under "dm", lets the user
 * adjust the quantity, and posts a return request after confirmation. initView fills the views
 * from the model and starts the quantity at the model's Qty. The minus and plus controls move the
 * quantity down to 1 or up to Qty. The submit button opens a confirm popup whose first choice
 * calls commit. commit posts the displayed quantity through the protocol built in initData; on
 * success it shows a toast and pops the fragment.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.CustomProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.ToastCustom;

import java.util.HashMap;
import java.util.Map;

public class DepositDetailFragment extends BaseFragment implements View.OnClickListener {
    private DepositModel model;
    private TextView tv_logistics;
    private TextView tv_name;
    private TextView tv_price;
    private ImageView iv_icon;
    private Button btn_commit;
    private CustomProtocol pro;
    private IResponseCallback<DataSourceModel<String>> cb;
    private PWCustomMiddle pw;
    private TextView tv_num;
    private TextView tv_minus;
    private TextView tv_nums;
    private TextView tv_add;

    /**
     * Mirrors the number shown in tv_nums. commit sends the text, not this field, so the click
     * handlers update both together.
     */
    private int nums = 0;

    @Override
    protected void initView(View view) {
        // The caller must pass a DepositModel under "dm", because every view below is filled from
        // it straight away.
        model = (DepositModel) getArguments().getSerializable("dm");
        tv_logistics = (TextView) view.findViewById(R.id.tv_logistics);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        btn_commit = (Button) view.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        GlideUtil.load(mActivity, model.getImage(), iv_icon);
        UtilsLog.d("name===" + model.getDisplayName() + "==" + model.getSupplierName());
        tv_name.setText(model.getDisplayName() + "");
        tv_price.setText("押金￥" + model.getPrice());
        tv_num.setText("最多可退数量" + model.getQty());
        tv_minus = (TextView) view.findViewById(R.id.tv_minus);
        tv_minus.setOnClickListener(this);
        tv_nums = (TextView) view.findViewById(R.id.tv_nums);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_nums.setText(model.getQty() + "");
        // The quantity starts at the maximum returnable amount, the same bound the plus control
        // checks.
        nums = model.getQty();
        pw = new PWCustomMiddle(mActivity);
        pw.setContent("提示", "确定要退押金吗");
        pw.setSuccessClick(new PWCustomMiddle.OnSuccess() {
            @Override
            public void onClick(int i) {
                // Choice 0 is the confirm; any other choice just closes without a request.
                if (i == 0) {
                    commit();
                }
            }
        });

    }

    @Override
    protected void initData() {
        // commit uses pro and cb, so both must exist before the popup's confirm can run.
        pro = new CustomProtocol(mActivity, mActivity.okHttpClient);
        cb = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "操作成功");
                mActivity.backFragment();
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

    }

    @Override
    protected void setTitle(TextView title) {
        title.setText("押金退回");


    }

    @Override
    protected void setBack(TextView b) {
        b.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_deposit_detail;
    }


    @Override
    public void onClick(View view) {
        if (view == btn_commit) {
            pw.shoPopWindow(btn_commit);
        }else if(view==tv_minus){
            // Example: with Qty 3 the count starts at 3. Two minus presses reach 1, and a third
            // press does nothing; plus stops once the count is back at 3.
            if(nums>1){
                nums=nums-1;
                tv_nums.setText(nums+"");
            }

        }else if(view==tv_add){
            if(nums<model.getQty()){
                nums=nums+1;
                tv_nums.setText(nums+"");
            }
        }
    }

    public void commit() {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.mall.example/Order/BackProductAdd");
        map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        // BackType is fixed at "3", the remark is empty, and Qty is taken from the displayed
        // quantity text.
        map.put("BackType", "3");
        map.put("OrderDetailID", model.getOrderDetailID() + "");
        map.put("MemberRemark", "");
        map.put("Qty", tv_nums.getText().toString() + "");
        pro.getData(1, "https://api.mall.example/App/AppRequestPost", map, cb);
    }
}
