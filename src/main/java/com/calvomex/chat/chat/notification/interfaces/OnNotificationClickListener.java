/*
 * Called when the user taps a banner before it times out.
 */
package com.calvomex.chat.chat.notification.interfaces;

public interface OnNotificationClickListener {
    void onClick();
}
