/*
 * Shows a drop-down popup under a parent view that lists category items in a three-column grid and
 * reports the chosen item's string. The adapter and grid layout manager are built once in the
 * constructor. The view and window are created on the first showPopAwindow call and reused
 * afterwards. Each show passes the given list to the adapter through setData and rebinds it. A
 * pick from the adapter forwards the string to the listener and then dismisses; a tap on the
 * popup's root view only dismisses.
 */
package com.dratelix.mobile.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.PWProductFilterChildNewAdatper;
import com.dratelix.mobile.model.FilterChildModel;
import com.dratelix.mobile.model.FilterModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.ArrayList;
import java.util.List;

public class PWCategoryTab extends LinearLayout implements View.OnClickListener,LQConstants{
    private MainActivity mActivity;
    private View parent;
    private RecyclerView recycler_view;

    private PopupWindow window;
    private GridLayoutManager layoutManager;
    private PWProductFilterChildNewAdatper adatper;
    private Drawable arrowUp;
    private Drawable arrowDown;

    private List<FilterModel> listFilter = new ArrayList<>();


    public PWCategoryTab(MainActivity c, View parent) {
        super(c);
        this.mActivity = c;
        this.parent = parent;
        // The grid has 3 columns, scrolls vertically and is not reversed, so items fill rows left
        // to right; 7 items, for example, make rows of 3, 3 and 1.
        layoutManager = new GridLayoutManager(mActivity,3,GridLayoutManager.VERTICAL,false);
        arrowDown = mActivity.getResources().getDrawable(R.drawable.ag7);
        arrowUp = mActivity.getResources().getDrawable(R.drawable.ag6);

        // The adapter starts with an empty list and gets its data only in showPopAwindow; the 4 is
        // passed straight to the adapter's constructor.
        adatper = new PWProductFilterChildNewAdatper(mActivity,new ArrayList<>(),4);
        adatper.setOnClickInterface(new PWProductFilterChildNewAdatper.OnClickInterface(){
            @Override
            public void OnClick(String string) {
                if(oSuccess!=null){
                    oSuccess.onClick(string);
                }
                setDismiss();
            }

        });
    }

    /**
     * This sets the same field as setSuccessClick, so whichever is called last wins.
     */
    public void setOnSuccess(OnSuccess succes) {
        this.oSuccess = succes;
    }

    @Override
    public void onClick(View v) {
        setDismiss();
    }
    public List<FilterModel> getFilter(){
        return listFilter;
    }

    public void showPopAwindow(List<FilterChildModel> childModels) {
        if (null == window) {
            View view = View.inflate(mActivity, R.layout.pw_category_tab, null);
            // Clicks on the root view that no child consumes reach onClick, which dismisses the
            // popup.
            view.setOnClickListener(this);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            recycler_view.setLayoutManager(layoutManager);
            // Width matches the parent and height wraps the grid, so the popup hangs below the
            // anchor only as tall as its rows.
            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        adatper.setData(childModels);
        // setAdapter is called on every show, so the RecyclerView rebinds its views for the new
        // list.
        recycler_view.setAdapter(adatper);

        window.setFocusable(true);// 设置弹出窗口可获取焦点
        // Outside touch combined with a non-null background lets a touch beyond the popup dismiss
        // it.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小
        window.showAsDropDown(parent,0,0);
    }
    public void setSuccessClick(OnSuccess listener){
        oSuccess = listener;
    }
    private OnSuccess oSuccess;
    public interface OnSuccess {
        void onClick(String string);
    }

    /**
     * The null check lets this run before the first show, when no window exists yet.
     */
    public void setDismiss(){
        if(window!=null) {
            window.dismiss();
        }
    }
}
