/*
 * Wraps an ImageView so that a PhotoViewAttacher draws the picture through an image matrix.
 * Setting a new picture by any of the three setters asks the attacher to fit it again.
 */
package com.dratelix.mobile.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed and moved with the fingers (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        attacher = new PhotoViewAttacher(this);
        // The MATRIX scale type is what lets the attacher's image matrix take effect. update
        // returns early here while the view has no size yet; the fit happens later on layout.
        setScaleType(ScaleType.MATRIX);
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Uses the same null check as setImageDrawable, for resources set while the view is being
        // built.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }
}
