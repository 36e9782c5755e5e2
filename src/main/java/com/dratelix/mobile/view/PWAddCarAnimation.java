/*
 * Shows a full-screen transparent popup with a "+qty" label and flies a round copy of a product
 * image along a quadratic Bézier curve from the image's centre to a target view inside a parent
 * container. When the flight ends, the target view pulses, the copy is removed and the label
 * scales up and then down. The end of that label animation dismisses the popup and calls the
 * OnSuccess callback with an empty string. If the image or the target view is null, the label
 * animation runs at once. showPopAwindow is the entry point; it creates the popup and the label on
 * the first call and reuses them afterwards.
 */
package com.dratelix.mobile.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.Utils;

/**
 * 购物车加品
 */
public class PWAddCarAnimation extends LinearLayout implements LQConstants {
    private PopupWindow window;
    private OnSuccess oSuccess;
    private MainActivity mActivity;
    private View viewEnd;
    private ViewGroup parent;
    private ImageView imageView;
    private PathMeasure mPathMeasure;
    /**
     * Reusable buffer that getPosTan fills with the x/y point on the curve for each animation
     * frame.
     */
    private float[] mCurrentPosition = new float[2];
    /**
     * The flying copy; each call with a non-null image and target creates a new one, and this
     * field holds the latest.
     */
    RoundImageView imgScare;
    private TextView tv_content;


    /**
     * The parent both anchors the popup and hosts the flying copy; viewEnd is the point the copy
     * flies to.
     */
    public PWAddCarAnimation(MainActivity mActivity, ViewGroup parent, View viewEnd) {
        super(mActivity);
        this.mActivity = mActivity;
        this.parent = parent;
        this.viewEnd = viewEnd;
    }


