/*
 * Callback that receives the clicked view and its integer position.
 */
package com.calvomex.baselibrary.core.uikit.customlistener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int pos);
}
