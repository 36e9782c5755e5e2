/*
 * Shows one product's detail page. initView wires the views and listeners, and initData builds one
 * request object and one callback per server call. getData then sends the product request and the
 * description request, plus the collection-status request when a session exists. The product
 * callback fills productModel and works out the price, quantity limits, images and promotion text,
 * which onClick later uses to step the quantity, recompute the total, add to cart or toggle the
 * collection. A local broadcast after auto-login reruns getData, at most three times per fragment
 * instance.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.HomeImageAdapter;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.http.AddCarProtocol;
import com.dratelix.mobile.http.AddCollectionProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.ProductDetailProtocol;
import com.dratelix.mobile.http.ProductDetailProtocolNew;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.model.ProductModel;
import com.dratelix.mobile.model.TabModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.AutoScrollViewPager;
import com.dratelix.mobile.view.CirclePageIndicator;
import com.dratelix.mobile.view.GoodsDetailView;
import com.dratelix.mobile.view.GradientScrollView;
import com.dratelix.mobile.view.PWKeFu;
import com.dratelix.mobile.view.ToastCustom;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for every view that initView registers with setOnClickListener(this); onClick
 * picks the action by comparing the clicked view against each field by identity.
 */
public class GoodDetailFragment extends BaseFragment implements View.OnClickListener {