    /**
     * Returns silently while the activity is null or finishing. A null or empty productQty leaves
     * the label with whatever text it had before.
     */
    public void showPopAwindow(ImageView image, String productQty) {
        if (mActivity == null) return;
        if (mActivity.isFinishing()) return;

        imageView = image;
        if (null == window) {
            View contentView = View.inflate(mActivity, R.layout.pw_add_car_animation, null);
            tv_content = contentView.findViewById(R.id.tv_content);
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (!TextUtils.isEmpty(productQty)) {
            // Cuts off the fraction rather than rounding: "3.00" shows "+3" and "2.9" shows "+2".
            if (productQty.contains("."))
                productQty = productQty.substring(0, productQty.indexOf("."));
            tv_content.setText("+" + productQty);
        }
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        window.setAnimationStyle(R.style.popwin_anim_style_middle1);
        window.update();
        // A failure to show the popup is swallowed, but the flight and label animations below
        // still start.
        try {
            window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }

        addGoodToCar(imageView, parent, viewEnd);

    }

    public void setSuccessClick(PWAddCarAnimation.OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    /**
     * Called when the label animation ends, and callable from outside; in both cases the callback
     * receives "".
     */
    public void setDismiss() {
        if (null != window) {
            window.dismiss();
        }
        if (null != oSuccess) {
            oSuccess.onClick("");
        }
    }

    /**
     * All points are converted to coordinates relative to the parent's position in the window. The
     * start is the image's centre, the end is the target's top-left corner, and the control point
     * takes the midpoint x and the start y, so the curve arcs sideways before dropping.
     */
    private void addGoodToCar(ImageView imageView, ViewGroup parentL, View viewEnd) {
        if (imageView != null && viewEnd != null) {
            imgScare = new RoundImageView(mActivity);
            imgScare.setImageDrawable(imageView.getDrawable());
            // The copy is a fixed 100 by 100 pixels, whatever the source image's size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    100, 100);
            parentL.addView(imgScare, params);
            int parentLocationX[] = new int[2];
            parentL.getLocationInWindow(parentLocationX);
            //得到商品图片坐标（屏幕左上角做为坐标原点）
            int startLoc[] = new int[2];
            imageView.getLocationInWindow(startLoc);
            //得到商品购物车图片的坐标（屏幕左上角做为坐标原点）
            int viewEndLoc[] = new int[2];
            viewEnd.getLocationInWindow(viewEndLoc);
            double startX = startLoc[0] - parentLocationX[0] + imageView.getWidth() / 2;
            double startY = startLoc[1] - parentLocationX[1] + imageView.getHeight() / 2;
            double endX = viewEndLoc[0] - parentLocationX[0];
            double endY = viewEndLoc[1] - parentLocationX[1];
            // 利用贝塞尔曲线，二阶曲线的焦点x是起始坐标和结束坐标的中间点，焦点y是初始坐标。
            Path path = new Path();
            path.moveTo((float) startX, (float) startY);
            path.quadTo((float) ((startX + endX) / 2), (float) startY, (float) endX, (float) endY);

            mPathMeasure = new PathMeasure(path, false);

            // 计算动画时间，设置临界值 Pow指数
            int duration = (int) (300 * Math.sqrt(Math.pow((endX - startX), 2) +
                    Math.pow((endY - startY), 2)) / Math.sqrt(Math.pow(endX, 2) + Math.pow(Utils.deviceHeight, 2)) * 3);
            // Duration scales with the straight-line distance: 300 × distance / √(endX² +
            // deviceHeight²) × 3. For example, a distance of 500 with endX 600 and deviceHeight
            // 800 gives a hypotenuse of 1000 and 300×500/1000×3 = 450 ms. Animating over the path
            // length with a linear interpolator keeps the speed constant.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(new LinearInterpolator());
            // 匀速运动效果
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a distance along the curve; getPosTan turns it into a
                    // parent-relative point, which is applied as the copy's translation.
                    float value = (Float) animation.getAnimatedValue();
                    mPathMeasure.getPosTan(value, mCurrentPosition, null);
                    imgScare.setTranslationX(mCurrentPosition[0]);
                    imgScare.setTranslationY(mCurrentPosition[1]);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //增加购物车商品数量
                    enlargeAnimationCar(viewEnd, imgScare);
                    // Runs in this order: pulse the target (which also hides the copy), detach the
                    // copy from the parent, then start the label animation that leads to
                    // dismissal.
                    parentL.removeView(imgScare);
                    enlargeAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        } else {
            //增加购物车商品数量
            enlargeAnimation();
        }
    }


    /**
     * The second scale starts when the first ends because of its 600 ms start offset. tv_content
     * exists only after showPopAwindow has inflated the popup, and that is the only path that
     * reaches this method.
     */
    private void enlargeAnimation() {
        tv_content.setVisibility(VISIBLE);
        //这里我使用了两个动画,做了一个补间
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.5f, 1.5f, 0.5f, 1.5f,
                Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        scaleAnimation.setDuration(600);
        animationSet.addAnimation(scaleAnimation);
        scaleAnimation = new ScaleAnimation(
                1f, 0.5f / 1.5f, 1f, 0.5f / 1.5f,
                Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setStartOffset(600);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This listener is on the second scale, so the popup closes 1200 ms after the label
                // starts.
                setDismiss();
                tv_content.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(false);
        tv_content.startAnimation(animationSet);
        animationSet.cancel();
        animationSet.reset();
    }

    /**
     * A 300 ms grow to 1.35× followed by a 300 ms shrink by the inverse factor, offset to start
     * after the grow. The flying copy is hidden immediately rather than at the end of the pulse.
     */
    private void enlargeAnimationCar(final View view, final View viewImg) {
        //这里我使用了两个动画,做了一个补间
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.35f, 1f, 1.35f,
                Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        scaleAnimation.setDuration(300);
        animationSet.addAnimation(scaleAnimation);
        scaleAnimation = new ScaleAnimation(
                1f, 1f / 1.35f, 1f, 1f / 1.35f,
                Animation.RESTART, 0.5f,
                Animation.RESTART, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setStartOffset(300);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
        viewImg.setVisibility(GONE);
        animationSet.setFillAfter(false);
        animationSet.cancel();
        animationSet.reset();
    }

    /**
     * Invoked only from setDismiss, with an empty string.
     */
    public interface OnSuccess {
        void onClick(String type);
    }
}
