/*
 * A popup that lists invoice entries from the server, filtered by a type value that two toggle
 * labels switch between. showPopAwindow builds the content view once, wires clicks and the list
 * adapter, requests data and shows the window below the parent view; later calls reuse the same
 * window. getData sends the stored session id and the current type through the protocol object.
 * The callback made in the constructor shows a loading dialog while the request runs, then swaps
 * in the returned rows. Picking a row passes its string and the current type to the registered
 * OnSuccess and dismisses the popup.
 */
package com.dratelix.mobile.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.InvoicePwAdatper;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.InvoiceListPWProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.InvoiceModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PWInvoice extends LinearLayout implements View.OnClickListener, LQConstants {

    private PopupWindow window;
    private View parent;
    private MainActivity mActivity;
    private TextView tv_type1;
    private TextView tv_type2;
    private RecyclerView recycler_view_brand;
    private InvoicePwAdatper adatper;
    private OnSuccess oSuccess;
    private View view_left;
    private TextView tv_cancle;
    private int dp10;
    /**
     * Starts at 4, the value tv_type1 selects, so the first fetch uses the first toggle's type;
     * tv_type2 switches it to 3.
     */
    private int invoiceType = 4;
    private List<InvoiceModel> listData = new ArrayList<>();
    private GridLayoutManager layoutManagerBrand;
    private UtilsSP utilsSP;
    private InvoiceListPWProtocol pro;
    private IResponseCallback<DataSourceModel<InvoiceModel>> cb;


    public PWInvoice(MainActivity activity, View parent) {
        super(activity);
        this.mActivity = activity;
        this.parent = parent;
        // Converted once from 10dp to pixels and used as the same padding on all four sides of
        // both toggles.
        dp10 = UtilsDensity.dip2px(mActivity, 10);
        // A one-column vertical grid, so rows stack like a plain list.
        layoutManagerBrand = new GridLayoutManager(mActivity, 1, GridLayoutManager.VERTICAL,false);
        utilsSP=UtilsSP.getInstance(mActivity);
        pro = new InvoiceListPWProtocol(mActivity, mActivity.okHttpClient);
        // Both outcomes hide the loading dialog opened in onStart. On success listData is replaced
        // by the response's list and handed to the adapter; on failure the rows already shown
        // stay.
        cb = new IResponseCallback<DataSourceModel<InvoiceModel>>() {
            @Override
            public void onSuccess(DataSourceModel<InvoiceModel> o) {
                LoadingD.hideDialog();
                listData=o.list;
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    public void setOnSuccess(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    @Override
    public void onClick(View view) {
        // Tapping the backdrop or cancel closes the popup without notifying OnSuccess.
        if (view == view_left) {
            window.dismiss();
        } else if (view == tv_cancle) {
            window.dismiss();
        } else if (view == tv_type1) {
            invoiceType = 4;
            tv_type1.setBackgroundResource(R.drawable.bg_red_angle_little);
            tv_type1.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_type2.setBackgroundResource(R.drawable.bg_frame_gray_center_white);
            tv_type2.setTextColor(mActivity.getResources().getColor(R.color.black));
            // Setting a background drawable can replace a view's padding, so the padding is
            // applied again after both backgrounds change.
            tv_type1.setPadding(dp10, dp10, dp10, dp10);
            tv_type2.setPadding(dp10, dp10, dp10, dp10);
            // Refetches at once, so the list always matches the highlighted toggle.
            getData();
        } else if (view == tv_type2) {
            invoiceType = 3;
            tv_type1.setBackgroundResource(R.drawable.bg_frame_gray_center_white);
            tv_type1.setTextColor(mActivity.getResources().getColor(R.color.black));
            tv_type2.setBackgroundResource(R.drawable.bg_red_angle_little);
            tv_type2.setTextColor(mActivity.getResources().getColor(R.color.white));
            tv_type1.setPadding(dp10, dp10, dp10, dp10);
            tv_type2.setPadding(dp10, dp10, dp10, dp10);
            getData();
        }
    }


    public void showPopAwindow() {
        // The view is built only on the first call; later calls keep the last chosen type and rows
        // and only reapply the window settings.
        if (window == null) {
            View view = View.inflate(mActivity, R.layout.pw_invoice, null);
            view.setOnClickListener(this);
            tv_cancle=view.findViewById(R.id.tv_cancle);
            tv_cancle.setOnClickListener(this);
            tv_type1 = view.findViewById(R.id.tv_type1);
            tv_type1.setOnClickListener(this);
            tv_type2 = view.findViewById(R.id.tv_type2);
            tv_type2.setOnClickListener(this);
            tv_type1.setPadding(dp10, dp10, dp10, dp10);
            tv_type2.setPadding(dp10, dp10, dp10, dp10);
            recycler_view_brand = view.findViewById(R.id.recycler_view_brand);
            recycler_view_brand.setLayoutManager(layoutManagerBrand);
            adatper = new InvoicePwAdatper(mActivity, listData);
            recycler_view_brand.setAdapter(adatper);
            adatper.setOnBackClick(new InvoicePwAdatper.OnBackClick() {
                @Override
                public void onBackClick(String p) {
                    // The row's string and the type active at tap time go to the listener, which
                    // must be set through setOnSuccess before a row can be picked.
                    oSuccess.onClick(p, invoiceType);
                    setDismiss();
                }
            });
            view_left = view.findViewById(R.id.view_left);
            view_left.setOnClickListener(this);
            // Starts the first fetch right after the adapter exists, because the success callback
            // writes into that adapter.
            getData();
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A focusable, outside-touchable window with a background closes on outside taps and on
        // back.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.prompt_popupwindow_bg));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Anchored directly below parent rather than at a fixed screen position.
        window.showAsDropDown(parent);
    }

    public void setDismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * Needs showPopAwindow to have run first, since the success callback uses the adapter created
     * there.
     */
    public void getData(){
        Map<String, String> mapUrl = new HashMap<>();
        // The target endpoint travels as the "URL" entry of the map, while pro posts to a separate
        // app request address with request code 1.
        mapUrl.put("URL", "https://api.shop.example/Order/GetOrderInvoceSupplierFromMemberID");
        // Reads the session id from shared preferences, defaulting to an empty string when none is
        // stored.
        mapUrl.put("SessionID",utilsSP.getStringData("SessionID","")+"");
        mapUrl.put("invoiceType",invoiceType+"");
        pro.getData(1, "https://api.shop.example/App/AppRequestPost", mapUrl, cb);
    }

    public interface OnSuccess {
        void onClick(String p, int type);
    }
}
