/*
 * Drives the notifications screen with Robolectric against the test server and reads its list back
 * as plain text. `openNotifications` signs in, picks the notifications menu action and builds the
 * screen from the intent that action started. The first test checks the seeded content: date
 * sections, station lines and one disease and risk pair per row, ending with a count. The second
 * queues answers with `server.answerNext` so that an empty reply, a resume, a failed pull and an
 * empty pull happen in that order. The resume after the empty reply gets the seeded list again, so
 * each queued answer covers only one load.
 */
package org.valtebex.sas;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.valtebex.sas.view_controllers.NotificationsViewController;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestBase {

    /**
     * Request path that `server.answerNext` matches for the notification loads.
     */
    static final String NOTIFICATIONS = "/social/notifications/";

    /**
     * Robolectric records the intent the menu choice started, and building the screen from that
     * intent gives it the same extras it would get on a device; `setup` runs it through create,
     * start and resume.
     */
    ActivityController<NotificationsViewController> openNotifications() {
        choose(signIn(), R.id.action_notifications);
        return Robolectric.buildActivity(NotificationsViewController.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The date header of the day that many days back (6 a.m., when the seeded simulations are). */
    static String day(int back, String format) {
        // The hour is fixed at 6:00 in the system zone, so a format with `HH:mm` always ends in
        // 06:00. Upper-casing matches the capitalised section headers.
        Date date = Date.from(LocalDate.now().minusDays(back).atTime(6, 0).atZone(ZoneId.systemDefault()).toInstant());
        return new SimpleDateFormat(format).format(date).toUpperCase();
    }

    /**
     * Compares icons by the resource id their drawable was created from, read through the
     * Robolectric shadow, rather than by pixels.
     */
    static int image(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sectionsByDateAndStationWithARowPerDiseaseAndTheCountBelow() {
        ListView list = openNotifications().get().findViewById(R.id.list);
        // The adapter is only present once the load has finished, so this wait marks the end of
        // the request.
        waitUntil("the notifications", () -> list.getAdapter() != null);
        String shown = texts(list);
        // Today and yesterday get a relative label with a short date and time, while two days back
        // gets the full weekday date with no time. A station line appears only when the station
        // changes, so consecutive rows share it.
        assertTrue(shown, shown.startsWith("TODAY, " + day(0, "MMM dd, HH:mm") + "\nPlant City\nAnthracnose\nModerate risk\nDuette\nBotrytis\nHigh risk\n"
                + "YESTERDAY, " + day(1, "MMM dd, HH:mm") + "\nDover\nAnthracnose\nModerate risk\nBotrytis\nHigh risk\nPlant City\nBotrytis\nModerate risk\nDuette\nAnthracnose\nModerate risk\n"
                + day(2, "EEEE, MMMM dd, yyyy") + "\nDover\nBotrytis\nModerate risk\nDuette\nAnthracnose\nModerate risk\nBotrytis\nHigh risk\n"));
        assertTrue(shown, shown.endsWith("\n21 notifications listed\n"));
        // The icon follows the disease and the risk level; these two checks cover one moderate row
        // and one high row.
        assertEquals(R.drawable.a_moderate, image(rows(list).get(2)));
        assertEquals(R.drawable.b_high, image(rows(list).get(5)));
    }

    @Test
    public void noneShowsTheEmptyMessageAResumeReloadsAFailedPullKeepsTheListAndAnEmptyOneClearsIt() {
        // The first load gets a valid reply with an empty data array.
        server.answerNext(NOTIFICATIONS, "{\"data\":[]}");
        ActivityController<NotificationsViewController> screen = openNotifications();
        ListView list = screen.get().findViewById(R.id.list);
        TextView center = screen.get().findViewById(R.id.center_text);
        waitUntil("the empty message", () -> center.getVisibility() == View.VISIBLE && center.getText().toString().equals(screen.get().getString(R.string.no_recent_notifications)));
        assertEquals("", texts(list));
        // Pausing and resuming reloads. Nothing is queued this time, so the seeded 21
        // notifications come back.
        screen.pause().resume();
        waitUntil("the notifications", () -> texts(list).endsWith("\n21 notifications listed\n"));
        assertEquals(View.GONE, center.getVisibility());
        // An empty body is not JSON, so this pull fails.
        server.answerNext(NOTIFICATIONS, "");
        // The pull gesture goes to the list's parent, the container that wraps the list.
        pull((View) list.getParent());
        waitForMessage(screen.get().getString(R.string.connection_error_message));
        // After the failure the centre text becomes the pull hint, but the rows from the previous
        // load stay in place.
        assertEquals(screen.get().getString(R.string.pull_to_refresh), center.getText().toString());
        assertTrue(texts(list).startsWith("TODAY, "));
        // A valid empty reply, unlike a failed one, clears the rows and brings back the empty
        // message.
        server.answerNext(NOTIFICATIONS, "{\"data\":[]}");
        pull((View) list.getParent());
        waitUntil("the empty message after a list", () -> center.getVisibility() == View.VISIBLE && center.getText().toString().equals(screen.get().getString(R.string.no_recent_notifications)));
    }
}
