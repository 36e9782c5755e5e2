/*
 * Binds each shopping-cart row to a RecyclerView item and turns taps on it into cart actions.
 * Tapping the image opens the product detail screen. Plus and minus step the quantity by one or by
 * the pack size, the number opens a popup for typing a quantity, the checkbox marks the row as
 * selected, and the delete text passes the cart ID to the listener. Each quantity change stores
 * its callback in cbAdd or cbMinus before modifyCar posts the request. On success the server's
 * confirmed quantity rewrites the row and the selected-row totals go to OnCheckChange; on failure
 * a product lookup with the saved productId warns about stock.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.GoodDetailFragment;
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
import com.dratelix.mobile.utils.UtilsSP;
import com.dratelix.mobile.view.PWCarNumChange;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Quantity, subtotal and selection changes are written into the ProductModel items of the list
 * passed in, so the caller's list reflects them without a refresh.
 */
public class CarListAdatper extends RecyclerView.Adapter<CarListAdatper.ViewHolder1> implements LQConstants {
    private UtilsSP utilsSP;
    private MainActivity mActivity;
    /**
     * Rows come from this list by adapter position; when it is null the adapter shows no rows.
     */
    private List<ProductModel> listD;
    private LayoutInflater inflater;
    /**
     * Called without a null check from the click handlers, so it has to be set through
     * setOncheckChange before any row is tapped.
     */
    private OnCheckChange oCChange;
    /**
     * Created on the first tap on a quantity and reused afterwards; its confirm handler is
     * replaced on every tap.
     */
    private PWCarNumChange pwCar;
    //商品的id
    private String productId = "";
    //当前选择库存值
    private float productStock = 0f;
    //改变数量
    private AddCarProtocol proAdd, proMinus;
    /**
     * Each click replaces these, and modifyCar passes whichever one the field holds at call time,
     * so the callback must be assigned before modifyCar runs.
     */
    private IResponseCallback<DataSourceModel<String>> cbAdd;
    private IResponseCallback<DataSourceModel<String>> cbMinus;

    /**
     * isSuccess carries the checked state of the row that triggered the update, totalNum counts
     * selected rows rather than their quantities, and totalPrice sums their stored totals;
     * onDelete receives the cart entry ID, not the product ID.
     */
    public interface OnCheckChange {
        void onCheckChange(boolean isSuccess, int totalNum, float totalPrice);

        void onDelete(String carId);
    }

    /**
     * Add and minus requests each get their own protocol object, paired in modifyCar with the
     * matching callback; proStock serves the stock lookup that follows a failed change.
     */
    public CarListAdatper(MainActivity mActivity, List<ProductModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        utilsSP = UtilsSP.getInstance(mActivity);
        proAdd = new AddCarProtocol(mActivity, mActivity.okHttpClient);
        proMinus = new AddCarProtocol(mActivity, mActivity.okHttpClient);
        proStock = new ProductDetailProtocol(mActivity, false, mActivity.okHttpClient);
    }

    /**
     * Replies still pending for old rows are applied afterwards only while their captured position
     * still fits the new list.
     */
    public void setData(List<ProductModel> listD) {
        this.listD = listD;
        CarListAdatper.this.notifyDataSetChanged();
    }

    /**
     * Never returns null: with no list set it returns a new empty list that the adapter does not
     * keep.
     */
    public List<ProductModel> getData() {
        return null == listD ? new ArrayList<>() : listD;
    }

    public void setOncheckChange(OnCheckChange oCChange) {
        this.oCChange = oCChange;
    }

