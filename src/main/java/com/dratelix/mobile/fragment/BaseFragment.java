/*
 * Abstract base for the app's screens. On creation it takes the hosting MainActivity, a preference
 * helper and the database manager, and registers a connectivity receiver on the activity that
 * stays registered until onDestroy. The first onCreateView inflates the subclass layout and looks
 * up the shared header, prompt and swipe views. It then calls the subclass hooks in a fixed order:
 * setTitle, initView, the network prompt update, setBack, initData, getData. Later calls reuse the
 * cached view and skip those hooks, and every connectivity change re-evaluates the network prompt.
 */
package com.dratelix.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.database.DBManager;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsSP;

public abstract class BaseFragment extends Fragment implements LQConstants {
    protected TextView tv_title;
    private View mFragmentView;
    protected MainActivity mActivity;
    protected TextView tv_back;
    protected TextView tv_right;
    protected ImageView iv_right;
    protected SwipeRefreshLayout swipe_container;
    protected TextView tv_prompt;
    protected String SERVERURL = "";
    protected abstract void setTitle(TextView tv_title);
    protected abstract void setBack(TextView tv_back);
    protected abstract void initView(View mView);
    protected abstract void initData();
    protected abstract void getData();
    protected abstract int initLayoutResources();
    protected UtilsSP spUtils;
    public DBManager db;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be attached to a MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
        spUtils = new UtilsSP(mActivity);
        db = DBManager.getInstance(mActivity);
        // Registering in onCreate runs once per fragment instance, not once per view, and is
        // matched by the unregister in onDestroy.
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view survives onDestroyView, so when the fragment comes back from the back
        // stack this block is skipped and initView, initData and getData are not run again.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(initLayoutResources(),
                    container, false);
            // Each lookup yields null when the subclass layout lacks that id. The shared fields
            // are found before initView so that subclasses can use them there.
            tv_title = (TextView) mFragmentView.findViewById(R.id.tv_title);
            setTitle(tv_title);
            tv_back = (TextView) mFragmentView.findViewById(R.id.tv_back);
            if (tv_back != null) {
                tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.backFragment();
                    }
                });
            }
            tv_prompt = (TextView) mFragmentView.findViewById(R.id.tv_prompt);
            tv_right = (TextView) mFragmentView.findViewById(R.id.tv_right);
            iv_right=(ImageView)mFragmentView.findViewById(R.id.iv_right);
            swipe_container=(SwipeRefreshLayout)mFragmentView.findViewById(R.id.swipe_container);
            initView(mFragmentView);
            // The state is read once here because the receiver only reacts to later changes.
            int stateNet=Utils.checkNetworkInfo(mActivity);
            initNet(stateNet);
            setBack(tv_back);

            initData();
            getData();
        }
        // Runs on every call, including when the cached view is reused.
        if(swipe_container!=null){
            swipe_container.setProgressViewEndTarget(true, 390);//下拉结束的位置
            swipe_container.setColorSchemeResources(android.R.color.holo_orange_light,
                    android.R.color.holo_orange_dark, android.R.color.holo_red_light);
        }
        //百度统计
        try {
            StatService.onPageStart(mActivity, this.getClass()
                    .getSimpleName());
        } catch (Exception e) {

        }
        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException, so the two must stay in matching lifecycle methods.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        //百度统计
        try {
            StatService.onPageEnd(mActivity, this.getClass()
                    .getSimpleName());
        } catch (Exception e) {

        }

    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册广播
        mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    /**
     * 广播接收器
     */

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread, so the prompt view can be changed directly; before the view
        // exists tv_prompt is null and initNet does nothing.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int stateNet=Utils.checkNetworkInfo(mActivity);
                initNet(stateNet);
            }
        }
    };
    /**
     * 网络状态判断
     * @param stateNet
     */
    private void initNet(int stateNet){
        // State 1 shows the prompt and any other value hides it; layouts without tv_prompt are
        // skipped.
        if(tv_prompt!=null){
            if(stateNet==1){
                tv_prompt.setVisibility(View.VISIBLE);
            }else{
                tv_prompt.setVisibility(View.GONE);
            }
        }
    }
}
