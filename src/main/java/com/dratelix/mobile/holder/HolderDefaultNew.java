/*
 * Plain ViewHolder for a row that needs no view lookups or binding; it only wraps the given item
 * view.
 */
package com.dratelix.mobile.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HolderDefaultNew extends RecyclerView.ViewHolder {
	public HolderDefaultNew(View itemView) {
		super(itemView);
	}
}
