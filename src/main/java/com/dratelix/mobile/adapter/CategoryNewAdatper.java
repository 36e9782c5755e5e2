/*
 * Outer RecyclerView in which each row is one CategoryModel with its own nested vertical product
 * list, shown by a GoodsListAdatper. Binding hands the nested adapter the row's products plus the
 * whole category list and the row index, then refreshes it. sort reorders one category's products
 * in place and rebinds only that row. Cart taps from any nested adapter are forwarded through the
 * AddCar callback set with setAddCarClick.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.CategoryModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryNewAdatper extends RecyclerView.Adapter<CategoryNewAdatper.ViewHolder1> implements LQConstants {
    private List<CategoryModel> listData = new ArrayList<>();
    /**
     * Empty list that each nested adapter starts with, until onBindViewHolder supplies the real
     * products.
     */
    private List<ProductModel> listNull = new ArrayList<>();
    private MainActivity mActivity;
    private LayoutInflater inflater;
    /**
     * Reassigned by every new holder, so it only points at the most recently created holder's
     * layout manager.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Must be set before any cart tap reaches a holder, because the forwarding listener calls it
     * without a null check.
     */
    private AddCar addCar;
    public void setAddCarClick(AddCar addCar1) {
        addCar = addCar1;
    }
    public CategoryNewAdatper(MainActivity activity, List<CategoryModel> list) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
        listData = list;
    }

    public void setData(List<CategoryModel> list) {
        listData = list;
    }
    private TextView tvLast=null;

    /**
     * Sorts the products of category index in place. Type 1 sorts by sales descending, 2 by
     * discount descending, 3 by price ascending and 4 by price descending. Other types do nothing,
     * and an index at or past the end returns at once.
     */
    public void sort(final int index, int type) {
        if (index >= listData.size())return;
        if(type==1){
            // Subtraction comparator, so higher sales come first. For example, u1 with 30 against
            // u2 with 12 gives 12 - 30 = -18, which places u1 first.
            Collections.sort(listData.get(index).getListProduct(), (u1, u2) -> u2.getSaleCount()-u1.getSaleCount());
            notifyItemChanged(index);
        }else if (type == 2) {
            Collections.sort(listData.get(index).getListProduct(), new Comparator<ProductModel>() {
                @Override
                public int compare(ProductModel u1, ProductModel u2) {
                    // The discount is member price minus promotion price, or 0 without a
                    // promotion. Discounts are compared exactly.
                    float p1 = 0, p2 = 0;
                    // For example, member price 20 with promotion 15 gives 5. A promotion price of
                    // 0 gives 0 whatever the member price.
                    if (u1.getPromotionPrice() > 0) p1 = u1.getMemberPrice() - u1.getPromotionPrice();
                    if (u2.getPromotionPrice() > 0) p2 = u2.getMemberPrice() - u2.getPromotionPrice();
                    // descending by discount
                    return Float.compare(p2, p1);
                }
            });
            notifyItemChanged(index);
        } else if (type == 3 | type == 4) {
            Collections.sort(listData.get(index).getListProduct(), new Comparator<ProductModel>() {
                @Override
                public int compare(ProductModel u1, ProductModel u2) {
                    // The effective price is the promotion price when positive, otherwise the
                    // member price. Prices are compared exactly.
                    float p1 = u1.getMemberPrice();
                    float p2 = u2.getMemberPrice();
                    // For example, member price 20 with promotion 15 sorts as 15, and with
                    // promotion 0 it sorts as 20.
                    if (u1.getPromotionPrice() > 0) p1 = u1.getPromotionPrice();
                    if (u2.getPromotionPrice() > 0) p2 = u2.getPromotionPrice();
                    // 3: ascending by price, 4: descending
                    if (type == 3) {
                        return Float.compare(p1, p2);
                    } else {
                        return Float.compare(p2, p1);
                    }
                }
            });
            // Rebinding this one outer row hands the reordered products back to its nested adapter
            // and refreshes it.
            notifyItemChanged(index);
        }
    }

    @Override
    public ViewHolder1 onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.o2o_item_category_new, parent, false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder1, final int position) {
        // Holders are reused across categories, so every bind supplies the products and the
        // category context again before refreshing.
        holder1.adapterProduct.setData(listData.get(position).getListProduct());

        holder1.adapterProduct.setCategoryData(listData, position);
        holder1.adapterProduct.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each category's typeIndex becomes its view type, so holders are recycled only between
        // rows with the same typeIndex. onCreateViewHolder ignores it and inflates the same layout
        // for all types.
        return listData.size()==0?100:listData.get(position).getTypeIndex();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        RecyclerView recycler_view;
        GoodsListAdatper adapterProduct;

        ViewHolder1(View view) {
            super(view);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            // Created once per holder with the empty list, mode 2, the full category list and 0.
            // The real products arrive in onBindViewHolder.
            adapterProduct = new GoodsListAdatper(mActivity, listNull, 2, listData,0);
            linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(linearLayoutManager);
            // Keeps up to 30 off-screen product views per nested list before they are handed to
            // the recycled pool.
            recycler_view.setItemViewCacheSize(30);
            adapterProduct.setOnCarClick(new GoodsListAdatper.OnCarClick() {
                @Override
                public void onClick(ImageView imageView, int count, String name, ProductModel model) {
                    // Forwards the tapped image, count, name and product unchanged to the outer
                    // callback.
                    addCar.onAdd(imageView,count,name,model);
                }
            });
            recycler_view.setAdapter(adapterProduct);
        }
    }

    public interface OnCheck {
        void onCheck(String code);
    }

    public interface AddCar {
        void onAdd(ImageView imageView, int count, String name, ProductModel model);
    }

}