    private GradientScrollView scrollView;
    private AutoScrollViewPager autoViewPager;
    private CirclePageIndicator indicator;
    private TextView tvName;
    private TextView tvPrice;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_delivery;
    private TextView tv_nums;
    private TextView tv_add;
    private TextView tv_total;
    private TextView tv_minus;
    private TextView tv_spec;
    private TextView tv_code,tv_title_info;
    private TextView tv_packing,tv_min,tv_max;
    private LinearLayout ll_packing,ll_max;
    private View view_packing,view_max;
    private TextView tv_price_old,tv_price_diff,tv_more_help ;
    private TextView tv_home,tv_kf,tv_collection,tv_car ,tv_add_car;
    private RelativeLayout rl_auto;
    private LinearLayout.LayoutParams ll;
    private RelativeLayout.LayoutParams rlCirclePI ;
    /**
     * Chooses what a tap on tv_collection does: true sends the removal request, false sends the
     * add request. The add, status and removal callbacks set it, each together with the matching
     * star drawable.
     */
    private boolean isCollection = false ;
    private Drawable drawableCollection ,drawableUnCollection;
    private Toolbar toolbar;
    private View statusBar;
    private AddCollectionProtocol proAddCollection;
    private IResponseCallback<DataSourceModel<String>> cbAddCollection;
    private AddCarProtocol proAddCar;
    private IResponseCallback<DataSourceModel<String>> cbAddCar;
    /**
     * Counts the reloads started by the auto-login broadcast; the receiver stops calling getData
     * once it reaches 3.
     */
    private int loadNum = 0;
    private MyPagerAdapter pagerAdapter;
    /**
     * Shared request parameters. initData puts ProductID here once. getCollectionStatus and
     * collectionRemove overwrite the URL and SessionID entries on each call, and getDescribe sends
     * whatever the map holds at that moment.
     */
    private Map<String, String> map = new HashMap<>();
    private HomeImageAdapter imageAdapter;
    /**
     * Banner entries for imageAdapter, appended once per image in each product response.
     */
    private List<HomeBaseModel> listBanner = new ArrayList<>();
    private List<HomeBaseModel> listDetail = new ArrayList<>();
    private ProductDetailProtocol proCollectionStatus;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> cbCollectionStatus;
    private AddCollectionProtocol proRemoveCollection;
    private IResponseCallback<DataSourceModel<String>> cbRemoveCollection;
    private ProductDetailProtocol proDescribe ;
    private IResponseCallback<DataSourceModel<HomeBaseModel>> cbDescribe;
    private ProductDetailProtocolNew proDetail ;
    private IResponseCallback<DataSourceModel<ProductModel>> cbDetail;
    private ProductModel productModel;
    /**
     * The quantity currently chosen. The product callback sets it to MinQty, and the plus and
     * minus taps change it in steps of one or of the pack size; tv_nums shows it and the
     * add-to-cart request sends that text.
     */
    private double nums = 0.0d ;
    private List<String> listGift = new ArrayList<>();
    private PWKeFu pwKeFu;
    /**
     * Plain image URLs, filled in the same loop as listBanner, handed to the full-screen image
     * viewer.
     */
    private ArrayList<String> listImg = new ArrayList<>();
    /**
     * The two tab pages built by setOrderType; the page listener in initView gives the page at
     * index 1 the product id when it is selected.
     */
    private List<GoodsDetailView> mViews = new ArrayList<>();
    /**
     * Product id read from the fragment arguments under "id"; it is sent as ProductID or ID in
     * every request.
     */
    private String productId ="";
    private String company = "";

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_detail;
    }

    @Override
    public void onClick(View v) {
        // The quantity buttons need productModel for pack size, minimum and price, so taps before
        // the product response arrives do nothing.
        if ((v == tv_add || v == tv_minus) && productModel == null){
            return;
        }
        if (v == tv_add){
            // The step is 1 unless the product must be sold in whole packs with a pack size of at
            // least 1. For example, a pack size of 6 moves the quantity 6 → 12 → 18.
            double productQty = 1d ;
            if (productModel.getIsMastPack() && productModel.getPackSize()>=1){
                productQty = productModel.getPackSize();
            }
            nums = nums + productQty;
            // If the step makes the quantity exactly zero, it is set to 1 instead.
            if (nums == 0){
                nums = 1f ;
            }
            // The promotion price replaces the member price only when it is positive and strictly
            // lower. For example, member 10 and promotion 8 give 8, while a promotion of 0 or 12
            // keeps 10.
            float price = productModel.getMemberPrice();
            if (productModel.getPromotionPrice() > 0 && productModel.getPromotionPrice() < productModel.getMemberPrice() ){
                price = productModel.getPromotionPrice();
            }
            // The total is quantity times unit price, passed to formatMoney as a string; tv_nums
            // is updated after the total.
            tv_total.setText("￥" + Utils.formatMoney(nums*price+"",1) );
            tv_nums.setText(nums+"");
        }else if (v == tv_minus){
            double productQty = 1d ;
            if (productModel.getIsMastPack() && productModel.getPackSize()>=1){
                productQty = productModel.getPackSize();
            }
            // Steps down by the same unit as the plus button. For example, with a pack size of 6
            // and MinQty 6, 12 goes to 6; the next tap gives 0, which is below 6, so the quantity
            // returns to 6.
            nums = nums - productQty;
            if (nums >= productModel.getMinQty()){
                tv_nums.setText(nums+"");
            }else {
                // below the minimum: undo the step so the shown quantity stays valid
                nums = nums + productQty;
            }
            float price = productModel.getMemberPrice();
            if (productModel.getPromotionPrice() > 0 && productModel.getPromotionPrice() < productModel.getMemberPrice() ){
                price = productModel.getPromotionPrice();
            }
            // The total is recomputed even when the step was undone, so it always matches the
            // restored quantity.
            tv_total.setText("￥" + Utils.formatMoney(nums*price+"",1));
        }else if (v == tv_more_help){
            WebViewFragment fragment = new WebViewFragment();
            fragment.setData("帮助中心","https://mall.example/views/users/helpAnswer.html#shfw",0);
            mActivity.changeFragment(fragment);
        }else if (v == tv_price_diff){
            WebViewFragment fragment = new WebViewFragment();
            fragment.setData("帮助中心","https://mall.example/views/users/helpAnswer.html#bjfc",0);
            mActivity.changeFragment(fragment);
        }else if (v == tv_home ){
            mActivity.navigationClick(0);
        }else if (v == tv_kf ){
            pwKeFu.showPopAwindow();
        }else if (v == tv_collection ){
            // Removal reuses the shared map and its ProductID. Adding builds its own map, so the
            // shared URL and SessionID entries stay as they were.
            if (isCollection){
                collectionRemove();
            }else {
                Map<String, String> map = new HashMap<>();
                map.put("ProductID", productId);
                map.put("URL", "https://mall.example/User/MemberAddCollectionProduct");
                map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
                // Like the other calls here, the request goes to the common request endpoint, with
                // the target action named in the URL entry.
                proAddCollection.getData(1, "https://mall.example/App/AppRequestPost", map, cbAddCollection);
            }
        }else if (v == tv_car ){
            mActivity.navigationClick(3);
        }else if (v == tv_add_car ){
            Map<String, String> map = new HashMap<>();
            map.put("URL", "https://mall.example/Cart/AddCart");
            map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
            map.put("ProductID", productId);
            // The quantity is sent as the text shown in tv_nums, which onClick and the product
            // callback keep in step with nums.
            map.put("ProductQty", "" + tv_nums.getText().toString());
            proAddCar.getData(1, "https://mall.example/App/AppRequestPost", map, cbAddCar);
        }else if (v == autoViewPager ){
            ImageTouchFragment fragment = new ImageTouchFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls",listImg);
            bundle.putInt("position",0);
            fragment.setArguments(bundle);
            mActivity.changeFragment(fragment);
        }
    }

    @Override
    protected void setTitle(TextView txtTitle) {

    }

    @Override
    protected void setBack(TextView txtBack) {

    }

    @Override
    protected void initView(View view) {
        drawableCollection    =  mActivity.getResources().getDrawable(R.drawable.star1);
        drawableUnCollection    =  mActivity.getResources().getDrawable(R.drawable.detail_star);
        // Needs arguments with an "id" entry; without a Bundle, getArguments() returns null and
        // this line throws.
        productId = getArguments().getString("id");
        scrollView = view.findViewById(R.id.scroll_view);
        autoViewPager = view.findViewById(R.id.auto_view_pager);
        indicator = view.findViewById(R.id.indicator);
        tvName = view.findViewById(R.id.tv_name);
        tvPrice = view.findViewById(R.id.tv_price);
        tv_code = view.findViewById(R.id.tv_code);
        tv_packing = view.findViewById(R.id.tv_packing);
        tabLayout = view.findViewById(R.id.tab_layout);
        tv_min = view.findViewById(R.id.tv_min);
        viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter  =new MyPagerAdapter();
        tv_spec = view.findViewById(R.id.tv_spec);
        tv_delivery = view.findViewById(R.id.tv_delivery);
        tv_nums = view.findViewById(R.id.tv_nums);
        tv_add = view.findViewById(R.id.tv_add);
        tv_total = view.findViewById(R.id.tv_total);
        tv_add.setOnClickListener(this);
        tv_minus = view.findViewById(R.id.tv_minus);
        tv_minus.setOnClickListener(this);
        tv_price_diff = view.findViewById(R.id.tv_price_diff);
        tv_price_diff.setOnClickListener(this);
        tv_more_help = view.findViewById(R.id.tv_more_help);
        tv_more_help.setOnClickListener(this);
        tv_home = view.findViewById(R.id.tv_home);
        tv_home.setOnClickListener(this);
        tv_kf = view.findViewById(R.id.tv_kf);
        tv_kf.setOnClickListener(this);
        tv_collection = view.findViewById(R.id.tv_collection);
        tv_collection.setOnClickListener(this);
        tv_car = view.findViewById(R.id.tv_car);
        tv_car.setOnClickListener(this);
        tv_add_car = view.findViewById(R.id.tv_add_car);
        tv_add_car.setOnClickListener(this);
        rl_auto = view.findViewById(R.id.rl_auto);
        tv_title_info = view.findViewById(R.id.tv_title_info);
        tv_gift = view.findViewById(R.id.tv_gift);
        tv_max = view.findViewById(R.id.tv_max);
        // Makes the banner container a square as wide as the device.
        ll = new LinearLayout.LayoutParams(Utils.deviceWidth,Utils.deviceWidth);
        ll_packing = view.findViewById(R.id.ll_packing);
        rl_auto.setLayoutParams(ll);
        view_packing = view.findViewById(R.id.view_packing);
        tv_price_old = view.findViewById(R.id.tv_price_old);
        ll_max = view.findViewById(R.id.ll_max);
        view_max = view.findViewById(R.id.view_max);
        // Sets strike-through on the old price so it reads as a crossed-out price next to the
        // promotion price.
        tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        initToolbar(view);

        imageAdapter = new HomeImageAdapter(mActivity,listBanner,3);
        autoViewPager.setAdapter(imageAdapter);
        indicator.setViewPager(autoViewPager);

        // The indicator takes half the device width and sits centred at the bottom of the banner,
        // 10 dp above the edge.
        rlCirclePI = new RelativeLayout.LayoutParams(Utils.deviceWidth/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlCirclePI.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlCirclePI.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCirclePI.bottomMargin = UtilsDensity.dip2px(mActivity,10);
        indicator.setLayoutParams(rlCirclePI);

        // Sets the scroll interval and then stops automatic scrolling, so the banner starts still.
        autoViewPager.setInterval(3900);
        autoViewPager.stopAutoScroll();

        autoViewPager.setSlideBorderMode(2);

        // The customer-service popup is anchored to the cart button. Its success callback sends a
        // customer-service chat request through the application-wide IWXAPI, using the corp id and
        // service URL given here.
        pwKeFu = new PWKeFu(mActivity,tv_car);
        pwKeFu.setSuccessClick(new PWKeFu.OnSuccess() {
            @Override
            public void onClick(String password) {
                IWXAPI api = MyApplication.getSelf().api;
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID"; // 企业ID
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                api.sendReq(req);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the second page (comments) gets the product id, and only when it is
                // selected; the first page gets its HTML in setOrderType.
                if (position == 1) {
                    mViews.get(position).setId(productId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The receiver registered here must be unregistered in onDestroyView, which is why
        // broadcastManager is kept as a field.
        receiveStoreChange();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared scroll value in Utils when the view goes away.
        Utils.webViewScroll = 0 ;
        //注销监听
        broadcastManager.unregisterReceiver(mStoreChangeReceiver);
    }

    @Override
    protected void initData() {
        // Puts ProductID into the shared map before any request that sends that map is built or
        // sent.
        map.put("ProductID", productId);
        // The loading dialog opened here is closed only by the product callback, in both onSuccess
        // and onFailure.
        LoadingD.showDialog(mActivity);

        //获取describe信息
        proDescribe = new ProductDetailProtocol(mActivity,false,mActivity.okHttpClient);
        cbDescribe = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> data) {
                try {
                    // Reads Result.ProductContent as HTML for the description tab and
                    // Result.TitleInfo for the subtitle. Any missing key throws and is swallowed,
                    // which leaves the tabs unbuilt.
                    String  infoDetail = data.jsonObject.getJSONObject("Result").getString("ProductContent");
                    setOrderType(infoDetail);

                    String  titleInfo = data.jsonObject.getJSONObject("Result").getString("TitleInfo");
                    tv_title_info.setText(""+(titleInfo==null ? "":titleInfo));
                }catch (Exception e){}

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }
        };

        proAddCollection = new AddCollectionProtocol(mActivity, mActivity.okHttpClient);
        cbAddCollection = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                LoadingD.hideDialog();
                tv_collection.setCompoundDrawablesWithIntrinsicBounds(null,drawableCollection, null, null);
                isCollection = true ;
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                // Failures show the server message as a toast, except when the return code is
                // "-9". The add-to-cart and removal callbacks use the same rule.
                if (!errorModel.getRtnCode().equals("-9")) {
                    ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
                }
            }
        };

        proAddCar = new AddCarProtocol(mActivity, mActivity.okHttpClient);
        cbAddCar = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                LoadingD.hideDialog();
                // The success toast appears only when the response status is 1; other statuses
                // only close the dialog.
                if (data.status == 1) {
                    ToastCustom.show(mActivity,"添加购物车成功");
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                if (!errorModel.getRtnCode().equals("-9")) {
                    ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
                }
            }
        };



        proCollectionStatus = new ProductDetailProtocol(mActivity,false,mActivity.okHttpClient);
        cbCollectionStatus = new IResponseCallback<DataSourceModel<HomeBaseModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<HomeBaseModel> data) {
                // Any successful status response marks the product as collected; the response body
                // is not examined.
                tv_collection.setCompoundDrawablesWithIntrinsicBounds(null,drawableCollection, null, null);
                isCollection = true ;
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }
        };


        proRemoveCollection = new AddCollectionProtocol(mActivity, mActivity.okHttpClient);
        cbRemoveCollection = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                LoadingD.showDialog(mActivity);
            }

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                // Switches back to the unfilled star and clears the flag, so the next tap sends
                // the add request.
                tv_collection.setCompoundDrawablesWithIntrinsicBounds(null, drawableUnCollection, null, null);
                isCollection = false ;
                LoadingD.hideDialog();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                if (!errorModel.getRtnCode().equals("-9")) {
                    ToastCustom.show(mActivity, "" + errorModel.getRtnMsg());
                }
            }
        };



        proDetail = new ProductDetailProtocolNew(mActivity,false,mActivity.okHttpClient);

        cbDetail = new IResponseCallback<DataSourceModel<ProductModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<ProductModel> data) {
                try {
                    // Result is parsed as sent, so a quote inside a name or gift text stays escaped.
                    JSONObject object = new JSONObject(data.jsonObject.getString("Result"));
                    try {
                        // If Gson parsing fails, an empty ProductModel is used so the setters
                        // below do not hit null. A MinQty of 0 is raised to 1 so the quantity and
                        // the minus-button floor start at 1.
                        productModel = new Gson().fromJson(object.toString(), ProductModel.class);
                        if (productModel.getMinQty() == 0) {
                            productModel.setMinQty(1);
                        }
                    } catch (Exception e) {
                        productModel = new ProductModel();
                    }

                    try {
                        // Records the product's class in the local database; any failure there
                        // does not stop the page from filling.
                        db.addLikeClass(productModel.getClassID());
                    } catch (Exception e) {
                    }

                    tvName.setText("" + productModel.getDisplayName());
                    tv_code.setText("商品编码：" + productModel.getID());
                    tv_packing.setText(productModel.getPackSize() + "/件");
                    tv_nums.setText(productModel.getMinQty() + "");
                    // Starts the quantity at the minimum, matching the text just put in tv_nums.
                    nums = Float.valueOf(productModel.getMinQty());

                    float price = productModel.getMemberPrice();
                    // Uses the same promotion rule as onClick. When the promotion applies, the
                    // member price is shown struck through and the ll_max row and divider become
                    // visible; otherwise they are hidden.
                    if (productModel.getPromotionPrice() > 0 && productModel.getPromotionPrice() < productModel.getMemberPrice()) {
                        price = productModel.getPromotionPrice();
                        tv_price_old.setText("￥" + productModel.getMemberPrice());
                        ll_max.setVisibility(View.VISIBLE);
                        view_max.setVisibility(View.VISIBLE);
                    } else {
                        tv_price_old.setText("");
                        ll_max.setVisibility(View.GONE);
                        view_max.setVisibility(View.GONE);
                    }
                    tv_total.setText("￥" + Utils.formatMoney(nums * price + "", 2));
                    tvPrice.setText("￥" + price);

                    // Stock below 1 or a product not on sale disables the add-to-cart button and
                    // greys it out.
                    if (productModel.getStock() < 1 || !productModel.getIsSell()) {
                        tv_add_car.setEnabled(false);
                        tv_add_car.setBackgroundColor(mActivity.getResources().getColor(R.color.default_color));
                        tv_add_car.setText("已售罄");
                    }

                    company = productModel.getSupplierDisplayName();
                    if (!TextUtils.isEmpty(company)) {
                        tv_delivery.setText("由" + company + "并提供售后");
                    }
                    // Clears every drawable on the delivery line unless isLiQun() is true.
                    if (!productModel.isLiQun()) {
                        tv_delivery.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    String specName = productModel.getUnitName();
                    tv_spec.setText("/" + specName);
                    if (productModel.getIsMastPack() && productModel.getPackSize() > 0) {
                        ll_packing.setVisibility(View.VISIBLE);
                        view_packing.setVisibility(View.VISIBLE);
                        // The per-piece figure is the pack size times the unit price. For
                        // example, 12 × 2.5 shows ￥30.00.
                        tv_packing.setText("" + productModel.getPackSize() + specName + "/件，每件￥" + Utils.formatMoney("" + productModel.getPackSize() * price, 2));
                        try {
                            // Counts in whole pieces. Math.floor returns a double, so MinQty 24
                            // with PackSize 12 shows "2.0件". Any exception here leaves the minimum
                            // and maximum texts unset.
                            tv_min.setText(Math.floor(productModel.getMinQty() / productModel.getPackSize()) + "件");
                            tv_max.setText(Math.floor(productModel.getMaxQty() / productModel.getPackSize()) + "件");
                        } catch (Exception e) {
                        }
                    } else {
                        // Products not sold in whole packs show the limits in units, using the
                        // unit name from the response.
                        tv_min.setText(productModel.getMinQty() + specName);
                        tv_max.setText(productModel.getMaxQty() + specName);
                        tv_packing.setText(productModel.getPackSize() + specName + "/件");
                    }

                    try {
                        JSONArray jsonArray = object.getJSONArray("ProductImage");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Removes every backslash from each image URL before it is used for
                            // the banner and the viewer.
                            String url = jsonArray.getString(i).replace("\\", "");
                            listBanner.add(new HomeBaseModel(3, "", url));
                            listImg.add(url);
                        }
                    } catch (Exception e) {
                    }
                    // Refreshes the banner whether or not any image was read; an absent
                    // ProductImage array leaves the list as it was.
                    imageAdapter.setData(listBanner);
                    imageAdapter.notifyDataSetChanged();

                    String gift = "";
                    try {
                        JSONArray jsonArray = object.getJSONArray("PromotionGiftList");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listGift.add(jsonArray.getString(i));
                                // Each gift becomes one HTML line: the label, then the text in a
                                // coloured font tag, then <br>. Html.fromHtml renders the whole
                                // string.
                                gift = gift + "[满赠]<font color = '#e95050' font-weight= 'bold'>" + jsonArray.getString(i) + "</font><br>";
                            }
                        }
                        tv_gift.setText(Html.fromHtml(gift));

                        // Discount entries are appended after the gift lines, and the view is set
                        // again with the combined text. If either array is absent, getJSONArray
                        // throws; the catch then hides tv_gift only when no line has been built.
                        JSONArray jsonArray1 = object.getJSONArray("PromotionProductDiscountList");
                        if (jsonArray1 != null) {
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                listGift.add(jsonArray1.getString(i));
                                gift = gift + "[满折]<font color = '#e95050' font-weight= 'bold'>" + jsonArray1.getString(i) + "</font><br>";
                            }
                        }
                        tv_gift.setText(Html.fromHtml(gift));
                    } catch (Exception e) {
                        if (TextUtils.isEmpty(gift)) {
                            tv_gift.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                }

                // Runs after the outer catch, so the dialog opened in initData closes even when
                // parsing fails.
                LoadingD.hideDialog();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                LoadingD.hideDialog();
                // After a failure, asks the activity to log in again. A successful login broadcast
                // brings control back to getData through mStoreChangeReceiver.
                mActivity.autoLogin();
            }
        };
    }

    /**
     * Needs initData to have run first, because proDetail, proDescribe and proCollectionStatus are
     * created there.
     */
    @Override
    protected void getData() {
        String sessionId = spUtils.getStringData("SessionID","");
        // The product request falls back to the registration session id when no login session is
        // stored.
        if (TextUtils.isEmpty(sessionId)){
            sessionId = spUtils.getStringData("SessionIDRegister","");
        }
        Map<String, String> map = new HashMap<>();
        map.put("URL","https://mall.example/Product/ProductPageInfoGet");
        map.put("ID",productId);
        map.put("SessionID",""+sessionId);
        proDetail.getData(1, "https://mall.example/App/AppRequestPost", map, cbDetail);

        getDescribe();
        // The collection status is queried only with a login session, so visitors keep the
        // unfilled star.
        if (!TextUtils.isEmpty(spUtils.getStringData("SessionID"))) {
            getCollectionStatus();
        }
    }

    private void getCollectionStatus(){
        // Changes the URL and SessionID entries of the shared map, which the description request
        // also sends.
        map.put("URL","https://mall.example/User/MemberFollowProductGet");
        map.put("SessionID",""+spUtils.getStringData("SessionID",""));
        proCollectionStatus.getData(1,"https://mall.example/App/AppRequestPost",map,cbCollectionStatus);
    }

    private void collectionRemove(){
        // Changes the same shared map entries; ProductID stays from initData.
        map.put("URL", "https://mall.example/User/MemberCancelCollectionProduct");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        proRemoveCollection.getData(1, "https://mall.example/App/AppRequestPost", map, cbRemoveCollection);
    }

    private void getDescribe(){
        // Sends the shared map directly to the description address, without going through the
        // common request endpoint.
        proDescribe.getData(1,"https://mall.example/Product/BaseProductWebPageInfoGetFromProductID",map,cbDescribe);
    }

    private TextView tv_gift;

    private void setOrderType(String html) {
        // Builds two tabs: index 0 is the description and index 1 the comments. The page listener
        // in initView depends on that order.
        List<TabModel> tens  = new ArrayList<>();

        TabModel hour = new TabModel();
        hour.setName("商品描述");
        tens.add(hour);

        TabModel day = new TabModel();
        day.setName("评论");
        tens.add(day);

        // Clears the old pages first so that a repeat call does not keep stale views.
        mViews.clear();
        String[] CONTENT = new String[tens.size()];
        for (int i = 0; i < tens.size(); i++) {
            TabModel model = tens.get(i);
            TabLayout.Tab  tab = tabLayout.newTab();
            tab.setText(model.getName());
            tabLayout.addTab(tab);

            CONTENT[i] = tens.get(i).getName();
            GoodsDetailView detailView = new GoodsDetailView(mActivity);
            if (i == 0){
                // Only the description page gets the HTML; the comments page stays empty until it
                // is selected.
                detailView.setData(html);
            }
            mViews.add(detailView);
        }

        pagerAdapter.setTitles(CONTENT);
        pagerAdapter.setViews(mViews);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the titles in
        // CONTENT are the ones shown.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        statusBar = view.findViewById(R.id.status_bar);
        // The toolbar becomes the support action bar but is hidden at once, leaving only the
        // toolbar view that the scroll view controls.
        mActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
        //设置透明背景色
        toolbar.getBackground().mutate().setAlpha(0);
        statusBar.getBackground().mutate().setAlpha(0);
        //监听scrollView的滚动事件，并设置toolbar的透明度及显示隐藏
        scrollView.setHeader(toolbar,statusBar);
    }

    /**
     * Pages are fixed view instances. instantiateItem adds the stored view itself, and
     * isViewFromObject compares by identity, so each view can be added to the container only once
     * at a time.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private String[] CONTENT;
        private List<? extends View> mViews = new ArrayList<>();

        public void setTitles(String[] titles){
            CONTENT =titles;
        }

        public void setViews(List<? extends View> views){
            mViews = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view without discarding it, so instantiateItem can add the same
            // instance again later.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title before setTitles is called. The modulo keeps the index within
            // the title array even if there are more pages than titles.
            return CONTENT == null ? "" : CONTENT[position % CONTENT.length];
        }
    }

    /**
     * 登陆成功，刷新数据
     */
    LocalBroadcastManager broadcastManager;
    private void receiveStoreChange() {
        // Uses the host activity as context; getActivity() must not be null when initView runs.
        broadcastManager=LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("auto_login_success");
        broadcastManager.registerReceiver(mStoreChangeReceiver,intentFilter);      //注册本地广播监听器
    }
    //登陆成功，刷新数据
    BroadcastReceiver mStoreChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String change = intent.getStringExtra("auto_login_success");   //表示标志位
            // Requires the extra named "auto_login_success" to hold that same string; other
            // broadcasts with this action are ignored.
            if("auto_login_success".equals(change)){
                try {
                    // Limits the reloads triggered by auto-login to three per fragment instance;
                    // errors from getData are swallowed.
                    if (loadNum < 3) {
                        getData();
                        loadNum ++ ;
                    }
                }catch (Exception e){}
            }
        }
    };



}
