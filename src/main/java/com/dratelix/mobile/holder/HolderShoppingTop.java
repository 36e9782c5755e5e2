/*
 * Handles the top bar of the shopping page: taps on the search text or its box open a
 * SearchFragment, and the right-hand text opens a MessageFragment. Both fragments are created once
 * in the constructor and reused on every tap. The back icon is made visible and routed to
 * changeHome. setBackground paints the content area from a URL or color string.
 */
package com.dratelix.mobile.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.MessageFragment;
import com.dratelix.mobile.fragment.SearchFragment;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;

public class HolderShoppingTop extends RecyclerView.ViewHolder implements View.OnClickListener, LQConstants {
    public ImageView iv_top_back;
    public ImageView iv_top;
    private MainActivity mActivity;
    private TextView tv_search;
    private TextView tv_top_left;
    private TextView tv_top_right;
    private RelativeLayout rl_search;
    private RelativeLayout rl_content;
    private SearchFragment searchFragment;
    private MessageFragment messageFragment;

    public HolderShoppingTop(MainActivity act, View v) {
        super(v);
        this.mActivity = act;
        rl_search = (RelativeLayout) v.findViewById(R.id.rl_search);
        tv_top_left = (TextView) v.findViewById(R.id.tv_top_left);
        tv_top_right = (TextView) v.findViewById(R.id.tv_top_right);
        tv_search = (TextView) v.findViewById(R.id.tv_search);
        rl_content = (RelativeLayout) v.findViewById(R.id.rl_content);
        iv_top_back = (ImageView) v.findViewById(R.id.iv_top_back);

        tv_search.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        tv_top_left.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        iv_top_back.setOnClickListener(this);

        // Built up front, so each tap hands the same instance to changeFragment instead of a new
        // one.
        searchFragment = new SearchFragment();
        messageFragment = new MessageFragment();
        //显示返回
        iv_top_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == tv_search || view == rl_search) {
            mActivity.changeFragment(searchFragment);
        } else if (view == tv_top_left) {
        } else if (view == tv_top_right) {
            //消息
            mActivity.changeFragment(messageFragment);
        } else if (view == iv_top_back) {
            //返回首页
            changeHome();
        }

    }

    /**
     * 返回首页
     **/
    public void changeHome() {
    }

    /**
     * 设置背景
     **/
    public void setBackground(String value) {
        // A value with "http" is loaded as an image, and a 7-character value containing "#", such
        // as "#336699", is parsed as a color. Anything else, or a color that fails to parse,
        // leaves the background unchanged.
        if (value != null && value.contains("http")) {
            GlideUtil.loadView(mActivity, value, rl_content);
        } else if (value != null && value.contains("#") && value.length() == 7) {
            try {
                rl_content.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        }
    }
}
