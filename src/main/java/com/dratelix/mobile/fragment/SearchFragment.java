/*
 * Shows saved search keywords in a three-column grid and starts a product search. A typed query is
 * saved to the keyword store only when its space-stripped form is not already there; the grid is
 * then reloaded and chanFra opens a product list with the query. Tapping a saved keyword fills the
 * box and opens the list directly. The clear icon asks for confirmation before deleting all saved
 * keywords and reloading.
 */
package com.dratelix.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.adapter.SearchAdatper;
import com.dratelix.mobile.model.KeywordModel;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.view.PWCustomMiddle;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:搜索
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_search;
    private EditText et_search;
    private LinearLayout ll_content;
    private RecyclerView recycler_view;
    private SearchAdatper adatper;
    private GridLayoutManager layoutManager;
    /**
     * Copy of the stored keywords, replaced on every getData and used for the duplicate check.
     */
    private List<KeywordModel> listD = new ArrayList<>();
    private ImageView iv_delete;
    /**
     * Created on first use and reused afterwards; its listener is set again on each tap.
     */
    private PWCustomMiddle pwDelete;

    @Override
    protected void initView(View v) {
        btn_search = (Button) v.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        et_search = (EditText) v.findViewById(R.id.et_search);
        iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(mActivity, 3, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);
        adatper = new SearchAdatper(mActivity, listD);
        // Tapping a saved keyword searches at once without writing to the store.
        adatper.setOnClickInterface(new SearchAdatper.OnClickInterface() {
            @Override
            public void OnClick(String name) {
                et_search.setText(name);
                chanFra();
            }
        });
        recycler_view.setAdapter(adatper);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitle(TextView tv_title) {
        tv_title.setText("搜索");
    }

    @Override
    protected void setBack(TextView tv_back) {
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected int initLayoutResources() {
        return R.layout.fragment_search;
    }

    @Override
    protected void getData() {
        // Reads every stored keyword and hands the list to the adapter, so the grid shows the
        // store after each add or clear.
        listD = db.searchAllKeyword();
        adatper.setData(listD);
        adatper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == btn_search) {
            // Empty input does nothing, but input made only of spaces passes this check.
            if (!TextUtils.isEmpty(et_search.getText().toString())) {
                boolean isF = true;
                for (int i = 0; i < listD.size(); i++) {
                    // All spaces are stripped before comparing and storing: typing "red tea"
                    // checks and stores "redtea", while chanFra still searches "red tea" as typed.
                    if (et_search.getText().toString().replace(" ", "").equals(listD.get(i).getKeyword())) {
                        isF = false;
                    }
                }
                if (isF) {
                    db.addKeyword(et_search.getText().toString().replace(" ", ""));
                }
                // Reloads before leaving so that listD matches the store.
                getData();

                chanFra();
            }

        } else if (view == iv_delete) {
            if (pwDelete == null) {
                pwDelete = new PWCustomMiddle(mActivity, iv_delete);
            }
            pwDelete.setContent("提示", "确定清空吗?");
            pwDelete.setBtnText("确定", "取消");
            pwDelete.setSuccessClick(new PWCustomMiddle.OnSuccess() {
                @Override
                public void onClick(int which) {
                    // Only which 0 clears the store and reloads the grid.
                    if (which == 0) {
                        db.deleteAllKeyword();
                        getData();
                    }
                }
            });
            pwDelete.shoPopWindow(view);
        }
    }

    private void chanFra() {
        // Hides the keyboard, then replaces this screen with a ProductListFragment carrying the
        // raw query under "keyword" and a "from" value of 1.
        Utils.hideInputMethod(mActivity, et_search);
        ProductListFragment pf = new ProductListFragment();
        Bundle b = new Bundle();
        b.putString("keyword", et_search.getText().toString());
        b.putInt("from", 1);
        pf.setArguments(b);
        mActivity.changeFragment(pf);
    }
}
