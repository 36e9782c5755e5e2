/*
 * Shows a centered full-screen popup with a list of explanation lines in a scrollable text view.
 * The window is created once and reused, and the close icon dismisses it. Each show stores the new
 * list and rebuilds the text when the list is non-empty.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratelix.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class PWInviteExplain extends RelativeLayout{
    private TextView tv_message;
    private ImageView btn_cancle;
    private boolean cancelable = true;
    private View mView;
    private ScrollView rl_content;
    private Context c;
    private View parent;
    private List<String> listData = new ArrayList<>();

    private PopupWindow window;

    public PWInviteExplain(Context context, View parent) {
        super(context);
        this.c = context;
        this.parent = parent;
    }

    public void show(List<String> listData) {
        this.listData =listData;
        if (window == null) {
            mView = View.inflate(c, R.layout.pw_invite_explain, null);
            rl_content = (ScrollView) mView.findViewById(R.id.rl_content);
            tv_message = (TextView) mView.findViewById(R.id.tv_message);
            btn_cancle = mView.findViewById(R.id.btn_cancle);
            btn_cancle.setOnClickListener(v->{window.dismiss();});
            window = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // A null or empty list leaves tv_message unchanged, so the previous show's text or the
        // layout default stays visible.
        if(this.listData!=null&&this.listData.size()>0){
            String html = "";
            // Each item is followed by an empty font tag and a <br/>, so Html.fromHtml puts one
            // item per line. For example, ["A","B"] becomes "A<font
            // font-size='10'></font><br/>B<font font-size='10'></font><br/>". Items are parsed as
            // HTML, so tags inside them take effect, and a literal < has to be escaped to appear.
            for(int i=0;i<this.listData.size();i++){
                html+=this.listData.get(i)+"<font font-size='10'></font><br/>";
            }
            tv_message.setText(Html.fromHtml(html));
        }
        window.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.transparent_dish_bg));
        window.setAnimationStyle(R.style.popwin_anim_style_middle);
        window.setFocusable(true);
        window.update();
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
