/*
 * Covers the recommendation form reached from the map: sign in, click the station's marker, then
 * tap the panel's Recommendations row. The static helpers `openForm`, `answered`, `list`, `answer`
 * and `send` are reused by the product and result tests. The first test checks the request the
 * test server logged after a send. The second walks through the form's checks in order and then
 * inspects the request objects the app kept in `AppDelegate`.
 */
package org.valtebex.sas;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

import org.valtebex.sas.model.Recommendation;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.view_controllers.RecommendationsViewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecommendationTest extends AppTestBase {

    /** Signs in, taps the station's marker and the panel's Recommendations row. */
    static RecommendationsViewController openForm(AppTestBase test, String station) {
        MainActivity main = test.signIn();
        // Every marker whose title matches the station is clicked.
        for (Marker marker : main.map.getMarkers()) {
            if (marker.getTitle().equals(station)) main.map.clickMarker(marker);
        }
        tap(main.listView, main.getString(R.string.recommendations));
        return follow(RecommendationsViewController.class);
    }

    /** The form of a station, answered with no symptoms and no peak of bloom. */
    static RecommendationsViewController answered(AppTestBase test, String station) {
        RecommendationsViewController form = openForm(test, station);
        answer(list(form), form.getString(R.string.symptoms_present), false);
        answer(list(form), form.getString(R.string.peak_of_bloom), false);
        return form;
    }

    static ListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /** Taps Yes or No under a question of the form. */
    static void answer(ListView list, String question, boolean yes) {
        // Yes and No are the two rows right after the question: offset 1 is Yes and offset 2 is
        // No.
        tap(list, row(list, question) + (yes ? 1 : 2));
    }

    /** Sends the form and returns the list of the result sheet it shows. */
    static ListView send(RecommendationsViewController form) {
        // The fragment count taken before the tap lets the wait spot the new sheet even when
        // earlier sends left sheets behind. The newest fragment is the result dialog whose list is
        // returned.
        int shown = form.getSupportFragmentManager().getFragments().size();
        tap(list(form), form.getString(R.string.send));
        waitUntil("the result", () -> form.getSupportFragmentManager().getFragments().size() > shown);
        List<Fragment> sheets = form.getSupportFragmentManager().getFragments();
        return ((DialogFragment) sheets.get(sheets.size() - 1)).getDialog().findViewById(R.id.list);
    }

    @Test
    public void formFromTheMapSendsTheAnswersAndLogsTheResult() {
        RecommendationsViewController form = answered(this, "Balm");
        // Only log lines after this mark are searched, so earlier requests cannot match.
        int from = server.log().size();
        assertTrue(texts(send(form)).startsWith(form.getString(R.string.spray_fungicide)));

        // A one-element array holds the match, because the lambda cannot assign a local variable;
        // the predicate both searches the log and stores the match.
        String[] log = new String[1];
        waitUntil("the log", () -> (log[0] = server.log().subList(from, server.log().size()).stream()
                .filter(line -> line.contains("/log/recommendation.php")).findFirst().orElse(null)) != null);
        // The query carries the answers as given: no last fungicide (0), no peak of bloom, no
        // symptoms. It also carries action S for both diseases, four products for the first
        // disease and none for the second.
        assertTrue(log[0], log[0].contains("?user=5b0000000000000000000001&station=" + AppDelegate.getInstance().getStationSelected().getStationId()
                + "&lastfungicide=0&fungicides=&peakbloom=false&asymptons=false&arecommendation=S&brecommendation=S"
                + "&aproducts=5a0000000000000000000001,5a0000000000000000000002,5a0000000000000000000004,5a0000000000000000000005&bproducts=&"));
        // The index and risk of each disease close the query.
        assertTrue(log[0], log[0].endsWith("&aindex=0.67&arisk=H&bindex=0.38&brisk=M"));
    }

    @Test
    public void unansweredQuestionsSendNothingAndTheRequestFollowsTheForm() {
        RecommendationsViewController form = openForm(this, "Floral City");
        ListView list = list(form);
        // With nothing answered, sending is refused with the questionnaire message.
        tap(list, form.getString(R.string.send));
        waitForMessage(form.getString(R.string.answer_questionnaire));
        answer(list, form.getString(R.string.symptoms_present), true);
        answer(list, form.getString(R.string.peak_of_bloom), false);
        // Choosing the seven-days option without any products used brings up the products message.
        tap(list, form.getString(R.string.in_the_past_seven_days));
        tap(list, form.getString(R.string.send));
        waitForMessage(form.getString(R.string.select_products_used_message));
        ProductsTest.choose(form, "Azorel");
        // The second tap on the seven-days row deselects it, so the send is refused again and no
        // request is built.
        tap(list, form.getString(R.string.in_the_past_seven_days));
        tap(list, form.getString(R.string.send));
        waitForMessage(form.getString(R.string.answer_questionnaire));
        assertTrue(AppDelegate.getInstance().getRecommendations().isEmpty());

        tap(list, form.getString(R.string.in_the_past_seven_days));
        assertTrue(texts(send(form)).startsWith(form.getString(R.string.no_spray_needed)));
        Station station = AppDelegate.getInstance().getStationSelected();
        List<Recommendation> request = AppDelegate.getInstance().getRecommendations();
        // One request is built per station disease, in the station's disease order, and each
        // request carries the same answers.
        assertEquals(2, request.size());
        for (Recommendation r : request) {
            assertEquals(7, r.getDaysLastAppl());
            assertTrue(r.getSymptomsPresent());
            assertEquals(false, r.getPeakOfBloom());
        }
        assertEquals(station.getDiseases().get(0).getDiseaseId(), request.get(0).getDiseaseId());
        // Azorel's mobility is set on the first disease's request only; the second request has
        // none.
        assertEquals("Systemic", request.get(0).getProductMobility());
        assertEquals(station.getLatestAnthracnoseSimulation().getiIndex(), request.get(0).getiIndex());
        assertEquals(station.getDiseases().get(1).getDiseaseId(), request.get(1).getDiseaseId());
        assertNull(request.get(1).getProductMobility());
        assertEquals(station.getLatestBotrytisSimulation().getiIndex(), request.get(1).getiIndex());
    }
}
