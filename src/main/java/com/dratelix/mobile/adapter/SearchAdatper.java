/*
 * Shows search keywords as a list of text rows and reports the tapped keyword to an optional
 * OnClickInterface listener. The keyword is read back from the row's own text, so the listener
 * gets exactly what onBindViewHolder displayed.
 */
package com.dratelix.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.activity.MainActivity;
import com.dratelix.mobile.model.KeywordModel;
import com.dratelix.mobile.utils.LQConstants;

import java.util.List;

public class SearchAdatper extends RecyclerView.Adapter<SearchAdatper.ViewHolder1> implements LQConstants {
    private List<KeywordModel> listD;
    private LayoutInflater inflater;
    private MainActivity mActivity;
    /**
     * Optional; taps do nothing while it is null.
     */
    private OnClickInterface oci;

    public SearchAdatper(MainActivity mActivity, List<KeywordModel> listD) {
        this.mActivity = mActivity;
        this.listD = listD;
        inflater = LayoutInflater.from(mActivity);
    }

    public void setOnClickInterface(OnClickInterface oci) {
        this.oci = oci;
    }

    /**
     * Swaps the list reference without notifying the adapter; the caller refreshes the view.
     */
    public void setData(List<KeywordModel> listD) {
        this.listD = listD;
    }

    @Override
    public ViewHolder1 onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        View v;
        v = inflater.inflate(R.layout.item_search, parent, false);
        return new ViewHolder1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder1 holder, int position) {
        KeywordModel keywordModel = listD.get(position);
        // Through string concatenation a null keyword shows as the text "null", and a tap then
        // reports that text.
        holder.tv_content.setText(""+keywordModel.getKeyword());

    }


    @Override
    public int getItemCount() {
        return listD == null ? 0 : listD.size();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_content;
        ViewHolder1(View view) {
            super(view);
            tv_content = view.findViewById(R.id.tv_content);
            tv_content.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v==tv_content){
               if (oci!=null){
                   // Sends the displayed text rather than the model, so no list lookup by position
                   // is needed at click time.
                   oci.OnClick(tv_content.getText().toString());
               }
            }

        }
    }


    /**
     * Receives the keyword text of the tapped row.
     */
    public interface OnClickInterface {
        void OnClick(String keyword);

    }
}
