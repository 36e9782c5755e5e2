/*
 * Shows a full-screen filter popup with a price range and a list of brand, class, supplier and
 * property choices, and hands the chosen values to the OnSuccess listener. PWProductFilterAdatper
 * reports each selection through its callback into the ID fields here, and onRefresh later sends
 * those fields along with the two price texts. The adapter and the window are each created on the
 * first showPopAwindow call. Later calls refill the same adapter with fresh lists and reuse the
 * window. The ID fields keep their values across shows until a reset.
 */
package com.dratelix.mobile.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.PWProductFilterAdatper;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class PWProductFilter extends LinearLayout implements View.OnClickListener,
        LQConstants {
    private MainActivity mActivity;
    private PopupWindow window;
    private View parent;
    private View view_left, view_top;
    private TextView tv_ok, tv_reset;
    private RecyclerView recycler_view_brand;
    private EditText et_price_max, et_price_min;
    private PWProductFilterAdatper adatperBrand;
    private GridLayoutManager layoutManagerBrand;


    //品牌ID，类别ID，供应商ID，属性值ID
    private String classID = "", brandID = "", supplierID = "", property = "", priceRandID="";

    private OnSuccess oSuccess;

    public PWProductFilter(MainActivity mContext, View parent) {
        super(mContext);
        this.mActivity = mContext;
        this.parent = parent;

        // A one-column vertical grid, created once and attached to the RecyclerView when the
        // window is first built.
        layoutManagerBrand = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public interface OnSuccess {
        // min, max, classID, brandID, supplierID, property, priceRandID
        public void onClick(String... values);
    }

    /**
     * A tap on view_left only closes the popup and reports nothing. Reset clears the IDs, both
     * price boxes and the adapter's selection, then still reports, so the listener receives
     * all-empty values. OK reports the current state.
     */
    @Override
    public void onClick(View v) {
        if (v == view_left) {
            window.dismiss();
        } else if (v == tv_reset) {
            classID = "";
            brandID = "";
            supplierID = "";
            property = "";
            priceRandID = "";
            et_price_min.setText("");
            et_price_max.setText("");
            adatperBrand.resetData();
            onRefresh();
        } else if (v == tv_ok) {
            onRefresh();
        }
    }

    /**
     * Reads the price EditTexts, so it only works after showPopAwindow has built the window.
     * Prices are passed as raw text, not parsed, and may be empty.
     */
    private void onRefresh() {
        if (oSuccess != null) {
            oSuccess.onClick(et_price_min.getText().toString(),
                    et_price_max.getText().toString(), classID, brandID, supplierID, property, priceRandID);
        }
        window.dismiss();
    }

    /**
     * Needs at least four lists. Index 0 holds brands, 1 classes, 2 the main data that is also
     * used to construct the adapter, and 3 property values.
     */
    public void showPopAwindow(List<ProductModel>... list) {

        if (adatperBrand == null) {
            adatperBrand = new PWProductFilterAdatper(mActivity, list[2]);
            // The adapter hands over all four IDs together on each selection, overwriting the
            // previous values here.
            adatperBrand.setOnClickInterface(new PWProductFilterAdatper.OnClickInterface(){
                @Override
                public void OnClick(String classID_,String brandID_,String supplierID_,String property_) {
                    classID = classID_;
                    brandID = brandID_;
                    supplierID = supplierID_;
                    property = property_;
                }
            });
        }
        // Runs on every show, so each call replaces the adapter's data with the lists passed this
        // time.
        adatperBrand.setBrandData(list[0]);
        adatperBrand.setClassData(list[1]);
        adatperBrand.setPropertyDataValue(list[3]);
        adatperBrand.setData(list[2]);

        if (window == null) {
            View view = View.inflate(mActivity, R.layout.pw_product_filter, null);
            view.setOnClickListener(this);

            et_price_max = (EditText) view.findViewById(R.id.et_price_max);
            et_price_min = (EditText) view.findViewById(R.id.et_price_min);

            tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(this);
            tv_reset = (TextView) view.findViewById(R.id.tv_reset);
            tv_reset.setOnClickListener(this);
            recycler_view_brand = (RecyclerView) view.findViewById(R.id.recycler_view_brand);
            recycler_view_brand.setLayoutManager(layoutManagerBrand);

            view_left = view.findViewById(R.id.view_left);
            view_left.setOnClickListener(this);
            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Set on every show, but the adapter instance is the same one each time.
        recycler_view_brand.setAdapter(adatperBrand);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.prompt_popupwindow_bg));
        // Lets the popup resize when the keyboard opens for the price boxes.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        window.showAsDropDown(parent);
    }

    public void setDismiss() {
        if (window != null)
            window.dismiss();
    }
}
