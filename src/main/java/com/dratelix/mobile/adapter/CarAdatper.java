/*
 * Binds a cart grouped by supplier into a RecyclerView, one row per CarModel, each row holding a
 * nested CarListAdatper for that supplier's products. Selection flows both ways: a row's top
 * checkbox pushes its state down to the products, and the nested adapter's callback pulls product
 * state up into the row and its CarModel. After each change noticeCar totals the whole cart and
 * reports count, price and deposit total through OnCheckChange, which must be set before
 * setData(list, tf) or any click. Rows also carry a prompt about the 100.00 minimum order,
 * computed per supplier or, for LiQun suppliers, shown through the first row.
 */
package com.dratelix.mobile.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.CarModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.PWCustomMiddle;
import com.dratelix.mobile.view.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CarAdatper extends RecyclerView.Adapter<CarAdatper.ViewHolder1> implements LQConstants {
    private MainActivity mActivity;
    private List<CarModel> listD;
    private LayoutInflater inflater;
    private OnCheckChange oCChange;
    private PWCustomMiddle pw;
    private boolean isStatistics;//购物车已统计过数量
    private Drawable draLiqun,draNoLiqun;
    /**
     * Captured only when position 0 is bound and its supplier is LiQun; disparityLQ writes the
     * LiQun prompt straight into this view.
     */
    private TextView lQView=null;//立群的金额差距视图
    public CarAdatper(MainActivity activity, List<CarModel> listD){
        this.mActivity = activity;
        this.listD = listD;
        inflater = LayoutInflater.from(activity);
        // Shown at the right of each row's checkbox, chosen by isLiQun.
        this.draLiqun = this.mActivity.getResources().getDrawable(R.drawable.detail_liqun);
        this.draNoLiqun = this.mActivity.getResources().getDrawable(R.drawable.noliqun);
        pw = new PWCustomMiddle(mActivity);
        pw.setContent("提示","确定移除商品吗?");
    }

    /**
     * Swaps the list only; selection, totals and prompts are left as they are.
     */
    public void setData(List<CarModel> listD){
        this.listD = listD;
    }
    /**
     * Selects or deselects every supplier and product at once, then rebuilds per-supplier totals
     * and prompts and reports the cart totals.
     */
    public void setData(List<CarModel> listD,boolean tf){
        this.listD = listD;
        // An empty list returns here, so the get(0) calls below never run on it and the listener
        // is not notified.
        if(listD.size()==0) return;
        int count=0;
        float price=0,disPrice =0;
        float businessLQ=0;
        for (int i=0;i<this.listD.size();i++){//供应商
            CarModel m = this.listD.get(i);
            m.setCheck(tf);
            float ghsPrice=0;//每个供应商总计
            for(int j=0;j<m.getListData().size();j++){//购物车中产品列表
                m.getListData().get(j).setSelect(tf);
                ProductModel pm = m.getListData().get(j);
                // With tf false nothing is added, so every supplier total becomes 0 and the
                // listener receives zeros.
                if(tf){
                    count++;
                    price += pm.getTotal();
                    disPrice +=pm.getDepositPrice()*pm.getDepositNum();//定金合计
                    // Supplier total includes deposits: a product total of 30 with deposit 5 x 2
                    // adds 40.
                    ghsPrice+=pm.getTotal()+pm.getDepositPrice()*pm.getDepositNum();//每个供应商总计
                }
            }
            this.listD.get(i).setTotalPrice(ghsPrice);
            // LiQun supplier totals are pooled and their prompt is set once after the loop.
            if(m.isLiQun()){//立群
                businessLQ +=ghsPrice;
            }else{//非立群
                // The prompt is set only for a total strictly between 0 and 0.1; a total of 0.05
                // gives a shortfall of 99.95.
                if(ghsPrice < 0.1 && ghsPrice > 0){//未满起订额
                    String disStr ="";
                    float dispar = 100-ghsPrice;
                    if(dispar <0) dispar=0;
                    disStr +="未购满￥100.00起定额，还差￥"+Utils.formatMoney(""+dispar,2)+"起订包邮";
                    this.listD.get(i).setPrompt(disStr);
                }else{
                    this.listD.get(i).setPrompt("");
                }
            }
        }
        this.isStatistics = tf;
        // The grand total passed on already includes deposits; oCChange must be set first or this
        // throws NullPointerException.
        oCChange.onCheckChange(tf,count,(price+disPrice),disPrice,this.listD);
        if(businessLQ < 0.1 && businessLQ > 0){//未满起订额
            String disStr ="";
            float dispar = 100-businessLQ;
            if(dispar <0) dispar=0;
            disStr +="未购满￥100.00起定额，还差￥"+Utils.formatMoney(""+dispar,2)+"起订包邮";
            // This overwrites what the loop set for index 0, so a non-LiQun first supplier ends
            // with the LiQun prompt or an empty one.
            this.listD.get(0).setPrompt(disStr);
        }else{
            this.listD.get(0).setPrompt("");
        }
    }
    public List<CarModel> getData(){return listD;}
    public void setOncheckChange(OnCheckChange oC){this.oCChange = oC;}
    @NonNull
    @Override
    public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_car,parent,false);
        return new ViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder1 holder, int position) {
        CarModel m = listD.get(position);
        holder.cb_top.setText(""+m.getSupplierDisplayName());
        // Stores the position so the holder's listeners can find their CarModel; set on every bind
        // because holders are recycled.
        holder.cb_top.setTag(R.string.product_tag,position);
        holder.cb_top.setChecked(m.isCheck());
        // The nested adapter works on the model's own product list, so its selections change the
        // same ProductModel objects.
        holder.adatper.setData(m.getListData());
        holder.cb_top.setCompoundDrawablesWithIntrinsicBounds(null,null,m.isLiQun()?draLiqun:draNoLiqun,null);
        holder.tv_num.setText("共"+m.getListData().size()+"件商品");
        if(!TextUtils.isEmpty(m.getPrompt())){
            holder.tv_disparity.setVisibility(View.VISIBLE);
            holder.tv_disparity.setText(m.getPrompt());
        }else{
            holder.tv_disparity.setVisibility(View.GONE);
        }
        //存立群的TextView
        if(position==0 && m.isLiQun()){
            // Not cleared when a later bind of position 0 is non-LiQun, so it keeps the last LiQun
            // holder captured.
            lQView=holder.tv_disparity;
        }
        holder.tv_price.setText("共计：￥"+Utils.formatMoney(""+m.getTotalPrice(),2));
    }

    @Override
    public int getItemCount() {
        return listD == null? 0:listD.size();
    }

    /**
     * Each holder creates its nested list, layout manager and adapter once; rebinding only swaps
     * the product data.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        CarListAdatper adatper;
        SlideRecyclerView recycler_view;
        LinearLayoutManager layoutManager;
        CheckBox cb_top;
        LinearLayout ll_bottom;
        TextView tv_num,tv_price;
        //差额 tv_disparity
        TextView tv_disparity;
        ViewHolder1(View v){
            super(v);
            recycler_view = v.findViewById(R.id.recycler_view);
            tv_disparity=v.findViewById(R.id.tv_disparity);
            cb_top = v.findViewById(R.id.cb_top);
            ll_bottom = v.findViewById(R.id.ll_bottom);
            tv_num=v.findViewById(R.id.tv_num);
            tv_price=v.findViewById(R.id.tv_price);
            cb_top.setOnClickListener(this);
            layoutManager =new LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false);
            recycler_view.setLayoutManager(layoutManager);
            adatper = new CarListAdatper(mActivity,new ArrayList<ProductModel>());
            // Called by the nested adapter; tfa is the product state just set and price is stored
            // as this supplier's total.
            adatper.setOncheckChange(new CarListAdatper.OnCheckChange() {
                @Override
                public void onCheckChange(boolean tfa,int count,float price) {
                    // Before the first bind the tag is null, so model updates are skipped but the
                    // price text and cart totals still refresh.
                    if(cb_top.getTag(R.string.product_tag) !=null){
                        int pos =Integer.valueOf(cb_top.getTag(R.string.product_tag).toString());
                        CarModel aModel = listD.get(pos);
                        // Stays true only if every product's isSelect equals tfa; with tfa true
                        // that means all selected, and an empty product list also keeps it true.
                        boolean isCheckAll = true;
                        for (int i=0;i<aModel.getListData().size();i++){//购物车中产品列表
                            ProductModel pm = aModel.getListData().get(i);
                            if(pm.isSelect() != tfa){
                                isCheckAll = false;
                            }
                        }
                        if(isCheckAll){
                            cb_top.setChecked(isCheckAll);
                            listD.get(pos).setCheck(isCheckAll);
                        }
                        // Any deselection unchecks the supplier, whatever the other products hold.
                        if(!tfa){
                            cb_top.setChecked(tfa);
                            listD.get(pos).setCheck(tfa);
                        }
                        listD.get(pos).setTotalPrice(price);
                        //修改差额
                        initDisparity(price,pos,tv_disparity);
                    }
                    tv_price.setText("共计：￥"+Utils.formatMoney(""+price,2));
                    // Totals the whole cart again now that this supplier's state changed.
                    noticeCar();
                }
                @Override
                public void onDelete(String id) {
                    // Deletion is forwarded unchanged to the outer listener.
                    oCChange.onDelete(id);
                }
            });
            recycler_view.setAdapter(adatper);
        }

        @Override
        public void onClick(View v) {
            // The CheckBox has already toggled when onClick runs, so isChecked gives the new
            // state.
            if(v == cb_top){
                initCheck(cb_top,adatper);
                // Runs after initCheck so the cart totals see the new product selections.
                noticeCar();//总计
                int pos =Integer.valueOf(cb_top.getTag(R.string.product_tag).toString());
                float sumPrice =0;
                for(ProductModel pm : listD.get(pos).getListData()){
                    // Example: total 20 with deposit 5 x 2 adds 30 when selected.
                    if(pm.isSelect()) sumPrice +=pm.getTotal()+pm.getDepositPrice()*pm.getDepositNum();
                }
                tv_price.setText("共计：￥"+Utils.formatMoney(""+sumPrice,2));
                listD.get(pos).setTotalPrice(sumPrice);//购物车对应店铺的总计
                //修改差额
                initDisparity(sumPrice,pos,tv_disparity);

            }
        }
    }
    /**
     * Copies the supplier checkbox state to every product and refreshes the nested list; the
     * CarModel's own check flag is not changed here.
     */
    private void initCheck(CheckBox cb_top, CarListAdatper carListAdatper){
        int pos =Integer.valueOf(cb_top.getTag(R.string.product_tag).toString());
        CarModel aModel = listD.get(pos);
        for (int i=0;i<aModel.getListData().size();i++){//购物车中产品列表
            aModel.getListData().get(i).setSelect(cb_top.isChecked());
        }
        carListAdatper.notifyDataSetChanged();
    }
    public interface OnCheckChange{
        void onCheckChange(boolean tf,int count, float price, float disPrice, List<CarModel> listD);
        void onDelete(String id);
    }
    /**
     * isOrder ends true only when every supplier is checked and every product selected; an empty
     * cart gives true with zero totals.
     */
    private float noticeCar(){
        boolean isOrder=true;
        int total =0;float price=0,disPrice =0;
        for(int i=0; i<listD.size();i++){
            CarModel carModel = listD.get(i);
            if(!carModel.isCheck()){
                isOrder=false;
            }
            for(int j=0; j<carModel.getListData().size();j++){
                ProductModel productModel = carModel.getListData().get(j);
                if(productModel.isSelect()){
                    total++;
                    price = price+ productModel.getTotal();
                    float deposit = productModel.getDepositPrice()*productModel.getDepositNum();
                    disPrice +=deposit;//定金合计
                    // price carries deposits too: total 20 plus deposit 5 x 2 adds 30, while
                    // disPrice gains 10.
                    price +=deposit;
                }else{
                    isOrder=false;
                }
            }
        }
        oCChange.onCheckChange(isOrder,total,price,disPrice,listD);
        return  price;
    }
    /**
     * 计算差额
     */
    private void initDisparity(float totalPrice, int index, TextView tv_disparity){
        // LiQun rows go through disparityLQ, which writes to lQView and the first model; other
        // rows update this holder's own view and model.
        if(listD.get(index).isLiQun()){
            disparityLQ(totalPrice);
        }else{
           getCheckPrice(tv_disparity,totalPrice,index);
        }
    }
    /**
     * 计算立群的差额
     */
    private void disparityLQ(float totalPrice){
        // Sums member price times quantity over selected products of every LiQun supplier; it
        // relies on lQView having been captured by a bind, or the calls below throw
        // NullPointerException.
        List<CarModel> listD = this.listD;
        float businessLQ = 0;//立群的总价
        boolean tf = false;
        for(int a=0;a<listD.size();a++) {
            for (int b = 0; b < listD.get(a).getListData().size(); b++) {
                ProductModel aM = listD.get(a).getListData().get(b);
                if (aM.isSelect()) {
                    if (listD.get(a).isLiQun()) {//立群
                        tf =true;
                        // A num below 1 falls back to qty.
                        float quantity = aM.getNum();//数量
                        if (quantity < 1) {
                            quantity =aM.getQty();
                        }
                        businessLQ +=aM.getMemberPrice()*quantity;
                    }
                }
            }
        }
        // With no selected LiQun product tf stays false and the prompt is cleared.
        if(businessLQ < 0.1 && tf){//未满起订额
            String disStr ="";
            // The shortfall uses the totalPrice passed in, not the summed member prices: 40 gives
            // 60, and anything above 100 clamps to 0.
            float dispar = 100-totalPrice;
            if(dispar <0) dispar=0;
            disStr +="未购满￥100.00起定额，还差￥"+Utils.formatMoney(""+dispar,2)+"起订包邮";
            lQView.setText(disStr);
            lQView.setVisibility(View.VISIBLE);
            this.listD.get(0).setPrompt(disStr);
        }else{
            this.listD.get(0).setPrompt("");
            lQView.setVisibility(View.GONE);
        }
    }
    /**
     * 差额
     */
    private void getCheckPrice(TextView tv_disparity,float totalPrice,int index){
        // Same check for the single non-LiQun supplier at index; the inner isLiQun test always
        // passes for calls from initDisparity.
        List<CarModel> listD = this.listD;
        float businessLQ = 0;//已选商品总价
        boolean tf = false;
        for(int b=0;b<listD.get(index).getListData().size();b++){
            ProductModel aM = listD.get(index).getListData().get(b);
            if(aM.isSelect()){
                if(!listD.get(index).isLiQun()) {
                    tf =true;
                    float quantity = aM.getNum();//数量
                    if (quantity <1) {
                        quantity =aM.getQty();
                    }
                    businessLQ +=aM.getMemberPrice()*quantity;
                }
            }
        }
        if(businessLQ < 0.1 && tf){//未满起订额
            String disStr ="";
            // Reached only when the member-price sum is below 0.1; a totalPrice of 25 gives a
            // shortfall of 75.
            float dispar = 100-totalPrice;
            if(dispar <0) dispar=0;
            disStr +="未购满￥100.00起定额，还差￥"+Utils.formatMoney(""+dispar,2)+"起订包邮";
            tv_disparity.setText(disStr);
            tv_disparity.setVisibility(View.VISIBLE);
            this.listD.get(index).setPrompt(disStr);
        }else{
            tv_disparity.setVisibility(View.GONE);
            this.listD.get(index).setPrompt("");
        }
    }

}
