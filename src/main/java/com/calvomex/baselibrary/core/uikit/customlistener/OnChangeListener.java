/*
 * Callback with no arguments, used to signal that something changed.
 */
package com.calvomex.baselibrary.core.uikit.customlistener;

public interface OnChangeListener {
    /**
     * 文本改变，进行判断，修改相应UI
     */
    void onChange();
}
