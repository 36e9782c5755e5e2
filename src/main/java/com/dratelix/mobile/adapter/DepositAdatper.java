/*
 * Lists deposit records, one row per DepositModel. Each row shows the shared area text, order
 * number, address, product name, unit deposit and refundable quantity. Each row also nests a
 * vertical RecyclerView whose DepositItemAdatper lists that record's products. Refund taps leave
 * through OnBack: onBack1 fires for the record's own button, and onBack fires with the record and
 * the product when a nested product's button is tapped. Bind stores the DepositModel on tags, so
 * listeners made once per holder report the record now bound. setData and setArea do not notify
 * the adapter.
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
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.model.ProductOrderModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class DepositAdatper extends RecyclerView.Adapter<DepositAdatper.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private LayoutInflater inflater;
    private List<DepositModel> listD;
    private OnBack onBack;
    /**
     * Starts empty so rows show a blank area until setArea is called; one value is shared by all
     * rows.
     */
    private String mArea = "";

    public DepositAdatper(MainActivity mActivity, List<DepositModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    public void setData(List<DepositModel> listD) {
        this.listD = listD;
    }

    public void setArea(String mArea) {
        this.mArea = mArea;
    }


    public void setOnBack(OnBack onBack) {
        this.onBack = onBack;
    }


    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_deposit, parent, false);
        ViewHolder1 viewHolder = new ViewHolder1(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder1 holder, int position) {
        DepositModel pModel = listD.get(position);

        holder.tv_address_area.setText("" + mArea);
        holder.tv_order_number.setText("" + pModel.getOrderID());
        holder.tv_address_detail.setText("" + pModel.getReceiveAddr());

        // The nested adapter is reused across binds, so its list and header values are swapped in
        // place. It is then notified because its own setData and setName do not refresh it. Each
        // value is turned into a String; a null becomes "null".
        holder.adatper.setData(pModel.getListProduct());
        holder.adatper.setName("" + pModel.getDisplayName(), "" + pModel.getPrice(), "" + pModel.getQty());
        holder.adatper.notifyDataSetChanged();
        // The lambda in the holder reads this tag to learn which record a nested refund belongs
        // to.
        holder.recycler_view.setTag(R.string.product_tag, pModel);


        holder.tv_name.setText("" + pModel.getDisplayName());
        holder.tv_price.setText("单个押金：￥" + pModel.getPrice());
        holder.tv_num.setText("可退数量：" + pModel.getQty());
        GlideUtil.load(mActivity, pModel.getImage(), holder.iv_icon);
        // Read by the record's refund listener so onBack1 gets the currently bound record.
        holder.tv_refound.setTag(R.string.product_tag, pModel);


    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_address_area, tv_address_detail, tv_order_number, tv_name, tv_price, tv_num, tv_refound;
        RecyclerView recycler_view;
        DepositItemAdatper adatper;
        ImageView iv_icon;

        public ViewHolder1(View itemView) {
            super(itemView);

            tv_order_number = itemView.findViewById(R.id.tv_order_number);

            tv_address_area = itemView.findViewById(R.id.tv_address_area);
            tv_address_detail = itemView.findViewById(R.id.tv_address_detail);
            recycler_view = itemView.findViewById(R.id.recycler_view);
            // The nested list and adapter are built once per holder and start empty;
            // onBindViewHolder fills them.
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view.setLayoutManager(manager);
            adatper = new DepositItemAdatper(mActivity, new ArrayList<ProductOrderModel>());
            // A product's refund reports its deposit row, tagged on recycler_view, through onBack.
            adatper.setOnBack(pModel1 -> onBack.onBack((DepositModel) recycler_view.getTag(R.string.product_tag), pModel1));
            recycler_view.setAdapter(adatper);

            tv_name = itemView.findViewById(R.id.tv_name);

            tv_refound = itemView.findViewById(R.id.tv_refound);
            tv_refound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onBack must be set through setOnBack before any refund tap, or this call
                    // fails.
                    onBack.onBack1((DepositModel) tv_refound.getTag(R.string.product_tag));
                }
            });

            tv_price = itemView.findViewById(R.id.tv_price);
            tv_num = itemView.findViewById(R.id.tv_num);
            iv_icon = itemView.findViewById(R.id.iv_icon);


        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * onBack reports one product of a record; onBack1 reports the whole record.
     */
    public interface OnBack {
        void onBack(DepositModel dModel1, ProductOrderModel pModel1);

        void onBack1(DepositModel dModel1);

    }

}
