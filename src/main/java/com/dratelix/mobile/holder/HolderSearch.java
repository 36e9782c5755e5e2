/*
 * Drives the search header row: taps on the search text, its background or its search area open
 * one SearchFragment, created on first use and then reused. The top-right icon opens a PWShare
 * popup whose success callback calls loadImage. loadImage shows a loading dialog and decodes a
 * scaled logo bitmap on a background task, hiding the dialog when the task finishes. setBackground
 * paints the header background from a URL or color string.
 */
package com.dratelix.mobile.holder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.SearchFragment;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;
import com.dratelix.mobile.utils.UtilsDensity;
import com.dratelix.mobile.view.PWShare;

public class HolderSearch extends RecyclerView.ViewHolder implements View.OnClickListener, LQConstants {
    public ImageView iv_top_right;
    public ImageView iv_coupon;
    public ImageView iv_top_left;
    /**
     * Last type reported by the share popup's success callback.
     */
    int shareType = 0;
    private MainActivity mActivity;
    private TextView tv_search;
    private TextView tv_search_1;
    private View view_bg;
    private View view_search;
    private SearchFragment searchFragment;
    private PWShare pwShare;
    /**
     * Pixel values converted in the constructor: topA from 10 dp, topB from 20 dp, left from 5 dp,
     * right from 10 dp.
     */
    private int topA;
    private int topB;
    private int left;
    private int right;
    /**
     * The current background task, if any. loadImage cancels it before starting another, so only
     * the latest task reaches onPostExecute.
     */
    private MyTask myTask;

    public HolderSearch(MainActivity act, View v) {
        super(v);
        this.mActivity = act;
        iv_top_right = (ImageView) v.findViewById(R.id.iv_top_right);
        tv_search = (TextView) v.findViewById(R.id.tv_search);
        view_search = (View) v.findViewById(R.id.view_search);
        view_bg = (View) v.findViewById(R.id.view_bg);
        iv_coupon = (ImageView) v.findViewById(R.id.iv_coupon);
        iv_top_left = (ImageView) v.findViewById(R.id.iv_top_left);
        tv_search_1 = (TextView) v.findViewById(R.id.tv_search_1);

        iv_coupon.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        view_search.setOnClickListener(this);
        iv_top_left.setOnClickListener(this);
        tv_search_1.setOnClickListener(this);

        pwShare = new PWShare(mActivity, iv_top_right);
        // Each successful share selection triggers loadImage with the chosen type.
        pwShare.setSuccessClick(type -> loadImage(type));
        left = UtilsDensity.dip2px(mActivity, 5);
        right = UtilsDensity.dip2px(mActivity, 10);
        topA = UtilsDensity.dip2px(mActivity, 10);
        topB = UtilsDensity.dip2px(mActivity, 20);
        // padding with the left icon shown, then with it hidden
        iv_top_left.setVisibility(View.VISIBLE);
        view_bg.setPadding(left, topB, right, right);
        iv_top_left.setVisibility(View.GONE);
        // The last call wins, so the view starts with the 10 dp top padding that goes with the
        // hidden icon.
        view_bg.setPadding(left, topA, right, right);
    }


    /**
     * 设置背景
     **/
    public void setBackground(String value) {
        if (value != null && value.contains("http")) {
            GlideUtil.loadView(mActivity, value, view_bg);
        } else if (value != null && value.contains("#") && value.length() == 7) {
            try {
                view_bg.setBackgroundColor(Color.parseColor(value));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_top_right) {
            pwShare.showPopAwindow();
        } else if (view == tv_search || view == view_bg || view == view_search || view == tv_search_1) {
            // Created once and reused, so repeated taps hand the same fragment instance to
            // changeFragment.
            if (searchFragment == null) {
                searchFragment = new SearchFragment();
            }
            mActivity.changeFragment(searchFragment);
        } else if (view == iv_coupon) {
        }
    }

    public void loadImage(int type) {
        this.shareType = type;
        LoadingD.showDialog(mActivity);
        // A cancelled AsyncTask gets onCancelled rather than onPostExecute, so the dialog shown
        // above is hidden by the new task's onPostExecute.
        if (myTask != null) {
            myTask.cancel(true);
            myTask = null;
        }
        myTask = new MyTask();
        myTask.execute();
    }

    private class MyTask extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            LoadingD.hideDialog();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stays null if decoding or scaling throws, and onPostExecute then receives null.
            Bitmap bitmap = null;
            try {
                Bitmap shareBitmapT = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo_old);
                bitmap = Bitmap.createScaledBitmap(shareBitmapT, 300, 240, true);
                // createScaledBitmap can return the source itself when no scaling is needed.
                // Recycling only a different object keeps the returned bitmap usable.
                if (shareBitmapT != bitmap) {
                    shareBitmapT.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
