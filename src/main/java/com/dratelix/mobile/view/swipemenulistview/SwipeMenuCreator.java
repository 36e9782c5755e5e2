package com.dratelix.mobile.view.swipemenulistview;

/**
 * Creates the items of a {@link SwipeMenu}.
 */
public interface SwipeMenuCreator {

    /**
     * @param menu the menu to add items to
     */
    public void create(SwipeMenu menu);
}
