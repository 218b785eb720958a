/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications.
 * onMessageReceived reads the "message" data entry and, when it is present, passes it to
 * sendNotification. sendNotification marks appDelegate as opened from a notification and makes
 * sure the channel exists on Android O and later. It then posts a high-priority notification whose
 * tap opens MainActivity.
 */
package org.valtebex.sas;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.valtebex.sas.util.AppDelegate;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Channel id shared by createChannel and the builder; on Android O and later the notification
     * follows this channel's settings.
     */
    private static final String CHANNEL_ID = "media_playback_channel_saspro";
    String globalSound = "";

    /**
     * Creating a channel whose id already exists leaves that channel unchanged, so this can run
     * before every notification. HIGH importance lets the notification appear on screen, and
     * private visibility hides its content on the lock screen.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String name = "Media playback";
        String description = "Media playback controls";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        String msg = message.getData().get("message");

        // A push without a message entry (e.g. notification-only) has nothing to show here
        if (msg != null) {
            sendNotification(msg);
        }
    }

    private void sendNotification(String message) {
        // The flag is set when the notification is posted, before any tap.
        appDelegate.setFromNotification(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        // Notifications on Android O and later need their channel to exist
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        // The vibration pattern alternates off and on in 1000 ms steps, the light blinks 3000 ms
        // on and 3000 ms off, and the sound is the default alarm tone. On Android O and later the
        // channel's settings take precedence over these builder values.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setLargeIcon(icon)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                        .setLights(Color.RED, 3000, 3000)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the id is always 0, each new notification replaces the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
