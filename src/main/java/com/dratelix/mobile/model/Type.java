package com.dratelix.mobile.model;

/**
 * Description:RecycleView的状态接口类
 */
public class Type {
    /**
     * These values must stay distinct from one another, because each stands for a different item
     * state. TYPE_SHOW is 0, the default of an unset int.
     */
    public static final int TYPE_FOOTER_LOAD = 1;
    public static final int TYPE_FOOTER_FULL = 2;
    public static final int TYPE_SHOW = 0;
}
