/*
 * Wraps Glide image loading for the app. Most entry points turn a path without "http" into an
 * absolute URL by prefixing a fixed image host, pass it through BaseOkHttpStack.toServer, then
 * pick a GIF or plain-drawable request by file extension. Requests skip the memory cache, and most
 * keep the transformed resource in the disk cache. Several methods first load into a SimpleTarget
 * to read the drawable's intrinsic size and resize a view to keep that aspect ratio; two of them
 * then start a second request into the ImageView. The only shared state is two lazily created
 * static transform instances.
 */
package com.dratelix.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dratelix.mobile.R;
import com.dratelix.mobile.http.BaseOkHttpStack;
import com.dratelix.mobile.view.GlideCircleTransform;
import com.dratelix.mobile.view.GlideRoundTransform;

/**
 * 图片加载框架glide封装
 */
public class GlideUtil implements LQConstants {

    /**
     * Created on first use by the private transform overloads and then shared by every later call,
     * so the Context passed on the first call is the one kept.
     */
    private static GlideCircleTransform circleTransform;
    private static GlideRoundTransform roundTransform;

    /**
     * Lazily builds the shared circle transform; later calls return the same instance whatever
     * Context they pass.
     */
    private static GlideCircleTransform transform(Context context){
        if (circleTransform==null){
            circleTransform = new GlideCircleTransform(context);
        }
        return circleTransform;
    }

    /**
     * Lazily builds the shared round transform with the radius of the first call; any later radius
     * argument has no effect because the cached instance is returned.
     */
    private static GlideRoundTransform transform(Context context,int radius){
        if (roundTransform==null){
            roundTransform = new GlideRoundTransform(context,radius);
        }
        return roundTransform;
    }

    /**
     * A null URL returns without touching the ImageView. GIFs get no error drawable, while other
     * images fall back to R.drawable.transparent on failure.
     */
    public static void load(Context mContext, String loadUrl, ImageView imageView) {
        if (loadUrl == null) {
            return;
        }

        // Only a non-empty string that contains "http" nowhere gets the host prefix, so "a/b.png"
        // becomes the prefix plus "a/b.png". An empty string is left empty.
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);
        // The extension check is case-insensitive, so "x.GIF" also takes the animated branch
        // through asGif().
        if (loadUrl.toLowerCase().endsWith(".gif")) {
            Glide.with(mContext)
                    .asGif()
                    .load(loadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(loadUrl == null ? "" : loadUrl)
                    .error(R.drawable.transparent)
                    .dontAnimate()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 缓存全尺寸：diskCache(DiskCacheStrategy.ALL);缓存修改过的尺寸：diskCache(DiskCacheStrategy.RESOURCE);
                    .skipMemoryCache(true)// 是否需要使用内存缓存
                    .into(imageView);
        }
    }

    /**
     * Same flow as the three-argument load, except that the caller's errRes replaces the
     * transparent drawable as the error image for non-GIF URLs.
     */
    public static void load(Context mContext, String loadUrl, ImageView imageView, int errRes) {
        if (loadUrl == null) {
            return;
        }

        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);
        if (loadUrl.toLowerCase().endsWith(".gif")) {
            Glide.with(mContext)
                    .asGif()
                    .load(loadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(loadUrl == null ? "" : loadUrl)
                    .error(errRes)
                    .dontAnimate()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 缓存全尺寸：diskCache(DiskCacheStrategy.ALL);缓存修改过的尺寸：diskCache(DiskCacheStrategy.RESOURCE);
                    .skipMemoryCache(true)// 是否需要使用内存缓存
                    .into(imageView);
        }
    }

    /**
     * Same flow as load, but both branches downscale to a fixed 100x100 override. The non-GIF
     * branch sets no disk cache strategy, so Glide's default applies there.
     */
    public static void loadSmall(Activity mContext, String loadUrl, ImageView imageView) {
        if (loadUrl == null) {
            return;
        }


        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);
        if (loadUrl.toLowerCase().endsWith(".gif")) {
            Glide.with(mContext)
                    .asGif()
                    .load(loadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(100,100)
                    .skipMemoryCache(true)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(loadUrl == null ? "" : loadUrl)
                    .error(R.drawable.transparent)
                    .dontAnimate()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(100,100)
                    .skipMemoryCache(true)// 是否需要使用内存缓存
                    .into(imageView);
        }
    }

