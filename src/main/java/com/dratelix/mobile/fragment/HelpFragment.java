/*
 * Builds a help-center screen: a list of topics, each pairing a title with a web address, animated
 * in from the bottom, plus two contact rows that open a WeChat customer-service chat or place a
 * phone call. initData fills the list and refreshes the adapter that initView creates, so initView
 * has to run first. The scroll, dismiss and item-click callbacks have empty bodies, so tapping a
 * topic row does nothing here.
 */
package com.dratelix.mobile.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.HelpAdapter;
import com.dratelix.mobile.application.MyApplication;
import com.dratelix.mobile.model.MessageModel;
import com.dratelix.mobile.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment implements AbsListView.OnScrollListener,OnDismissCallback,AdapterView.OnItemClickListener,View.OnClickListener{

    private HelpAdapter adapter;
	private ListView listview;
	/**
	 * One list instance is shared with the adapter from construction, then filled by initData and
	 * handed to the adapter again through setData.
	 */
	private List<MessageModel> listData = new ArrayList<>();
	private boolean showBottom = true;
    private LinearLayout ll_online,ll_phone;

	@Override
	protected int initLayoutResources() {
		// Asks the host activity to show its bottom bar, since showBottom is true, each time the
		// base fragment requests this layout.
		mActivity.controlBottom(showBottom);
        return R.layout.fragment_help;
	}

	@Override
	protected void initView(View v) {
		listview = (ListView) v.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
        ll_online = (LinearLayout)v.findViewById(R.id.ll_online);
        ll_online.setOnClickListener(this);

        ll_phone = (LinearLayout)v.findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(this);
        adapter = new HelpAdapter(mActivity, listData);
		// Wraps the plain adapter so rows swing in from the bottom; setAbsListView links the
		// animation to this list before it is installed.
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listview);
        listview.setAdapter(animationAdapter);
        listview.setOnScrollListener(this);
	}

	@Override
	protected void initData() {
        String[] listTitle = {"常见问题", "购物流程", "售后服务", "支付方式", "订单配送", "押金说明", "发票制度", "比价返差价", "如何成为供应商", "关于我们", "平台亮证" };
        // Paired with listTitle by index, so it needs at least as many entries as there are
        // titles; with 11 each, every title gets its matching address.
        String[] listUrl = {"https://help.shop.example/views/users/helpAnswer.html#cjwt"
                ,"https://help.shop.example/views/users/helpAnswer.html#gwlc"
                ,"https://help.shop.example/views/users/helpAnswer.html#shfw"
                ,"https://help.shop.example/views/users/helpAnswer.html#zffs"
                ,"https://help.shop.example/views/users/helpAnswer.html#psgz"
                ,"https://help.shop.example/views/users/helpAnswer.html#yjsm"
                ,"https://help.shop.example/views/users/helpAnswer.html#fpzd"
                ,"https://help.shop.example/views/users/helpAnswer.html#bjfc"
                ,"https://help.shop.example/views/users/helpAnswer.html#rhcw"
                ,"https://help.shop.example/views/users/helpAnswer.html#gywm"
                ,"https://help.shop.example/views/users/helpAnswer.html#ptlz"};
        // Appends one model per title without clearing listData first, so a second call to
        // initData would add 11 more rows.
        for(int i = 0;i<listTitle.length;i++){
            MessageModel model = new MessageModel();
            model.setTitle(listTitle[i]);
            model.setUrl(listUrl[i]);
            listData.add(model);
        }
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	}

	@Override
	protected void setTitle(TextView tv) {
		// The title is set only when the base fragment supplies a view; a null view is ignored.
		if(tv!=null){
			tv.setText("帮助中心");
		}
	}

	@Override
	protected void getData() {
		
	}
	
	@Override
	protected void setBack(TextView tv) {
		tv.setVisibility(View.VISIBLE);
	}

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the two rows stored in initView.
        if (v == ll_online){
            // 打开企业微信客服会话
            IWXAPI api = MyApplication.getSelf().api;
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"; // 客服URL
            // Sends the chat request through the application-wide IWXAPI instance; the result is
            // not checked here.
            api.sendReq(req);
        }else if(v == ll_phone){
            // Dials the number stored in the kefuw string resource through Utils.callPhone.
            Utils.callPhone(mActivity,mActivity.getResources().getString(R.string.kefuw));
        }
    }
}
