/*
 * Callback for protocol requests. Subclasses must implement onStart, onSuccess and onFailure;
 * onLoading does nothing by default.
 */
package com.dratelix.mobile.http;

import com.dratelix.mobile.model.ErrorModel;

/**
 * 返回数据回调
 */
public abstract class IResponseCallback<T> {
    /**
     * Http请求开始前的相关操作
     */
    public abstract void onStart();

    public void onLoading() {
    }

    public abstract void onSuccess(T entity);

    public abstract void onFailure(ErrorModel error);
}
