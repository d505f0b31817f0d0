package com.calvomex.baselibrary.impl;

import android.widget.BaseAdapter;

/**
 * Implemented by rows that fill their own data when an adapter asks.
 */
public interface ListCell {
    /**
     * 获取数据实现
     * @param data
     * @param index
     * @param caller 调用此接口的对象，一般是一个adapter
     */
    public void onGetData(Object data, int index, BaseAdapter caller);
}
