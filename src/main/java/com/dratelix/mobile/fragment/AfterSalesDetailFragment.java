/*
 * Shows one after-sales return item: its image, name, unit price, quantity and the member's
 * remark. It also lights the lines and icons of a step bar according to the item's state code.
 * initData shows an item passed in the arguments at once. getData can also request the return
 * record for the order-detail ID from the arguments, and the first row of a successful reply
 * replaces the shown item. showData is the only place that writes these views, and initStatus
 * swaps the step bar for a status text in the B1, B2 and B3 states.
 */
package com.dratelix.mobile.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.http.AfterSalesProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.OrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LoadingD;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

//售后详情
public class AfterSalesDetailFragment extends BaseFragment {
    private boolean isBusy = false, isRefresh = false, isScrolling = false;
    private AfterSalesProtocol pro;
    private IResponseCallback<DataSourceModel<OrderModel>> callback;
    private List<OrderModel> listData = new ArrayList<>();
    private ImageView iv_icon, iv_img, iv_auth,iv_get,iv_ok,iv_submit;
    private TextView tv_name, tv_describe, tv_num, tv_price, tv_reason,tv_status,tv_progress;
    private OrderModel orderModel;
    /**
     * Highlight icon shared by every lit step; loaded once in initView.
     */
    private Drawable drawable;
    /**
     * Both are filled from the arguments in initData; detailId is sent as OrderDetailID by
     * getData.
     */
    private String detailId = "", id = "";
    private LinearLayout ll_progress;
    private View view_line1,view_line2,view_line3,view_line4;

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_after_sales_detail;
    }

    @Override
    protected void initView(View view) {
        drawable = mActivity.getResources().getDrawable(R.drawable.after_press);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_reason = (TextView) view.findViewById(R.id.tv_reason);

        iv_auth = (ImageView) view.findViewById(R.id.iv_auth);
        iv_get = (ImageView) view.findViewById(R.id.iv_get);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        iv_ok = (ImageView) view.findViewById(R.id.iv_ok);
        iv_submit = (ImageView) view.findViewById(R.id.iv_submit);
        view_line1 = (View) view.findViewById(R.id.view_line1);
        view_line2 = (View) view.findViewById(R.id.view_line2);
        view_line3 = (View) view.findViewById(R.id.view_line3);
        view_line4 = (View) view.findViewById(R.id.view_line4);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);

        ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
    }

    @Override
    protected void initData() {
        // getArguments() is used without a null check, so this fragment must be given arguments. A
        // missing model only skips the first display, and the views wait for the network reply.
        Serializable serializable = getArguments().getSerializable("model");
        detailId = getArguments().getString("orderDetailId");
        id = getArguments().getString("id");
        if (null != serializable) orderModel = (OrderModel) serializable;
        if (null != orderModel) showData();

        pro = new AfterSalesProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<OrderModel>>() {
            @Override
            public void onSuccess(DataSourceModel<OrderModel> model) {
                LoadingD.hideDialog();
                isBusy = false;

                // model.list goes straight to addAll, which throws on null. Only the first row of
                // listData is shown, and an empty reply leaves the item from the arguments on
                // screen.
                if (isRefresh) listData.clear();
                listData.addAll(model.list);
                if (listData.size() > 0) {
                    orderModel = listData.get(0);
                    showData();
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                isBusy = false;
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
                isBusy = true;
            }
        };
    }

    @Override
    protected void getData() {
        // Every key here is a distinct literal, so the identity map holds six entries, just as an
        // ordinary map would. The paging values are passed to the server unchanged.
        Map<String, String> mapParams = new IdentityHashMap<>();
        mapParams.put("URL", "https://m.shop.example/Order/GetOrderBackProduct");
        mapParams.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        mapParams.put("pageNo", "-1");
        mapParams.put("PageSize", "-1");
        mapParams.put("OrderDetailID", detailId + "");
        mapParams.put("OrderBy", "");
        pro.getData(1, "https://m.shop.example/App/AppRequestPost", mapParams, callback);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("售后退货");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    private void showData() {
        GlideUtil.load(mActivity, orderModel.getImage3(), iv_icon);
        // Values are joined to an empty string, so a null name, quantity or remark shows as the
        // text null instead of throwing.
        tv_name.setText("" + orderModel.getDisplayName());
        tv_price.setText("单价:" + orderModel.getPrice());
        tv_num.setText("" + orderModel.getQty());
        tv_describe.setText("" + orderModel.getMemberRemark());

        //状态
        if(!TextUtils.isEmpty(orderModel.getState())){
            //按退货状态点亮进度条
            if(!orderModel.getState().equals("N")){
                if(orderModel.getState().replace(" ","").equals("A")){
                    view_line2.setBackgroundResource(R.color.dratelix_green_dark);
                    iv_auth.setImageDrawable(drawable);
                }else if(orderModel.getState().replace(" ","").equals("B1")){
                    view_line2.setBackgroundResource(R.color.dratelix_green_dark);
                    iv_auth.setImageDrawable(drawable);
                    initStatus();
                }
            }
            if(orderModel.getState().replace(" ","").equals("R")){
                view_line3.setBackgroundResource(R.color.dratelix_green_dark);
                view_line2.setBackgroundResource(R.color.dratelix_green_dark);
                iv_get.setImageDrawable(drawable);
                iv_auth.setImageDrawable(drawable);
            }
            if(orderModel.getState().replace(" ","").equals("B2")){
                view_line3.setBackgroundResource(R.color.dratelix_green_dark);
                view_line2.setBackgroundResource(R.color.dratelix_green_dark);
                iv_get.setImageDrawable(drawable);
                iv_auth.setImageDrawable(drawable);
                initStatus();
            }
            if(orderModel.getState().replace(" ","").equals("A3")){
                view_line3.setBackgroundResource(R.color.dratelix_green_dark);
                view_line2.setBackgroundResource(R.color.dratelix_green_dark);
                iv_get.setImageDrawable(drawable);
                iv_auth.setImageDrawable(drawable);
            }
            if(orderModel.getState().replace(" ","").equals("B3")){
                view_line3.setBackgroundResource(R.color.dratelix_green_dark);
                view_line2.setBackgroundResource(R.color.dratelix_green_dark);
                iv_get.setImageDrawable(drawable);
                iv_auth.setImageDrawable(drawable);
                initStatus();
            }
            if(orderModel.getState().replace(" ","").equals("P")){
                view_line4.setBackgroundResource(R.color.dratelix_green_dark);
                view_line3.setBackgroundResource(R.color.dratelix_green_dark);
                view_line2.setBackgroundResource(R.color.dratelix_green_dark);

                iv_ok.setImageDrawable(drawable);
                iv_auth.setImageDrawable(drawable);
                iv_get.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Shows tv_status and hides both the progress text and the ll_progress container; called only
     * for the B1, B2 and B3 codes.
     */
    private void initStatus() {
        tv_status.setVisibility(View.VISIBLE);
        tv_progress.setVisibility(View.GONE);
        ll_progress.setVisibility(View.GONE);
    }
}
