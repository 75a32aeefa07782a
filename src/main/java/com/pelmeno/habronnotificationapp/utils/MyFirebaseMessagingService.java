/*
 * Stores each new FCM token in the private preferences file "ah_firebase" under "regId". For each
 * pushed message, it reads the data payload under uppercased Message column names, builds a model
 * marked "Delivered" and upserts it keyed on the message id. Only then does it send the local
 * "pushNotification" broadcast and set the launcher badge to the unread count. Notification and
 * speech are decided afterwards and independently, each from its own preference key.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelmeno.habronnotificationapp.activity.TabScreenActivity;
import com.pelmeno.habronnotificationapp.db.dao.Message;
import com.pelmeno.habronnotificationapp.db.models.MessageDbModel;
import com.pelmeno.habronnotificationapp.utils.db.NotifyDbHelper;
import com.pelmeno.habronnotificationapp.utils.db.dao.DAOException;

import java.util.Collections;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Keeps the push token where registration reads it, and stores each pushed message: the open
 * lists and the badge are refreshed, then a notification and its spoken text follow unless the
 * settings mute them for the message's category (flag 1 normal, 2 alert, 3 very sensitive).
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * On Android 8 and later, creating a channel with an existing id again does not duplicate it,
     * so notify can create it on every message.
     */
    private static final String CHANNEL_ID = "messages";
    /**
     * Kept in a field so the init callback can reach the engine; each spoken message replaces it.
     */
    private TextToSpeech textToSpeech;

    @Override
    public void onNewToken(String token) {
        // apply writes asynchronously and replaces any earlier token.
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        MessageDbModel message = new MessageDbModel();
        // Payload keys are the Message column constants in upper case.
        message.setMsgId(data.get(Message.MSG_ID.toUpperCase()));
        message.setFromSender(data.get(Message.FROM_SENDER.toUpperCase()));
        message.setMessage(data.get(Message.MESSAGE.toUpperCase()));
        // A missing key becomes the text "null" through String.valueOf. Replacing 'T' with a space
        // turns an ISO-style timestamp into the "yyyy-MM-dd HH:mm:ss" form that dateTimeFormat
        // parses.
        message.setMsgDt(String.valueOf(data.get(Message.MSG_DT.toUpperCase())).replaceAll("T", " "));
        message.setFromSenderId(data.get(Message.FROM_SENDER_ID.toUpperCase()));
        message.setExpD(String.valueOf(data.get(Message.EXPD.toUpperCase())).replaceAll("T", " "));
        // A payload without FLAG counts as normal, "1".
        message.setFlag(data.containsKey("FLAG") ? data.get("FLAG") : "1");
        message.setAttUrl(data.get(Message.ATT_URL.toUpperCase()));
        message.setMsgStatus("Delivered");
        try {
            // Wrapped as a one-item list for the bulk upsert keyed on MSG_ID. A DAO failure is
            // only printed, and the broadcast, badge and notification still follow.
            NotifyDbHelper.getInstance(this).createOrUpdateMessageBulkInsert(Collections.singletonList(message), Message.MSG_ID);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification"));
        ShortcutBadger.applyCount(this, NotifyDbHelper.getInstance(this).findUnreadMessageCount());

        // Any flag other than "2" or "3" falls into NormalNoti; the key names are used as spelled.
        String category = message.getFlag().equals("2") ? "AlertNoti" : message.getFlag().equals("3") ? "VerySencitiveNoti" : "NormalNoti";
        SharedPreference preference = SharedPreference.getInstance(this);
        // The defaults differ: notifications are shown unless muted, while speech stays off unless
        // its mute is turned off. With flag "2" and neither key set, the phone notifies but does
        // not speak.
        if (!preference.getBoolean("mute" + category, false)) {
            notify(message);
        }
        if (!preference.getBoolean("muteTts" + category, true)) {
            speak(message.getFromSender() + ". " + message.getMessage());
        }
    }

    private void notify(MessageDbModel message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        // The Messages tab: the sender's screens rely on the tab screen's views, which a new process lacks.
        Intent intent = new Intent(this, TabScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The message id's hash is both the request code and the notification id. Different
        // messages therefore get separate notifications and PendingIntents, while a repeated id
        // replaces its earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, message.getMsgId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(message.getMsgId().hashCode(), new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(message.getFromSender())
                .setContentText(message.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    private void speak(final String text) {
        // The engine starts asynchronously, so speaking waits for onInit. QUEUE_ADD queues this
        // text behind any speech this engine already has queued.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "push");
                }
            }
        });
    }
}
