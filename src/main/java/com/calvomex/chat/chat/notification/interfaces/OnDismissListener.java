/*
 * Called when a banner's display time ends without a tap.
 */
package com.calvomex.chat.chat.notification.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
