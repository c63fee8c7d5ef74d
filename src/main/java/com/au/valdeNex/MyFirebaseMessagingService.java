/*
 * Receives Firebase Cloud Messaging events and forwards each incoming message as an in-app
 * broadcast instead of posting a notification itself. When a notification payload is present,
 * onMessageReceived takes only the title and body from it. Otherwise it reads title, body,
 * userHash, action, residentName and reportCode from the data payload. It then sends an
 * OPEN_NEW_ACTIVITY broadcast limited to this package. sendNotification builds a system
 * notification that opens MainActivity and numbers notifications with a static counter.
 */
package com.au.valdeNex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "API123";

    /**
     * Holds the next notification id. Because it is static it lives for the whole process, so it
     * starts again at 0 after the process dies.
     */
    private static int count = 0;

    /**
     * Called when a new FCM registration token is issued.
     */
    @Override
    public void onNewToken(String token) {
        // The token is only logged here and is neither stored nor sent.
        super.onNewToken(token);

        Log.d("API123", "new token received");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("API123", "onmessage received...");
        Log.d("API123", "onmessage receive data..." + remoteMessage.getData());
        Log.d(TAG, "Notification Message DATA: " + remoteMessage.getData().toString());


        String messageBody = "";

        // The data-only extras default to empty strings, so keys missing from the payload are sent
        // as empty values instead of null.
        String title = "", userHash = "", action = "", residentName = "", reportCode = "";

        // Without a notification payload, read the fields from the data payload.
        if (remoteMessage.getNotification() == null) {

            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }

            if (remoteMessage.getData().containsKey("message")) {
                messageBody = remoteMessage.getData().get("message");
            }

            if (remoteMessage.getData().containsKey("userHash")) {
                userHash = remoteMessage.getData().get("userHash");
            }

            if (remoteMessage.getData().containsKey("action")) {
                action = remoteMessage.getData().get("action");
            }

            if (remoteMessage.getData().containsKey("residentName")) {
                residentName = remoteMessage.getData().get("residentName");
            }

            if (remoteMessage.getData().containsKey("reportCode")) {
                reportCode = remoteMessage.getData().get("reportCode");
            }

        } else {
            // With a notification payload only the title and body are taken. userHash, action,
            // residentName and reportCode stay empty even if the data payload has them.
            title = remoteMessage.getNotification().getTitle();
            messageBody = remoteMessage.getNotification().getBody();
        }

        {
            // targetUrl is read from the data payload in both cases, and a missing or empty value
            // is sent as an empty string.
            if (remoteMessage.getData().get("targetUrl") != null && !remoteMessage.getData().get("targetUrl").isEmpty()) {

                Intent intent1 = new Intent();
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                String url = remoteMessage.getData().get("targetUrl");

                Log.d("API123", "target url retrieved... " + url);
                Log.d("API123", "user hash passed... " + userHash);
                Log.d("API123", "action passed... " + action);
                Log.d("API123", "resident passed... " + residentName);
                Log.d("API123", "reportids passed... " + reportCode);

                intent1.putExtra("targetUrl", url);
                intent1.putExtra("message", messageBody);
                intent1.putExtra("title", title);
                intent1.putExtra("userHash", userHash);
                intent1.putExtra("action", action);
                // The report code travels under the extra name reportIds, so receivers must read
                // that key.
                intent1.putExtra("reportIds", reportCode);
                intent1.putExtra("residentName", residentName);

                intent1.setAction("OPEN_NEW_ACTIVITY");
                // Restricting the broadcast to this package means only receivers in this app's
                // package get it.
                intent1.setPackage(getPackageName());
                sendBroadcast(intent1);

            } else {
                Log.d("API123", "target url not retrieved");

                Intent intent1 = new Intent();
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent1.putExtra("targetUrl", "");
                intent1.putExtra("message", messageBody);
                intent1.putExtra("title", title);
                intent1.putExtra("userHash", userHash);
                intent1.putExtra("action", action);
                intent1.putExtra("reportIds", reportCode);
                intent1.putExtra("residentName", residentName);

                intent1.setAction("OPEN_NEW_ACTIVITY");
                intent1.setPackage(getPackageName());
                sendBroadcast(intent1);

            }
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String title, String messageBody, Map<String, String> data) {
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP makes a tap reuse MainActivity when it is already on top, instead of stacking
        // a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                0);

        String channelId = this.getApplicationContext().getString(R.string.default_notification_channel_id);

        NotificationChannel channel = new NotificationChannel(channelId, "channel_name",
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        // The pattern alternates wait and vibrate durations in milliseconds, starting with a 100
        // ms wait.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setLargeIcon((BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setChannelId(channelId)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not reset that channel's settings, so
        // this call is harmless when repeated on every notification.
        notificationManager.createNotificationChannel(channel);
        // Using the counter as the id gives each notification its own slot, for example ids 0, 1
        // and 2 for three messages, so no notification replaces an earlier one.
        notificationManager.notify(count /* ID of notification */, notificationBuilder.build());
        count++;
    }
}
