/*
 * Draws a circular gauge: a faint track arc over the full sweep, a gradient arc over mProgress
 * percent of it, a caption under the ring, scale numbers for two start angles, an optional filled
 * disc and a value in the centre. Callers configure it with setData, which stores the geometry and
 * starts an ObjectAnimator that drives the "progress" property through setProgress, each step
 * invalidating the view so onDraw repaints. onDraw rebuilds the ring's bounding rect from centerX,
 * centerY and mRadius on every frame; until setData runs the centre is the origin and sweetAngle
 * is 0. drawCircleTop and drawTextDown change the shared paint in place, while the other helpers
 * onDraw calls draw with copies of it.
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

public class ProcessViewRound extends View {

    float mRadius = dpToPixel(50);
    float mProgress = 0;
    /**
     * Every constructor calls initProgressView, which reassigns all five colour fields, so these
     * initial values are always replaced before drawing.
     */
    private int startColor = Color.green(R.color.dratelix_green);
    private int endColor = Color.green(R.color.dratelix_official_green);
    private int centerColor = R.color.dratelix_official_green;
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
     * Degrees as Canvas.drawArc takes them, clockwise from the positive x axis; onDraw also
     * compares startAngle with 150 and 180 to choose the scale labels.
     */
    private float startAngle,sweetAngle;
    private float lineWidth=dpToPixel(9);
    private float padding=dpToPixel(10),padding1=dpToPixel(18);
    private boolean drawPie=false;
    /**
     * Centre text, fixed when setData runs, so the animation does not change it.
     */
    private String mProgressValue="";
    public ProcessViewRound(Context context) {
        super(context);
        initProgressView(context,null);
    }

    public ProcessViewRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressView(context,attrs);
    }

    public ProcessViewRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressView(context,attrs);
    }

    public float getProgress() {
        return this.mProgress;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        this.invalidate();
    }

    /**
     * The animator runs progress from 0 to mProgress over 2000 ms through setProgress. w is the
     * side of a square area whose half becomes both centre coordinates: w = 300 puts the centre at
     * (150, 150). mProgressValue comes from float concatenation, so 75 shows as "75.0".
     */
    public void setData(String tvName,float mRadius, float mProgress,float startAngle,float sweetAngle,float w,boolean drawPie) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", 0.0F, mProgress);
        objectAnimator.setDuration(2000);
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
     * Colours are read by position in the ProgressViewRound styleable array, with a default for
     * each absent attribute; the TypedArray must be recycled once read.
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
     * Order matters: drawRect must run before the arcs use rect, and drawTextDown leaves the
     * shared paint gray, unshaded and at textSizeDown, so drawPie and drawTextMiddle, which copy
     * it, inherit that text size; the scale-label helpers reset it to textSize.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRect();
        drawCircleBottom(canvas);
        drawCircleTop(canvas);
        drawTextDown(canvas);
        // Exact float comparison: only a startAngle of exactly 150 or 180 gets scale labels.
        if(startAngle==150){
            drawTextOut1(canvas);
        }else if(startAngle==180){
            drawTextOut(canvas);
        }
        if(drawPie){
            drawPie(canvas);
        }
        // -1 is 0xFFFFFFFF, opaque white, used over the gray disc; without the disc the value is
        // drawn gray.
        drawTextMiddle(canvas,drawPie?-1:Color.GRAY," "+mProgressValue+" ");

    }
    private void drawRect(){
        rect = new RectF();
        rect.set(centerX - mRadius, centerY - mRadius,
                centerX + mRadius, centerY + mRadius);
    }
    /**
     * The shader supplies the colour, three equal grays giving a flat fill, and the alpha of 50
     * from setARGB makes the full-length track faint.
     */
    private void drawCircleBottom(Canvas canvas){
        Paint paint = new Paint(this.paint);
        int colorsBottom[] = new int[]{
                getResources().getColor(R.color.dratelix_dashboard_gray),
                getResources().getColor(R.color.dratelix_dashboard_gray),
                getResources().getColor(R.color.dratelix_dashboard_gray)};
        Shader shader = new LinearGradient(centerX-mRadius, centerY, centerX+mRadius,
                centerY, colorsBottom, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        paint.setARGB(50, 243, 243, 243);
        canvas.drawArc(rect,startAngle , sweetAngle, false, paint);
    }
    /**
     * Sweep is sweetAngle scaled by mProgress / 100: sweetAngle 240 and mProgress 50 give 120
     * degrees. The gradient runs left to right across the ring's diameter.
     */
    private void drawCircleTop(Canvas canvas){
        int colors[] = new int[]{startColor, centerColor, endColor};
        Shader shaderCircle = new LinearGradient(centerX-mRadius, centerY, centerX+mRadius,
                centerY, colors, null, Shader.TileMode.CLAMP);

        paint.setShader(shaderCircle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        canvas.drawArc(rect, startAngle, sweetAngle*(mProgress/100) , false, paint);
    }

    /**
     * For startAngle 180, i = 0..5 puts 100, 80, ..., 0 at 0, 36, ..., 180 degrees
     * counter-clockwise on screen, since getY subtracts the sine, so 100 sits at the right; each
     * label shifts 10 px outward.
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
     * For startAngle 150, labels 0 to 100 sit at 210 down to -30 degrees in 48-degree steps, from
     * lower left over the top to lower right.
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
     * Caption baseline sits padding below the ring's bottom edge; the changes to the shared paint
     * persist for later steps.
     */
    private void drawTextDown(Canvas canvas){
        paint.setShader(null);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSizeDown);
        canvas.drawText(tvName, centerX, centerY+mRadius+padding, paint);

    }
    /**
     * Radius is mRadius - 2 * padding: mRadius 150 px with padding 20 px (10 dp at density 2)
     * gives 110 px.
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
     * With the disc shown the baseline drops by padding / 2; a space is appended to the text.
     */
    private void  drawTextMiddle(Canvas canvas,int color,String progress){
        Paint paint = new Paint(this.paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(progress+" ", centerX, drawPie?centerY+padding/2:centerY, paint);

    }
    private float dpToPixel(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale;
    }
    /**
     * getX uses padding1 for index 1 and getY uses padding for it, the reverse for other indexes,
     * so labels lie on an ellipse rather than a circle.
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
     * Arc from 135 degrees with sweep mProgress * 2.7, so 100 gives 270 degrees, plus an integer
     * percent label; it changes the shared paint in place.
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


    private float AngleToRadian(float angle) {
        return angle * (float) (Math.PI / 180);
    }
}
