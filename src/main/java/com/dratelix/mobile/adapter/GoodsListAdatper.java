/*
 * Shows product records in a RecyclerView, with the row layout chosen by the mType given at
 * construction and an optional footer row at the end. The footer either names the next category or
 * shows a bottom-line text. Tapping a product's image, name, price, unit, seller or spec opens a
 * detail fragment for that product's ID. Tapping the add button posts an add-to-cart request
 * through AddCarProtocol; its shared callback shows a loading dialog, shows a toast on success and
 * then a popup anchored on the last tapped add button. sort reorders the caller's list in place
 * and refreshes the view, while setData and the category setters only replace state.
 */
package com.dratelix.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.GoodDetailFragment;
import com.dratelix.mobile.holder.HolderDefault;
import com.dratelix.mobile.http.AddCarProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.CategoryModel;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LQConstants {
    private MainActivity mActivity;
    private List<ProductModel> listD;
    private LayoutInflater inflater;
    /**
     * Picks the product row layout: 1 and 2 give the small layout, 3 its own layout and 0 the
     * default one.
     */
    private int mType = 0;
    private Drawable foreground;
    /**
     * Indexes listCategory; the footer reads the entry at categoryPosition + 1, so the last
     * category gets no next name.
     */
    private int categoryPosition = 0;
    private List<CategoryModel> listCategory = new ArrayList<>();
    /**
     * When true, getItemCount adds one extra row after the products for the footer.
     */
    private boolean showDiXian = true;
    private boolean showTitleBlod = false;
    private OnCarClick onCarClick;
    private UtilsSP spUtils;
    private AddCarProtocol proAddCar;
    private IResponseCallback<DataSourceModel<String>> cbAddCar;

    public void setShowDiXian(boolean showDiXian) {
        this.showDiXian = showDiXian;
    }

    public void setData(List<ProductModel> listD) {
        this.listD = listD;
    }

    public void setTitleBlock(boolean showTitleBlod) {
        this.showTitleBlod = showTitleBlod;
    }

    /**
     * Type 1 sorts by sale count with the highest first, and type 2 by promotion price with the
     * highest first. Types 3 and 4 sort by effective price, ascending and descending. Any other
     * value keeps the order but still notifies.
     */
    public void sort(int type) {
        if (type == 1) {
            Collections.sort(listD, (o1, o2) -> o2.getSaleCount() - o1.getSaleCount());
        } else if (type == 2) {
            Collections.sort(listD, (o1, o2) -> Float.compare(o2.getPromotionPrice(), o1.getPromotionPrice()));
        } else if (type == 3 || type == 4) {
            Collections.sort(listD, new Comparator<ProductModel>() {
                @Override
                public int compare(ProductModel o1, ProductModel o2) {
                    float price1 = o1.getMemberPrice();
                    float price2 = o2.getMemberPrice();
                    // The effective price is the promotion price when it is positive, else the
                    // member price; for example member 20 with promotion 15 compares as 15, and
                    // with promotion 0 it compares as 20.
                    if (o1.getPromotionPrice() > 0f) {
                        price1 = o1.getPromotionPrice();
                    }
                    if (o2.getPromotionPrice() > 0f) {
                        price2 = o2.getPromotionPrice();
                    }
                    return type == 3 ? Float.compare(price1, price2) : Float.compare(price2, price1);
                }
            });
        }
        notifyDataSetChanged();
    }

    public void setCategoryData(List<CategoryModel> listCategory, int categoryPosition) {
        this.listCategory = listCategory;
        this.categoryPosition = categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public GoodsListAdatper(MainActivity mActivity, List<ProductModel> listD,
                            int mType, List<CategoryModel> listCategory, int categoryPosition) {
        this.mActivity = mActivity;
        this.listD = listD;
        this.inflater = LayoutInflater.from(mActivity);
        this.mType = mType;

        // Set as the image foreground on every bind from API 23, so a recycled row starts from
        // this drawable before any promotion image is loaded.
        foreground = this.mActivity.getResources().getDrawable(R.drawable.transparent);
        this.listCategory = listCategory;
        this.categoryPosition = categoryPosition;
        this.spUtils = UtilsSP.getInstance(mActivity);
        proAddCar = new AddCarProtocol(mActivity, mActivity.okHttpClient);
        // One callback serves every add-to-cart request: onStart shows the loading dialog, and
        // both onSuccess and onFailure hide it.
        cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> obj) {
                LoadingD.hideDialog();
                if (obj.status == 1) {
                    ToastCustom.show(mActivity, "添加购物车成功");
                }
                // obj.temp is parsed again to get info and noticeNum for the popup. The popup is
                // built lazily once, anchored to the tvAdd held at that first success, and is
                // reused afterwards. The product it shows is read from the tag of the add button
                // tapped last.
                DataSourceModel obj1 = Utils.initJson(obj.temp);
                if (pwAddGoodsToCar == null) {
                    pwAddGoodsToCar = new PWAddGoodsToCar(mActivity, tvAdd);
                }
                pwAddGoodsToCar.showPopAwindow((ProductModel) tvAdd.getTag(R.string.app_name), obj1.info, obj1.noticeNum);
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, error.getRtnMsg() + "");
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };

    }

    public void setOnCarClick(OnCarClick onCarClick) {
        this.onCarClick = onCarClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only view type 0 gets a product row; the footer type and any other value get
        // HolderDefault.
        if (viewType == 0) {
            switch (mType) {
                case 1:
                case 2:
                    View view = inflater.inflate(R.layout.item_product_list_small, viewGroup, false);
                    return new ViewHolder1(view);
                case 3:
                    //直播
                    view = inflater.inflate(R.layout.item_product_list_zhibo, viewGroup, false);
                    return new ViewHolder1(view);
                case 0:
                    view = inflater.inflate(R.layout.item_product_list, viewGroup, false);
                    return new ViewHolder1(view);
                default:
                    break;
            }
            return new ViewHolder1(null);
        }
        View view = inflater.inflate(R.layout.item_footer_loading, viewGroup, false);
        return new HolderDefault(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder1) {
            ViewHolder1 holder = (ViewHolder1) viewHolder;
            ProductModel model = listD.get(i);
            // Falls back to image2 when the head image URL is empty.
            GlideUtil.load(mActivity, TextUtils.isEmpty(model.getHeadImageURL()) ? model.getImage2() : model.getHeadImageURL(), holder.iv_icon);
            if (Build.VERSION.SDK_INT >= 23) {
                holder.iv_icon.setForeground(foreground);
            }
            if (!TextUtils.isEmpty(model.getPromotionImageURL())) {
                GlideUtil.loadForeGround(mActivity, model.getPromotionImageURL(), holder.iv_icon);
            }
            holder.tv_name.setText(model.getDisplayName() + "");
            // The promotion price is shown only when it is positive and below the member price;
            // for example promotion 8 with member 10 shows "￥8.0", promotion 12 with member 10
            // shows "￥10.0", and both at 0 show only the sign.
            if (model.getPromotionPrice() > 0 && model.getPromotionPrice() < model.getMemberPrice()) {
                holder.tv_price.setText(Utils.changTVsize("￥" + model.getPromotionPrice()));
            } else if (model.getMemberPrice() > 0) {
                holder.tv_price.setText(Utils.changTVsize("￥" + model.getMemberPrice()));
            } else {
                holder.tv_price.setText("￥");
            }
            if (!TextUtils.isEmpty(model.getUnitName())) {
                holder.tv_unit.setText("/" + model.getUnitName());
            } else {
                holder.tv_unit.setText("");
            }
            // Each clickable view gets the product ID, but onClick reads it only from iv_icon, so
            // all of them open the same product.
            holder.iv_icon.setTag(R.string.product_id, model.getID());
            holder.tv_name.setTag(R.string.product_id, model.getID());
            holder.tv_price.setTag(R.string.product_id, model.getID());
            holder.tv_unit.setTag(R.string.product_id, model.getID());
            // The add button carries the whole model, which both onClick and the cart callback
            // read back.
            holder.tv_add.setTag(R.string.app_name, model);
            // The button is enabled only when the product is on sale, its stock is not zero and at
            // least one of ProductID or ID is non-empty.
            if (model.getIsSell() && model.getStock() != 0 && (!TextUtils.isEmpty(model.getProductID()) || !TextUtils.isEmpty(model.getID()))) {
                holder.tv_add.setEnabled(true);
            } else {
                holder.tv_add.setEnabled(false);
            }
            listD.get(i).setBindViewHolder(true);
            holder.tv_name.getPaint().setFakeBoldText(showTitleBlod);
        } else if (viewHolder instanceof HolderDefault) {
            HolderDefault holder = (HolderDefault) viewHolder;
            // For mType 1 or 3 with a next category, the footer puts a swipe-up hint before that
            // category's name. mType 2 shows the bare next name, or the bottom-line text when
            // there is none. All other cases show the bottom-line text.
            if ((mType == 1 || mType == 3) && listCategory != null && categoryPosition + 1 < listCategory.size()) {
                holder.getFooter().getTextView().setText("上滑查看分类 " + listCategory.get(categoryPosition + 1).getClassName());
            } else if (mType == 2) {
                if (listCategory != null && categoryPosition + 1 < listCategory.size()) {
                    holder.getFooter().getTextView().setText("" + listCategory.get(categoryPosition + 1).getClassName());
                } else {
                    holder.getFooter().getTextView().setText("底线");
                }
            } else {
                holder.getFooter().getTextView().setText("底线");
            }
            holder.getFooter().onLoad(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the footer never shows alone.
        if (listD == null || listD.size() == 0) {
            return 0;
        }
        return showDiXian ? listD.size() + 1 : listD.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The slot one past the last product is the footer; 10086 is not 0, so onCreateViewHolder
        // builds a HolderDefault for it. Other rows use the product's getShowFooter value, so a
        // product returning non-zero also gets a footer holder.
        if (position == listD.size() && listD.size() > 0) {
            return 10086;
        }
        return listD.size() == 0 ? 0 : listD.get(position).getShowFooter();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_price, tv_spec, tv_seller, tv_add, tv_unit, tv_spec_price;
        ImageView iv_icon;

        ViewHolder1(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setOnClickListener(this);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price.setOnClickListener(this);
            tv_spec = (TextView) view.findViewById(R.id.tv_spec);
            tv_spec.setOnClickListener(this);
            tv_seller = (TextView) view.findViewById(R.id.tv_seller);
            tv_seller.setOnClickListener(this);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(this);
            tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            tv_unit.setOnClickListener(this);
            // No listener is set on tv_spec_price, so taps on it do nothing.
            tv_spec_price = (TextView) view.findViewById(R.id.tv_spec_price);
        }

        @Override
        public void onClick(View view) {
            if (view == iv_icon || view == tv_name || view == tv_price || view == tv_seller || view == tv_spec || view == tv_unit) {
                GoodDetailFragment fragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                // The ID is passed as a string under "id"; a missing tag becomes "null".
                bundle.putString("id", iv_icon.getTag(R.string.product_id) + "");
                fragment.setArguments(bundle);
                mActivity.changeFragment(fragment, false);
            } else if (view == tv_add) {
                // Stores the tapped button in the adapter-wide tvAdd so the shared callback can
                // anchor the popup on it and read its product.
                tvAdd = tv_add;
                ProductModel model = (ProductModel) tv_add.getTag(R.string.app_name);
                float num = 1;
                // Products sold only by pack add one whole pack; for example pack size 6 adds 6,
                // while a pack size below 1 keeps the quantity at 1.
                if (model.getIsMastPack() && !(model.getPackSize() < 1)) {
                    num = model.getPackSize();
                }
                // Prefers ID and falls back to ProductID when ID is empty.
                addCar(TextUtils.isEmpty(model.getID()) ? model.getProductID() : model.getID(), num);
            }
        }
    }

    public interface OnCarClick {
        void onClick(ImageView iv, int type, String productID, ProductModel model);
    }
    private PWAddGoodsToCar pwAddGoodsToCar;

    private View tvAdd;

    private void addCar(String productID, float num) {
        // Raises a zero quantity to 1, so no request is ever sent with quantity 0.
        if (num == 0) {
            num = 1;
        }
        // The parameters carry the cart path under "URL", the stored session (empty when none is
        // saved), the product ID and the quantity as text such as "6.0". They are sent with
        // request code 1 through proAddCar to a separate posting endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("URL", "https://mcg.shop.example/Cart/AddCart");
        params.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        params.put("ProductID", productID);
        params.put("ProductQty", "" + num);
        proAddCar.getData(1, "https://mcg.shop.example/App/AppRequestPost", params, cbAddCar);
    }
}
