/*
 * Lists help entries as rows holding a single title; tapping a title opens that entry's url in a
 * new WebViewFragment through the hosting MainActivity. getView reuses rows with the ViewHolder
 * pattern and attaches the click listener only once, when a row is first inflated.
 */
package com.dratelix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.fragment.WebViewFragment;
import com.dratelix.mobile.model.MessageModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class HelpAdapter extends BaseAdapter implements LQConstants {
    private List<MessageModel> mItems;
    private LayoutInflater inflater;
    private WebViewFragment wf;
    private MainActivity mActivity;
    private Context mContext;
    private DeleteClick deleteClick;

    public HelpAdapter(Context mContext, List<MessageModel> mItems) {
        super();
        this.mItems = mItems;
        this.mContext = mContext;
        // The context must be a MainActivity, because the cast throws otherwise.
        this.mActivity = (MainActivity) mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<MessageModel> mItems) {
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        // mItems must not be null, since the size is read without a check.
        return mItems.size();
    }

    @Override
    public MessageModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        final MessageModel message = mItems.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_help, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row's current item is kept in the tag, since rows are reused
                    MessageModel item = (MessageModel) v.getTag();
                    // Each tap builds a fresh fragment with the item's title and url and mode 0;
                    // wf keeps only the last one.
                    wf = new WebViewFragment();
                    wf.setData(item.getTitle(), item.getUrl(), 0);
                    mActivity.changeFragment(wf);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null title appears as the text "null" because of the string concatenation.
        holder.tv_title.setText("" + message.getTitle());
        holder.tv_title.setTag(message);
        return convertView;
    }
    public static interface DeleteClick {
        public void onClick(int i);
    }
    public class ViewHolder {
        TextView tv_title;
    }

}
