/*
 * Runs a three-step region picker in a full-screen popup that slides in from the bottom. One
 * ListView and one adapter serve every step. ShowPop resets the state and requests the top list.
 * Each tap in onPick records a name, raises level and requests the children of the tapped entry,
 * and the shared callback swaps the new list in. The callback reads level and lastId when the
 * reply arrives, so both must be set before each request. The chosen names and id go to the
 * OKClick listener, which must be set before a choice can finish.
 */
package com.dratelix.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.http.GetAreaProtocol;
import com.dratelix.mobile.http.IResponseCallback;
import com.dratelix.mobile.model.AddressModel;
import com.dratelix.mobile.model.DataSourceModel;
import com.dratelix.mobile.model.ErrorModel;
import com.dratelix.mobile.utils.LQConstants;
import com.dratelix.mobile.utils.LoadingD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择省市区. A bottom popup with one list that steps down from provinces to cities to areas,
 * each level loaded from the server with the id picked above it. Picking an area reports
 * province, city and area names and the area id; a level with no entries ends the choice there.
 */
public class PWSelectCity extends LinearLayout implements LQConstants {
    private MainActivity mActivity;
    private PopupWindow window;
    private LayoutInflater inflater;
    private TextView tv_title;
    private ListView listview;
    /**
     * The adapter reads listData on every call, so assigning a new list and then calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private MyAdapter adapter = new MyAdapter();
    private List<AddressModel> listData = new ArrayList<>();

    private GetAreaProtocol proGetArea;
    private IResponseCallback<DataSourceModel<AddressModel>> cbGetArea;

    /**
     * 0 shows provinces, 1 cities and 2 areas.
     */
    private int level = 0;
    private String province = "";
    private String city = "";
    /**
     * Id sent with the last request. It is kept so that an empty reply can still report the entry
     * whose children were asked for.
     */
    private String lastId = "";

    private OKClick okClick;

    public interface OKClick {
        void okClick(String province, String city, String cityId, String zipCode);
    }

    public PWSelectCity(MainActivity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        proGetArea = new GetAreaProtocol(mActivity, mActivity.okHttpClient);
        // One callback serves all three levels. What it does depends on the value of level at the
        // moment the reply arrives, not when the request was made.
        cbGetArea = new IResponseCallback<DataSourceModel<AddressModel>>() {
            @Override
            public void onSuccess(DataSourceModel<AddressModel> model) {
                LoadingD.hideDialog();
                // An empty reply ends the choice one step early. At level 1 it reports the
                // province, an empty city (still "" from ShowPop), an empty area and the province
                // id. At level 2 it reports province, city, an empty area and the city id. At
                // level 0 the list just stays empty.
                if (model.list == null || model.list.size() < 1) {
                    if (level > 0) {
                        submit(city, "", lastId);
                    }
                    return;
                }
                listData = model.list;
                adapter.notifyDataSetChanged();
                // Scrolls back to the first row, because the ListView keeps its position across
                // data changes.
                listview.setSelection(0);
            }

            @Override
            public void onFailure(ErrorModel error) {
                LoadingD.hideDialog();
                // A failed request steps level back and restores the title. listData still holds
                // the list of the level above, so the user can tap again from it.
                if (level > 0) {
                    level--;
                    tv_title.setText(level == 0 ? "请选择" : province);
                }
                ToastCustom.show(mActivity, "" + error.getRtnMsg());
            }

            @Override
            public void onStart() {
                LoadingD.showDialog(PWSelectCity.this.mActivity);
            }
        };
    }

    public void setOkClick(OKClick okClick) {
        this.okClick = okClick;
    }

    /**
     * Opens the popup at the province list.
     */
    public void ShowPop(TextView view) {
        // The popup and its views are built on the first call and reused afterwards. tv_title and
        // listview exist only from then on.
        if (window == null) {
            View contentView = inflater.inflate(R.layout.pw_select_city, null);
            tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            listview = (ListView) contentView.findViewById(R.id.listview);
            listview.setAdapter(adapter);
            contentView.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            window.setAnimationStyle(R.style.popwin_anim_style);
            window.setOutsideTouchable(false);
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_popupwindow_bg));
        }
        // Clears the earlier choice, so each opening starts at provinces with an empty list until
        // the first reply comes in.
        level = 0;
        province = "";
        city = "";
        tv_title.setText("请选择");
        listData = new ArrayList<>();
        adapter.notifyDataSetChanged();
        getArea("000000");
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void getArea(String areaId) {
        lastId = areaId;
        Map<String, String> map = new HashMap<>();
        map.put("AreaID", areaId);
        // The parent id goes out as AreaID, and the reply comes back through cbGetArea.
        proGetArea.getData(1, "https://api.store.example/User/BaseAreaListGetFromAreaID", map, cbGetArea);
    }

    /**
     * level is raised before getArea is called, so the reply is handled as the next step. A tap at
     * level 2 finishes at once with the tapped area's name and id, without another request.
     */
    private void onPick(AddressModel model) {
        if (level == 0) {
            province = model.getAreaName();
            tv_title.setText(province);
            level = 1;
            getArea(model.getID());
        } else if (level == 1) {
            city = model.getAreaName();
            tv_title.setText(province + " " + city);
            level = 2;
            getArea(model.getID());
        } else {
            submit(city, model.getAreaName(), model.getID());
        }
    }

    /**
     * Closes the popup, then hands the listener the province, the city, the area name and the id,
     * in that order.
     */
    private void submit(String city, String area, String areaId) {
        window.dismiss();
        okClick.okClick(province, city, area, areaId);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData == null ? 0 : listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows may be recycled, so the click listener is set again on every call to point at this
         * position's entry. It sits on tv_content, not on the whole row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_register_type, null);
            }
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            final AddressModel model = listData.get(position);
            tv_content.setText(model.getAreaName() + "");
            tv_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPick(model);
                }
            });
            return convertView;
        }
    }
}
