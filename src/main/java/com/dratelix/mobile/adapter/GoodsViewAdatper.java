/*
 * Binds a list of ProductModel entries to RecyclerView rows inflated from item_hot_list, showing
 * each either as a background banner image or as a product card with name, unit, price, discount
 * tag, stock status and order hints. onBindViewHolder picks the form by whether the model carries
 * any ID, loads images through load, and stores the model or its product id as view tags. The
 * inner ViewHolder1 reads those tags back in onClick to open product details, add to the cart
 * through MainActivity.AddCar, or open a banner link. The list and mType are shared by all rows
 * and are replaced together by setData.
 */
package com.dratelix.mobile.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.http.BaseOkHttpStack;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.PWAddCarAnimation;
import com.dratelix.mobile.view.RoundImageView;
import com.dratelix.mobile.view.ToastCustom;

import java.util.List;

public    class GoodsViewAdatper   extends RecyclerView.Adapter< GoodsViewAdatper.ViewHolder1 > implements LQConstants{
    private MainActivity mActivity;
    private List<ProductModel> listD;
    private LayoutInflater inflater;
    private int checked = 0;
    private int imgWidth=0;
    private int mType=0;
    private int margin=10;
    private RelativeLayout.LayoutParams rl;
    private NumChanged numChanged;
    private View endView;
    private PWAddCarAnimation addCarAnimation;

    public GoodsViewAdatper(MainActivity mActivity ,  List<ProductModel> listD ,int mType) {
        super();
        this.mActivity = mActivity;
        this.listD = listD;
        this.mType=mType;
        inflater = LayoutInflater.from( mActivity);
        margin= UtilsDensity.dip2px(mActivity,10);
        // Two square images share the screen width after 80dp is taken off, so if 80dp converts to
        // 240px on a 1080px-wide screen, each side is (1080 - 240) / 2 = 420px.
        imgWidth= (Utils.deviceWidth-UtilsDensity.dip2px(mActivity,80))/2;
        rl=new RelativeLayout.LayoutParams(imgWidth,imgWidth);
        rl.leftMargin=margin;
        rl.rightMargin=margin;
        rl.bottomMargin=margin;
        rl.topMargin=margin;

    }
    public void setEndView(View endView){
        this.endView=endView;
    }
    /**
     * Only swaps the references; RecyclerView redraws nothing until the caller issues a notify
     * call, and getItemCount reads the new list straight away.
     */
    public void setData( List<ProductModel> listD,int mType) {
        this.listD = listD;
        this.mType=mType;
    }

    public List<ProductModel> getList() {
        return listD;
    }

    public void setNumChanged(NumChanged numChanged) {
        this.numChanged = numChanged;
    }

