/*
 * Lets the user pick a coupon from a list handed in through setData, which CashCouponView shows in
 * mode 4. A pick in the view is forwarded to the OnChecked listener, if one is set, and the screen
 * then pops back to the previous fragment. It makes no requests of its own.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.model.CashCouponModel;
import com.dratelix.mobile.view.swipemenulistview.CashCouponView;

import java.util.ArrayList;
import java.util.List;

public class CashCouponCheckFragment extends BaseFragment{

    private CashCouponView cashcoupon_view;
    private List<CashCouponModel>listData=new ArrayList<>();
    public OnChecked onChecked;
    public void setOnChecked(OnChecked onChecked) {
        this.onChecked = onChecked;
    }

    public interface OnChecked {
        public void onCheck(String couponID,String couponSN,float discount);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_cash_coupon_check;
    }

    @Override
    protected void initView(View mView) {
        cashcoupon_view=(CashCouponView) mView.findViewById(R.id.cashcoupon_view);
        cashcoupon_view.setEnabled(false);
        cashcoupon_view.setOnSuccess(new CashCouponView.OnSuccess(){

            @Override
            public void onNotice(int dsKP, int dsYH, int dsGBS) {

            }

            @Override
            public void onCheck(String couponID,String couponSN,float discount) {
                if(onChecked!=null)
                onChecked.onCheck(couponID,couponSN,discount);
               mActivity.backFragment();
            }
        });
        // setData must be called before the view is first created, since the list reaches the view
        // only here.
        cashcoupon_view.setData(listData,4);
    }

    public void setData(List<CashCouponModel> listData) {
        this.listData = listData;
    }

    @Override
    protected void setTitle(TextView tv_title) {
        // There is no null check here or in setBack, so fragment_cash_coupon_check must contain
        // both tv_title and tv_back.
        tv_title.setText("选择优惠券");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void getData() {

    }
}
