/*
 * Turns "com.maintain.notice" broadcasts into system notifications. onReceive reads a
 * MessageNoticeResponse from the "new_msg" extra and picks a message text from its type and state.
 * It then hands off to one of three builders: the chat screen for gifts, text, images, voice
 * messages and missed calls, or the voice or video call screen for incoming calls. Each builder
 * packs the sender's details into an Intent and wraps it in a PendingIntent. On Android 8.0 and
 * later it makes sure the "ccb" channel exists, and it always posts under notification id 1, so a
 * new notice replaces the one already shown.
 */
package com.calvomex.chat.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;
import com.calvomex.chat.R;
import com.calvomex.chat.audio.VoiceChatViewActivity;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.server.response.MessageNoticeResponse;
import com.calvomex.chat.ui.activity.ChatActivity;
import com.calvomex.chat.video.VideoChatViewActivity;

/**
 * 自定义广播接收器
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("This is here onReceive");
        // Broadcasts with any other action are ignored; the receiver acts only on this one action
        // string.
        if ("com.maintain.notice".equals(intent.getAction())) {
            // The payload arrives as a Serializable extra under the "new_msg" key.
            MessageNoticeResponse messageNoticeResponse = (MessageNoticeResponse) intent.getSerializableExtra("new_msg");
            // Every message text and every builder reads the sender's nickname and profile from
            // getUser(), so a notice without a user is dropped before any of them runs.
            if(messageNoticeResponse.getUser()==null){
                return;
            }
            // Type 0 is a gift notice and is shown with no state or recipient check. Any type not
            // handled below, such as 4, posts nothing.
            if(messageNoticeResponse.getType()==0){
                showNotificationIntentChatActivity(context,"麦芽交友",
                        "收到"+messageNoticeResponse.getUser().getNickname()+"给你发来的礼物",
                        messageNoticeResponse);
            }else if(messageNoticeResponse.getType()==1){
                // For text, image and voice messages, the notice is suppressed only when both
                // conditions hold: the state is non-zero and toUid equals the logged-in user's id.
                // For example, state 0 always notifies, while state 1 notifies only when toUid
                // names someone else.
                if(messageNoticeResponse.getState()!=0 && messageNoticeResponse.getToUid().equals(UserManager.ins().getLoginUser().getId())){
                    return;
                }

                showNotificationIntentChatActivity(context,"麦芽交友",
                        "收到"+messageNoticeResponse.getUser().getNickname()+"给你发来的文字消息",
                        messageNoticeResponse);
            }else if(messageNoticeResponse.getType()==2){
                if(messageNoticeResponse.getState()!=0 && messageNoticeResponse.getToUid().equals(UserManager.ins().getLoginUser().getId())){
                    return;
                }
                showNotificationIntentChatActivity(context,"麦芽交友",
                        "收到"+messageNoticeResponse.getUser().getNickname()+"给你发来的图片消息",
                        messageNoticeResponse);
            }else if(messageNoticeResponse.getType()==3){
                if(messageNoticeResponse.getState()!=0 && messageNoticeResponse.getToUid().equals(UserManager.ins().getLoginUser().getId())){
                    return;
                }
                showNotificationIntentChatActivity(context,"麦芽交友",
                        "收到"+messageNoticeResponse.getUser().getNickname()+"给你发来的语音",
                        messageNoticeResponse);
            }else if(messageNoticeResponse.getType()==5){
                // For voice calls, only states 0 and 3 produce anything. State 0 opens the
                // incoming-call screen, and state 3 posts a missed-call notice that opens the
                // chat.
                if(messageNoticeResponse.getState()==0){
                    // A call whose fromUid is the logged-in user is not announced back to that
                    // user.
                    if(!messageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())){
                        showNotificationIntentVoiceChat(context,"麦芽交友",
                                "收到"+messageNoticeResponse.getUser().getNickname()+"给你发来的语音聊天",
                                messageNoticeResponse);
                    }
                }else if(messageNoticeResponse.getState()==3){
                    if(!messageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                        showNotificationIntentChatActivity(context, "麦芽交友",
                                "未接通话", messageNoticeResponse);
                    }
                }
            }else if(messageNoticeResponse.getType()==6){
                // Video calls follow the same state and sender rules as voice calls, but state 0
                // opens the video call screen instead.
                if(messageNoticeResponse.getState()==0){
                    if(!messageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())){
                        showNotificationIntentVideoChat(context,"麦芽交友",
                                "收到"+messageNoticeResponse.getUser().getNickname()+"给你发来的视频聊天",
                                messageNoticeResponse);
                    }
                }else if(messageNoticeResponse.getState()==3){
                    if(!messageNoticeResponse.getFromUid().equals(UserManager.ins().getLoginUser().getId())) {
                        showNotificationIntentChatActivity(context, "麦芽交友",
                                "未接通话", messageNoticeResponse);
                    }
                }
            }
        }
    }

    /**
     * Builds the incoming voice-call notification. Tapping it opens VoiceChatViewActivity with the
     * call identified by order id and token.
     */
    private void showNotificationIntentVoiceChat(Context context, String title,String content,MessageNoticeResponse messageNoticeResponse) {
        Intent notificationIntent = new Intent(context, VoiceChatViewActivity.class);
        // Here uid is the logged-in user's own nuid, not the caller's; the caller is described
        // only by name and avatar.
        notificationIntent.putExtra("uid", UserManager.ins().getLoginUser().getNuid());
        notificationIntent.putExtra("name", messageNoticeResponse.getUser().getNickname());
        notificationIntent.putExtra("avatar", messageNoticeResponse.getUser().getHeadImage());
        // The order id is passed as a decimal string; for example, 12345L becomes "12345".
        notificationIntent.putExtra("id", Long.toString(messageNoticeResponse.getOrderId()));
        notificationIntent.putExtra("token", messageNoticeResponse.getToToken());
        notificationIntent.putExtra("price",messageNoticeResponse.getPrice());
//        君当前是被叫
        notificationIntent.putExtra("tempMark","voice_jieshou");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for the same activity
        // and overwrites its extras, so the notification opens with the latest call's data.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // From Android 8.0 a notification needs a channel to be shown, so the channel is
        // registered before building. Registering an id that already exists keeps the existing
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ccb", "CCB", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context).
                    setChannelId("ccb").setContentTitle(title).setContentText(content)
                    .setAutoCancel(true).setSmallIcon(R.mipmap.app_logo).setContentIntent(contentIntent);
            notification = builder.build();
        }else{
            // Below 8.0 the compat builder is used and the channel id has no effect. This path
            // also marks the notification ongoing, which the 8.0+ path does not.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                    setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setOngoing(true).setChannelId("ccb")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            notification = builder.build();
        }
        // All three builders share the fixed id 1, so any new notice replaces whichever one is
        // showing.
        notificationManager.notify(1, notification);
    }

    /**
     * Builds the notification that opens ChatActivity for the sender. It is used for messages,
     * gifts and missed calls.
     */
    private void showNotificationIntentChatActivity(Context context, String title,String content,MessageNoticeResponse messageNoticeResponse) {
        Intent notificationIntent = new Intent(context, ChatActivity.class);
        // Unlike the call builders, uid here is the sender's uid, which identifies the chat
        // partner.
        notificationIntent.putExtra("uid", messageNoticeResponse.getUser().getUid());
        notificationIntent.putExtra("name",messageNoticeResponse.getUser().getNickname());
        notificationIntent.putExtra("avatar",messageNoticeResponse.getUser().getHeadImage());
        notificationIntent.putExtra("relationLevel",messageNoticeResponse.getUser().getExtra());
        // The relation is turned into a string by concatenation, so an int relation of 2 arrives
        // as "2".
        notificationIntent.putExtra("releation", "" + messageNoticeResponse.getUser().getRelation());
        notificationIntent.putExtra("videoPrice", messageNoticeResponse.getUser().getVideoPrice());
        // Every chat launch from this receiver carries this same constant under "mark".
        notificationIntent.putExtra("mark", "Tzmsg");
        // Chat launches share request code 0, so a later message from another user overwrites
        // these extras. The single notification then opens the newer sender's chat.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ccb", "CCB", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context).
                    setChannelId("ccb").setContentTitle(title).setContentText(content)
                    .setAutoCancel(true).setSmallIcon(R.mipmap.app_logo).setContentIntent(contentIntent);
            notification = builder.build();
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                    setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setOngoing(true).setChannelId("ccb")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            notification = builder.build();
        }
        notificationManager.notify(1, notification);
    }

    /**
     * Builds the incoming video-call notification. It carries the same extras as the voice
     * builder, plus the caller's uid.
     */
    private void showNotificationIntentVideoChat(Context context, String title,String content,MessageNoticeResponse messageNoticeResponse) {
        Intent notificationIntent = new Intent(context, VideoChatViewActivity.class);
        notificationIntent.putExtra("uid", UserManager.ins().getLoginUser().getNuid());
        notificationIntent.putExtra("name", messageNoticeResponse.getUser().getNickname());
        notificationIntent.putExtra("avatar", messageNoticeResponse.getUser().getHeadImage());
        notificationIntent.putExtra("id", Long.toString(messageNoticeResponse.getOrderId()));
        notificationIntent.putExtra("token", messageNoticeResponse.getToToken());
        notificationIntent.putExtra("price",messageNoticeResponse.getPrice());
        // otherUid carries the caller's uid as a string, because uid already holds the logged-in
        // user's nuid.
        notificationIntent.putExtra("otherUid", String.valueOf(messageNoticeResponse.getUser().getUid()));
        //        君当前是被叫
        notificationIntent.putExtra("tempMark","video_jieshou");
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("ccb", "CCB", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context).
                    setChannelId("ccb").setContentTitle(title).setContentText(content)
                    .setAutoCancel(true).setSmallIcon(R.mipmap.app_logo).setContentIntent(contentIntent);
            notification = builder.build();
        }else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
                    setContentTitle(title).setContentText(content)
                    .setSmallIcon(R.mipmap.app_logo)
                    .setOngoing(true).setChannelId("ccb")
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            notification = builder.build();
        }
        notificationManager.notify(1, notification);
    }
}
