/*
 * Robolectric tests for the alert station screen against the test server. Tapping a station row
 * toggles the grower's subscription, shows the row's spinner while the request runs, and then sets
 * or clears its check. A failed request shows the connection error and leaves the row unchecked,
 * and a pull on the list's parent reloads the list from the server. The server's subscription map
 * is checked directly after each change.
 */
package org.valtebex.sas;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.valtebex.sas.view_controllers.SelectStationsNViewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AlertStationsTest extends AppTestBase {

    /**
     * These are the grower and Balm station ids as keyed in the test server's subscription map.
     */
    static final String GROWER = "5b0000000000000000000001", BALM = "5f0000000000000000000003";

    ListView openStations() {
        choose(signIn(), R.id.action_select_stations);
        ListView list = follow(SelectStationsNViewController.class).findViewById(R.id.list);
        // Stations load asynchronously, and the adapter is set only once they arrive.
        waitUntil("the stations", () -> list.getAdapter() != null);
        return list;
    }

    /** The station rows: name, then "+" when checked or "~" while its spinner shows. */
    static String stations(ListView list) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(list)) {
            // Rows without the indicator are skipped, which leaves only station rows in the text.
            if (row.findViewById(R.id.disclosure_indicator) == null) continue;
            out.append(((TextView) row.findViewById(R.id.main_text)).getText());
            if (row.findViewById(R.id.disclosure_indicator).getVisibility() == View.VISIBLE) out.append(" +");
            if (row.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) out.append(" ~");
            out.append("; ");
        }
        return out.toString();
    }

    @Test
    public void tappingAStationSubscribesThenUnsubscribesAndTheCheckFollows() {
        ListView list = openStations();
        assertEquals("Balm; Dover +; Duette +; Floral City; Plant City +; ", stations(list));
        // Position 1 is Balm, because the row at position 0 is not a station.
        tap(list, 1);
        assertTrue(stations(list).startsWith("Balm ~; "));
        waitUntil("Balm checked", () -> stations(list).startsWith("Balm +; "));
        assertTrue(server.subscriptions().get(BALM).contains(GROWER));
        tap(list, 1);
        waitUntil("Balm unchecked", () -> stations(list).startsWith("Balm; "));
        assertFalse(server.subscriptions().get(BALM).contains(GROWER));
        assertEquals("Balm; Dover +; Duette +; Floral City; Plant City +; ", stations(list));
    }

    @Test
    public void aFailedSubscriptionShowsTheErrorAndAPullReloadsTheList() {
        ListView list = openStations();
        // The next add request gets an empty body, which the test expects the app to treat as a
        // failure.
        server.answerNext("/landunit/field/user/add", "");
        tap(list, 1);
        waitForMessage(list.getContext().getString(R.string.connection_error));
        assertTrue(stations(list), stations(list).startsWith("Balm; "));
        assertFalse(server.subscriptions().get(BALM).contains(GROWER));
        // Only the server's state changes here, so only a reload can show the check.
        server.subscriptions().get(BALM).add(GROWER);
        try {
            pull((View) list.getParent());
            waitUntil("Balm checked", () -> stations(list).startsWith("Balm +; "));
        } finally {
            // The finally block restores the shared server state whether or not the wait succeeds.
            server.subscriptions().get(BALM).remove(GROWER);
        }
    }
}
