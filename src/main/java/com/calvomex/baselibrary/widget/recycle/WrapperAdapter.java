/*
 * Exposes the inner adapter held by an adapter that wraps another one.
 */
package com.calvomex.baselibrary.widget.recycle;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerAdapter的封装类，以下情况实现此接口：
 * <ul>
 *     <li>在原有的RecyclerAdapter的基础上采用包装方式添加了一些额外的功能</li>
 * </ul>
 */

public interface WrapperAdapter {

    RecyclerView.Adapter getWrappedAdapter();
}
