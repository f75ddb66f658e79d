/*
 * Turns incoming chat events into status-bar notifications, but only while the app is in the
 * background. The chat, friend-request and system-message handlers also require curPackageName to
 * be the patient package, but the re-login handler does not. Each handler passes its own first
 * argument (0 to 3) to sendNotification with a PendingIntent to MainActivity or LoginActivity,
 * then calls NotificationUtils.notify. getUnReadCount adds up unread counts over the current
 * user's chat threads and system messages and clamps the total to 0..99.
 */
package com.syrarel.patient.receiver;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.ChatReceiver;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.NotificationUtils;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.R;
import com.syrarel.patient.ui.LoginActivity;
import com.syrarel.patient.ui.MainActivity;

import java.util.List;

public class  PatientChatReceiver extends ChatReceiver {

    @Override
    protected void processChatMessage(ChatMessage chatMessage) {
        if ("com.syrarel.patient".equals(curPackageName)) {
            if (ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
                // A null message, or one with no sender, posts nothing here, yet
                // NotificationUtils.notify below still runs.
                if (null == chatMessage || TextUtils.isEmpty(chatMessage.getFromJID())) {
                } else {
                    // 客户端在后台运行

                    Intent intent = new Intent(context, MainActivity.class);
                    // Every handler uses request code 0 with FLAG_UPDATE_CURRENT, so equal intents
                    // to MainActivity share one PendingIntent that is updated in place.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // First argument 0 marks a chat message; the friend-request, system and
                    // re-login handlers pass 1, 2 and 3.
                    sendNotification(0, chatMessage.getUIContent(),
                            logo, pendingIntent);
                }
                NotificationUtils.notify(context);
            }
        }
    }

    @Override
    protected void processFriendRequest(ChatMessage chatMessage) {
        if ("com.syrarel.patient".equals(curPackageName)) {
            if (ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                sendNotification(1, "你有一条新的好友请求",
                        logo, pendingIntent);
                NotificationUtils.notify(context);
            }
        }
    }

    @Override
    protected void processSystemMessage(ChatMessage chatMessage) {
        if ("com.syrarel.patient".equals(curPackageName)) {
            if (ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                sendNotification(2, "你有一条新的系统消息",
                        logo, pendingIntent);
                NotificationUtils.notify(context);
            }
        }
    }

    @Override
    protected void processReLoginMessage() {
        // Unlike the other handlers, this one has no package check.
        if (ApplicationUtils.isApplicationInBackground(BaseApplication.getInstance())) {
            Intent intent = new Intent(context, LoginActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            sendNotification(3, "您的帐号在别处登陆了，如果不是您本人操作，请联系客服",
                    logo, pendingIntent);
            NotificationUtils.notify(context);
        }
    }

    @Override
    protected int getNotificationId() {
        return PatientConst.DEFAULT_NOTIFICATION_ID;
    }

    @Override
    protected int getUnReadCount() {
        int unReadCount = 0;
        // Requires PatientConst.userInfo to be set; a null user would throw here.
        String curUser = PatientConst.userInfo.getJid();
        List<ChatThread> list = ChatThread.getChatThreads(curUser);
        for (ChatThread item : list)
            unReadCount += item.getUnreadCount();
        unReadCount = unReadCount + SystemMessage.getUnreadMessageCount(curUser);
        // Clamped to 0..99: threads with 50, 40 and 20 unread plus 5 system messages give 115,
        // which becomes 99, and a negative sum becomes 0.
        return Math.max(0, Math.min(unReadCount, 99));
    }

    @Override
    protected Class getActivityClass() {
        return null;
    }

    @Override
    protected int getLogoResId() {
        return R.drawable.app_logo;
    }
}
