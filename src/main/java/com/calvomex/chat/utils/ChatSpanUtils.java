package com.calvomex.chat.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text spans that report the tapped span's id to one listener (the screen that shows
 * the text).
 */
public class ChatSpanUtils {

    private OnUserClickListener onUserClickListener;

    private ChatSpanUtils() {
    }

    public static ChatSpanUtils ins() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the previous listener.
     */
    public void setOnUserClickListener(OnUserClickListener listener) {
        this.onUserClickListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(String id);
    }

    /**
     * A span that hands its id to the registered listener when tapped. It keeps the colour set
     * for its text and draws no underline.
     */
    public static class UserClickSpan extends ClickableSpan {

        private final String id;

        public UserClickSpan(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View widget) {
            OnUserClickListener listener = ins().onUserClickListener;
            if (listener != null) {
                listener.onUserClick(id);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    private static class InstanceHolder {
        private static ChatSpanUtils instance = new ChatSpanUtils();
    }
}
