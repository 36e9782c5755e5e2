/*
 * RecyclerView adapter that shows one image per HomeBaseModel and turns a tap into navigation.
 * Binding picks the first usable URL from four model fields and loads it through GlideUtil,
 * rounded when round is set. The model is stored as a tag on the image view, and the holder's
 * click listener reads it back to open the item's link in MainActivity's web view and to hand an
 * image URL to the optional ImgClick callback. setData and setRound only replace fields, so the
 * caller must refresh the adapter for them to take effect.
 */
package com.dratelix.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.HomeBaseModel;
import com.dratelix.mobile.utils.GlideUtil;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

import java.util.List;

public class ServiceImgAdapter extends RecyclerView.Adapter<ServiceImgAdapter.ViewHolder> implements LQConstants {

    private MainActivity mActivity;
    private List<HomeBaseModel> listD;
    private LayoutInflater inflater;

    private ImgClick imgClick;
    /**
     * Corner radius in pixels for rounded loads; the constructor replaces the initial 20 with 5dp
     * converted for the device density.
     */
    private int ratus=20;

    private int mType = 0;

    private boolean round = false;

    public ServiceImgAdapter(MainActivity mActivity, List<HomeBaseModel> listD, boolean round) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
        ratus= UtilsDensity.dip2px(mActivity,5);
        this.round = round;
    }


    public void setImgClick(ImgClick imgClick) {
        this.imgClick = imgClick;
    }

    public void setData(List<HomeBaseModel> listD) {
        this.listD = listD;

    }

    public void setRound(boolean round) {
        this.round = round;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.o2o_service_item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeBaseModel model = listD.get(position);
        // Keyed by a resource id so the shared click listener can recover the model currently
        // bound to this view, even after the holder is reused for another position.
        holder.icon.setTag(R.string.product_tag, model);
        String img = model.getBackgroundImageURL();
        // A URL counts as usable only when non-null and at least 5 characters long; for example an
        // empty background URL falls through to the page-link image, then the image URL, then the
        // product image, and that last one is used even if it is also short or null.
        if (img == null || img.length() < 5) {
            img = model.getPageLinkImage();
        }
        if (img == null || img.length() < 5) {
            img = model.getImageURL();
        }
        if (img == null || img.length() < 5) {
            img = model.getProductImageURL();
        }
        if (round) {
            GlideUtil.loadRound(mActivity, img, holder.icon, ratus);
        } else {
            GlideUtil.load(mActivity, img, holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            // Caps the image width at the device width held in Utils.
            icon.setMaxWidth(Utils.deviceWidth);
            icon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            HomeBaseModel tag = (HomeBaseModel) v.getTag(R.string.product_tag);
            // The click prefers the page-link image before the background image, the reverse of
            // binding, so the URL passed on can differ from the one displayed.
            String img = tag.getPageLinkImage();
            if (img == null || img.length() < 5) {
                img = tag.getBackgroundImageURL();
            }
            if (img == null || img.length() < 5) {
                img = tag.getImageURL();
            }
            if (img == null || img.length() < 5) {
                img = tag.getProductImageURL();
            }
            // The web view opens only when a link exists, while the callback below runs either
            // way.
            if (!TextUtils.isEmpty(tag.getLinkURL())) {
                mActivity.changeWebView(tag.getTitle(), tag.getLinkURL(), 0, img);
            }
            if (imgClick != null) {
                // Appending an empty string turns a null URL into the text "null", so the callback
                // never receives null.
                imgClick.click(img + "");
            }
        }
    }

    public interface ImgClick {
        void click(String img);
    }

    public void setMargin(int margin){
    }
}
