/*
 * Draws a vertical progress bar that grows upward from a fixed bottom point, with a text label
 * that follows the top of the bar. The constructor fixes the geometry in dp: an 8 dp thick, 180 dp
 * tall track whose top edge is 20 dp down. Callers give a value of up to 100, a thickness in dp
 * and an optional label. An ObjectAnimator then drives the public setProgress from 0 to that value
 * over two seconds, and each step invalidates the view so onDraw repaints the gradient stroke and
 * the label.
 */
package com.dratelix.mobile.view;

import android.animation.ObjectAnimator;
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

import androidx.core.content.ContextCompat;

import com.dratelix.mobile.R;

public class ProgressViewVertical extends View {
    private int startColor = Color.green(R.color.dratelix_green);
    private int endColor = Color.green(R.color.dratelix_official_green);
    private int centerColor = R.color.dratelix_official_green;
    private int backgroundColor = Color.rgb(243,243,243);
    private int textColor = Color.GRAY;
    private float lineWidth = dpToPixel(8);
    private float progressValue = 0;
    private Paint mPaint;
    /**
     * Track geometry in pixels: mHeight is the full track length, offsetX the stroke's x position
     * and offsetY the track's top edge.
     */
    private float mWidth;
    private float mHeight;
    private float offsetX;
    private float offsetY;
    private String mName;
    private Context mContext;

    public ProgressViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWidth = dpToPixel(8);
        lineWidth = mWidth;
        progressValue = 0;
        mHeight = dpToPixel(180);
        // offsetX uses the initial 8 dp thickness; later thickness changes do not move it.
        offsetX = dpToPixel(20)-lineWidth;
        offsetY = dpToPixel(20);
        mName ="";
        initProgressView(context,attrs,defStyleAttr);
        mPaint = new Paint();
        progressValue = 0;
    }

    public ProgressViewVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initProgressView(context ,attrs, 0);
    }

    public ProgressViewVertical(Context context) {
        this(context, null);
        initProgressView(context ,null, 0);
    }
    /**
     * Public because ObjectAnimator finds it through the property name "progress"; values over 100
     * are cut to 100 before repainting.
     */
    public void setProgress(float progress) {
        this.progressValue = progress;
        if(progress>100){
            this.progressValue = 100;
        }
        invalidate();
    }

    private void initProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Reads the same ProgressView attribute set as the horizontal bar, with colour resource
        // fallbacks resolved through ContextCompat.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        //设置开始颜色
        startColor = attributes.getColor(R.styleable.ProgressView_progressStart, ContextCompat.getColor(context, R.color.dratelix_green));
        endColor = attributes.getColor(R.styleable.ProgressView_progressEnd, ContextCompat.getColor(context, R.color.dratelix_official_green));
        backgroundColor = attributes.getColor(R.styleable.ProgressView_progressBackground, Color.rgb(243,243,243));
        textColor = attributes.getColor(R.styleable.ProgressView_progressText, Color.GRAY);
        centerColor = attributes.getColor(R.styleable.ProgressView_progressCenter, ContextCompat.getColor(context, R.color.dratelix_official_green));
        attributes.recycle();
    }
    /**
     * Only the first label passed is kept, and with no label the previous one stays. progressValue
     * is set to the target, but the animator then steps it from 0 back up to the target.
     */
    public void setProgressValue(float value, int progressBarWidth,String... name){
        if(value>100){
            value=100f;
        }
        if(name!=null && name.length>0){
            mName=name[0];
        }
        this.progressValue=value;
        this.lineWidth = dpToPixel(progressBarWidth);
        // The property name "progress" makes the animator call setProgress(float) on each frame
        // for 2000 ms.
        ObjectAnimator animator=ObjectAnimator.ofFloat(this,"progress",0, value);
        animator.setDuration(2000);
        animator.start();
        invalidate();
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
                measureHeight = Math.min((int) Math.ceil(offsetY + mHeight + lineWidth / 2), heightSpecSize);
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
        // When the height is still 0, from UNSPECIFIED or an exact 0, it falls back to a tenth of
        // the width.
        if (measureHeight == 0) measureHeight = measureWidth / 10;
        setMeasuredDimension(measureWidth, measureHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.BLUE);
        int colors[]={startColor,centerColor,endColor};
        // The shader set below supplies the stroke colours, so this paint colour only adds its
        // alpha.
        mPaint.setColor(ContextCompat.getColor(mContext, R.color.dratelix_official_green));
        // The gradient runs from the track bottom in the start colour to its top in the end
        // colour, so a partial bar shows only the lower colours.
        LinearGradient mShader = new LinearGradient(offsetX, offsetY + mHeight, offsetX, offsetY + 0,colors, null, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        // The stroke grows up from the bottom by the progress share of the track; at density 2 and
        // progress 25 it runs from y 400 to 400 - 90 = 310.
        canvas.drawLine(offsetX,offsetY + mHeight,offsetX,offsetY + mHeight - mHeight * (progressValue / 100),mPaint);
        // The text paint copies mPaint for anti-aliasing, then drops the shader so the label is
        // drawn as a plain black fill; its size of 15 is in pixels, not dp.
        Paint mName1 = new Paint(mPaint);
        mName1.setTextSize(15);
        mName1.setShader(null);
        mName1.setColor(Color.BLACK);
        mName1.setStyle(Paint.Style.FILL);
        mName1.setStrokeWidth(4);
        // The label sits at half of offsetX and one stroke width above the bar's top end, so it
        // moves up with the animation.
        canvas.drawText(mName, offsetX/2, offsetY + mHeight - mHeight*(progressValue/100) - lineWidth, mName1);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Same system density conversion as in the horizontal bar, usable in field initializers.
     */
    private float dpToPixel(float value){
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
