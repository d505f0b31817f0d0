/*
 * Builds a banner in code (avatar, nickname and a one-line message on a white rounded card) and
 * adds it to the top of the activity's content frame through show(). A delayed task removes the
 * banner after SHOW_TIME, and a tap removes it at once. Both paths go through remove(), whose
 * dismissed flag lets only the first of them act. The listeners can be set after show(), because
 * they are read only when the banner goes away.
 */
package com.calvomex.chat.chat.notification;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvomex.chat.R;
import com.calvomex.chat.chat.notification.interfaces.OnDismissListener;
import com.calvomex.chat.chat.notification.interfaces.OnNotificationClickListener;
import com.calvomex.chat.utils.GlideUtils;

/**
 * An in-app banner at the top of the screen for a new chat message: the sender's avatar, name
 * and text. It goes away by itself after a while, or when tapped.
 */
public class Notification {

    /** How long the banner stays. */
    private static final long SHOW_TIME = 2500;

    /**
     * The activity's content FrameLayout; the banner is added to it and removed from it.
     */
    private final FrameLayout parent;
    private final View banner;
    private OnNotificationClickListener onNotificationClickListener;
    private OnDismissListener onDismissListener;
    /**
     * Set by the first call to remove(); every later call returns false and does nothing.
     */
    private boolean dismissed;

    /**
     * Kept in a field so that the same Runnable can be cancelled with removeCallbacks when the
     * banner is tapped first.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Notification(Activity activity, String nickName, String message, String headImageUrl) {
        parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // dp converts to pixels for the screen's density; for example, 10 dp is 30 px at a density
        // of 3.
        int padding = dp(activity, 10);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 8));
        // The stroke width is given in pixels, not dp, so it stays 1 px on every screen.
        background.setStroke(1, Color.parseColor("#DDDDDD"));
        layout.setBackground(background);

        ImageView avatar = new ImageView(activity);
        int size = dp(activity, 40);
        layout.addView(avatar, new LinearLayout.LayoutParams(size, size));
        GlideUtils.loadCircleImage(activity, headImageUrl, R.mipmap.default_avatar, avatar);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView name = new TextView(activity);
        name.setText(nickName);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(name);
        texts.addView(text);
        // Zero width with weight 1 lets the text column take the space left after the avatar, so
        // the ellipsis applies at that width.
        layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the timer has already removed the banner, remove() returns false and a late
                // tap does nothing.
                if (remove() && onNotificationClickListener != null) {
                    onNotificationClickListener.onClick();
                }
            }
        });
        banner = layout;
    }

    /**
     * Shows the banner on top of the activity's content.
     */
    public static Notification show(Activity activity, String nickName, String message, String headImageUrl) {
        Notification notification = new Notification(activity, nickName, message, headImageUrl);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        int margin = dp(activity, 10);
        // Margins of 10 dp on the left, top and right; the banner sits at the top with no bottom
        // margin.
        params.setMargins(margin, margin, margin, 0);
        notification.parent.addView(notification.banner, params);
        // Posted on the banner view so it runs on the main thread and can be cancelled through the
        // same view.
        notification.banner.postDelayed(notification.dismissTask, SHOW_TIME);
        return notification;
    }

    /**
     * Replaces the previous click listener.
     */
    public Notification setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.onNotificationClickListener = listener;
        return this;
    }

    public Notification setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    /**
     * Removes the banner when its time is up and tells the dismiss listener. A tapped banner
     * tells the click listener instead, so each banner reports one of the two.
     */
    private void dismiss() {
        if (remove() && onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * False when the banner was already gone.
     */
    private boolean remove() {
        if (dismissed) {
            return false;
        }
        dismissed = true;
        // Cancels the pending timer when the tap comes first, so the removal cannot run a second
        // time.
        banner.removeCallbacks(dismissTask);
        parent.removeView(banner);
        return true;
    }

    private static int dp(Activity activity, float value) {
        // The pixel result is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
