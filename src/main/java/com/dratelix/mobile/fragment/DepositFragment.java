/*
 * Shows the member's deposit items. A list load fills the rows, the item count and the total, and
 * then per-order detail and area lookups fill in those rows in place. getData posts the list
 * request, and on success cbOrder replaces listData, sums qty and qty × price, and sends one
 * detail request per distinct OrderID. Each detail answer (cbList) copies address, supplier, image
 * and products onto the rows with that OrderID and asks for one area name, which cbArea passes to
 * the adapter. startRequest and finishRequest count those follow-up requests into isBusy, which
 * makes getData and onRefresh skip a reload.
 */
package com.dratelix.mobile.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.DepositAdatper;
import com.dratelix.mobile.http.DepositListProtocol;
import com.dratelix.mobile.http.DepositOrderProtocol;
import com.dratelix.mobile.http.GetAreaByIdProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.DepositModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.ProductOrderModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//我的押金
public class DepositFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recycler_view;
    private LinearLayoutManager layoutManager;
    private DepositAdatper adatper;
    /**
     * Each protocol is paired with the callback that gets its answers: proOrder/cbOrder load the
     * deposit rows, proList/cbList load one order's details, and proArea/cbArea resolve an area
     * name.
     */
    private DepositOrderProtocol proOrder;
    private IResponseCallback<DataSourceModel<DepositModel>> cbOrder;
    private DepositListProtocol proList;
    private IResponseCallback<DataSourceModel<DepositModel>> cbList;
    private GetAreaByIdProtocol proArea;
    private IResponseCallback<DataSourceModel<AddressModel>> cbArea;
    private LinearLayout ll_deposit;
    /**
     * Replaced by the row list of each successful list load, then filled in place by detail
     * answers matched on OrderID.
     */
    private List<DepositModel> listData = new ArrayList<>();
    private ImageView iv_nodata;
    private TextView tv_num;
    private TextView tv_price;
    private TextView tv_deposit;
    /**
     * Set to true when a detail or area request starts, and cleared once every such request has
     * answered. While it is true, getData skips the list reload.
     */
    private boolean isBusy = false;
    /**
     * Detail and area requests whose onStart has run but whose success or failure has not yet
     * arrived; finishRequest never takes it below zero.
     */
    private int pendingCount = 0;

    @Override
    protected void initView(View view) {
        tv_num = view.findViewById(R.id.tv_num);
        tv_deposit = view.findViewById(R.id.tv_deposit);
        tv_deposit.setOnClickListener(this);
        tv_price = view.findViewById(R.id.tv_price);
        ll_deposit = view.findViewById(R.id.ll_deposit);
        adatper = new DepositAdatper(mActivity, listData);
        // Both adapter callbacks open the detail screen for a row; the row goes into the arguments
        // under the key "dm".
        adatper.setOnBack(new DepositAdatper.OnBack() {
            @Override
            public void onBack1(DepositModel model) {
                DepositDetailFragment fragment = new DepositDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("dm", model);
                fragment.setArguments(bundle);
                mActivity.changeFragment(fragment);
            }

            @Override
            public void onBack(DepositModel model, ProductOrderModel pm) {
                // The product argument is ignored, so a product tap opens the same detail screen
                // as a row tap.
                onBack1(model);
            }
        });
        recycler_view = view.findViewById(R.id.recycler_view);
        iv_nodata = view.findViewById(R.id.iv_nodata);
        recycler_view.setAdapter(adatper);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        // swipe_container is inherited; a pull calls onRefresh below.
        swipe_container.setOnRefreshListener(this);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_deposit;
    }

    @Override
    protected void initData() {
        // The three protocols and callbacks are built here, and getData, getListData and getArea
        // use them, so these must exist before any request is made.
        proOrder = new DepositOrderProtocol(mActivity, mActivity.okHttpClient);
        cbOrder = new IResponseCallback<DataSourceModel<DepositModel>>() {
            @Override
            public void onSuccess(DataSourceModel<DepositModel> model) {
                swipe_container.setRefreshing(false);
                // Only the flag is cleared here; pendingCount keeps whatever count is left from
                // earlier detail or area requests.
                isBusy = false;
                // The field now points at the response list, so later detail answers fill the same
                // row objects the adapter is given below.
                listData = model.list;
                int num = 0;
                BigDecimal price = BigDecimal.ZERO;
                Set<String> requestedOrders = new HashSet<>();
                for (int i = 0; i < listData.size(); i++) {
                    // Sends one detail request per distinct order, so the detail responses can arrive
                    // in any order. Each response is matched back to its rows by OrderID in cbList.
                    if (requestedOrders.add(listData.get(i).getOrderID())) {
                        getListData(listData.get(i).getOrderID());
                    }
                    // num counts units, not rows: two rows with qty 2 and 1 give 3.
                    num = num + listData.get(i).getQty();
                    // The total is the sum of qty × unit price. For example, rows (2 × 15.5) and
                    // (1 × 4) give num 3 and price 35.0, and the total prints as "35.0".
                    price = price.add(new BigDecimal(String.valueOf(listData.get(i).getPrice()))
                            .multiply(BigDecimal.valueOf(listData.get(i).getQty())));
                }
                // Labels: deposit item count, and deposit total with a yuan sign.
                tv_num.setText("押金品数量：" + num);
                tv_price.setText("押金总额：￥" + price.toPlainString());
                // An empty response shows the no-data image; otherwise the list background is set
                // to white.
                if (listData.size() < 1) {
                    iv_nodata.setVisibility(View.VISIBLE);
                } else {
                    iv_nodata.setVisibility(View.GONE);
                    recycler_view.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                }
                adatper.setData(model.list);
                adatper.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel model) {
                // The rows from the last good load stay in the adapter, but the no-data image is
                // shown anyway.
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                iv_nodata.setVisibility(View.VISIBLE);
                swipe_container.setRefreshing(false);
                isBusy = false;
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
            }
        };

        proList = new DepositListProtocol(mActivity, mActivity.okHttpClient);
        cbList = new IResponseCallback<DataSourceModel<DepositModel>>() {
            @Override
            public void onSuccess(DataSourceModel<DepositModel> model) {
                swipe_container.setRefreshing(false);
                // Each detail answer, success or failure, releases one slot taken by startRequest.
                finishRequest();
                // Rows are only filled in when both lists exist; a null list is skipped.
                if (model.list != null && listData != null) {
                    try {
                        if (model.list.size() > 0) {
                            // One area lookup per detail answer, using the first detail row's
                            // ReceiveAreaID. The adapter keeps a single area, so whichever area
                            // answer arrives last is shown.
                            getArea(model.list.get(0).getReceiveAreaID());
                        }
                        // Every listed row is compared with every detail row; a match on OrderID
                        // copies the detail fields onto that row.
                        for (int o = 0; o < listData.size(); o++) {
                            for (int i = 0; i < model.list.size(); i++) {
                                DepositModel dm = model.list.get(i);
                                if (listData.get(o).getOrderID().equals(dm.getOrderID())) {
                                    //有订单号一样的再获取产品信息填入
                                    listData.get(o).setReceiveAddr(dm.getReceiveAddr());
                                    listData.get(o).setSupplierName("" + dm.getSupplierName());
                                    // The row's image is the image2 of the product with the same
                                    // ProductID; if several match, the last one wins.
                                    for (int j = 0; j < dm.getListProduct().size(); j++) {
                                        if (listData.get(o).getProductID().equals(dm.getListProduct().get(j).getProductID())) {
                                            listData.get(o).setImage(dm.getListProduct().get(j).getImage2());
                                        }
                                    }
                                    // All of the order's products are appended to the row's
                                    // product list, not just the matching one.
                                    listData.get(o).getListProduct().addAll(dm.getListProduct());
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                }

            }

            @Override
            public void onFailure(ErrorModel model) {
                swipe_container.setRefreshing(false);
                finishRequest();
            }

            @Override
            public void onStart() {
                startRequest();
            }
        };

        proArea = new GetAreaByIdProtocol(mActivity, mActivity.okHttpClient);
        cbArea = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AddressModel> model) {
                swipe_container.setRefreshing(false);
                finishRequest();
                // The area name is read from the message field of the response, not from its list.
                String area = model.message;
                adatper.setData(listData);
                adatper.setArea(area);
                adatper.notifyDataSetChanged();

            }

            @Override
            public void onFailure(ErrorModel model) {
                swipe_container.setRefreshing(false);
                finishRequest();
                // On failure the rows are still redrawn, with an empty area text.
                adatper.setData(listData);
                adatper.setArea("");
                adatper.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                startRequest();
            }
        };
    }

    /**
     * Called from each detail or area onStart. Every call must be balanced by one finishRequest,
     * or isBusy stays true and getData keeps refusing to reload.
     */
    private void startRequest() {
        pendingCount++;
        isBusy = true;
    }

    /**
     * Example: two detail requests start (count 2, busy). The first answers (count 1, still busy),
     * and the second answers (count 0, not busy).
     */
    private void finishRequest() {
        if (pendingCount > 0) {
            pendingCount--;
        }
        isBusy = pendingCount > 0;
    }


    @Override
    protected void getData() {
        // A pull while follow-up requests are running just stops the spinner, so the rows being
        // filled in are not replaced mid-way.
        if (isBusy) {
            swipe_container.setRefreshing(false);
            return;
        }
        // The list request goes through the shared AppRequestPost endpoint, with the real target
        // in the URL entry and the session from preferences.
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.shop.example/User/MemberDepositProductListGetMemberID");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        proOrder.getData(1, "https://api.shop.example/App/AppRequestPost", map, cbOrder);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("我的押金");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The deposit button hides the count, total, button, list and no-data image, and shows the
        // ll_deposit panel in their place.
        if (v == tv_deposit) {
            ll_deposit.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
            tv_deposit.setVisibility(View.GONE);
            swipe_container.setVisibility(View.GONE);
            iv_nodata.setVisibility(View.GONE);
        } else if (v == tv_back) {
            // Back first closes the deposit panel and restores the list views, choosing the
            // no-data image by the current row count.
            if (ll_deposit.getVisibility() == View.VISIBLE) {
                ll_deposit.setVisibility(View.GONE);
                tv_num.setVisibility(View.VISIBLE);
                tv_price.setVisibility(View.VISIBLE);
                tv_deposit.setVisibility(View.VISIBLE);
                swipe_container.setVisibility(View.VISIBLE);
                if (listData.size() < 1) {
                    iv_nodata.setVisibility(View.VISIBLE);
                } else {
                    iv_nodata.setVisibility(View.GONE);
                    recycler_view.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                }
            } else {
                // With the panel already closed, back leaves this fragment.
                mActivity.backFragment();
            }

        }
    }

    /**
     * Loads one order's details through the relay endpoint; the answer goes to cbList, which
     * matches it to rows by OrderID.
     */
    private void getListData(String OrderID) {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://api.shop.example/Order/GetOrderMasterList");
        map.put("SessionID", "" + spUtils.getStringData("SessionID", ""));
        map.put("pageNo", "-1");
        map.put("pageSize", "-1");
        map.put("OrderID", "" + OrderID);
        proList.getData(1, "https://api.shop.example/App/AppRequestPost", map, cbList);

    }

    //收货地址
    private void getArea(String id) {
        // Unlike the other requests, this posts straight to the area endpoint, with only the
        // AreaID and no URL or SessionID entry.
        Map<String, String> map = new HashMap<>();
        map.put("AreaID", "" + id);
        proArea.getData(1, "https://api.shop.example/User/BaseAreaNameGetFromAreaID", map, cbArea);
    }

    @Override
    public void onRefresh() {
        // Clears the rows before reloading. If a request is busy, the rows are kept and getData
        // returns early.
        if (!isBusy) {
            listData.clear();
            adatper.notifyDataSetChanged();
        }
        getData();
    }
}
