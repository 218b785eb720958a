/*
 * Exercises the map screen after sign-in. It covers marker taps and the collapsible station panel,
 * the refresh item, the periodic timer and the reload on return from background. It also covers
 * marker icons and risk rows for each mix of risks, retries of failed simulation requests, and
 * failures while starting. Tests shape the server's answers with answerNext before the app asks.
 * They then count logged requests that contain a path, starting from a log size taken earlier, so
 * only their own requests count. Icons are compared by resource entry name.
 */
package org.valtebex.sas;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.valtebex.sas.view_controllers.RecommendationsViewController;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestBase {

    static final String STATIONS = "GET /crop/season/seasons/";

    /** The map's request for today's simulations of a season (1 Dover ... 5 Floral City) and disease (a or b). */
    static String today(int season, char disease) {
        // The season digit and disease letter complete the two ids. For example, today(3, 'b')
        // ends in "3/disease/5c0000000000000000000b01/".
        return "observed/season/5e000000000000000000000" + season + "/disease/5c0000000000000000000" + disease + "01/";
    }

    static int count(int from, String part) {
        // Counts log entries from index from onward that contain part. A from of 0 covers the
        // whole log.
        int n = 0;
        for (String request : server.log().subList(from, server.log().size())) if (request.contains(part)) n++;
        return n;
    }

    static String name(int resource) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resource);
    }

    @Test
    public void tappingAMarkerSelectsItsStationAndShowsTodaysRiskInAPanelThatCollapses() {
        MainActivity main = signIn();
        main.map.clickMarker(main.map.getMarkers().get(0));
        // Tapping marker 0 stores its season id as the selected station.
        assertEquals("5e0000000000000000000001", PreferenceManager.getDefaultSharedPreferences(main).getString("stationSelected", null));
        String panel = "Dover\nLatest update: today at 06:00\nAnthracnose\nLow risk\n0.08\nBotrytis\nLow risk\n0.17\nRecommendations\n";
        assertEquals(panel, texts(main.listView));
        // Tapping the header row collapses the panel to its two header lines, and tapping it again
        // restores the full panel.
        main.listView.performItemClick(rows(main.listView).get(0), 0, 0);
        assertEquals("Dover\nLatest update: today at 06:00\n", texts(main.listView));
        main.listView.performItemClick(rows(main.listView).get(0), 0, 0);
        assertEquals(panel, texts(main.listView));
    }

    @Test
    public void refreshItemTimerAndReturnFromBackgroundReloadTheStations() {
        // The mark is taken before signing in, so the stations request made at sign-in is count 1.
        int start = server.log().size();
        MainActivity main = signIn();
        main.map.clickMarker(main.map.getMarkers().get(0));
        choose(main, R.id.action_refresh);
        // While a refresh runs, the panel shows only its header row. The reload then makes the
        // second stations request.
        assertEquals(1, rows(main.listView).size());
        waitUntil("the refresh", () -> !main.isRefreshing && count(start, STATIONS) == 2);
        assertEquals("Dover", texts(rows(main.listView).get(0)).split("\n")[0]);

        // The timer is due at the next :05, :20, :35 or :50 by the wall clock, which stands still here:
        // step up to it, so that the timer it sets again does not fall due in the same stretch.
        for (int s = 0; s < 15 * 60 && !main.timerRefreshing && count(start, STATIONS) == 2; s++) {
            // Runs the main looper one second at a time for up to 15 × 60 steps. It stops as soon
            // as the timer's refresh has started or a third stations request appears.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        waitUntil("the timer's refresh", () -> !main.timerRefreshing && count(start, STATIONS) == 3);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Dating the last update 16 minutes back makes the data old enough that the return from
        // background reloads it.
        main.lastUpdate = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16));
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // The process ON_STOP followed by this resume is seen as a return from background, giving
        // the fourth stations request.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil("the refresh on return", () -> !main.timerRefreshing && count(start, STATIONS) == 4);
        assertEquals(5, main.map.getMarkers().size());
    }

    @Test
    public void markerIconRowsAndRecommendationsGateFollowEachDiseasesLatestRisk() {
        MainActivity main = null;
        // Each word holds one station's anthracnose and botrytis risks, in station order. '-'
        // stands for an empty simulation list. The three rounds give 5, 5 and 1 stations, which
        // covers every pair of L, M and H plus missing data.
        for (String round : new String[]{"LL LM LH ML MM", "MH HL HM HH L-", "-H"}) {
            String[] risks = round.split(" ");
            for (int s = 0; s < risks.length; s++) {
                for (int d = 0; d < 2; d++) {
                    char risk = risks[s].charAt(d), disease = "ab".charAt(d);
                    // Queues the answer for station s + 1 and disease a or b: either an empty
                    // list, or one observed entry with that risk at 06:00 today.
                    server.answerNext(today(s + 1, disease), "{\"data\":{\"diseaseSimulation\":[" + (risk == '-' ? "" : "{\"disease\":\"5c0000000000000000000" + disease
                            + "01\",\"type\":\"O\",\"risk\":\"" + risk + "\",\"iIndex\":0.5,\"data\":{\"dtme\":\"" + LocalDate.now() + " 06:00:00\"}}") + "]}}");
                }
            }
            // The first round signs in. Later rounds refresh the open map, so the new queued
            // answers are used.
            if (main == null) {
                main = signIn();
            } else {
                MainActivity map = main;
                choose(map, R.id.action_refresh);
                waitUntil("the refresh", () -> !map.isRefreshing);
            }
            for (int s = 0; s < risks.length; s++) {
                String risk = risks[s];
                Marker marker = main.map.getMarkers().get(s);
                // Any '-' gives the gray icon ag_bg. Otherwise the name is built from both
                // letters, so "MH" gives "am_bh".
                assertEquals(risk.contains("-") ? "ag_bg" : ("a" + risk.charAt(0) + "_b" + risk.charAt(1)).toLowerCase(), name(marker.getIcon().resourceId));
                main.map.clickMarker(marker);
                List<View> rows = rows(main.listView);
                for (int d = 0; d < 2; d++) {
                    // The position in "-LMH" picks the texts and icons: '-' gives index 0, "No
                    // data available today" and gray, while 'H' gives 3, "High risk" and high. Row
                    // d + 1 is row 1 for anthracnose and row 2 for botrytis.
                    int level = "-LMH".indexOf(risk.charAt(d));
                    assertEquals(new String[]{"No data available today", "Low risk", "Moderate risk", "High risk"}[level], ((TextView) rows.get(d + 1).findViewById(R.id.second_text)).getText().toString());
                    ImageView icon = rows.get(d + 1).findViewById(R.id.imageView);
                    assertEquals("ab".charAt(d) + "_" + new String[]{"gray", "low", "moderate", "high"}[level], name(shadowOf(icon.getDrawable()).getCreatedFromResId()));
                }
                // Row 3 is Recommendations. It opens that screen only when both diseases have a
                // risk; otherwise no activity starts and an alert explains why.
                main.listView.performItemClick(rows.get(3), 3, 3);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (risk.contains("-")) {
                    assertNull(next);
                    waitForMessage(main.getString(R.string.disease_infection_indexes_not_available));
                } else {
                    assertEquals(RecommendationsViewController.class.getName(), next.getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void stationsWhoseSimulationsFailAreAskedOnceMore() {
        // Station 1's anthracnose request fails once, and station 3's botrytis request fails on
        // both of its tries.
        server.answerNext(today(1, 'a'), "");
        server.answerNext(today(3, 'b'), "");
        server.answerNext(today(3, 'b'), "");
        int start = server.log().size();
        MainActivity main = signIn();
        waitUntil("the recovery", () -> main.failedStations.isEmpty());
        // Station 1 recovers on its single retry and gets the icon for two low risks. Station 3
        // stays gray, and each was asked exactly twice.
        assertEquals("al_bl", name(main.map.getMarkers().get(0).getIcon().resourceId));
        assertEquals("ag_bg", name(main.map.getMarkers().get(2).getIcon().resourceId));
        assertEquals(2, count(start, today(1, 'a')));
        assertEquals(2, count(start, today(3, 'b')));
    }

    @Test
    public void backThenTheHeaderWithNoStationSelectedShowsThePanelAndRecommendationsWaitForIndexes() {
        MainActivity main = signIn();
        // Back with no station tapped leaves nothing selected. Tapping the header then shows the
        // panel, and its Recommendations row only shows the alert.
        main.onBackPressed();
        main.listView.performItemClick(rows(main.listView).get(0), 0, 0);
        main.listView.performItemClick(rows(main.listView).get(3), 3, 3);
        waitForMessage(main.getString(R.string.disease_infection_indexes_not_available));
    }

    /** Signs in with the next answer to a start request replaced, and waits for the map's spinner to close. */
    static MainActivity startWith(String part, String body) {
        server.answerNext(part, body);
        signInWith(loginList(), "grower@example.com", "berries123");
        MainActivity main = waitFor(MainActivity.class);
        // pg is the map's progress spinner; startup must close it even when a request fails.
        waitUntil("the spinner to close", () -> !main.pg.isShowing());
        return main;
    }

    @Test
    public void failedCommoditiesCloseTheSpinnerWithAConnectionError() {
        MainActivity main = startWith("/plant/commodities", "");
        // An empty commodities answer leaves the connection error as the action bar subtitle.
        assertEquals(main.getString(R.string.connection_error_label), main.getSupportActionBar().getSubtitle());
    }

    @Test
    public void anEmptyStationListClosesTheSpinnerAndShowsNoMarker() {
        MainActivity main = startWith("/season/seasons/", "{\"data\":[]}");
        // An empty station list gives an empty subtitle and no markers.
        assertEquals("", main.getSupportActionBar().getSubtitle());
        assertEquals(0, main.map.getMarkers().size());
    }

    @Test
    public void aRefreshOnReturnWhoseSimulationsAllFailLeavesTheRefreshItemWorking() {
        MainActivity main = signIn();
        int start = server.log().size();
        // Five stations by two diseases, then each failed pair asked again for both diseases.
        for (int i = 0; i < 30; i++) server.answerNext("/diseasesimulation/", "");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        main.lastUpdate = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16));
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Waits until all 30 queued failures have been used and the failed-station list has been
        // emptied again.
        waitUntil("the failed refresh", () -> count(start, "/diseasesimulation/") == 30 && main.failedStations.isEmpty());
        choose(main, R.id.action_refresh);
        // The refresh item must still start a reload after the failed one, and the wait below
        // needs that reload to finish.
        assertTrue(main.isRefreshing);
        waitUntil("the refresh", () -> !main.isRefreshing);
    }
}
