/*
 * Draws a ring gauge sized to the square of side w passed to setData: a faint track arc over the
 * whole sweetAngle and a gradient arc over mProgress percent of it, both inset by lineWidth, plus
 * an optional gray disc. setData stores the geometry and starts an ObjectAnimator that drives the
 * "progress" property through setProgress from 0 to the target over one second, each step
 * invalidating the view so onDraw repaints. Arc colours come from XML in initProgressView and can
 * be replaced by setColor. drawCircleTop changes the shared paint in place; drawCircleBottom,
 * drawPie and drawTextMiddle draw with copies.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dratelix.mobile.R;

public class ProcessViewRoundF extends View {

    float mRadius = dpToPixel(50);
    float mProgress = 0;
    /**
     * Overwritten in every constructor by initProgressView, and setColor can replace them later.
     */
    private int startColor = Color.green(R.color.dratelix_green);
    private int endColor = Color.green(R.color.dratelix_official_green);
    private int centerColor = Color.green(R.color.dratelix_official_green);
    private int backgroundColor = Color.GRAY;
    private int textColor = Color.GRAY;
    private Paint paint;
    private Context mContext;
    private RectF rect;
    private String tvName="";
    private float textSize = dpToPixel(10);
    private float textSizeDown = dpToPixel(18);
    private float mWidth;
    private float centerX,centerY;
    /**
     * Degrees as Canvas.drawArc takes them, clockwise from the positive x axis.
     */
    private float startAngle,sweetAngle;
    private float lineWidth=dpToPixel(9);
    private float padding=dpToPixel(10),padding1=dpToPixel(18);
    private boolean drawPie=false;
    private String mProgressValue="";
    public ProcessViewRoundF(Context context) {
        super(context);
        initProgressView(context,null);
    }

    public ProcessViewRoundF(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressView(context,attrs);
    }

    public ProcessViewRoundF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressView(context,attrs);
    }

    public float getProgress() {
        return this.mProgress;
    }

    /**
     * Called by the animator from setData through the property name "progress"; invalidate
     * schedules the redraw.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        this.invalidate();
    }

    /**
     * Only stores the colours without invalidating; drawCircleTop reads startColor, centerColor
     * and endColor at the next onDraw, such as the one setData triggers.
     */
    public void setColor(int startColor,int endColor,int centerColor,int backgroundColor){
        this.startColor=startColor;
        this.endColor=endColor;
        this.centerColor=centerColor;
        this.backgroundColor=backgroundColor;
    }

    /**
     * The animator runs progress from 0 to mProgress over 1000 ms. Here w alone sizes the ring;
     * mRadius and the centre (w / 2, w / 2) still place the disc. mProgressValue gets float text
     * such as "75.0".
     */
    public void setData(String tvName,float mRadius, float mProgress,float startAngle,float sweetAngle,float w,boolean drawPie) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", 0.0F, mProgress);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
        this.tvName=tvName;
        this.mRadius = mRadius;
        this.mProgress = mProgress;
        this.startAngle=startAngle;
        this.sweetAngle=sweetAngle;
        this.mWidth=w;
        this.centerY=this.centerX=mWidth/2;
        this.drawPie=drawPie;
        mProgressValue=mProgress+"";
        this.invalidate();
    }

    /**
     * Colours come by position from the ProgressViewRound styleable array, with defaults for
     * absent attributes; recycle must follow the reads.
     */
    private void initProgressView(Context context, AttributeSet attrs) {
        this.mContext = context;
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ProgressViewRound);
        startColor = arr.getColor(3, context.getResources().getColor(R.color.dratelix_green));
        endColor = arr.getColor(2, context.getResources().getColor(R.color.dratelix_official_green));
        backgroundColor = arr.getColor(0, Color.GRAY);
        textColor = arr.getColor(4, Color.GRAY);
        centerColor = arr.getColor(1, context.getResources().getColor(R.color.dratelix_official_green));
        arr.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * drawRect must run before the arcs read rect; drawTextMiddle gets an empty string, so it
     * draws only a space.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect();
        drawCircleBottom(canvas);
        drawCircleTop(canvas);
        if(drawPie){
            drawPie(canvas);
        }
        drawTextMiddle(canvas,drawPie?-1:Color.GRAY,"");
    }
    /**
     * Inset by lineWidth from the w-by-w square: w = 200 and lineWidth 18 px give (18, 18, 182,
     * 182), a circle of radius 82 about (100, 100) whose stroke's outer edge stays 9 px inside the
     * square.
     */
    private void drawRect(){
        rect = new RectF();
        rect.set(this.lineWidth, this.lineWidth,
                this.mWidth-this.lineWidth,this.mWidth-this.lineWidth);
    }
    /**
     * The three equal grays give a flat colour, and the alpha of 50 set by setARGB makes the
     * full-length track faint; working on a copy keeps the shared paint unchanged.
     */
    private void drawCircleBottom(Canvas canvas){
        Paint paint = new Paint(this.paint);
        int colorsBottom[] = new int[]{
                getResources().getColor(R.color.dratelix_dashboard_gray),
                getResources().getColor(R.color.dratelix_dashboard_gray),
                getResources().getColor(R.color.dratelix_dashboard_gray)};
        Shader shader = new LinearGradient(this.lineWidth, this.lineWidth,
                this.mWidth-this.lineWidth,this.mWidth-this.lineWidth, colorsBottom, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.lineWidth);
        paint.setARGB(50, 243, 243, 243);
        canvas.drawArc(rect,startAngle , sweetAngle, false, paint);
    }
    /**
     * Sweep is sweetAngle * mProgress / 100, so sweetAngle 270 at mProgress 40 gives 108 degrees.
     * The gradient runs diagonally from the rect's top-left corner (startColor) to its
     * bottom-right corner (endColor).
     */
    private void drawCircleTop(Canvas canvas){
        int colors[] = new int[]{startColor, centerColor, endColor};
        Shader shaderCircle = new LinearGradient(this.lineWidth, this.lineWidth,
                this.mWidth-this.lineWidth,this.mWidth-this.lineWidth, colors, null, Shader.TileMode.CLAMP);

        paint.setShader(shaderCircle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(this.lineWidth);
        canvas.drawArc(rect, startAngle, sweetAngle*(mProgress/100) , false, paint);
    }

    /**
     * Labels 100, 80, ..., 0 at 0, 36, ..., 180 degrees counter-clockwise on screen, because getY
     * subtracts the sine; the first three shift 10 px right and the rest 10 px left, moving each
     * outward.
     */
    private void drawTextOut(Canvas canvas){
        Paint paint = new Paint(this.paint);
        paint.setTextSize(textSize);
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        for (int i=0;i<6;i++){
            float x=getX(i*36,2);
            x=i<3?x+10:x-10;
            float y=getY(i*36,2);
            canvas.drawText((100-i*20)+"",x,y,paint);
        }


    }
    /**
     * Labels 0 to 100 at 210 down to -30 degrees in 48-degree steps, lower left over the top to
     * lower right, on an ellipse with radii mRadius + padding1 across and mRadius + padding down.
     */
    private void drawTextOut1(Canvas canvas){
        Paint paint = new Paint(this.paint);
        paint.setTextSize(textSize);
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        canvas.drawText(0+"",getX(210,1),getY(210,1),paint);
        canvas.drawText(20+"",getX(162,1),getY(162,1),paint);
        canvas.drawText(40+"",getX(114,1),getY(114,1),paint);
        canvas.drawText(60+"",getX(66,1),getY(66,1),paint);
        canvas.drawText(80+"",getX(18,1),getY(18,1),paint);
        canvas.drawText(100+"",getX(-30,1),getY(-30,1),paint);


    }
    /**
     * Unlike the copies elsewhere, this changes the shared paint's colour, shader and text size,
     * which persist into later draws.
     */
    private void drawTextDown(Canvas canvas){
        paint.setShader(null);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSizeDown);
        canvas.drawText(tvName, centerX, centerY+mRadius+padding, paint);

    }
    /**
     * Centred on (w / 2, w / 2) with radius mRadius - 2 * padding, so it depends on mRadius, not
     * on the lineWidth inset of the ring: mRadius 80 px with padding 20 px gives 60 px.
     */
    private void drawPie(Canvas canvas){
        Paint paint = new Paint(this.paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(centerX, centerY,mRadius-padding*2,paint);

    }
    /**
     * Baseline drops by padding / 2 when the disc is shown; a space is appended to the text.
     */
    private void  drawTextMiddle(Canvas canvas,int color,String progress){
        Paint paint = new Paint(this.paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(progress+" ", centerX, drawPie?centerY+padding/2:centerY, paint);

    }
    /**
     * Same placement as drawTextMiddle but with an explicit text size in pixels.
     */
    private void  drawTextTop(Canvas canvas,int color,String progress,int size){
        Paint paint = new Paint(this.paint);
        paint.setShader(null);
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(progress+" ", centerX, drawPie?centerY+padding/2:centerY, paint);

    }
    private float dpToPixel(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale;
    }
    /**
     * Label radius: index 1 uses padding1 here and padding in getY, the reverse for other indexes,
     * so the scales lie on an ellipse.
     */
    private float getX(float angle,int index){
        float angleR=AngleToRadian(angle);
        float padding_=index==1?padding1:padding;
        return (float) (centerX+Math.cos(angleR)*(mRadius+padding_));
    }
    private float getY(float angle,int index){
        float angleR=AngleToRadian(angle);
        float padding_=index==1?padding:padding1;
        return (float) (centerY-Math.sin(angleR)*(mRadius+padding_));
    }

    /**
     * Arc from 135 degrees with sweep mProgress * 2.7, so 100 gives 270 degrees, and an integer
     * percent label at the ring's bottom, drawn with the shared paint.
     */
    private void drawOld(Canvas canvas) {
        rect = new RectF();
        int angle = 135;
        int h1 = getWidth() / 2;
        int v1 = getHeight() / 2;
        float h = mWidth / 2;
        float v = mWidth / 2;
        int colors[] = new int[]{startColor, centerColor, endColor};
        Shader shaderCircle = new LinearGradient(h - mRadius, v, h + mRadius, v, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(shaderCircle);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        rect.set(h - mRadius, v - mRadius, h + mRadius, v + mRadius);
        canvas.drawArc(rect, angle, mProgress * 2.7f, false, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText((int) mProgress + "%", h, v + mRadius, paint);
    }


    /**
     * Degrees to radians: 90 becomes π / 2.
     */
    private float AngleToRadian(float angle) {
        return angle * (float) (Math.PI / 180);
    }
}
