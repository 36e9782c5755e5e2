/*
 * A centered full-screen popup that shows a vertical list of HomeBaseModel images. Callers pass
 * the list with setContent and then call one of the shoPopWindow overloads. Showing does nothing
 * when the list is null or empty. The view and adapter are built on the first show and reused, and
 * the current list is pushed into the adapter on every show. Tapping the close icon or any image
 * dismisses the window.
 */
package com.dratelix.mobile.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.adapter.ServiceImgAdapter;
import com.dratelix.mobile.model.HomeBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Centered popup listing images
 */
public class PWJS extends LinearLayout implements View.OnClickListener {

    private PopupWindow window;
    private View parent;
    private MainActivity activity;
    private ImageView iv_close;
    private List<HomeBaseModel> brandList = new ArrayList<>();
    private OnSuccess oSuccess;
    private RecyclerView recycler_view;
    public ServiceImgAdapter adapter;
    private LinearLayoutManager layoutM;

    public PWJS(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public PWJS(MainActivity activity, View parent) {
        super(activity);
        this.activity = activity;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        if (view == iv_close) {
            window.dismiss();
        }
    }

    /**
     * Stores the list reference only; it appears on the next show.
     */
    public void setContent(List<HomeBaseModel> content) {
        this.brandList = content;
    }

    public void shoPopWindow(View parent) {
        this.parent = parent;
        showPopAwindow();
    }

    /**
     * Uses the parent from the two-argument constructor or from an earlier shoPopWindow(View)
     * call. With the one-argument constructor, parent stays null until then.
     */
    public void shoPopWindow() {
        showPopAwindow();
    }

    private void showPopAwindow() {
        // Returns before building or showing anything, so an empty list never opens a blank popup.
        if(brandList==null||brandList.size()==0){
            return;
        }
        if (window == null) {
            View view = View.inflate(activity, R.layout.pw_js,
                    null);
            iv_close = (ImageView) view.findViewById(R.id.iv_close);
            recycler_view = view.findViewById(R.id.recycler_view);
            iv_close.setOnClickListener(this);
            layoutM = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            recycler_view.setLayoutManager(layoutM);
            adapter = new ServiceImgAdapter(activity, brandList,false);
            adapter.setImgClick(new ServiceImgAdapter.ImgClick() {
                @Override
                public void click(String url) {
                    // Any image tap only closes the popup; the url is not used here.
                    window.dismiss();
                }
            });
            recycler_view.setAdapter(adapter);
            window = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Reapplied on every show, so a list set after the first show replaces the old rows.
        adapter.setData(brandList);
        adapter.notifyDataSetChanged();
        window.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.transparent_dish_bg));
        window.setAnimationStyle(R.style.popwin_anim_style_middle);
        // With clipping off, the full-screen window may extend past the screen bounds, for example
        // under the status bar.
        window.setClippingEnabled(false);
        window.setFocusable(true);
        // Pushes the changed settings to the window if it is already showing.
        window.update();
        // Any exception thrown while showing, for example when parent is not attached to a window,
        // is swallowed, so the popup simply does not appear.
        try {
            window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }catch (Exception e){
        }
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    public interface OnSuccess {
        void onClick(int position);
    }
}
