/*
 * Shows favourite products in a RecyclerView, each row with image, name, price, pack spec and
 * seller, an add-to-cart button, and a selection checkbox that appears only in edit mode. Tapping
 * the image or any text opens the product detail fragment through the host activity. The add
 * button records its product and view in shared fields, then sends an add-cart request whose
 * single callback drives a loading dialog, a toast and a popup. Checkbox taps flip the model's
 * select flag and keep a running count, which is reported through NumChanged; that listener must
 * be set before the first checkbox tap.
 */
package com.dratelix.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteAdatper extends RecyclerView.Adapter<FavoriteAdatper.ViewHolder1> implements LQConstants {

    /**
     * Held by reference. setData swaps it without notifying, so the owner must refresh the adapter
     * after replacing the list.
     */
    private List<ProductModel> listD;
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * Read only in onBindViewHolder, so a change shows on rows that are rebound afterwards.
     */
    private boolean isEdit = false;
    /**
     * Built on the first successful add and reused after that, so it keeps the anchor view it got
     * from that first add.
     */
    private PWAddGoodsToCar pwAddGoodsToCar;
    private AddCarProtocol proAddCar;
    private UtilsSP spUtils;
    private IResponseCallback<DataSourceModel<String>> cbAddCar;
    private Drawable draLQ;
    /**
     * Both this field and addModel are overwritten on every add tap and read in the callback. A
     * second tap before the first response arrives replaces them.
     */
    private View tvAdd;
    private ProductModel addModel;
    /**
     * Kept separately from the models' select flags. setCheckNums lets the owner bring it back in
     * line, for example to 0 after clearing the selection.
     */
    private int checked = 0;//当前选择了几个商品
    private NumChanged numChanged;

    public FavoriteAdatper(MainActivity mActivity, List<ProductModel> list1) {
        this.mActivity = mActivity;
        this.listD = list1;
        inflater = LayoutInflater.from(mActivity);
        draLQ = this.mActivity.getResources().getDrawable(R.drawable.detail_liqun);
        spUtils = UtilsSP.getInstance(this.mActivity);
        proAddCar = new AddCarProtocol(this.mActivity, this.mActivity.okHttpClient);
        // One callback serves every row. It shows the product captured in addModel at tap time and
        // anchors to tvAdd, so both must be set before addCar is called.
        cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> s) {
                LoadingD.hideDialog();
                // The toast and the popup below appear only for status 1.
                if (s.status == 1) {
                    ToastCustom.show(mActivity, "添加购物车成功");
                } else {
                    return;
                }
                DataSourceModel<String> dataSourceModel1 = Utils.initJson(s.temp);
                if (pwAddGoodsToCar == null) {
                    pwAddGoodsToCar = new PWAddGoodsToCar(mActivity, tvAdd);
                }
                pwAddGoodsToCar.showPopAwindow(addModel, dataSourceModel1.info, dataSourceModel1.noticeNum);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }
        };
    }

    public void setData(List<ProductModel> list1) {
        this.listD = list1;
    }

    public List<ProductModel> getList() {
        return listD;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setNumChanged(NumChanged num) {
        this.numChanged = num;
    }

    public void setCheckNums(int num) {
        this.checked = num;
    }

    public interface NumChanged {
        void numChange(int num);
    }

    @NonNull
    @Override
    public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_favorite_list, viewGroup, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder1 viewHolder1, int i) {
        // minNum is the minimum order counted in packs when the product is sold by pack, otherwise
        // counted in units. It defaults to 1.
        ProductModel model = listD.get(i);
        float minNum = 1;
        // Both tests together amount to minQty > 0, so a zero or negative value keeps the default
        // of 1.
        if (model.getMinQty() != 0 && model.getMinQty() > 0) {
            if (model.getIsMastPack() && model.getPackSize() > 0) {
                // Example: minQty 12 and packSize 6 on a mast-pack product give 2, printed as
                // "2.0" because minNum is a float.
                minNum = model.getMinQty() / model.getPackSize();
            } else {
                minNum = model.getMinQty();
            }
        }

        GlideUtil.load(mActivity, model.getImage2(), viewHolder1.iv_icon);
        viewHolder1.tv_name.setText("" + model.getDisplayName());
        viewHolder1.tv_price.setText("￥" + model.getMemberPrice() + "/" + model.getUnit());
        viewHolder1.tv_spec.setText(model.getPackSize() + model.getUnit() + "/件 " + minNum + "件起订");
        if (model.isLiqun()) {
            viewHolder1.tv_seller.setCompoundDrawablesWithIntrinsicBounds(draLQ, null, null, null);
        } else {
            viewHolder1.tv_seller.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        viewHolder1.tv_seller.setText("" + model.getSupplierName());
        // The holder keeps no model of its own, so these tags carry the row's id and model to
        // onClick.
        viewHolder1.iv_icon.setTag(R.string.product_id, model.getID());
        viewHolder1.tv_add.setTag(R.string.app_name, model);

        viewHolder1.cb_left.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Stores the position at bind time, which onClick reads back to find the model.
        viewHolder1.cb_left.setTag(R.string.product_tag, i);
        // Because the holder listens for clicks rather than check changes, this programmatic
        // setChecked leaves the checked counter alone. It also resets recycled rows to this
        // model's state.
        viewHolder1.cb_left.setChecked(model.isSelect());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_price;
        TextView tv_name;
        TextView tv_spec;
        TextView tv_seller;
        ImageView iv_icon;//product_id
        TextView tv_add;
        CheckBox cb_left;

        ViewHolder1(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_spec = itemView.findViewById(R.id.tv_spec);
            tv_seller = itemView.findViewById(R.id.tv_seller);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);

            tv_add = itemView.findViewById(R.id.tv_add);
            tv_add.setOnClickListener(this);
            cb_left = itemView.findViewById(R.id.cb_left);
            cb_left.setOnClickListener(this);
            tv_name.setOnClickListener(this);
            tv_price.setOnClickListener(this);
            tv_spec.setOnClickListener(this);
            tv_seller.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == iv_icon || v == tv_name || v == tv_price || v == tv_seller || v == tv_spec) {//商品详情
                GoodDetailFragment goodDetailFragment = new GoodDetailFragment();
                Bundle bundle = new Bundle();
                // The id always comes from iv_icon's tag, whichever of the five views was tapped.
                bundle.putString("id", "" + iv_icon.getTag(R.string.product_id));
                goodDetailFragment.setArguments(bundle);
                mActivity.changeFragment(goodDetailFragment, false);
            } else if (v == tv_add) {//添加购物车
                // Remember the tapped button and its product so the shared callback can anchor the
                // popup and show the product that was added.
                tvAdd = tv_add;
                ProductModel product = (ProductModel) tv_add.getTag(R.string.app_name);
                addModel = product;
                // The quantity sent is the raw minQty, not the per-pack minNum shown in the row.
                addCar(product.getID(), "" + product.getMinQty());
            } else if (v == cb_left) {//选择商品
                int position = Integer.valueOf(cb_left.getTag(R.string.product_tag).toString());
                listD.get(position).setSelect(cb_left.isChecked());
                // Rebinds the row, and the rebind reads back the select flag just set.
                notifyItemChanged(position);
                if (cb_left.isChecked()) {
                    checked = checked + 1;
                } else {
                    // Unchecking never takes the count below 0.
                    checked = checked - 1 >= 0 ? checked - 1 : 0;
                }
                numChanged.numChange(checked); //更新选中了几个商品！
            }
        }
    }

    /**
     * The cart endpoint goes into the URL entry of the map, and the whole map is posted through a
     * generic request endpoint. The session id is read from shared preferences and is empty if
     * none is stored.
     */
    private void addCar(String productId, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.shop.example/Cart/AddCart");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("ProductID", productId);
        map.put("ProductQty", "" + num);
        proAddCar.getData(1, "https://api.shop.example/App/AppRequestPost", map, cbAddCar);
    }
}
