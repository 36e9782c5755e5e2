/*
 * Holds one process-wide Volley request queue backed by BaseOkHttpStack, and an ImageLoader that
 * caches decoded bitmaps in memory. getInstance creates the instance on first use. The protocols
 * take its queue, and loadImage fetches an image into a view through the shared loader.
 */
package com.dratelix.mobile.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.dratelix.mobile.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class BaseHttpClientRequest {

    private static BaseHttpClientRequest mInstance;
    private static Context mCtx;
    public RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private BaseHttpClientRequest(Context context) {
        // Assigned first because getRequestQueue, called next, reads this static field to build
        // the queue.
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
    }

    /**
     * One process-wide instance. Only the first caller's application context is kept, and the queue
     * uses it.
     */
    public static synchronized BaseHttpClientRequest getInstance(Context context) {
        if (null == mInstance)
            mInstance = new BaseHttpClientRequest(context);
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(),new BaseOkHttpStack());
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addRequest(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageView loadImage(ImageView view,String imgUrl,int defaultImageLog,int errorImageLog){
        // 0 means no image was given, so the transparent drawable stands in for the placeholder
        // and for the error image.
        if (defaultImageLog == 0){
            defaultImageLog = R.drawable.transparent;
        }
        if (errorImageLog == 0){
            errorImageLog = R.drawable.transparent;
        }

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(view,defaultImageLog,errorImageLog);
        // Concatenation turns a null URL into the text null before the loader sees it.
        this.mImageLoader.get(imgUrl+"",listener);
        return view;
    }

    public class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;
        public BitmapCache() {

            // The limit is in bytes because sizeOf returns pixel bytes, making it 10 MiB. Two 1000
            // by 1000 ARGB_8888 bitmaps of 4,000,000 bytes each fit, and a third evicts the least
            // recently used one.
            mCache = new LruCache<String, Bitmap>(10*1024*1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String key) {
            return mCache.get(key);

        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            mCache.put(key, bitmap);
        }
    }

}
