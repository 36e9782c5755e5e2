/*
 * Declares one abstract callback that receives an int orientation on scrolling.
 */
package com.dratelix.mobile.view;

public abstract class MyOnScrollListener {
    public abstract void onscroll(int orientation);
}