    public void setCheckNums(int checked){
        this.checked=checked;
    }
    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate( R.layout.item_hot_list,parent,false);
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder1 holder , int position) {
        ProductModel mProductModel = listD.get(position);
        // A row with neither ID nor ProductID is a banner: only iv_bg is shown, and the model is
        // tagged on it so a tap can open its link.
        if(TextUtils.isEmpty(mProductModel.getID())&&TextUtils.isEmpty(mProductModel.getProductID())){
            load(mActivity, mProductModel.getBackgroundImageURL(), holder.iv_bg);
            holder.iv_bg.setVisibility(View.VISIBLE);
            holder.iv_bg.setTag(R.string.product_tag, mProductModel);
            holder.rl_product.setVisibility(View.GONE);
        }else {
                holder.rl_product.setVisibility(View.VISIBLE);
                holder.iv_bg.setVisibility(View.GONE);
                load(mActivity, mProductModel.getHeadImageURL(), holder.iv_icon);
                holder.tv_name.setText("" + mProductModel.getDisplayName());
                // The detail tag prefers ProductID and falls back to ID, while the add-to-cart
                // path in onClick prefers ID and falls back to ProductID.
                holder.iv_icon.setTag(R.string.product_id, TextUtils.isEmpty(mProductModel.getProductID()) ? mProductModel.getID() : mProductModel.getProductID());
                holder.iv_add.setTag(R.string.product_tag, mProductModel);
                // UnitName wins over Unit when it is non-empty, so the label reads "/" followed by
                // whichever one is used.
                holder.tv_unit.setText("/" + (TextUtils.isEmpty(mProductModel.getUnitName()) ? mProductModel.getUnit() : mProductModel.getUnitName()));
                //判断是否有促销价格
                if (mProductModel.getPromotionPrice() > 0 && mProductModel.getPromotionPrice() < mProductModel.getMemberPrice()) {

                    holder.tv_price.setText(Utils.changTVsize("￥" + Utils.formatDouble(mProductModel.getPromotionPrice())));
                    // The promotion price as a share of the member price, scaled by 10, is the
                    // figure shown in the discount tag and is formatted to 2 places by
                    // Utils.formatMoney.
                    float z = (mProductModel.getPromotionPrice() / mProductModel.getMemberPrice()) * 10;
                    holder.tv_tag.setText("直降" + Utils.formatMoney(z + "", 2) + "折");
                    holder.tv_price_old.setVisibility(View.VISIBLE);
                    holder.tv_tag.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_tag.setVisibility(View.GONE);
                    if (mProductModel.getMemberPrice() > 0) {
                        holder.tv_price.setText(Utils.changTVsize("￥" + Utils.formatDouble(mProductModel.getMemberPrice())));
                    } else {
                        // Without a positive member price only the currency sign is shown.
                        holder.tv_price.setText("￥");
                    }
                    holder.tv_price_old.setVisibility(View.INVISIBLE);
                }
                // The struck-through old price is always filled with the member price, but it is
                // visible only when a promotion applies; otherwise it is INVISIBLE and keeps its
                // space.
                holder.tv_price_old.setText("￥" + Utils.formatDouble(mProductModel.getMemberPrice()));
                /**
                 * 判断是否可售
                 */
                if (!mProductModel.getIsSell() || mProductModel.getStock() == 0||(TextUtils.isEmpty(mProductModel.getProductID())&&TextUtils.isEmpty(mProductModel.getID()))) {
                    holder.tv_product_status.setVisibility(View.VISIBLE);
                } else {
                        holder.tv_product_status.setVisibility(View.GONE);
                        holder.iv_add.setVisibility(View.VISIBLE);
                }
                // When getIsMastPack() also holds, MinQty is counted in single units and is
                // converted to packs. For example, MinQty 24 with PackSize 6 gives "4.0件起订".
                // A PackSize of 0 or less leaves MinQty unconverted.
                if (mProductModel.isMastPack()) {
                    float itemCount = 1;
                    if (mProductModel.getMinQty() > 0) {
                        if (mProductModel.getIsMastPack() && mProductModel.getPackSize() > 0) {
                            itemCount = mProductModel.getMinQty() / mProductModel.getPackSize();
                        } else {
                            itemCount = mProductModel.getMinQty();
                        }
                    }
                    holder.tv_prompt1.setText(itemCount + "件起订");
                } else {
                    holder.tv_prompt1.setText("");
                }
                // Pack hint such as "6" followed by the unit name and "/件"; a PackSize of 0 or
                // less leaves it blank.
                if (mProductModel.getPackSize() > 0) {
                    holder.tv_prompt.setText(mProductModel.getPackSize() + mProductModel.getUnitName() + "/件");
                } else {
                    holder.tv_prompt.setText("");
                }
                holder.tv_prompt.setVisibility(View.VISIBLE);
                holder.tv_prompt1.setVisibility(View.VISIBLE);

            }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return listD == null ? 0 : listD.size();
    }

    /**
     * Inner, not static, so each holder reads the adapter's mActivity, mType and addCarAnimation
     * directly.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name;
        TextView tv_price;
        RelativeLayout rl_content;
        TextView tv_price_old;
        TextView tv_prompt,tv_product_status;
        TextView tv_prompt1;
        TextView tv_unit,tv_tag;
        RoundImageView iv_icon;
        ImageView iv_bg;
        ImageView iv_add;//加入购物车
        RelativeLayout rl_product;

        ViewHolder1(View view) {
            super(view);
            tv_name = view.findViewById( R.id.tv_name );
            tv_price = view.findViewById( R.id.tv_price );
            rl_content = view.findViewById( R.id.rl_content );
            iv_icon = view.findViewById( R.id.iv_icon );
            iv_bg=view.findViewById(R.id.iv_bg);
            iv_bg.setOnClickListener(this);
            iv_icon.setOnClickListener( this );
            iv_add=view.findViewById(R.id.iv_add);
            iv_add.setOnClickListener(this);
            tv_product_status=view.findViewById(R.id.tv_product_status);
            rl_product=view.findViewById(R.id.rl_product);
            tv_price_old = view.findViewById( R.id.tv_price_old );
            tv_prompt = view.findViewById( R.id.tv_prompt );
            tv_prompt1 = view.findViewById( R.id.tv_prompt1 );
            tv_unit = view.findViewById( R.id.tv_unit );
            tv_tag=view.findViewById(R.id.tv_tag);
            // This sets only the initial state; onBindViewHolder sets tv_price_old visibility
            // again on every product row.
            tv_price_old.setVisibility(mType == 3 ? View.VISIBLE : View.GONE);
            tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }


        @Override
        public void onClick(View v) {
            if (v == iv_icon) {
                Object o = v.getTag(R.string.product_id);
                // Guards against a missing, empty or literal "null" product id before opening the
                // detail page.
                if (o==null||TextUtils.isEmpty( o.toString()) || o.toString().equals( "null" )) {
                    return;
                }
                Utils.jumpToProductDetail( mActivity , "" + v.getTag( R.string.product_id ).toString() );
            } else if (v == iv_add) {
                ProductModel mProductModel = (ProductModel) iv_add.getTag(R.string.product_tag);
                if (mProductModel == null) {
                    return;
                }
                // Same sale and stock test as the status label, so a tap on a sold-out item only
                // shows a toast.
                if (!mProductModel.getIsSell() || mProductModel.getStock() == 0) {
                    ToastCustom.show(mActivity, "商品已售罄");
                    return;
                }
                String id = mProductModel.getID();
                if (TextUtils.isEmpty(id)) {
                    id = mProductModel.getProductID();
                }
                // Created lazily on the first add tap and then reused by every row; the end view
                // is passed only when mType is 3.
                if(addCarAnimation==null){
                    addCarAnimation=new PWAddCarAnimation(mActivity,mActivity.viewGroup,mType==3?mActivity.viewEnd:null);
                }
                // One pack is added per tap: a PackSize of 6 adds 6, and a PackSize below 1 adds
                // 1.
                float itemNum = mProductModel.getPackSize() < 1 ? 1 : mProductModel.getPackSize();
                mActivity.AddCar(id, "", itemNum, mProductModel.getPromotionID()+"",null,addCarAnimation,iv_icon,true,"",mProductModel);
            }else if(v==iv_bg){
                ProductModel mProductModel = (ProductModel) iv_bg.getTag(R.string.product_tag);
                // Banner taps open the model's LinkURL in the activity's web view, titled with its
                // Title.
                mActivity.changeWebView( mProductModel.getTitle(), mProductModel.getLinkURL(), 0,"" );
            }
        }
    }

    public void setEdit(boolean edit) {
    }
    public interface  NumChanged{
        void numChange(ImageView iv, int checkedIds);
        void controlPro(boolean dimiss);
        void collection(ProductModel mProductModel, String id, boolean checked, int pos);

    }

    /**
     * A null url loads nothing, and the view keeps whatever it last showed.
     */
    public void load(Context context, String url, ImageView v) {
        if (url == null)
            return;
        // Relative paths, that is any url without "http" in it, are prefixed with the image host
        // before being passed to BaseOkHttpStack.toServer.
        if(!url.contains("http")){
            url="http://img.store.example/"+url;
        }
        url=BaseOkHttpStack.toServer(url);
        RequestManager glid=Glide.with(context);
        // The check is case-insensitive, so "a.GIF" also loads as an animated GIF; both branches
        // skip the memory cache and store only the decoded resource on disk.
        if (url.toLowerCase().endsWith(".gif")) {
            glid.asGif()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(v);
        } else {
            // Static images fall back to a transparent drawable when loading fails.
            glid.load(url == null ? "" : url)
                    .error(R.drawable.transparent)
                    .dontAnimate()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(v);
        }
    }
}
