/*
 * Binds product cards for several lists, choosing the row layout and image size from an integer
 * type code given to the constructor. Each card picks its image, name and id from fallback fields,
 * and shows either the promotion price or the member price, an unavailable marker and the minimum
 * order; type 11 also shows the per-pack price and the seller. Tapping the card opens product
 * detail through Utils. Tapping the add button checks availability again, then passes the product
 * to the activity's AddCar together with a fly-to-cart animation built on first use. Card sizes
 * are computed once in init from the device width.
 */
package com.dratelix.mobile.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.PWAddCarAnimation;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdatper extends RecyclerView.Adapter<GoodsAdatper.ViewHolder1> implements LQConstants {

    private List<ProductModel> listD = new ArrayList<>();
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * Side lengths for 2, 3, 4 and a narrower 5-style layout. Each is the device width minus
     * padding, split across columns.
     */
    private int imgWidth2 = 0;
    private int imgWidth3 = 0;
    private int imgWidth4;
    private int imgWidth5;
    private PWAddCarAnimation pwAddCarAnimation;
    /**
     * Set only in the constructor. It drives the layout choice in onCreateViewHolder, the sizing
     * in the holder constructor and the extra fields filled in during binding.
     */
    private int mType = 0;
    /**
     * When non-empty, it replaces each model's own promotion id on add.
     */
    private String promotionID = "";
    private Drawable draLQ;
    private RelativeLayout.LayoutParams img2, img3, img4, img5, rl2, rl3, rl4, rl5;
    private View viewEnd;

    /**
     * Read during binding, so it affects only rows bound after the call.
     */
    public void setCanAddCar(boolean canAddCar) {
        this.canAddCar = canAddCar;
    }

    private boolean canAddCar = true;
    private boolean showAnim = true;

    /**
     * Read only when the animation is first built, so it must be set before the first add tap. The
     * same holds for setShowAnim.
     */
    public void setViewEnd(View viewEnd) {
        this.viewEnd = viewEnd;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public GoodsAdatper(MainActivity mActivity1, List<ProductModel> list1) {
        mActivity = mActivity1;
        listD = list1;
        init();
    }

    public GoodsAdatper(MainActivity mActivity1, List<ProductModel> list1, int type) {
        mType = type;
        mActivity = mActivity1;
        listD = list1;
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(mActivity);
        draLQ = mActivity.getResources().getDrawable(R.drawable.detail_liqun);
        // Example: with a device width of 1080 and dip2px returning 60 for 20dp, (1080 - 60) / 2 =
        // 510.
        imgWidth2 = (Utils.deviceWidth - UtilsDensity.dip2px(mActivity, 20)) / 2;
        imgWidth3 = (Utils.deviceWidth - UtilsDensity.dip2px(mActivity, 50)) / 3;
        imgWidth4 = (Utils.deviceWidth - UtilsDensity.dip2px(mActivity, 44)) / 4;
        // Divides before multiplying, so the result is a multiple of 10. With a width of 1080 and
        // dip2px returning 240, 840 / 32 = 26, and 26 * 10 = 260.
        imgWidth5 = (Utils.deviceWidth - UtilsDensity.dip2px(mActivity, 80)) / 32 * 10;

        //设置图片宽高
        img2 = new RelativeLayout.LayoutParams(imgWidth2, imgWidth2);
        // One instance of each params object is shared by every holder that uses it, so changing
        // one changes all those cards.
        img3 = new RelativeLayout.LayoutParams(imgWidth3, imgWidth3);
        img4 = new RelativeLayout.LayoutParams(imgWidth4, imgWidth4);
        img5 = new RelativeLayout.LayoutParams(imgWidth5, imgWidth5);

        //item 宽  右边距
        rl2 = new RelativeLayout.LayoutParams(imgWidth2, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl2.rightMargin = UtilsDensity.dip2px(mActivity, 3);

        rl3 = new RelativeLayout.LayoutParams(imgWidth3, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl3.rightMargin = UtilsDensity.dip2px(mActivity, 3);

        rl4 = new RelativeLayout.LayoutParams(imgWidth4, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl4.rightMargin = UtilsDensity.dip2px(mActivity, 3);

        rl5 = new RelativeLayout.LayoutParams(imgWidth5, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl5.rightMargin = UtilsDensity.dip2px(mActivity, 3);
    }

    /**
     * Does not notify; the owner must refresh the adapter.
     */
    public void setData(List<ProductModel> list1) {
        this.listD = list1;
    }

    public void setPromotionId(String promotionId){
        this.promotionID = promotionId;
    }

    @NonNull
    @Override
    public ViewHolder1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The default layout serves every type other than 4, 2 and 11.
        View view = inflater.inflate(R.layout.adapter_goods_1, viewGroup, false);
        if (mType == 4) {
            view = inflater.inflate(R.layout.adapter_goods_2, viewGroup, false);
        } else if (mType == 2) {
            view = inflater.inflate(R.layout.adapter_goods_1_type2, viewGroup, false);
        } else if (mType == 11) {
            view = inflater.inflate(R.layout.item_product_list11, viewGroup, false);
        }
        return new ViewHolder1(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder1 viewHolder1, int i) {
        ProductModel model = listD.get(i);

        String imgUrl = model.getProductImageURL();
        String goodsName = model.getProductName();
        String goodsID = model.getProductID();
        float goodsPrice = model.getMemberPrice();
        // The image falls back from product image to background image to head image, taking the
        // first one that is non-empty.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = model.getBackgroundImageURL();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = model.getHeadImageURL();
        }
        if (TextUtils.isEmpty(goodsName)) {
            goodsName = model.getDisplayName();
        }
        if (TextUtils.isEmpty(goodsID)) {
            goodsID = model.getID();
        }

        GlideUtil.load(mActivity, imgUrl, viewHolder1.iv_top);
        // The promotion badge is drawn as a foreground over the same image view, leaving the
        // product image underneath.
        if (!TextUtils.isEmpty(model.getPromotionImageURL())) {
            GlideUtil.loadForeGround(mActivity, model.getPromotionImageURL(), viewHolder1.iv_top);
        }

        viewHolder1.tv_title.setText(goodsName == null ? "未知商品" : goodsName);
        // Stored as a string, so a null id becomes "null", which onClick then rejects.
        viewHolder1.rl_content.setTag(R.string.product_id, "" + goodsID);

        viewHolder1.iv_add.setTag(R.string.product_id, model);

        // The promotion applies only when it is positive and below the member price. Example: 8
        // against 10 gives 8 / 10 * 10 = 8.0, which is formatted to 2 places for the tag.
        if (model.getPromotionPrice() > 0 && model.getPromotionPrice() < model.getMemberPrice()) {
            goodsPrice = model.getPromotionPrice();
            viewHolder1.tv_price.setText(Utils.changTVsize("￥" + Utils.formatDouble(model.getPromotionPrice())));
            viewHolder1.tv_old_price.setVisibility(View.VISIBLE);
            viewHolder1.tv_tag.setText("直降" + Utils.formatMoney(((model.getPromotionPrice() / model.getMemberPrice()) * 10) + "", 2) + "折");
            viewHolder1.tv_tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.tv_tag.setVisibility(View.GONE);
            goodsPrice = model.getMemberPrice();
            if (model.getMemberPrice() > 0) {
                viewHolder1.tv_price.setText(Utils.changTVsize("￥" + Utils.formatDouble(model.getMemberPrice())));
            } else {
                viewHolder1.tv_price.setText("￥");
            }
            // INVISIBLE keeps the old-price slot's space, so the row height matches promoted rows.
            viewHolder1.tv_old_price.setVisibility(View.INVISIBLE);
        }
        // Always set to the member price. On promoted rows it is shown with a strike-through.
        viewHolder1.tv_old_price.setText("￥" + Utils.formatDouble(model.getMemberPrice()));
        if (!TextUtils.isEmpty(model.getUnitName())) {
            viewHolder1.tv_unit.setText("/" + model.getUnitName());
        } else {
            viewHolder1.tv_unit.setText("");
        }
        // An item is unavailable if it is not for sale, has zero stock, or has neither id. The add
        // button stays shown here too, so onClick checks again.
        if (!model.getIsSell() || model.getStock() == 0 ||
                (TextUtils.isEmpty(model.getProductID()) && TextUtils.isEmpty(model.getID()))) {
            viewHolder1.tv_product_status.setVisibility(View.VISIBLE);
            viewHolder1.tv_tag.setVisibility(View.GONE);
            viewHolder1.iv_add.setVisibility(canAddCar ? View.VISIBLE : View.GONE);
        } else {
            viewHolder1.tv_product_status.setVisibility(View.GONE);
            viewHolder1.iv_add.setEnabled(true);
            viewHolder1.iv_add.setVisibility(canAddCar ? View.VISIBLE : View.GONE);
        }

        // Same pack-based minimum as in the favourites list: minQty 12 with packSize 6 on a
        // mast-pack product gives 2.0.
        float minNum = 1;
        if (model.getMinQty() > 0) {
            if (model.getIsMastPack() && model.getPackSize() > 0) {
                minNum = model.getMinQty() / model.getPackSize();
            } else {
                minNum = model.getMinQty();
            }
        }

        String spec = model.getPackSize() + model.getUnitName() + "/件 ";
        // Only types 2 and 11 append the minimum order to the spec and fill tv_new_user with it.
        if (mType == 2 || mType == 11) {
            viewHolder1.tv_new_user.setText(minNum + model.getUnitName() + "起订");
            spec += minNum + "件起订";
        }

        // For mast-pack products, the full spec string replaces the minimum-order text set just
        // above.
        if (model.isMastPack()) {
            if (mType == 2 || mType == 11) {
                viewHolder1.tv_new_user.setText("" + spec);
            }
            if (mType == 11 && viewHolder1.tv_spec_price != null) {
                // Per-pack price is the effective price times the pack size. For example, 2.5 * 6
                // = 15.0, shown per 件.
                viewHolder1.tv_spec_price.setText("￥" + Utils.formatMoney("" + (goodsPrice * model.getPackSize()) + "") + "/件");
                viewHolder1.tv_spec_price.setVisibility(View.VISIBLE);
            }
            viewHolder1.tv_new_user.setVisibility(View.VISIBLE);
        } else {
            if (mType == 11 && viewHolder1.tv_spec_price != null) {
                viewHolder1.tv_spec_price.setVisibility(View.GONE);
            }
            viewHolder1.tv_new_user.setVisibility(View.INVISIBLE);
        }
        // tv_seller is looked up only for type 11, hence the null check.
        if (mType == 11 && viewHolder1.tv_seller != null) {
            viewHolder1.tv_seller.setVisibility(View.VISIBLE);
            if (model.isLiqun()) {
                viewHolder1.tv_seller.setCompoundDrawablesWithIntrinsicBounds(draLQ, null, null, null);
            } else {
                viewHolder1.tv_seller.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            viewHolder1.tv_seller.setText("" + model.getSupplierDisplayName());
        }
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }


    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_title;//商品展示
        TextView tv_price;
        ImageView iv_top;
        RelativeLayout rl_content;//product_id
        TextView tv_new_user;
        TextView tv_old_price;
        ImageView iv_add;
        TextView tv_unit;
        TextView tv_tag;
        TextView tv_product_status;
        TextView tv_spec_price;//11
        TextView tv_seller;//11

        ViewHolder1(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_top = itemView.findViewById(R.id.iv_top);
            rl_content = itemView.findViewById(R.id.rl_content);
            tv_new_user = itemView.findViewById(R.id.tv_new_user);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            iv_add = itemView.findViewById(R.id.iv_add);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            iv_add.setOnClickListener(this);
            tv_product_status = itemView.findViewById(R.id.tv_product_status);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Sizing is chosen once per holder. Type 2 sizes only the image, and types 11 and
            // other codes keep the layout's own sizes.
            if (mType == 0) {
                rl_content.setLayoutParams(rl3);
                iv_top.setLayoutParams(img3);
            } else if (mType == 1) {
                rl_content.setLayoutParams(rl3);
                iv_top.setLayoutParams(img3);
            } else if (mType == 2) {
                iv_top.setLayoutParams(img2);
            } else if (mType == 3) {
                rl_content.setLayoutParams(rl3);
                iv_top.setLayoutParams(img3);
            } else if (mType == 4) {
                rl_content.setLayoutParams(rl3);
                iv_top.setLayoutParams(img3);
            } else if (mType == 5) {
                // Uses the list size at holder creation. Holders made before a setData keep their
                // earlier size.
                if (listD.size() > 3) {
                    iv_top.setLayoutParams(img5);
                    rl_content.setLayoutParams(rl5);
                } else {
                    iv_top.setLayoutParams(img3);
                    rl_content.setLayoutParams(rl3);
                }
            } else if (mType == 11) {
                // These views are looked up only for type 11. For other types they stay null,
                // which is why binding checks for null.
                tv_spec_price = itemView.findViewById(R.id.tv_spec_price);
                tv_seller = itemView.findViewById(R.id.tv_seller);
            }

            rl_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == rl_content) {
                Object id1 = v.getTag(R.string.product_id);
                if (id1 == null) {
                    return;
                }
                // Filters out both an empty id and the "null" string that bind writes for a
                // missing id.
                if (TextUtils.isEmpty(id1.toString()) || id1.toString().equals("null")) {
                    return;
                }
                Utils.jumpToProductDetail(mActivity, "" + v.getTag(R.string.product_id));

            } else if (v == iv_add) {
                ProductModel model = (ProductModel) iv_add.getTag(R.string.product_id);

                // Repeats the unavailability test from binding, because the button can stay
                // visible on unavailable items.
                if (!model.getIsSell() || model.getStock() == 0 ||
                        (TextUtils.isEmpty(model.getProductID()) && TextUtils.isEmpty(model.getID()))) {
                    ToastCustom.show(mActivity, "商品已售罄");
                    return;
                }

                // Prefers getID over getProductID, which is the reverse of the order used in
                // binding.
                String proId = model.getID();
                if (TextUtils.isEmpty(proId)) {
                    proId = model.getProductID();
                }

                String prId = promotionID;
                if (TextUtils.isEmpty(promotionID)) {
                    prId = model.getPromotionID();
                }

                // Built once with the end view and animation flag in effect at the first tap. If
                // showAnim is false, the end view passed is null.
                if (pwAddCarAnimation == null) {
                    View v1 = viewEnd == null ? mActivity.viewEnd : viewEnd;
                    if (!showAnim) {
                        v1 = null;
                    }
                    pwAddCarAnimation = new PWAddCarAnimation(mActivity, mActivity.viewGroup, v1);
                }

                // Quantity is the pack size with a floor of 1, so a packSize of 0 sends 1.
                mActivity.AddCar(proId, "" ,model.getPackSize() < 1 ? 1 : model.getPackSize(), prId, null, pwAddCarAnimation, iv_top, true, "", model);

            }
        }
    }
}
