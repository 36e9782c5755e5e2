/*
 * Wraps a row holding a FooterLoading view, looked up once in the constructor and then returned by
 * getFooter or toggled through setFooterShow.
 */
package com.dratelix.mobile.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratelix.mobile.R;
import com.dratelix.mobile.view.FooterLoading;

public class HolderDefault extends RecyclerView.ViewHolder {
	private FooterLoading fl;

	public HolderDefault(View itemView) {
		super(itemView);
		fl = (FooterLoading) itemView.findViewById(R.id.footer);
	}

	public FooterLoading getFooter() {
		return fl;
	}

	/**
	 * The flag is passed straight to FooterLoading.onLoad.
	 */
	public void setFooterShow(boolean isFootShow) {
		fl.onLoad(isFootShow);
	}
}
