/*
 * Shows a bottom popup for changing one cart line's quantity, filled from a ProductModel, with
 * plus and minus buttons. Each click first moves nums by a step derived from the product's minimum
 * and pack settings. It then posts the new quantity for the cart line through a forwarding
 * endpoint. A successful reply's noticeNum updates the shown count and may lower nums. A failed
 * reply rolls nums back and fetches the product details so a stock warning can be shown through
 * cbStock. The add and minus callbacks are built on the first click and reused, so they always
 * read the current field values.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.http.AddCarProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductDetailProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.utils.UtilsSP;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品加入购物车成功
 */
public class PWAddGoodsToCar extends LinearLayout implements View.OnClickListener, LQConstants {
    private PopupWindow window;
    private View parent;
    private TextView tv_name, tv_price, tv_spec, tv_seller, tv_add, tv_minus, tv_nums;
    private ImageView iv_icon, img_close;
    private View view_top;
    /**
     * The quantity this popup believes the cart line holds; it is seeded from cartQty and changed
     * before each request.
     */
    private float nums = 0;
    /**
     * Step for one click; it is set in showPopAwindow and starts at 1.
     */
    private float increment = 1;
    private float productStock = 0;
    private ProductModel productModel;
    private MainActivity mActivity;
    private UtilsSP spUtils;
    private AddCarProtocol proAdd;
    private AddCarProtocol proMinus;
    private ProductDetailProtocol proStock;
    private OnSuccess oSuccess;
    private String carProductId;

    /**
     * Add and minus use separate protocol instances; all three share the activity's OkHttp client.
     */
    public PWAddGoodsToCar(MainActivity mActivity, View parent) {
        super(mActivity);
        this.mActivity = mActivity;
        this.parent = parent;
        spUtils = UtilsSP.getInstance(mActivity);
        proAdd = new AddCarProtocol(this.mActivity, this.mActivity.okHttpClient);
        proMinus = new AddCarProtocol(this.mActivity, this.mActivity.okHttpClient);
        proStock = new ProductDetailProtocol(this.mActivity, false, this.mActivity.okHttpClient);
    }

