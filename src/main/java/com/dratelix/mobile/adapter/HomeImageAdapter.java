/*
 * Pages through HomeBaseModel images, such as a banner, with one image view per page, in a layout
 * picked by mType. listString keeps the page-link image URLs in list order; initList rebuilds it,
 * and a type-3 tap hands it to a full-screen image viewer. A tap on a page whose link contains a
 * fixed registration-share URL opens one reused InviteFriendsFragment. Any other tap is routed by
 * mType to the viewer, an in-app web page or Utils.jumpToMe.
 */
package com.dratelix.mobile.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.ImageTouchFragment;
import com.dratelix.mobile.fragment.InviteFriendsFragment;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeImageAdapter extends RecyclingPagerAdapter implements LQConstants {
    private MainActivity activity;
    private List<HomeBaseModel> listD = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Captured once from the constructor's list; setData does not update it.
     */
    private int size;
    private boolean isInfiniteLoop = false;
    private int mType = 0;
    private ArrayList<String> listString = new ArrayList<>();
    private InviteFriendsFragment inviteFriendsFragment;

    public HomeImageAdapter(MainActivity activity, List<HomeBaseModel> listD, int type) {
        this.activity = activity;
        this.listD = listD;
        size = listD.size();
        inflater = activity.getLayoutInflater();
        mType = type;
        initList();
    }

    /**
     * setData refreshes listString. setDataOnly leaves it with the old URLs, so a type-3 viewer
     * opened afterwards shows the previous images until initList runs.
     */
    public void setData(List<HomeBaseModel> list) {
        this.listD = list;
        initList();
    }

    public void setDataOnly(List<HomeBaseModel> list) {
        this.listD = list;
    }

    public void initList() {
        // A null list leaves listString as it was.
        if (listD == null)
            return;
        listString.clear();
        for (int i = 0; i < listD.size(); i++)
            listString.add(listD.get(i).getPageLinkImage());
    }

    @Override
    public int getCount() {
        return listD == null ? 0 : listD.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A new page view is inflated only when none is offered for reuse. Its holder is kept
        // under the app_name tag so that later calls skip findViewById. Only mType 0 to 3 have a
        // layout here.
        if (view == null) {
            holder = new ViewHolder();
            if (mType == 0)
                view = inflater.inflate(R.layout.item_image, null);
            else if (mType == 1)
                view = inflater.inflate(R.layout.item_image1, null);
            else if (mType == 2)
                view = inflater.inflate(R.layout.item_image2, null);
            else if (mType == 3)
                view = inflater.inflate(R.layout.item_image3, null);
            holder.imageView = (ImageView) view.findViewById(R.id.icon);
            view.setTag(R.string.app_name, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.string.app_name);
        }
        HomeBaseModel model = listD.get(position);
        String url = model.getPageLinkImage();
        if (url != null && !url.contains("http"))
            url = listD.get(position).getPageLinkImage();
        // The "" + prefix turns a null link URL into the string "null".
        holder.imageView.setTag(R.string.product_id, "" + model.getPageLinkURL());
        GlideUtil.load(activity, url, holder.imageView);
        // A new listener is set on every bind, capturing this bind's model and position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getPageLinkURL() != null && model.getPageLinkURL().contains("https://mcg.shop.example/views/users/registershare.html")) {
                    // The invite fragment is created on the first matching tap and the same
                    // instance is reused afterwards.
                    if (inviteFriendsFragment == null)
                        inviteFriendsFragment = new InviteFriendsFragment();
                    activity.changeFragment(inviteFriendsFragment);
                } else {
                    if (mType == 3) {
                        // Type 3 opens the viewer whatever the link is, passing all image URLs and
                        // the tapped position.
                        ImageTouchFragment f = new ImageTouchFragment();
                        Bundle b = new Bundle();
                        b.putStringArrayList("urls", listString);
                        b.putInt("position", position);
                        f.setArguments(b);
                        activity.changeFragment(f);
                    } else if (!TextUtils.isEmpty(model.getPageLinkURL())) {
                        if (mType == 0) {
                            WebViewFragment f = new WebViewFragment();
                            f.setData(model.getPageLinkText(), model.getPageLinkURL(), 0);
                            activity.changeFragment(f);
                        } else if (mType == 1 || mType == 2) {
                            String url = model.getPageLinkURL();
                            String title = model.getPageLinkText();
                            Utils.jumpToMe(activity, url, title);
                        }
                    }
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView imageView;

    }
}
