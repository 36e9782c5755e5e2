/*
 * Shows a full-screen centered popup that asks the user to accept the user-service terms and the
 * privacy policy, then reports the choice to a listener. The view is inflated and its listeners
 * are wired on the first show only. Later shows reuse the same window and only reapply background,
 * animation and focus. The body text is a SpannableString with two red ranges that are clickable
 * and open AgreementActivity with a title and a URL. tv_call reports 0 and tv_cancle reports 1,
 * each after the popup is dismissed.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.AgreementActivity;
import com.dratelix.mobile.utils.LQConstants;

public class PWAgreement extends LinearLayout implements View.OnClickListener,LQConstants{
    private Context c;
    private View parent;
    private PopupWindow window;

    private TextView tv_call;
    private TextView tv_cancle;
    private TextView tv_title;
    private TextView tv_content;
    private String mContent;
    private String mTitle;


    /**
     * The parent given here is replaced by whichever view is passed to shoPopWindow, which is the
     * only public way to show the popup.
     */
    public PWAgreement(Context c, View parent) {
        super(c);
        this.c = c;
        this.parent = parent;
    }

    public PWAgreement(Context c) {
        super(c);
        this.c = c;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before notifying, so the listener can open another popup or leave
        // the screen without this window still showing. With no listener set, the buttons just
        // close the popup.
        if (v == tv_call) {
            window.dismiss();
            if (oSuccess != null) {
                oSuccess.onClick(0);
            }
        }  else if (v == tv_cancle) {
            window.dismiss();
            if (oSuccess != null) {
                oSuccess.onClick(1);
            }
        }
    }

    public void setContent(String title,String content) {
        mContent = content;
        mTitle = title;
    }
    /**
     * This must run before any button click, because onClick calls window.dismiss() and window
     * stays null until the first show.
     */
    public void shoPopWindow(View parent){
        this.parent = parent;
        showPopAwindow();
    }

    private void showPopAwindow() {
        // Inflation and findViewById run once, so the same view, spanned text and listeners serve
        // every later show.
        if (null == window) {
            View view = View.inflate(c, R.layout.pw_agreement, null);
            tv_call = (TextView) view.findViewById(R.id.tv_call);
            tv_call.setOnClickListener(this);
            tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            tv_cancle.setOnClickListener(this);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(getClickableSpan());
            // LinkMovementMethod forwards taps to the ClickableSpans; without it the red ranges
            // would not respond.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        // These settings are reapplied on every show even though the window is reused.
        // setFocusable(true) lets the popup take key and touch input while it is open.
        window.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.transparent_dish_bg));
        window.setAnimationStyle(R.style.popwin_anim_style_middle);
        window.setFocusable(true);
        window.update();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    public void setSuccessClick(OnSuccess listener){
        oSuccess = listener;
    }
    private OnSuccess oSuccess;
    public interface OnSuccess {
        void onClick(int position);
    }


    /**
     * The span offsets below are fixed character indices into this exact string. Editing any text
     * before them shifts the clickable and coloured ranges, so they must be recounted after a
     * change.
     */
    public SpannableString getClickableSpan(){
        SpannableString spannable = new SpannableString("欢迎使用示例采购平台APP！\n我们依据最新的监管要求，更新了《用户服务》及《隐私政策》，" +
                "特向您说明如下：" +
                "\n1.为向您提供交易相关基本功能，我们会收集、使用必要信息；" +
                "\n2.基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；" +
                "\n3.我们会采取业界合理可行的安全措施保护您的信息安全；" +
                "\n4.未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；" +
                "\n\n您点击“同意”，即表示您已阅读并同意《用户服务》及《隐私政策》。");
        // 结尾处的《用户服务》和《隐私政策》可点击
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                changeWebView("用户服务","https://mcg.shop.example/views/users/helpCenter.html");
            }
        },200, 204, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                changeWebView("隐私政策","https://mcg.shop.example/views/newpage/view/page/index.html?pageid=PT211202000001PG220308000001");
            }
        },207, 211, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour spans cover the same index ranges as the two ClickableSpans, so the tappable
        // words are drawn in red.
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 200, 204,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 207, 211,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  spannable;
    }


    /**
     * Starts AgreementActivity from the context passed to the constructor, with the page name and
     * address in the "title" and "url" extras.
     */
    public void changeWebView(String title,String url){
        Intent intent = new Intent(c, AgreementActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        c.startActivity(intent);
    }

}
