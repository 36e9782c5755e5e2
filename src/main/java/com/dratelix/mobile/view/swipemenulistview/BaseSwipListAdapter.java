/*
 * Base adapter whose getSwipEnableByPosition returns true for every position unless a subclass
 * overrides it.
 */
package com.dratelix.mobile.view.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