    /**
     * Each call resets the product, cart line id and nums, while the views are looked up only when
     * the popup is first created.
     */
    public void showPopAwindow(ProductModel productModel, String carProductId, int cartQty) {
        this.productModel = productModel;
        this.carProductId = carProductId;
        this.nums = cartQty;

        if (null == window) {
            View contentView = View.inflate(mActivity, R.layout.pw_add_goods_to_car, null);
            contentView.setOnClickListener(this);
            tv_name = contentView.findViewById(R.id.tv_name);
            tv_price = contentView.findViewById(R.id.tv_price);
            tv_spec = contentView.findViewById(R.id.tv_spec);
            tv_seller = contentView.findViewById(R.id.tv_seller);
            iv_icon = contentView.findViewById(R.id.iv_icon);
            img_close = contentView.findViewById(R.id.img_close);
            img_close.setOnClickListener(this);
            tv_add = contentView.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(this);
            tv_minus = contentView.findViewById(R.id.tv_minus);
            tv_minus.setOnClickListener(this);
            tv_nums = contentView.findViewById(R.id.tv_nums);
            view_top = contentView.findViewById(R.id.view_top);
            view_top.setOnClickListener(this);
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        GlideUtil.load(mActivity, productModel.getImage2(), iv_icon);
        // With a positive minimum, pack-only products step by the pack size (minQty 12, pack size
        // 6 → 6) and others by 1. A zero minimum forces a step of 1. A negative minimum keeps the
        // previous step and only replaces it with 1 when that step is 0.
        if (productModel.getMinQty() > 0) {
            if (productModel.getIsMastPack())
                increment = productModel.getPackSize();
            else
                increment = 1;
        } else {
            if (productModel.getMinQty() == 0 || increment == 0)
                increment = 1;
        }

        // The minimum order shown is 1 when minQty is zero or negative. For pack-only products
        // with a positive pack size it is counted in packs (12 / 6 → 2); otherwise it is minQty
        // itself.
        float qty = productModel.getMinQty() == 0 ? 1
                : (productModel.getMinQty() <= 0 ? 1
                : (productModel.getIsMastPack() && productModel.getPackSize() > 0 ? productModel.getMinQty() / productModel.getPackSize() : productModel.getMinQty()));
        tv_name.setText("" + productModel.getDisplayName());
        tv_price.setText("￥" + productModel.getMemberPrice() + productModel.getUnit());
        tv_spec.setText(qty + productModel.getUnit() + "起订");
        // For pack products the spec line is overwritten with the pack size, the minimum in packs
        // and the per-pack price, which is memberPrice × packSize.
        if (productModel.isMastPack())
            tv_spec.setText(productModel.getPackSize() + productModel.getUnit() +
                    "/件   " + qty + "件起订   ￥" + productModel.getMemberPrice() * productModel.getPackSize() + "/件");

        tv_seller.setText("" + productModel.getSupplierName());
        // Stores the product id on the icon view under a resource key so it can be read back from
        // the view.
        iv_icon.setTag(R.string.product_id, productModel.getID());
        tv_nums.setText("" + cartQty);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_popupwindow_bg));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public void setDismiss() {
        if (null != window) {
            window.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // Closing does not return, so the add and minus checks below still run but cannot match
        // these views.
        if (view == img_close || view == view_top) {        //关闭
            window.dismiss();
        }

        if (view == tv_add) {         //新增
            // nums moves before the request and moves back if the server refuses it.
            nums += increment;
            // Created once; the same callback object serves every later add click.
            if (cbAdd == null) cbAdd = new IResponseCallback<DataSourceModel<String>>() {

                @Override
                public void onSuccess(DataSourceModel<String> model) {
                    LoadingD.hideDialog();
                    // Example: if nums is 5 after the step and noticeNum is 3, nums becomes 3, a
                    // toast says 3 are left, and the label shows 3. If noticeNum is 5, the label
                    // shows 5 and nums stays as it is.
                    int stock = Utils.initJson(model.temp).noticeNum;
                    UtilsLog.d("stock===" + stock + "=nums=" + nums + "=increment=" + increment);

                    // A nonzero noticeNum is the quantity the server accepted: it is shown, and
                    // when it is below nums it replaces nums with a warning. A zero leaves the
                    // display untouched.
                    if (stock < nums && stock != 0) {
                        nums = stock;
                        ToastCustom.show(mActivity, "当前库存剩余" + stock + "件");
                    }

                    if (stock != 0)
                        tv_nums.setText("" + stock);

                }


                @Override
                public void onFailure(ErrorModel model) {
                    LoadingD.hideDialog();
                    // Undoes the step taken before the request, then asks for the product details
                    // so cbStock can warn about stock.
                    nums -= increment;
                    Map<String, String> map = new HashMap<>();
                    map.put("ProductID", productModel.getID());
                    proStock.getData(1, "https://api.store.example/Product/BaseProductGetFromID", map, cbStock);
                }

                @Override
                public void onStart() {
                    LoadingD.showDialog(mActivity);
                }
            };

            // No upper limit is checked locally; the server reply is what caps nums.
            modifyCar(true);

        } else if (view == tv_minus) {        //减少
            // Decrements first; the minimum check below decides whether the request is sent.
            nums = nums - increment;

            if (cbMinus == null) {
                cbMinus = new IResponseCallback<DataSourceModel<String>>() {

                    @Override
                    public void onSuccess(DataSourceModel<String> model) {
                        LoadingD.hideDialog();
                        int stock = Utils.initJson(model.temp).noticeNum;
                        UtilsLog.d("stock===" + stock + "=nums=" + nums + "=increment=" + increment);

                        if (stock < nums && stock != 0) {
                            nums = stock;
                            ToastCustom.show(mActivity, "当前库存剩余" + stock + "件");
                        }

                        if (stock != 0)
                            tv_nums.setText("" + stock);

                    }

                    @Override
                    public void onFailure(ErrorModel model) {
                        LoadingD.hideDialog();
                        nums += increment;
                        Map<String, String> map = new HashMap<>();
                        map.put("ProductID", productModel.getID());
                        proStock.getData(1, "https://api.store.example/Product/BaseProductGetFromID", map, cbStock);
                    }

                    @Override
                    public void onStart() {
                        LoadingD.showDialog(mActivity);
                    }
                };
            }

            // A step that would go below the minimum is undone and nothing is sent. For example,
            // with minQty 2, a step of 1 and nums 2, nums drops to 1, fails the check and returns
            // to 2. cbMinus is still built on this path.
            if (nums >= productModel.getMinQty())
                modifyCar(false);
            else
                nums += increment;

        }
    }


    /**
     * The real target URL travels inside the form under "URL" and the post goes to the forwarding
     * endpoint. nums is a float, so 3 is sent as "3.0". A missing SessionID is sent as an empty
     * string. isAdd only selects which protocol instance and callback are used.
     */
    private void modifyCar(boolean isAdd) {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.store.example/Cart/ModifyCart");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("CartID", "" + carProductId);
        map.put("ProductQty", "" + (nums));
        if (isAdd)
            proAdd.getData(1, "https://api.store.example/App/AppRequestPost", map, cbAdd);
        else
            proMinus.getData(1, "https://api.store.example/App/AppRequestPost", map, cbMinus);

    }

    /**
     * Both stay null until the first add or minus click builds them.
     */
    private IResponseCallback<DataSourceModel<String>> cbAdd;
    private IResponseCallback<DataSourceModel<String>> cbMinus;
    /**
     * Parses the "Result" field as a ProductModel and shows a stock toast when its stock is at or
     * below productStock; any parse error is swallowed. A failed request toasts the server's
     * message.
     */
    private IResponseCallback<DataSourceModel<HomeBaseModel>> cbStock = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
        @Override
        public void onSuccess(DataSourceModel<HomeBaseModel> model) {
            try {
                ProductModel productModel = new Gson().fromJson(model.jsonObject.getString("Result"), ProductModel.class);
                if (productModel.getProductStock() <= productStock)
                    ToastCustom.show(mActivity, "当前库存剩余" + productModel.getProductStock() + "件");
            } catch (Exception e) {
            }

        }

        @Override
        public void onFailure(ErrorModel model) {
            ToastCustom.show(mActivity, model.getRtnMsg() + "");
        }

        @Override
        public void onStart() {
        }
    };

    /**
     * Stored by setSuccessClick.
     */
    public interface OnSuccess {
        void onClick(String type);
    }
}