    public static void loadForeGround(Activity mContext,Object loadUrl,ImageView imageView){
        // View.setForeground only exists from API 23, so on older devices the call is skipped and
        // nothing is shown.
        if (Build.VERSION.SDK_INT<23){
            return;
        }
        // String sources go through BaseOkHttpStack.toServer without the host prefix; any other
        // model type is handed to Glide unchanged.
        Glide.with(mContext)
                .load(loadUrl instanceof String ? BaseOkHttpStack.toServer((String) loadUrl) : loadUrl)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The drawable becomes the view's foreground layer, so the ImageView's own
                        // image content stays underneath.
                        imageView.setForeground(resource);
                    }
                });
    }

    /**
     * Loads with an extra "TokenID" request header holding the token. There is no GIF branch here,
     * and Glide's GlideUrl cache key is built from the URL only, not the headers.
     */
    public static void loadHeader(Activity mContext, String loadUrl, ImageView imageView,String token) {
        if (loadUrl == null) {
            return;
        }

        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            // Uses the https form of the same host prefix, unlike the other methods, which prefix
            // with plain http.
            loadUrl = "https://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);

        Glide.with(mContext)
                .load(new GlideUrl(loadUrl,new LazyHeaders.Builder().addHeader("TokenID",token).build()))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 设置硬盘缓存
                .skipMemoryCache(true)// 是否需要使用内存缓存
                .into(imageView);
    }

    /**
     * radio is the RoundedCorners radius in pixels, applied to both the GIF and the plain branch.
     */
    public static void loadRound(Context mContext, String loadUrl, ImageView imageView, int radio) {
        if (loadUrl == null) {
            return;
        }
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);

        // bitmapTransform replaces any scale transform that would otherwise come from the
        // ImageView's scaleType, so only the corner rounding is applied.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radio));

        if (loadUrl.toLowerCase().endsWith(".gif")) {
            Glide.with(mContext)
                    .asGif()
                    .load(loadUrl)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(loadUrl)
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 设置硬盘缓存
                    .skipMemoryCache(true)
                    .into(imageView);
        }
    }

    /**
     * Same URL handling as load, but with no error drawable and no cross-fade on the plain branch.
     */
    public static void loadGetWH(Activity mContext, String loadUrl, ImageView imageView) {
        if (loadUrl == null) {
            return;
        }


        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);
        if (loadUrl.toLowerCase().endsWith(".gif")) {
            Glide.with(mContext)
                    .asGif()
                    .load(loadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .skipMemoryCache(true)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(loadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 设置硬盘缓存
                    .skipMemoryCache(true)// 是否需要使用内存缓存
                    .into(imageView);
        }
    }

    /**
     * There is no null guard here; the host prefix is skipped for null or empty strings because
     * TextUtils.isEmpty is checked first. The view's layout params must match the linearlayout
     * flag: LinearLayout.LayoutParams when true, RelativeLayout.LayoutParams otherwise, or the
     * casts below throw.
     */
    public static void loadBackground(Activity mContext, String loadUrl, View view, boolean linearlayout,float left,float right){
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);
        Glide.with(mContext)
                .load(loadUrl)
                .placeholder(R.drawable.transparent)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        int intrinsicHeight = resource.getIntrinsicHeight();
                        view.setBackground(resource);

                        // left and right are percentages of the device width.
                        // Utils.deviceWidth/100 is integer division, so 1080 gives 10, and with
                        // left=5 and right=5 the width is 1080-50-50=980.
                        int width = Utils.deviceWidth - (int)(Utils.deviceWidth/100*left) - (int)(Utils.deviceWidth/100*right);
                        if (linearlayout){
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                            lp.width = width;
                            // Height keeps the image's aspect ratio: a 500x250 image at width 980
                            // gives 980*250/500=490.
                            lp.height = width * intrinsicHeight / intrinsicWidth;
                            view.setLayoutParams(lp);
                        }else {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                            lp.width = width;
                            lp.height = width * intrinsicHeight / intrinsicWidth;
                            view.setLayoutParams(lp);
                        }
                    }
                });
    }

    /**
     * Sets the target to the full device width and a height that keeps the image's aspect ratio.
     * The existing LayoutParams object is modified in place rather than passed back through
     * setLayoutParams. The drawable itself is not shown on the target.
     */
    public static void loadViewPagerHeight(Context context, Object loadUrl, View target) {
        Glide.with(context)
                .load(loadUrl instanceof String ? BaseOkHttpStack.toServer((String) loadUrl) : loadUrl)
                .placeholder(R.drawable.transparent)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        int intrinsicHeight = resource.getIntrinsicHeight();

                        int width = Utils.deviceWidth;
                        if (target != null && target.getLayoutParams() != null) {
                            target.getLayoutParams().width = width;
                            target.getLayoutParams().height = width * intrinsicHeight / intrinsicWidth;
                        }
                    }
                });
    }

    /**
     * Loads the image and uses it as the view's background once ready; only a placeholder is set,
     * with no error drawable or cache options.
     */
    public static void loadView(Context context, Object loadUrl,View v){
        Glide.with(context)
                .load(loadUrl instanceof String ? BaseOkHttpStack.toServer((String) loadUrl) : loadUrl)
                .placeholder(R.drawable.transparent)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        v.setBackground(resource);
                    }
                });
    }

    /**
     * Two-step load. The first request only measures the drawable and sizes the ImageView, then a
     * second request with the same source actually fills it.
     */
    public static void loadViewHeight(Context context, Object loadUrl, ImageView imageView){
        Object serverUrl = loadUrl instanceof String ? BaseOkHttpStack.toServer((String) loadUrl) : loadUrl;
        Glide.with(context)
                .load(serverUrl)
                .placeholder(R.drawable.transparent)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        int intrinsicHeight = resource.getIntrinsicHeight();

                        int width;
                        // A measured width above 10 px is used as is. Otherwise the view is
                        // treated as not laid out yet, and the device width is used instead.
                        if (imageView.getWidth()>10) {
                            width = imageView.getWidth();
                        }else {
                            width = Utils.deviceWidth;
                        }
                        if (imageView != null && imageView.getLayoutParams() != null) {
                            imageView.getLayoutParams().width = width;
                            imageView.getLayoutParams().height = width * intrinsicHeight / intrinsicWidth;
                        }

                        // Runs inside the first callback, so the ImageView already has its new
                        // size before this request starts.
                        Glide.with(context)
                                .load(serverUrl == null ? "" : serverUrl)
                                .error(R.drawable.transparent)
                                .dontAnimate()
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 缓存全尺寸：diskCache(DiskCacheStrategy.ALL);缓存修改过的尺寸：diskCache(DiskCacheStrategy.RESOURCE);
                                .skipMemoryCache(true)// 是否需要使用内存缓存
                                .into(imageView);
                    }
                });
    }

    /**
     * num is how many images share the device width in a row; 0 is treated as 1.
     */
    public static void loadViewHeightWidthNum(Context context, String loadUrl, ImageView imageView,int num){
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.contains("http")) {
            loadUrl = "http://img.store.example/" + loadUrl;
        }
        loadUrl = BaseOkHttpStack.toServer(loadUrl);

        // Wraps only the request setup; the size calculation and the second load run later in the
        // callback, outside this try block.
        try {
            // Copied into a final local because the anonymous SimpleTarget below cannot capture
            // loadUrl, which is reassigned above.
            String finalLoadUrl = loadUrl;
            Glide.with(context)
                    .load(loadUrl)
                    .placeholder(R.drawable.transparent)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            int intrinsicWidth = resource.getIntrinsicWidth();
                            int intrinsicHeight = resource.getIntrinsicHeight();

                            // For example, with deviceWidth 1080 and num 3 the width is 360, and a
                            // 300x400 image then gets a height of 360*400/300=480.
                            int width = Utils.deviceWidth / (num==0?1:num);
                            if (imageView != null && imageView.getLayoutParams() != null) {
                                imageView.getLayoutParams().width = width;
                                imageView.getLayoutParams().height = width * intrinsicHeight / intrinsicWidth;
                            }

                            // Second request into the now-resized ImageView, using the same URL as
                            // the measuring request.
                            Glide.with(context)
                                    .load(finalLoadUrl == null ? "" : finalLoadUrl)
                                    .error(R.drawable.transparent)
                                    .dontAnimate()
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)// 缓存全尺寸：diskCache(DiskCacheStrategy.ALL);缓存修改过的尺寸：diskCache(DiskCacheStrategy.RESOURCE);
                                    .skipMemoryCache(true)// 是否需要使用内存缓存
                                    .into(imageView);
                        }
                    });
        }catch (Exception e){

        }
    }
}
