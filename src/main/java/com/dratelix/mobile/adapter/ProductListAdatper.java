/*
 * Shows a list of products in a RecyclerView, in a full or a compact row layout chosen once at
 * construction, and lets the user open a product's detail page or add it to the cart from a row.
 * onBindViewHolder fills each row from the shared list and tags its views with the product ID or
 * the whole model. ViewHolder1.onClick reads those tags back on tap. A cart add stores the tapped
 * button and model in adapter fields, then addCar posts the request; the callback built in the
 * constructor shows a loading dialog around the call and, on success, opens a popup anchored to
 * that button. sort reorders the same list in place and redraws every row.
 */
package com.dratelix.mobile.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.http.AddCarProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsSP;
import com.dratelix.mobile.view.PWAddGoodsToCar;
import com.dratelix.mobile.view.ToastCustom;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过子类二级类别搜索,推荐,搜索列表等
 */
public class ProductListAdatper extends RecyclerView.Adapter<ProductListAdatper.ViewHolder1> implements LQConstants {
    /**
     * Backing list, held by reference: setData swaps it, and sort reorders it in place, so the
     * list the caller passed in is reordered too.
     */
    private List<ProductModel> listD;
    private LayoutInflater inflater;
    private MainActivity mActivity;
    private UtilsSP spUtils;
    /**
     * 0 . 普通， 1. 小图标
     */
    private int mType = 0;
    /**
     * Icon drawn at the start of the seller text for products whose isLiqun is true; it is loaded
     * once here and shared by every row.
     */
    private Drawable draLQ;
    /**
     * The request object and its callback are built once in the constructor and reused by every
     * addCar call.
     */
    private AddCarProtocol proAddCar;
    private IResponseCallback<DataSourceModel<String>> cbAddCar;
    /**
     * This is the add button tapped most recently. It anchors the popup; the product shown is the
     * one captured in addModel at tap time.
     */
    private View tvAdd;
    /**
     * Product of the most recent add tap; the success callback reads it when the reply arrives,
     * not when the request was sent.
     */
    private ProductModel addModel;
    /**
     * Created lazily on the first successful add and then reused; it is given an anchor view only
     * at creation.
     */
    private PWAddGoodsToCar pwAddGoodsToCar;

    /**
     * type selects the row layout in onCreateViewHolder: 0 for the full layout, 1 for the compact
     * one.
     */
    public ProductListAdatper(MainActivity mActivity, List<ProductModel> listD, int type) {
        this.mActivity = mActivity;
        this.listD = listD;
        spUtils = UtilsSP.getInstance(mActivity);
        inflater = LayoutInflater.from(mActivity);
        this.mType = type;
        draLQ = this.mActivity.getResources().getDrawable(R.drawable.detail_liqun);

        // Replies are delivered to cbAddCar; onStart shows the loading dialog, and both onSuccess
        // and onFailure hide it before doing anything else.
        proAddCar = new AddCarProtocol(mActivity, mActivity.okHttpClient);
        cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                LoadingD.hideDialog();
                // The toast and the popup below appear only when status is 1.
                if (data.status == 1) {
                    ToastCustom.show(mActivity, "添加购物车成功");
                } else {
                    return;
                }
                // Utils.initJson parses the reply's temp payload; its info list and noticeNum are
                // handed to the popup together with the added product.
                DataSourceModel<List<Map<String, String>>> dataSourceModel = Utils.initJson(data.temp);
                if (pwAddGoodsToCar == null) {
                    pwAddGoodsToCar = new PWAddGoodsToCar(mActivity, tvAdd);
                }
                pwAddGoodsToCar.showPopAwindow(addModel, dataSourceModel.info, dataSourceModel.noticeNum);
            }

            @Override
            public void onFailure(ErrorModel err) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + err.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    /**
     * Replaces the list reference only; it does not notify the adapter, so the caller must refresh
     * the view itself.
     */
    public void setData(List<ProductModel> listD) {
        this.listD = listD;
    }

