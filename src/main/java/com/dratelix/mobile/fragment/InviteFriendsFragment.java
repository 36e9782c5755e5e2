/*
 * Shows an invite-friends screen with four banner images, the invite counts and list, a rules
 * popup, an invite-code popup and a share popup. getData loads the images and starts three
 * fetches: the logged-in member, whose ID fills memberId; the invite summary, bound to the
 * RecyclerView; and the rule list, parsed on a background task into listData. The share and code
 * clicks need memberId, and while it is empty they fetch the member instead of opening a popup.
 * Sharing runs MyTask to scale a thumbnail off the main thread, then passes it with the register
 * link and the chosen share type to Utils.shareWX.
 */
package com.dratelix.mobile.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.InviteAdatper;
import com.dratelix.mobile.http.BaseOkHttpStack;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.http.InformationProtocol;
import com.dratelix.mobile.http.InviteListProtocol;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.model.InviteModel;
import com.dratelix.mobile.model.UserModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDate;
import com.dratelix.mobile.utils.UtilsLog;
import com.dratelix.mobile.view.PWInviteCode;
import com.dratelix.mobile.view.PWInviteExplain;
import com.dratelix.mobile.view.PWShare;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Function:邀请好友
 */

public class InviteFriendsFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_yiyaoqing, tv_xiadan, tv_rule;
    private ImageView iv_share, iv_top, iv_bottom, iv_code;
    private PWShare pwShare;
    private PWInviteCode pwInviteCode;
    private PWInviteExplain pwInviteExplain;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InviteAdatper adapter;
    /**
     * Starts empty and is set only in cbGetData's onSuccess. While empty, share and invite-code
     * clicks fetch the member instead of showing a popup.
     */
    private String memberId = "";
    /**
     * Holds the current rule-loading task, which getInviteRule replaces on each call.
     */
    private InviteRule inviteRule;

    @Override
    protected void initView(View view) {
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
        // The invite-code popup is anchored to the share image view.
        pwInviteCode = new PWInviteCode(mActivity, iv_share);
        iv_code = (ImageView) view.findViewById(R.id.iv_code);
        tv_rule = (TextView) view.findViewById(R.id.tv_rule);
        tv_yiyaoqing = (TextView) view.findViewById(R.id.tv_yiyaoqing);
        tv_xiadan = (TextView) view.findViewById(R.id.tv_xiadan);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        tv_rule.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // The share popup's success callback, set below, starts the thumbnail task with the chosen
        // share type.
        pwShare = new PWShare(mActivity, iv_right);
        // Each image view's width is capped at Utils.deviceWidth.
        iv_share.setMaxWidth(Utils.deviceWidth);
        iv_top.setMaxWidth(Utils.deviceWidth);
        iv_bottom.setMaxWidth(Utils.deviceWidth);
        iv_code.setMaxWidth(Utils.deviceWidth);
        pwShare.setSuccessClick(share_type -> {
            loadImage(share_type);
        });
        pwInviteExplain = new PWInviteExplain(mActivity, tv_rule);

    }

    @Override
    protected void initData() {

        // getData, getMember and onClick call these protocols and callbacks directly, so they must
        // exist before any of those methods runs.
        proGetData = new InformationProtocol(mActivity, true, mActivity.okHttpClient);
        cbGetData = new IResponseCallback<DataSourceModel<UserModel>>() {
            @Override
            public void onSuccess(DataSourceModel<UserModel> model) {
                LoadingD.hideDialog();
                // model.temp carries the user, and its ID is what the share link and the
                // invite-code URL append.
                memberId = model.temp.getID();

            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();

            }

            @Override
            public void onStart() {

            }
        };
        proInviteList = new InviteListProtocol(mActivity, mActivity.okHttpClient);
        cbInviteList = new IResponseCallback<DataSourceModel<InviteModel>>() {
            @Override
            public void onSuccess(DataSourceModel<InviteModel> model) {
                // getTotal goes to tv_yiyaoqing and getIsGift to tv_xiadan, each followed by the
                // same fixed suffix.
                tv_yiyaoqing.setText(model.temp.getTotal() + "人");
                tv_xiadan.setText(model.temp.getIsGift() + "人");
                // The adapter is created once and later refreshes reuse it through setData.
                if (adapter == null) {
                    adapter = new InviteAdatper(mActivity, model.temp.getList());
                } else {
                    adapter.setData(model.temp.getList());
                }
                recyclerView.setAdapter(adapter);
                LoadingD.hideDialog();

            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                // On failure the list is emptied and both counts reset to "0人", so stale data from
                // an earlier refresh is not left on screen.
                if (adapter == null) {
                    adapter = new InviteAdatper(mActivity, new ArrayList<>());
                }
                adapter.setData(new ArrayList<>());
                recyclerView.setAdapter(adapter);
                tv_yiyaoqing.setText("0人");
                tv_xiadan.setText("0人");
            }

            @Override
            public void onStart() {
                // The loading dialog opened here is closed by either onSuccess or onFailure.
                LoadingD.showDialog(mActivity);
            }
        };
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_invite_friends;
    }

    @Override
    protected void getData() {
        // getData also backs the refresh button: tv_right is shown and bound to onClick, which
        // calls getData again.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("刷新");
        tv_right.setOnClickListener(this);
        GlideUtil.load(mActivity, ("http://images.store.example/O2O/Static/ShareRegister/1.png"), iv_top);
        GlideUtil.load(mActivity, ("http://images.store.example/O2O/Static/ShareRegister/2.png"), iv_share);
        GlideUtil.load(mActivity, ("http://images.store.example/O2O/Static/ShareRegister/3.png"), iv_code);
        GlideUtil.load(mActivity, ("http://images.store.example/O2O/Static/ShareRegister/4.png"), iv_bottom);
        getMember();
        // Posted to a generic app endpoint, with the target service path in the "URL" field plus
        // the stored session ID and the current time as "v". An empty string is sent when no
        // SessionID is stored.
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://mcg.store.example/User/MemberShareInfoGet");
        map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        map.put("v", UtilsDate.getCurrentTime() + "");
        proInviteList.getData(1, "https://mcg.store.example/App/AppRequestPost", map, cbInviteList);
        getInviteRule();
    }

    @Override
    protected void setTitle(TextView tv_title) {
        if (tv_title != null) {
            tv_title.setText("邀请好友");
        }
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both the share image and the code image first need memberId, and on a click without it
        // they only trigger getMember.
        if (v == iv_share) {
            if (TextUtils.isEmpty(memberId)) {
                getMember();
            } else {
                pwShare.showPopAwindow();
            }
        } else if (v == iv_code) {
            if (TextUtils.isEmpty(memberId)) {
                getMember();
            } else {
                pwInviteCode.show("https://mcg.store.example/views/users/goregister.html?sharememberid=" + memberId);
            }
        } else if (v == tv_rule) {
            // An empty rule list starts a background reload, and the popup is then shown with
            // whatever listData holds at this moment.
            if (listData == null || listData.size() == 0) {
                getInviteRule();
            }
            pwInviteExplain.show(listData);
        } else if (v == tv_right) {
            getData();
        }
    }

    /**
     * Fetches the logged-in member through the same generic endpoint, and cbGetData stores the
     * returned ID.
     */
    private void getMember() {
        Map<String, String> map = new HashMap<>();
        map.put("URL", "https://mcg.store.example/User/GetLoginMember");
        map.put("SessionID", spUtils.getStringData("SessionID", "") + "");
        map.put("v", UtilsDate.getCurrentTime() + "");
        proGetData.getData(1, "https://mcg.store.example/App/AppRequestPost", map, cbGetData);
    }

    /**
     * Runs off the main thread, where Glide requires clearDiskCache to be called. It clears
     * Glide's disk and memory caches, swallowing any error so the rule download still runs, then
     * fetches the rules into listData and returns null.
     */
    private class InviteRule extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                Glide.get(mActivity).clearDiskCache();
                Glide.get(mActivity).clearMemory();
            } catch (Exception e) {

            }

            getServerVersion("utf-8");
            return null;
        }
    }

    /**
     * Each call starts a fresh rule task and drops the reference to the previous one first.
     */
    private void getInviteRule() {
        if (inviteRule != null && !inviteRule.isCancelled()) {
            inviteRule.isCancelled();
            inviteRule = null;
        }
        inviteRule = new InviteRule();
        inviteRule.execute();
    }

    /**
     * Keeps the share target picked in the popup so MyTask.onPostExecute can pass it to shareWX.
     */
    int share_type = 0;

    /**
     * Shows the loading dialog, cancels any running thumbnail task and starts a new one, so only
     * the latest share request reaches onPostExecute.
     */
    public void loadImage(int shareType) {
        share_type = shareType;
        LoadingD.showDialog(mActivity);
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }
        myTask = new MyTask();
        myTask.execute();
    }

    private MyTask myTask;

    /**
     * The bitmap is prepared in doInBackground, and onPostExecute runs on the main thread to close
     * the dialog and start the share.
     */
    private class MyTask extends AsyncTask<String, String, Bitmap> {

        private Bitmap bitmap;

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // Scales the share drawable to 100×100 with filtering. Any failure leaves bitmap
                // null, and that null is still passed on to shareWX.
                bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.share)).getBitmap(), 100, 100, true);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            LoadingD.hideDialog();
            // Shares a title, a description, the thumbnail, the register link with memberId
            // appended, and share_type.
            Utils.shareWX(mActivity, ("好友助力，邀您体验便捷订货方式！"), "快来领专属神秘大礼，采购超划算！", bitmap, "https://mcg.store.example/views/users/goregister.html?sharememberid=" + memberId, share_type);
        }
    }

    private IResponseCallback<DataSourceModel<UserModel>> cbGetData;
    private InformationProtocol proGetData;
    private IResponseCallback<DataSourceModel<InviteModel>> cbInviteList;
    private InviteListProtocol proInviteList;


    /**
     * 30 * 1000 = 30000 ms, used as both the connect timeout and the read timeout.
     */
    private int timeOut = 30 * 1000;
    /**
     * Written by the InviteRule worker thread and read by onClick on the main thread, hence
     * volatile. It is only ever replaced as a whole list, never mutated in place.
     */
    private volatile List<String> listData = new ArrayList<>();

    /**
     * Downloads the rules script through the address from BaseOkHttpStack.toServer and reads it in
     * the given encoding. Returns the text, or "" on a malformed URL or an IO error, and
     * disconnects the connection in every case.
     */
    public String getServerVersion(String encode) {
        URL url = null;
        HttpURLConnection con = null;
        try {
            url = new URL(BaseOkHttpStack.toServer("https://mcg.store.example/public/js/users/rule.js"));
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(timeOut);
            con.setReadTimeout(timeOut);
            InputStream inputStream = con.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encode));
            StringBuffer stringBuffer = new StringBuffer();
            String str = "";
            while ((str = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so the joined text has no newlines, and the JSON
                // parse below works without them.
                stringBuffer.append(str);
            }
            String js = stringBuffer.toString();
            UtilsLog.d("js==" + js);
            try {
                // The rules are a JSON array inside the script, starting at the first '['
                JSONArray jsonArray = new JSONArray(js.substring(js.indexOf("[")));
                // For a script body such as x = ["a","b"], the substring is ["a","b"] and listData
                // becomes [a, b]. If there is no '[', indexOf gives -1 and substring throws; that
                // error and invalid JSON are both ignored, and listData keeps its old value.
                List<String> rules = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    rules.add(jsonArray.get(i).toString());
                }
                // The fully built list is swapped in at once, so a reader never sees a half-filled
                // list.
                listData = rules;
            } catch (Exception e) {
            }
            return stringBuffer.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return "";
    }
}
