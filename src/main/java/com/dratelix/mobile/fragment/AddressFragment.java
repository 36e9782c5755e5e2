/*
 * Shows the user's saved shipping addresses in a pull-to-refresh list and lets the user delete
 * one, make one the default, or open the add screen. Each action builds a parameter map holding
 * the target path and the stored SessionID, then posts it through its own protocol object to the
 * same gateway endpoint. Each callback shows progress, clears the shared isBusy flag and reacts to
 * the result. A successful delete, and a successful set-default in mode 0, both reload the list
 * through getData. That makes the list callback the single place that rewrites the rows, the count
 * text and the empty placeholder.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.AddressAdatper;
import com.dratelix.mobile.http.AddressDeleteProtocol;
import com.dratelix.mobile.http.AddressListProtocol;
import com.dratelix.mobile.http.AddressSetDefaultProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayoutManager layoutManager;
    private TextView tv_num, tv_add;
    private AddressListProtocol pro;
    private AddressSetDefaultProtocol proSetDefault;
    private AddressDeleteProtocol proDelete;
    private RecyclerView recycler_view;
    private AddressAdatper adatper;
    private IResponseCallback<DataSourceModel<AddressModel>> callback;
    private IResponseCallback<DataSourceModel<String>> cbDelete, cbSetDefault;
    private List<AddressModel> listData = new ArrayList<>();
    /**
     * Set by the onStart of all three callbacks and cleared on success or failure; while it is
     * set, onRefresh skips fetching.
     */
    private boolean isBusy;
    /**
     * Marks a pending pull-to-refresh; onRefresh sets it even when no request is sent, and the
     * next list response clears it.
     */
    private boolean isRefresh;
    private AddressEditFragment addressEditFragment;
    private ImageView iv_nodata;

    private int type = 0;   // 0 设置后刷新列表   1 设置后返回上一页

    /**
     * Optional listener run after a default is set in mode 1, just before the fragment returns to
     * the previous screen.
     */
    private OnBackClick onBackClick;

    public void setOnBackClick(OnBackClick onBackClick) {
        this.onBackClick = onBackClick;
    }

    public interface OnBackClick {
        void onBack();
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_address;
    }

    @Override
    protected void initView(View view) {
        // Without arguments the mode stays 0, so setting a default reloads the list.
        if (null != getArguments()) {
            type = getArguments().getInt("type");
        }
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipe_container.setOnRefreshListener(this);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);

        recycler_view.setLayoutManager(layoutManager);
        adatper = new AddressAdatper(mActivity, listData);
        // Positions passed by the adapter index listData, where the delete and set-default
        // requests read the row's ID. Both onSetDefault and onBackClick send the same set-default
        // request; what follows depends on type.
        adatper.setOnCheckClick(new AddressAdatper.OnCheckClick() {
            @Override
            public void onSetDefault(int position) {
                setDefaultAddress(position);
            }

            @Override
            public void onDeleteClick(int position) {
                deleteAddress(position);
            }

            @Override
            public void onBackClick(int position) {
                setDefaultAddress(position);
            }
        });
        recycler_view.setAdapter(adatper);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        // One edit fragment is created here, and changeFragment is given that same instance on
        // each tap of the add button.
        addressEditFragment = new AddressEditFragment();
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.changeFragment(addressEditFragment);
            }
        });
    }

    @Override
    protected void initData() {
        //收货地址列表
        pro = new AddressListProtocol(mActivity, mActivity.okHttpClient);
        // List callback: onStart shows the spinner and marks the fragment busy; each outcome hides
        // the spinner and clears busy before touching the rows.
        callback = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AddressModel> model) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // The refresh flag is read before it is reset so the branch below can still act on
                // it.
                boolean wasRefresh = isRefresh;
                isRefresh = false;

                // A null list leaves the current rows, count text and placeholder as they are.
                // Only the spinner, busy flag and refresh flag are reset.
                if (null == model.list) return;

                if (wasRefresh) {
                    listData.clear();
                }

                // The response list replaces listData as a whole and goes to the adapter, so later
                // position lookups in deleteAddress and setDefaultAddress read the new rows.
                listData = model.list;
                adatper.setData(listData);
                adatper.notifyDataSetChanged();
                // Remaining slots are 10 minus the current count, floored at zero: 7 addresses
                // give 3, and 12 give 0. The text reports both numbers.
                int num = 10 - listData.size() < 0 ? 0 : 10 - listData.size();
                tv_num.setText("已有" + listData.size() + "个，还可添加" + num + "个");

                iv_nodata.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(ErrorModel model) {
                swipe_container.setRefreshing(false);
                isBusy = false;
                // A failed refresh empties the list, while any other failure keeps the current
                // rows; the placeholder then follows the resulting size.
                if (isRefresh) {
                    listData.clear();
                }
                isRefresh = false;
                adatper.setData(listData);
                adatper.notifyDataSetChanged();

                iv_nodata.setVisibility(listData.size() < 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onStart() {
                swipe_container.setRefreshing(true);
                isBusy = true;
            }
        };

        //删除收货地址
        proDelete = new AddressDeleteProtocol(mActivity, mActivity.okHttpClient);
        // Delete callback: a loading dialog covers the request. Success shows a toast and reloads
        // the list; failure only shows a toast and leaves the rows as they were.
        cbDelete = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                isBusy = false;
                ToastCustom.show(mActivity, "删除成功");
                getData();
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                isBusy = false;
                ToastCustom.show(mActivity, "删除失败");
            }

            @Override
            public void onStart() {
                isBusy = true;
                LoadingD.showDialog(mActivity);
            }
        };

        //设置默认地址
        proSetDefault = new AddressSetDefaultProtocol(mActivity, mActivity.okHttpClient);
        cbSetDefault = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> model) {
                LoadingD.hideDialog();
                isBusy = false;

                // Mode 1 notifies the listener and pops back; mode 0 reloads the list to show the
                // new default. Any other value does nothing further after hiding the dialog.
                if (type == 1) {
                    if (onBackClick != null) {
                        onBackClick.onBack();
                    }
                    mActivity.backFragment();
                } else if (type == 0) {
                    getData();
                }
            }

            @Override
            public void onFailure(ErrorModel model) {
                LoadingD.hideDialog();
                isBusy = false;
                ToastCustom.show(mActivity, "设置失败");
            }

            @Override
            public void onStart() {
                isBusy = true;
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected void getData() {
        Map<String, String> mapParams = new HashMap<>();
        // The real target path goes in the URL parameter, while the request itself is posted to
        // the gateway address. SessionID falls back to an empty string when none is stored. pro is
        // created in initData, so initData must run before this.
        mapParams.put("URL", "https://m.shop.example/User/ReceiverGet");
        mapParams.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        pro.getData(1, "https://m.shop.example/App/AppRequestPost", mapParams, callback);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("收货地址");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // While any request is running the fetch is skipped, but isRefresh stays set, so the next
        // list response is handled as a refresh.
        if (isBusy) return;
        getData();
    }

    //删除地址
    protected void deleteAddress(int position) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("URL", "https://m.shop.example/User/DelMemberReceiver");
        mapParams.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        // position must be a valid index into listData; that row's ID is sent as ReceiveID.
        mapParams.put("ReceiveID", listData.get(position).getID() + "");
        proDelete.getData(1, "https://m.shop.example/App/AppRequestPost", mapParams, cbDelete);
    }

    //设为默认地址
    protected void setDefaultAddress(int position) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("URL", "https://m.shop.example/User/ModifyDefaultReceiver");
        mapParams.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        mapParams.put("ReceiveID", listData.get(position).getID() + "");
        proSetDefault.getData(1, "https://m.shop.example/App/AppRequestPost", mapParams, cbSetDefault);
    }
}
