/*
 * Draws a speech-bubble background behind the text: a filled rounded rectangle above a
 * downward-pointing triangle centred on the bottom edge, and then TextView paints the text over
 * it. Size and colour come from the ArrowTextView styleable attributes or from the setters, and
 * each setter stores the value and calls invalidate so the next onDraw uses it.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dratelix.mobile.R;

public class ArrowTextView extends TextView {

    private float radius;
    private float arrowWidth;
    private float arrowHeight;
    private int color;

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini(context, attrs);
    }

    private void ini(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
        // attribute indices: 0 arrow height, 1 arrow width, 2 background color, 3 corner radius
        radius = a.getDimension(3, 0);
        arrowWidth = a.getDimension(1, 0);
        arrowHeight = a.getDimension(0, 0);
        color = a.getColor(2, Color.RED);
        a.recycle();
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini(context, attrs);
    }

    public ArrowTextView(Context context) {
        // This constructor reads no attributes, so the sizes and colour start at 0 and onDraw
        // replaces them with its defaults.
        super(context);
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
        invalidate();
    }

    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setBgColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        // A colour of 0 is drawn red, so red also applies after the one-argument constructor or
        // after setBgColor(0).
        p.setColor(color == 0 ? Color.RED : color);
        p.setAntiAlias(true);
        // Zero sizes are replaced here and written back to the fields, with defaults of 5, 20 and
        // 15. COMPLEX_UNIT_PX returns the number unchanged, so these defaults are not scaled for
        // screen density.
        if (radius == 0f) {
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics());
        }
        if (arrowWidth == 0f) {
            arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());
        }
        if (arrowHeight == 0f) {
            arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 15, getResources().getDisplayMetrics());
        }
        int textWith = getWidth();
        // The rectangle takes the height above the arrow. For example, a 200 by 60 view with
        // arrowHeight 15 gets a rectangle from y 0 to 45 and a tip at (100, 60).
        Float triangle = getHeight() - arrowHeight;

        canvas.drawRoundRect(new RectF(0, 0, getWidth(), triangle), radius, radius, p);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(textWith / 2, triangle + arrowHeight);
        // The base sits 1 px above the rectangle's bottom so the shapes overlap. With arrowWidth
        // 20 it runs from x 90 to 110 at y 44. textWith / 2 is integer division, so an odd width
        // rounds the centre down.
        path.lineTo(textWith / 2 - arrowWidth / 2, triangle - 1);
        path.lineTo(textWith / 2 + arrowWidth / 2, triangle - 1);
        path.lineTo(textWith / 2, triangle + arrowHeight);
        path.close();
        canvas.drawPath(path, p);
        // This runs last so the text is painted over the background shapes.
        super.onDraw(canvas);
    }
}
