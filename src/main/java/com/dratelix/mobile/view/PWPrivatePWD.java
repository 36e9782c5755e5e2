/*
 * A centered popup for setting or checking a gesture password. showPopAwindow(add) resets the
 * gesture state; add 0 starts set mode and add 1 or 2 starts verify mode, each installing its own
 * finish listener on the gesture view. Set mode needs the same pattern twice, then saves it and an
 * enabled flag to shared preferences. Verify mode compares each pattern with the saved key. The
 * dismiss listener reports 1 to OnSuccess in set mode or after a successful check.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.UtilsSP;

/**
 * 手势密码设置
 */
public class PWPrivatePWD extends LinearLayout implements View.OnClickListener, LQConstants {

    private PopupWindow window;
    private View parent;
    private LinearLayout pw_hp_ll;

    private MainActivity mActivity;
    private OnSuccess oSuccess;

    private GestureLockView mGlvSet;
    private TextView mTvTip;
    private TextView mTvTitle;
    private String tempKey = null;
    private boolean hasInput = false;//是否已完成第一次手势输入
    private boolean verified = false;//是否已通过手势验证

    private int add;
    private ShimmerFrameLayout shimmerFrameLayout;
    private Context context;
    private UtilsSP spUtils;


    public PWPrivatePWD(Context context, View parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        // The cast requires the context to be a MainActivity; any other context throws
        // ClassCastException here.
        mActivity = (MainActivity) context;
        spUtils = new UtilsSP(mActivity);
    }

    public void showPopAwindow(int add) {
        // Resets the state on every show, so a reused window never carries over a half-entered
        // pattern or an earlier verification.
        this.add = add;
        this.verified = false;
        this.hasInput = false;
        this.tempKey = null;
        if (window == null) {
            View view = View.inflate(context, R.layout.pw_private_pwd, null);
            initView(view);
            window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Replaced on every show and reads the current add. Because the test is add == 0 ||
        // verified, in set mode any dismissal reports 1, whether or not a key was saved.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (oSuccess != null && (PWPrivatePWD.this.add == 0 || verified)) {
                    oSuccess.onClick(1);
                }
            }
        });
        // An add value other than 0, 1 or 2 sets neither title nor listener, so those from the
        // previous show remain.
        if (add == 0) {
            initGesLockSet();
            mTvTitle.setText(mActivity.getString(R.string.lock_set));
        } else if (add == 1 || add == 2) {
            mTvTitle.setText(mActivity.getString(R.string.lock_auth));
            initGesLockAuth();
        }
        shimmerFrameLayout.startShimmerAnimation();
        window.setAnimationStyle(R.style.popwin_anim_style);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside taps do not close the window, so it is closed by a matching gesture or by back.
        window.setOutsideTouchable(false);
        window.setFocusable(true);
        window.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.transparent_dish_bg));
        window.update();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setSuccessClick(OnSuccess oSuccess) {
        this.oSuccess = oSuccess;
    }

    @Override
    public void onClick(View v) {
    }

    private void initView(View rootView) {
        pw_hp_ll = (LinearLayout) rootView.findViewById(R.id.pw_hp_ll);
        // This listener does nothing, but setting it makes pw_hp_ll clickable, so taps on it are
        // absorbed.
        pw_hp_ll.setOnClickListener(this);

        mGlvSet = (GestureLockView) rootView.findViewById(R.id.mGlvSet);
        mTvTip = (TextView) rootView.findViewById(R.id.mTvTip);
        mTvTitle = (TextView) rootView.findViewById(R.id.mTvTitle);
        shimmerFrameLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmerContent);
        // Each shimmer sweep lasts 2000 ms.
        shimmerFrameLayout.setDuration(2000);
    }

    /**
     * 手势密码·设置
     */
    private void initGesLockSet() {
        mGlvSet.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                // Draw A stores A and asks for a repeat; drawing A again saves it and dismisses.
                // Drawing B instead shows an error and resets, so the next draw counts as a new
                // first entry.
                if (!hasInput) {
                    tempKey = key;
                    hasInput = true;
                    mGlvSet.setUpDiyColor(true);
                    mTvTip.setText(mActivity.getString(R.string.lock_prompt2));
                } else {
                    if (tempKey.equals(key)) {
                        mGlvSet.setUpDiyColor(true);
                        // Stored under the same key name that verify mode reads, with the enabled
                        // flag set alongside.
                        spUtils.setStringData("gestrue_pwd_key", key);
                        spUtils.setBooleanData("gestrue_is_live", true);
                        window.dismiss();
                    } else {
                        mGlvSet.setUpDiyColor(false);
                        mTvTip.setText(mActivity.getString(R.string.pw_prompt_pwd_diff));
                        tempKey = "";
                    }
                    hasInput = false;
                }
            }
        });
    }


    /**
     * 手势密码·验证
     */
    private void initGesLockAuth() {
        mGlvSet.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                // Compared with the saved key, defaulting to "no" when none is stored. A mismatch
                // shows an error and leaves the popup open for another try, with no limit on
                // attempts.
                if (key.equals(spUtils.getStringData("gestrue_pwd_key", "no"))) {
                    // Set before dismiss so the dismiss listener sees it and reports 1.
                    verified = true;
                    window.dismiss();
                } else {
                    mGlvSet.setUpDiyColor(false);
                    mTvTip.setText(mActivity.getString(R.string.pw_prompt_pwd_error));
                }
            }
        });
    }


    public interface OnSuccess {
        void onClick(int position);
    }
}