    @NonNull
    @Override
    public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the view is not attached, because RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.item_car_list, parent, false);
        ViewHolder1 vh = new ViewHolder1(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder1 holder, int position) {
        ProductModel data = listD.get(position);
        GlideUtil.load(mActivity, data.getImage3(), holder.iv_icon);
        holder.tv_name.setText(data.getDisplayName() + "");
        // A missing unit name falls back to the piece unit.
        holder.tv_price.setText("￥" + data.getMemberPrice() + "/" + (data.getUnitName() == null ? "件" : data.getUnitName()));
        holder.tv_spec.setText("小计：￥" + data.getTotal());
        // View tags carry what the click handler needs: the product ID on the image, the row
        // position on plus, minus and the checkbox, and the cart ID on the delete text.
        holder.iv_icon.setTag(R.string.product_id, data.getProductID());

        holder.tv_add.setTag(R.string.product_id, position);
        holder.tv_minus.setTag(R.string.product_id, position);
        //获取当前商品的数量
        holder.tv_nums.setText((data.getNum() == 0 ? data.getQty() : data.getNum()) + "");
        // The quantity above comes from num when it is nonzero and from qty otherwise.
        holder.cb_check.setChecked(data.isSelect());
        holder.cb_check.setTag(R.string.product_id, position);

        // Hidden first because recycled views keep the visibility of the row they showed before;
        // only rows with a deposit name show it again.
        holder.ll_deposit.setVisibility(View.GONE);
        holder.tv_delete.setTag(R.string.product_tag, data.getID());
        if (!TextUtils.isEmpty(data.getDepositName())) {
            holder.ll_deposit.setVisibility(View.VISIBLE);
            holder.tv_deposit_name.setText(data.getDepositName() + "        押金：" + data.getDepositPrice() + "*" + data.getDepositNum());
        }
    }

    @Override
    public int getItemCount() {
        return null == listD ? 0 : listD.size();
    }

    /**
     * The holder is the click listener for all its tappable views and branches on which one was
     * tapped; positions and IDs are read from tags, not holder fields.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_icon;
        TextView tv_name, tv_spec, tv_price, tv_minus, tv_nums, tv_add;
        TextView tv_deposit_name, tv_delete;
        LinearLayout ll_deposit;
        CheckBox cb_check;

        ViewHolder1(@NonNull View view) {
            super(view);
            tv_price = view.findViewById(R.id.tv_price);
            tv_spec = view.findViewById(R.id.tv_spec);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);

            iv_icon.setOnClickListener(this);
            cb_check = view.findViewById(R.id.cb_check);
            cb_check.setOnClickListener(this);
            tv_minus = view.findViewById(R.id.tv_minus);
            tv_minus.setOnClickListener(this);
            tv_nums = view.findViewById(R.id.tv_nums);
            tv_nums.setOnClickListener(this);
            tv_add = view.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(this);
            ll_deposit = view.findViewById(R.id.ll_deposit);
            tv_deposit_name = view.findViewById(R.id.tv_deposit_name);
            tv_delete = view.findViewById(R.id.tv_delete);
            tv_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iv_icon) {
                // The product ID from the image tag is passed as a string under the id key.
                GoodDetailFragment gDF = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + v.getTag(R.string.product_id));
                gDF.setArguments(bundle);
                mActivity.changeFragment(gDF, false);
            } else if (v == tv_add) {
//                加增
                int position = Integer.valueOf(tv_add.getTag(R.string.product_id).toString());
                ProductModel data = listD.get(position);
//                判断是整件增减
                float num = 1;
                // The step is the pack size when the product must be bought in whole packs and the
                // pack size is not below 1; for example pack size 6 with 6 shown requests 12.
                if (data.getIsMastPack() && !(data.getPackSize() < 1)) {
                    num = data.getPackSize();
                }
                // The new quantity is based on the number shown on screen, not on the model.
                float QTY = Float.valueOf(tv_nums.getText().toString()) + num;
                // Kept so a failed request can compare the stock against the requested quantity.
                productStock = QTY;
                cbAdd = null;
                cbAdd = new IResponseCallback<DataSourceModel<String>>() {
                    @Override
                    public void onSuccess(DataSourceModel<String> dSMOrder) {
                        LoadingD.hideDialog();
                        // The server's confirmed quantity; 0 means the reply could not be read and
                        // the row stays as it was.
                        float qtyS = initJson(dSMOrder.temp);
                        //获取总金额
                        float price = 0.00f;
                        //获取总数
                        int num = 0;
                        // A smaller nonzero answer means the stock capped the request; a request
                        // for 12 confirmed as 10 shows that 10 remain.
                        if (qtyS < QTY && qtyS != 0) {
                            ToastCustom.show(mActivity, "当前库存剩余" + qtyS + "件");
                        }
                        // The position check skips the update if setData shrank the list while the
                        // request was pending.
                        if (qtyS != 0 && position < listD.size()) {
                            // qtyS is a float holding a whole number, so 3 prints as 3.0 and the
                            // replace calls show 3.
                            tv_nums.setText((qtyS + "").replace(".00", "").replace(".0", ""));
                            listD.get(position).setNum(qtyS);
                            // Subtotal is member price times the confirmed quantity, e.g. 12.5 × 3
                            // = 37.5, passed to formatMoney as text.
                            float price1 = Utils.formatMoney((data.getMemberPrice() * qtyS) + "");
                            tv_spec.setText("小计：￥" + price1);
                            listD.get(position).setTotal(price1);
                            // Totals are recomputed over every selected row, not just this one.
                            for (int i = 0; i < listD.size(); i++) {
                                if (listD.get(i).isSelect()) {
                                    num++;
                                    price += listD.get(i).getTotal();
                                }
                            }
                            oCChange.onCheckChange(cb_check.isChecked(), num, price);
                        }
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        LoadingD.hideDialog();
                        // Looks up the product saved by modifyCar so cbStock can warn when the
                        // stock is not above the requested quantity.
                        Map<String, String> map = new HashMap<>();
                        map.put("ProductID", productId);
                        proStock.getData(1, "https://api.store.example/Product/BaseProductGetFromID", map, cbStock);
                    }

                    @Override
                    public void onStart() {
                        LoadingD.showDialog(mActivity);
                    }
                };
                // Runs after cbAdd is assigned, since modifyCar sends whatever cbAdd holds.
                modifyCar(data.getID(), data.getProductID(), QTY, true);
            } else if (v == tv_minus) {
//                减减
                int position = Integer.valueOf(tv_minus.getTag(R.string.product_id).toString());
                ProductModel data = listD.get(position);
                // Minus reads the shown quantity; the floor is the item's minimum quantity, or 1
                // when that minimum is below 1.
                float QTY = Float.valueOf(tv_nums.getText().toString());
                float minNum = data.getMinQty() < 1 ? 1f : data.getMinQty();
                float num = 1;
                if (data.getIsMastPack() && !(data.getPackSize() < 1)) {
                    num = data.getPackSize();
                }
                // A step below the floor is dropped without a request; shown 12 with pack size 6
                // and floor 1 goes to 6, but shown 6 stops here.
                if (QTY - num < minNum) {
                    return;
                }
                QTY = QTY - num;
                productStock = QTY;
                cbMinus = null;
                // A copy for the callback, because QTY is reassigned and so cannot be captured by
                // the anonymous class.
                float lastQTY = QTY;
                cbMinus = new IResponseCallback<DataSourceModel<String>>() {
                    @Override
                    public void onSuccess(DataSourceModel<String> dSMOrder) {
                        LoadingD.hideDialog();
                        float qtyS = initJson(dSMOrder.temp);
                        //获取总金额
                        float price = 0.00f;
                        //获取总数
                        int num = 0;
                        if (qtyS < lastQTY && qtyS != 0) {
                            ToastCustom.show(mActivity, "当前库存剩余" + qtyS + "件");
                        }
                        if (qtyS != 0 && position < listD.size()) {
                            listD.get(position).setNum(qtyS);
                            tv_nums.setText((qtyS + "").replace(".00", "").replace(".0", ""));
                            float price1 = Float.valueOf(Utils.formatMoney((data.getMemberPrice() * qtyS) + "", 2));
                            tv_spec.setText("小计：￥" + price1);
                            listD.get(position).setTotal(price1);
                            for (int i = 0; i < listD.size(); i++) {
                                if (listD.get(i).isSelect()) {
                                    num++;
                                    price += listD.get(i).getTotal();
                                }
                            }
                            oCChange.onCheckChange(cb_check.isChecked(), num, price);
                        }
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        LoadingD.hideDialog();
                        Map<String, String> map = new HashMap<>();
                        map.put("ProductID", productId);
                        proStock.getData(1, "https://api.store.example/Product/BaseProductGetFromID", map, cbStock);
                    }

                    @Override
                    public void onStart() {
                        LoadingD.showDialog(mActivity);
                    }
                };
                modifyCar(data.getID(), data.getProductID(), QTY, false);
            } else if (v == cb_check) {
                // Stores the new checked state in the item, then reports the count and total of
                // all selected rows.
                if (cb_check.getTag(R.string.product_id) != null) {
                    int position = Integer.valueOf(cb_check.getTag(R.string.product_id).toString());
                    listD.get(position).setSelect(cb_check.isChecked());
                    int num = 0;
                    float price = 0.00f;
                    for (int i = 0; i < listD.size(); i++) {
                        if (listD.get(i).isSelect()) {
                            num++;
                            price += listD.get(i).getTotal();
                        }
                    }
                    oCChange.onCheckChange(cb_check.isChecked(), num, price);
                }
            } else if (v == tv_delete) {
                // Passes the cart ID stored at bind time.
                oCChange.onDelete(tv_delete.getTag(R.string.product_tag).toString());
            } else if (v == tv_nums) {
                if (null == pwCar) {
                    pwCar = new PWCarNumChange(mActivity);
                }
                pwCar.setSuccessClick(new PWCarNumChange.OnSuccess() {
                    @Override
                    public void onClick(int num) {
                        // The minus button's tag holds the same row position as the other tagged
                        // views.
                        int position = Integer.valueOf(tv_minus.getTag(R.string.product_id).toString());
                        ProductModel data = listD.get(position);
                        float QTY = Float.valueOf(tv_nums.getText().toString());
                        float minNum = data.getMinQty() < 1 ? 1f : data.getMinQty();
                        float num1 = 1;
                        // For whole-pack products only a notice is shown here; the typed number is
                        // sent as entered.
                        if (data.getIsMastPack()) {
                            if (!(data.getPackSize() < 1)) {
                                num1 = data.getPackSize();
                            }
                            ToastCustom.show(mActivity, "当前商品按包装规格计算");
                        }
                        if (num < QTY) {
                            // A lowered amount is accepted only if it still meets the minimum.
                            // With a minimum of 1, entering 0 is refused.
                            if (num < minNum) {
                                ToastCustom.show(mActivity, "最少为：" + minNum);
                                return;
                            } else {
                                productStock = num;
                            }
                        } else if (num != QTY) {
                            productStock = num;
                        }
                        cbMinus = null;
                        cbMinus = new IResponseCallback<DataSourceModel<String>>() {
                            @Override
                            public void onSuccess(DataSourceModel<String> dSMOrder) {
                                LoadingD.hideDialog();
                                float qtyS = initJson(dSMOrder.temp);
                                // The confirmed quantity is compared with the typed number to
                                // decide whether to show the remaining stock.
                                if (qtyS < num && qtyS != 0) {
                                    ToastCustom.show(mActivity, "当前库存剩余" + qtyS + "件");
                                }
                                if (qtyS != 0 && position < listD.size()) {
                                    listD.get(position).setNum(qtyS);
                                    tv_nums.setText((qtyS + "").replace(".00", "").replace(".0", ""));
                                    float price1 = Float.valueOf(Utils.formatMoney((data.getMemberPrice() * qtyS) + "", 2));
                                    tv_spec.setText("小计：￥" + price1);
                                    listD.get(position).setTotal(price1);
                                    int count = 0;
                                    float price = 0.00f;
                                    for (int i = 0; i < listD.size(); i++) {
                                        if (listD.get(i).isSelect()) {
                                            count++;
                                            price += listD.get(i).getTotal();
                                        }
                                    }
                                    oCChange.onCheckChange(cb_check.isChecked(), count, price);
                                }
                            }

                            @Override
                            public void onFailure(ErrorModel errorModel) {
                                LoadingD.hideDialog();
                                Map<String, String> map = new HashMap<>();
                                map.put("ProductID", productId);
                                proStock.getData(1, "https://api.store.example/Product/BaseProductGetFromID", map, cbStock);
                            }

                            @Override
                            public void onStart() {
                                LoadingD.showDialog(mActivity);
                            }
                        };
                        // An unchanged number sends nothing; changes in either direction use the
                        // minus protocol and cbMinus.
                        if (num != QTY) {
                            modifyCar(data.getID(), data.getProductID(), num, false);
                        }
                    }

                });
                // Because the popup is shared across rows, the handler set just above is the one
                // that belongs to this row.
                pwCar.shoPopWindow(v);
            }
        }
    }

    //    调用改变购车数量接口
    private void modifyCar(String id, String productId, float qty, boolean isAdd) {
        // Saves the product ID for the stock lookup after a failed change; each later call
        // overwrites it.
        this.productId = productId;
        Map<String, String> map = new HashMap<>();
        // The cart endpoint travels as the URL parameter, while the request itself goes to the
        // generic post endpoint.
        map.put("URL", "https://api.store.example/Cart/ModifyCart");
        // Session ID from stored preferences, or empty when none is saved.
        map.put("SessionID", "" + utilsSP.getStringData("SessionID", ""));
        map.put("CartID", "" + id);
        // Sent as float text, e.g. 12.0.
        map.put("ProductQty", qty + "");
        // isAdd only selects which protocol and callback pair is used.
        if (isAdd) {
            proAdd.getData(1, "https://api.store.example/App/AppRequestPost", map, cbAdd);
        } else {
            proMinus.getData(1, "https://api.store.example/App/AppRequestPost", map, cbMinus);
        }
    }

    //    解析数据
    private int initJson(String json) {
        // Reads Qty from the first MemberCart entry; empty input, a missing key, an empty array or
        // bad JSON all give 0.
        int num = 0;
        if (TextUtils.isEmpty(json)) {
            return num;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("MemberCart");
            JSONObject objectData = array.getJSONObject(0);
            // The cast truncates, so a quantity of 2.9 becomes 2.
            num = (int) objectData.getDouble("Qty");
        } catch (Exception e) {
        }
        return num;
    }

    private ProductDetailProtocol proStock;
    /**
     * Parses the Result string into a ProductModel with Gson and warns when stock is not above
     * productStock, e.g. stock 10 against a request of 12; parse errors show nothing.
     */
    private IResponseCallback<DataSourceModel<HomeBaseModel>> cbStock = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
        @Override
        public void onSuccess(DataSourceModel<HomeBaseModel> dataSourceModel) {
            try {
                String json = dataSourceModel.jsonObject.getString("Result");
                Gson gson = new Gson();
                ProductModel data = gson.fromJson(json, ProductModel.class);
                if (data.getProductStock() <= productStock) {
                    ToastCustom.show(mActivity, "当前库存剩余" + data.getProductStock() + "件");
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(ErrorModel errorModel) {
            // A failed lookup shows the server's message.
            ToastCustom.show(mActivity, errorModel.getRtnMsg() + "");
        }

        @Override
        public void onStart() {
        }
    };

    public void getPrice() {
    }
}
