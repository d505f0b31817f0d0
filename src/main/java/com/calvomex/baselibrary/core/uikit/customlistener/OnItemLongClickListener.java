/*
 * Callback that receives the long-pressed view and its integer position.
 */
package com.calvomex.baselibrary.core.uikit.customlistener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int pos);
}
