package com.dratelix.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dratelix.mobile.R;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;
import com.dratelix.mobile.utils.UtilsDensity;

/**
 * 类描述：水印效果
 */

public class WaterMarkView extends View implements LQConstants{

    private int mDegrees;//倾斜角度
    private String mText;//水印文字
    private Paint mPaint;//画笔
    private int startColor = Color.green(R.color.dratelix_green);
    private int endColor = Color.green(R.color.dratelix_official_green);
    private int centerColor = R.color.dratelix_official_green;
    private Context mContext;
    private float txtSize = 70;//水印文字大小
    /**
     * 获取旋转角度
     *
     * @return The Lean Degrees to tilt.
     */
    public int getmDegrees() {
        return mDegrees;
    }



    /**
     * Construct Tilt effect View
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WaterMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initLeanView(context, attrs, defStyle);
        mPaint = new Paint();
    }

    /**
     * Construct Tilt effect View
     *
     * @param context
     * @param attrs
     */
    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        initLeanView(context, attrs, 0);
    }

    /**
     * Construct Tilt effect View
     *
     * @param context
     */
    public WaterMarkView(Context context) {
        this(context, null);
        mContext = context;
        initLeanView(context, null, 0);
    }


    /**
     * Reads the tilt degrees from the LeanTextView attributes
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void initLeanView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeanTextView);
        mDegrees = typedArray.getDimensionPixelSize(0, 0/*defaultValue*/);
        typedArray.recycle();
    }

    /**
     * If you need assign you want view can call this
     * to set the values of this
     *
     * @param degrees
     * @param text
     */
    public void setLeanValue(int degrees,String text) {
        mText = text;
        mDegrees = degrees;
        invalidate();
    }

    // 自定义View必须重写onDraw()
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The pivot is the point (device width, device height), not the view centre. The text is
        // drawn between save and restore, so only the text is rotated.
        canvas.rotate(mDegrees, Utils.deviceWidth, Utils.deviceHeight);
        super.onDraw(canvas);
       drawText(canvas);
        canvas.restore();//记得restore一下
    }

    private void drawText(Canvas canvas) {
        // mHeight holds the device width and mWidth the device height, and the formulas below use
        // them that way.
        int mHeight = Utils.deviceWidth;
        int mWidth= Utils.deviceHeight;
        // With 0 degrees and 4 characters, PX = 1 * 70 * 4 / 2 = 140, so leftX1 = 420.
        float leftX1 = 3 * Math.abs(getPX())+0;
        float leftY1 = Math.abs(getPY()) + UtilsDensity.dip2px(mContext, 100);

        // On a 1080-pixel-wide device with PX = 140, rightX1 = 540 + 140 = 680.
        float rightX1 = mHeight / 2 + Math.abs(getPX())+0;
        float rightY1 = mWidth / 2 - Math.abs(getPY()) + UtilsDensity.dip2px(mContext, 100);

        float middleX1 = Math.abs(getPX())+0;
        float middleY1 = Math.abs(getPY()) + UtilsDensity.dip2px(mContext, 100);

        // getPX and getPY call mText.length(), so setLeanValue must run before the first draw.
        canvas.drawText(""+mText, leftX1, leftY1, initPaint());
        canvas.drawText(""+mText, rightX1, rightY1, initPaint());
    }


    /**
     * 初始化画笔
     *
     * @return
     */
    private Paint initPaint() {
        // A new copy is made for each call, so the settings below never change mPaint.
        Paint paint = new Paint(mPaint);

        // Keep this in step with txtSize, which getPX and getPY use to estimate the text extent.
        paint.setTextSize(70);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(mContext, R.color.watermark_color));
        // Must follow setColor, because setColor replaces the alpha with the colour's own alpha.
        paint.setAlpha(180);
        return paint;
    }

    /**
     * 获得PX
     *
     * @return
     */
    private float getPX() {
        return (float) Math.cos(AngleToRadian(mDegrees)) * txtSize * mText.length() / 2.0F;
    }

    /**
     * 获得PY
     *
     * @return
     */
    private float getPY() {
        return (float) Math.sin(AngleToRadian(mDegrees)) * txtSize * mText.length() / 2.0F;
    }

    /**
     * 角度转为弧度
     *
     * @param angle
     * @return
     */
    private float AngleToRadian(float angle) {
        // This is pi / 180, so 45 degrees becomes about 0.785 radians.
        return angle * 0.017453292F;
    }
}
