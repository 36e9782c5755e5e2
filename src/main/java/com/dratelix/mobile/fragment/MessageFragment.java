/*
 * Lists the user's messages with pull-to-refresh and opens a tapped message in WebViewFragment.
 * getData builds the request from the saved login name, the stored "sid" token and the device id.
 * The callback swaps in the returned list and drives the refresh spinner. showBottom decides
 * whether the bottom bar shows and the back button hides, so setShowBottom must be called before
 * the layout is created.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.MessageAdapter;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.MessageProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.MessageModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.ToastCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements LQConstants, AbsListView.OnScrollListener,
        OnDismissCallback, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView listview; //列表
    private MessageAdapter adapter; //适配器

    /**
     * The server returns the whole message list in the model's temp field rather than in list.
     */
    private IResponseCallback<DataSourceModel<List<MessageModel>>> callback;
    private MessageProtocol pro;

    private List<MessageModel> listData = new ArrayList<>();

    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected int initLayoutResources() {
        // showBottom is read here, at layout creation, so a later setShowBottom call has no effect
        // on the bar.
        mActivity.controlBottom(showBottom);
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View view) {
        listview = (ListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                R.color.dratelix_title_color,
                R.color.dratelix_official_green,
                R.color.dratelix_green_dark);
        // The adapter is wrapped in SwingBottomInAnimationAdapter so rows slide in. setAbsListView
        // gives that wrapper the list it animates.
        adapter = new MessageAdapter(mActivity, listData, 0);
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(listview);
        listview.setAdapter(swingBottomInAnimationAdapter);
        listview.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        pro = new MessageProtocol(mActivity, mActivity.okHttpClient);
        callback = new IResponseCallback<DataSourceModel<List<MessageModel>>>() {
            @Override
            public void onSuccess(DataSourceModel<List<MessageModel>> model) {
                // The spinner is stopped in both success and failure, matching onStart, which
                // starts it.
                mSwipeLayout.setRefreshing(false);

                // The new list replaces the old one and is the list onItemClick indexes into, so
                // taps always refer to the latest result.
                listData = model.temp;

                adapter.setData(listData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel model) {
                mSwipeLayout.setRefreshing(false);
                // The "" + prefix makes a null message show as the text "null".
                ToastCustom.toastShow(mActivity, "" + model.getRtnMsg(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onStart() {
                mSwipeLayout.setRefreshing(true);
            }
        };
    }

    @Override
    protected void getData() {
        Map<String, String> map = new HashMap<>();
        try {
            // The request sends five fields: AD (saved login name), token (saved "sid"), DID
            // (device id), client and version.
            map.put("AD", spUtils.getStringData("login_name"));
            map.put("token", spUtils.getStringData("sid"));
            map.put("DID", Utils.getDID(mActivity));
            map.put("client", "android");
            map.put("version", "1");

        } catch (Exception e) {
        }
        pro.getData(1, "", map, callback);
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title != null) {
            tv_title.setText(mActivity.getString(R.string.home_tab_message));
        }
    }

    @Override
    protected void setBack(TextView tv_back) {
        // The back button is hidden only when the bottom bar is shown. Otherwise it keeps the
        // visibility the base class gave it.
        if (tv_back != null && showBottom) {
            tv_back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WebViewFragment webViewFragment = new WebViewFragment();
        // The tapped position indexes listData directly, so it relies on the adapter showing that
        // same list in the same order.
        webViewFragment.setData(listData.get(position).getTitle(), listData.get(position).getMessage(), 10000);
        mActivity.changeFragment(webViewFragment);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-sends exactly the request made on first load.
        getData();
    }

    /**
     * Defaults to true, so without a setShowBottom(false) call the screen shows the bottom bar and
     * hides the back button.
     */
    private boolean showBottom = true;

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }
}
