/*
 * A bottom popup that lists page numbers from 1 to a given count and reports the one tapped. Each
 * showPopAwindow call rebuilds the label list from num, and the adapter is created once and
 * refreshed with it. Tapping a row sends its 1-based number to the registered OnSuccess and
 * dismisses; tapping the top area only dismisses.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.PageNumAdapter;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class PWPageSelect extends LinearLayout implements View.OnClickListener, LQConstants {

    private PopupWindow window;
    private View parent;
    private MainActivity mActivity;
    private ListView listview;
    private List<String> listData = new ArrayList<>();
    private PageNumAdapter adapter;
    private View view_top;
    private OnSuccess oSuccess;

    public PWPageSelect(MainActivity activity, View parent) {
        super(activity);
        this.mActivity = activity;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // view_top is the area above the list, so tapping it closes the popup without a selection.
        if (view == view_top){
            setDismiss();
        }
    }

    public void showPopAwindow(int num) {
        // The labels are rebuilt on every show: num 3 gives "1","2","3", and num 0 or less gives
        // an empty list.
        listData.clear();
        for (int i=0;i<num;i++){
            listData.add("" + (i + 1));
        }
        if (window == null) {
            View view = View.inflate(mActivity, R.layout.pw_page_select, null);
            view.setOnClickListener(this);

            adapter = new PageNumAdapter(mActivity, listData);
            listview = view.findViewById(R.id.listview);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Rows are 0-based, so the third row reports 3. setSuccessClick must have been
                    // called before any row is tapped.
                    oSuccess.onClick(i+1);
                    window.dismiss();
                }
            });
            view_top = view.findViewById(R.id.view_top);
            view_top.setOnClickListener(this);
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Refreshes the reused adapter so a new count shows when the window already exists.
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.prompt_popupwindow_bg));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed at the bottom edge of the window that holds parent.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public void setDismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    public interface OnSuccess {
        void onClick(int num);
    }
}
