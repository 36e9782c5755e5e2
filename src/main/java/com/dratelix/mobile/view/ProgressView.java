/*
 * Draws a horizontal progress bar as a rounded gradient stroke for the filled share and a flat
 * background stroke for the rest. Colours come from the ProgressView styled attributes at
 * construction. Callers then set a value of up to 100 and a stroke thickness in dp, either at once
 * or animated from 0 over two seconds, and each change invalidates the view so onDraw repaints.
 * onMeasure and onDraw share a 10:1 shape, and onDraw scales a 300 by 30 grid to the measured size
 * unless setProgressWidth gives a fixed track length.
 */
package com.dratelix.mobile.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dratelix.mobile.R;
import com.dratelix.mobile.utils.LQConstants;

public class ProgressView extends View implements LQConstants{
    /**
     * These defaults are replaced by initProgressView, which every constructor reaches before the
     * first draw.
     */
    private int startColor = Color.green(R.color.dratelix_green);
    private int endColor = Color.green(R.color.dratelix_official_green);
    private int centerColor = R.color.dratelix_official_green;
    private int backgroundColor = Color.rgb(243,243,243);
    private int textColor = Color.GRAY;
    /**
     * dpToPixel uses the system display density, so this default is already in pixels before any
     * Context exists; both setters replace it with their own dp thickness.
     */
    private float lineWidth = dpToPixel(9);
    private float progressValue = 0;
    private Paint mPaint;
    /**
     * Track length in pixels. A value of 0 makes onDraw derive it from the view size and then
     * store that derived length here for later draws.
     */
    private float progressWidth = 0;

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressView(context,attrs,defStyleAttr);
        mPaint = new Paint();
        progressValue = 0;
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initProgressView(context ,attrs, 0);
    }

    public ProgressView(Context context) {
        this(context, null);
        initProgressView(context ,null, 0);
    }
    /**
     * Only stores and repaints. The public setters do the clamping, and the animator in
     * setProgressValueAnim calls this on every frame.
     */
    private void setProgress(float progress) {
        this.progressValue = progress;
        invalidate();
    }

    private void initProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each colour falls back to an app colour resource or a fixed default when the attribute
        // is missing.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        //设置开始颜色
        startColor = attributes.getColor(R.styleable.ProgressView_progressStart, context.getResources().getColor(R.color.dratelix_green));
        endColor = attributes.getColor(R.styleable.ProgressView_progressEnd, context.getResources().getColor(R.color.dratelix_official_green));
        backgroundColor = attributes.getColor(R.styleable.ProgressView_progressBackground, Color.rgb(243,243,243));
        textColor = attributes.getColor(R.styleable.ProgressView_progressText, Color.GRAY);
        centerColor = attributes.getColor(R.styleable.ProgressView_progressCenter, context.getResources().getColor(R.color.dratelix_official_green));
        attributes.recycle();
    }
    /**
     * Values above 100 are cut to 100, while negatives pass through. progressValue is set to the
     * target at once, but the first animation frame sets it near 0 and it then climbs back to the
     * target over 2000 ms.
     */
    public void setProgressValueAnim(float value,int progressBarWidth){
        if(value>100){
            value=100;
        }
        this.progressValue=value;
        // The thickness is given in dp and converted here, so passing 9 gives the same thickness
        // as the field default.
        this.lineWidth = dpToPixel(progressBarWidth);
        ValueAnimator animator=ValueAnimator.ofFloat(0, value);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Same clamp and thickness handling as the animated setter, but repaints at the final value
     * with no animation.
     */
    public void setProgressValue(float value,int progressBarWidth){
        if(value>100){
            value=100;
        }
        this.progressValue=value;
        this.lineWidth = dpToPixel(progressBarWidth);
        setProgress(value);
    }
    /**
     * A value below 1 lets onDraw derive the length from the measured size again.
     */
    public void setProgressWidth(int progressWidth){
        this.progressWidth=progressWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = 0;
        int measureHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int viewWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST: {
                //wrap_content
                measureWidth = getPaddingLeft() + getPaddingRight();
            }
            break;
            case MeasureSpec.UNSPECIFIED: {
                //一般不做处理
            }
            break;
            case MeasureSpec.EXACTLY: {
                //match_parent,accurate
                measureWidth = viewWidthSize;
            }
            break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST: {
                //wrap_content
                measureHeight = measureWidth / 10;
            }
            break;
            case MeasureSpec.UNSPECIFIED: {
                //一般不做处理
            }
            break;
            case MeasureSpec.EXACTLY: {
                measureHeight = heightSpecSize;
            }
            break;
        }
        // An UNSPECIFIED height, or an exact height of 0, also falls back to a tenth of the width.
        if (measureHeight == 0) measureHeight = measureWidth / 10;
        setMeasuredDimension(measureWidth, measureHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scales a 300 by 30 grid to fit both sides; a 600 by 60 view gives min 2, so 10 px
        // padding, a 30 px tall grid with its centre line at 30 px, and a 576 px track.
        float min = Math.min(this.getMeasuredWidth()/300.0f, this.getMeasuredHeight()/30.0f);
        float paddingStart = min*5;
        float mHeight = min*30;
        float mWidth = min*288;
        // A fixed width from setProgressWidth overrides the scaled track length; otherwise the
        // scaled length is stored for later draws.
        if(progressWidth<1) {
            progressWidth = mWidth;
        }else{
            mWidth = progressWidth;
        }
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.TRANSPARENT);
        float mCenter = mHeight/2;
        // The percentage becomes a fraction capped at 1; a value of 50 on the 576 px track ends
        // the fill at 10 + 288 = 298 px.
        float realProgressValue =progressValue/100;
        realProgressValue = realProgressValue>1?1:realProgressValue;
        int[] colors = {startColor,centerColor,endColor};
        mPaint.setShader(null );
        mPaint.setColor(backgroundColor);
        // The copy takes mPaint's anti-aliasing, and its own settings keep it free of the gradient
        // shader set on mPaint below.
        Paint backgroundPaint = new Paint(mPaint);
        backgroundPaint.setShader(null);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(lineWidth);
        backgroundPaint.setColor(backgroundColor);
        // The background covers only the unfilled part, from the fill end to the track end; its
        // round cap reaches lineWidth/2 past each end.
        canvas.drawLine(paddingStart+mWidth*realProgressValue,mCenter,paddingStart+mWidth,mCenter,backgroundPaint);
        // The gradient spans the track plus padding on both sides; with null positions the three
        // colours sit at 0, 0.5 and 1, and CLAMP holds the end colours beyond.
        LinearGradient mShader = new LinearGradient(0, 0,
                paddingStart * 2 + mWidth, 0,
                colors, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        canvas.drawLine(paddingStart,mCenter,paddingStart+mWidth*realProgressValue,mCenter,mPaint);
        // Leaves a thin fill style after drawing; the next onDraw sets the stroke settings again
        // before use.
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Uses the system display density rather than the view's context, so it also works in field
     * initializers.
     */
    private float dpToPixel(float value){
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
