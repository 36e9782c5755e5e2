/*
 * Holds a plain row view for the recycler, with no fields or behavior of its own.
 */
package com.dratelix.mobile.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HolderPW extends RecyclerView.ViewHolder {
    public HolderPW(View v) {
        super(v);
    }
}