    /**
     * @param type 0:默认排序  1:销量   2:折扣   3:升序  4.降序
     */
    public void sort(int index, int type) {
        // Each case sorts listD in place and then calls notifyDataSetChanged so every bound row is
        // redrawn; type 0 and any other unlisted value leave both the order and the view
        // untouched.
        switch (type) {
            case 1:
                // Sale count descending: the comparator subtracts the first count from the second,
                // so compare(50, 20) gives 20 - 50 = -30 and the product with 50 sales comes
                // first.
                Collections.sort(listD, (o1, o2) -> o2.getSaleCount() - o1.getSaleCount());
                this.notifyDataSetChanged();
                break;
            case 2:
                Collections.sort(listD, new Comparator<ProductModel>() {
                    @Override
                    public int compare(ProductModel o1, ProductModel o2) {
                        // The discount is member price minus promotion price, counted only when
                        // the promotion price is above 0. The larger discount sorts first.
                        float discount1 = 0, discount2 = 0;
                        // For example, member price 10 and promotion price 8 give a discount of 2,
                        // while a product with no promotion price gets 0 and sorts after any
                        // product with a positive discount.
                        if (o1.getPromotionPrice() > 0) {
                            discount1 = o1.getMemberPrice() - o1.getPromotionPrice();
                        }
                        if (o2.getPromotionPrice() > 0) {
                            discount2 = o2.getMemberPrice() - o2.getPromotionPrice();
                        }
                        return Float.compare(discount2, discount1);
                    }
                });
                this.notifyDataSetChanged();
                break;
            case 3:
            case 4:
                // Cases 3 and 4 share one comparator, which reads the type parameter to pick the
                // direction.
                Collections.sort(listD, new Comparator<ProductModel>() {
                    @Override
                    public int compare(ProductModel o1, ProductModel o2) {
                        // The compared price is the promotion price when it is above 0, else the
                        // member price; e.g. member 12 with promotion 9 compares as 9. Unlike the
                        // row display, this does not check that the promotion price is below the
                        // member price.
                        float price1 = o1.getMemberPrice();
                        float price2 = o2.getMemberPrice();
                        if (o1.getPromotionPrice() > 0) {
                            price1 = o1.getPromotionPrice();
                        }
                        if (o2.getPromotionPrice() > 0) {
                            price2 = o2.getPromotionPrice();
                        }
                         // Type 3 sorts ascending and type 4 descending.
                         if (type==3){
                            return Float.compare(price1, price2);
                        }else {
                             return Float.compare(price2, price1);
                         }

                    }
                });
                this.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        View v;
        // Only 0 and 1 have a row layout.
        if (mType == 0) {

            v = inflater.inflate(R.layout.item_product_list, parent, false);

        } else if (mType == 1) {
            v = inflater.inflate(R.layout.item_product_list_small, parent, false);
        } else {
            v = null;
        }
        return new ViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        // Rows are recycled, so each branch below sets or clears every field it touches, such as
        // the old price and the visibility of the per-pack price.
        ProductModel model = listD.get(position);
        GlideUtil.load(mActivity, model.getImage2(), holder.iv_icon);

        // Minimum order shown in the spec text: 1 when the model has no positive minimum; for
        // must-pack products with a positive pack size it is counted in packs, e.g. a minimum of
        // 24 with a pack size of 6 gives 4.
        float minQty = 1;
        if (model.getMinQty() != 0 && model.getMinQty() > 0) {
            if (model.getIsMastPack() && model.getPackSize() > 0) {
                minQty = model.getMinQty() / model.getPackSize();
            } else {
                minQty = model.getMinQty();
            }
        }

        holder.tv_name.setText("" + model.getDisplayName());
        // price is the unit price used later for the per-pack price. The promotion price wins only
        // when it is above 0 and below the member price; e.g. member 10 with promotion 8 shows 8
        // with 10 struck through, while promotion 12 shows 10 and clears the old price.
        float price = model.getMemberPrice();
        if (model.getPromotionPrice() > 0 && (model.getPromotionPrice() < model.getMemberPrice())) {
            price = model.getPromotionPrice();
            holder.tv_price.setText("￥" + Utils.formatMoney("" + model.getPromotionPrice()));
            holder.tv_price_old.setText("￥" + model.getMemberPrice());
        } else {
            holder.tv_price.setText("￥" + Utils.formatMoney("" + model.getMemberPrice()));
            holder.tv_price_old.setText("");
        }
        holder.tv_unit.setText("/" + model.getUnit());
        holder.tv_spec.setText(minQty + model.getUnit() + "起订");
        // For must-pack products this overwrites the text set just above with the pack size per
        // piece and the minimum counted in packs.
        if (model.isMastPack()) {
            holder.tv_spec.setText(model.getPackSize() + model.getUnit() + "/件 " + minQty + "件起订");
        }

        if (model.isMastPack()) {
            // The per-pack price is the chosen unit price times the pack size, e.g. 8 × 6 shows 48
            // per piece.
            holder.tv_spec_price.setText("￥" + Utils.formatMoney("" + (price * model.getPackSize())) + "/件");
            holder.tv_spec_price.setVisibility(View.VISIBLE);
        } else {
            holder.tv_spec_price.setVisibility(View.GONE);
        }

        if (model.isLiqun()) {
            holder.tv_seller.setCompoundDrawablesWithIntrinsicBounds(draLQ, null, null, null);

        } else {
            holder.tv_seller.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        holder.tv_seller.setText("" + model.getSupplierName());

        // Every clickable view carries the same product ID under one key, but onClick reads it
        // only from iv_icon; that works because all of them belong to the same row.
        holder.iv_icon.setTag(R.string.product_id, model.getID());
        holder.tv_name.setTag(R.string.product_id, model.getID());
        holder.tv_price.setTag(R.string.product_id, model.getID());
        holder.tv_spec.setTag(R.string.product_id, model.getID());
        holder.tv_unit.setTag(R.string.product_id, model.getID());
        holder.tv_seller.setTag(R.string.product_id, model.getID());
        // The add button carries the whole model. It is read on tap.
        holder.tv_add.setTag(R.string.app_name, model);

        listD.get(position).setBindViewHolder(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listD == null ? 0 : listD.size();
    }

    /**
     * An inner class, so its click handler can reach the adapter's activity, tvAdd, addModel and
     * addCar. Listeners are attached once here, and the data they act on comes from tags refreshed
     * at each bind.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        TextView tv_price;
        TextView tv_spec;
        TextView tv_seller;
        ImageView iv_icon;
        TextView tv_add;
        TextView tv_unit;
        TextView tv_spec_price;
        TextView tv_price_old;

        ViewHolder1(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_name.setOnClickListener(this);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price.setOnClickListener(this);
            tv_spec = view.findViewById(R.id.tv_spec);
            tv_spec.setOnClickListener(this);
            tv_seller = view.findViewById(R.id.tv_seller);
            tv_seller.setOnClickListener(this);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);
            tv_add = view.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(this);
            tv_unit = view.findViewById(R.id.tv_unit);
            tv_unit.setOnClickListener(this);
            tv_spec_price = view.findViewById(R.id.tv_spec_price);
            tv_price_old = view.findViewById(R.id.tv_price_old);
            // Draws the old price struck through; anti-aliasing is included because setFlags
            // replaces all of the paint's flags.
            tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        }

        @Override
        public void onClick(View v) {
            // A tap on any of these six views opens the detail page for the row's product, passing
            // its ID as a string under "id".
            if (v == iv_icon
                    || v == tv_name
                    || v == tv_price
                    || v == tv_seller
                    || v == tv_spec
                    || v == tv_unit) {
                GoodDetailFragment fragment = new GoodDetailFragment();
                Bundle b = new Bundle();
                b.putString("id", iv_icon.getTag(R.string.product_id) + "");
                fragment.setArguments(b);
                mActivity.changeFragment(fragment, false);
                return;
            }

            if (v == tv_add) {
                // Both fields must be set before addCar, because the callback reads them when the
                // reply comes back.
                tvAdd = tv_add;
                ProductModel productModel = (ProductModel) tv_add.getTag(R.string.app_name);
                addModel = productModel;
                // Must-pack products with a pack size of at least 1 are added one whole pack at a
                // time, e.g. a pack size of 6 adds 6; all others add 1.
                float qty;
                if (productModel.getIsMastPack() && !(productModel.getPackSize() < 1)) {
                    qty = productModel.getPackSize();
                } else {
                    qty = 1;
                }
                addCar(productModel.getID(), qty);
                return;
            }
        }
    }

    /**
     * Posts an add-to-cart request carrying the session ID saved in preferences, the product ID
     * and the quantity, all as strings, and sends the reply to cbAddCar. A quantity of 0 is raised
     * to 1, and being a float, a quantity of 6 is sent as "6.0".
     */
    private void addCar(String pid, float num) {
        if (num == 0) {
            num = 1;
        }
        float qty = num;
        Map<String, String> par = new HashMap<>();
        par.put("URL", "https://mcg.shop.example/Cart/AddCart");
        par.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        par.put("ProductID", pid);
        par.put("ProductQty", qty + "");
        proAddCar.getData(1, "https://mcg.shop.example/App/AppRequestPost", par, cbAddCar);
    }
}
