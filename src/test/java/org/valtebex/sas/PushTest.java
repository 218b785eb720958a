/*
 * Checks how the Firebase messaging service turns a push into a system notification after sign-in.
 * A push without a "message" data entry posts nothing. A push with one posts a notification titled
 * SAS on the app's channel, with the message as both short and big text. Sending its content
 * intent must bring up the map with the clear-top and single-top flags, so an existing map is
 * brought forward rather than a new one stacked.
 */
package org.valtebex.sas;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void pushAlertPostsANotificationWhoseTapOpensTheMapAndOneWithoutAMessagePostsNone() throws Exception {
        signIn();
        String message = "High anthracnose risk at Dover";
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage("sas", Collections.emptyMap()));
        assertEquals(0, shadowOf(manager).size());
        service.onMessageReceived(new RemoteMessage("sas", Collections.singletonMap("message", message)));
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("media_playback_channel_saspro", manager.getNotificationChannel(notification.getChannelId()).getId());
        assertEquals("SAS", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        notification.contentIntent.send();
        MainActivity map = waitForMap();
        // Masks the flags so that other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, map.getIntent().getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
