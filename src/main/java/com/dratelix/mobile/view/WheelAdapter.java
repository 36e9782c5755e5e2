package com.dratelix.mobile.view;

/**
 * 类描述：底部选择器适配器
 */

public interface WheelAdapter {
    /** Gets items count */
    int getItemsCount();

    /**
     * Gets the item at the specified position in the data set
     * @param index the item index
     * @return the item at specified position
     */
    String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width.
     */
    int getMaximumLength();
}
