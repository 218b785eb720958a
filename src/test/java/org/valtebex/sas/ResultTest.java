/*
 * Checks the result sheet shown after a form send and the screens it leads to. Forms are prepared
 * with RecommendationTest's helpers, and each sheet is read in three ways: as text, by the colour
 * of the indicator dot in its first row, and by the intents its buttons start, taken from
 * Robolectric's record of started activities. One test builds a recommend answer from the seed
 * file's products and diseases to get a mixed product. Another walks one form through each action,
 * then removes a simulation and then the server connection to reach the gray states.
 */
package org.valtebex.sas;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.view_controllers.DiseaseRiskViewController;
import org.valtebex.sas.view_controllers.ProductDetailViewController;
import org.valtebex.sas.view_controllers.RecommendationsViewController;
import org.valtebex.sas.view_controllers.ResultProductDetailViewController;
import org.valtebex.sas.view_controllers.ResultsViewController;
import org.valtebex.sas.view_controllers.SprayConditionsViewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.valtebex.sas.RecommendationTest.answer;
import static org.valtebex.sas.RecommendationTest.answered;
import static org.valtebex.sas.RecommendationTest.list;
import static org.valtebex.sas.RecommendationTest.send;

public class ResultTest extends AppTestBase {

    /**
     * The numbered note that ends both the sheet and the results list.
     */
    static final String NOTE = "1 - Alternate with a fungicide of another group after two applications.\n";

    static int colour(ListView sheet) {
        // The dot in row 0 has a `GradientDrawable` background, whose colour is compared with
        // `AppDelegate`'s default colours.
        View dot = sheet.getAdapter().getView(0, null, sheet).findViewById(R.id.indicatorField);
        return ((GradientDrawable) dot.getBackground()).getColor().getDefaultColor();
    }

    static Intent started(Class<?> type) {
        // Robolectric hands out the next started activity once, so each call checks and uses up
        // one start, in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void resultShowsTheRiskTheProductsAndItsButtons() {
        RecommendationsViewController form = answered(this, "Balm");
        ListView sheet = send(form);
        String result = "Spray fungicide\nInfection risk observed today\nHigh risk of Anthracnose\nand\nModerate risk of Botrytis\n"
                + "PRODUCTS RECOMMENDED\nAnthracnose \u2022 Berrycap, Azorel1, Thiramix or Pyrabos\nBotrytis \u2022 No products recommended\n";
        assertEquals(result + "Spray conditions\n" + NOTE, texts(sheet));
        // A tap on the remarks under the rows is no row's tap.
        sheet.setSelection(sheet.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        int remarks = sheet.getChildAt(sheet.getChildCount() - 1).getTop() + 5;
        ChartAndHistoryTest.touch(sheet, MotionEvent.ACTION_DOWN, 10, remarks);
        ChartAndHistoryTest.touch(sheet, MotionEvent.ACTION_UP, 10, remarks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View summary = sheet.getAdapter().getView(0, null, sheet);
        // The two disease names in the summary open the disease risk screen with indexes 0 and 1,
        // in the order the summary shows them.
        summary.findViewById(R.id.text3).performClick();
        assertEquals(0, started(DiseaseRiskViewController.class).getIntExtra("diseaseRiskIndex", -1));
        summary.findViewById(R.id.text5).performClick();
        assertEquals(1, started(DiseaseRiskViewController.class).getIntExtra("diseaseRiskIndex", -1));
        sheet.getAdapter().getView(row(sheet, "Spray conditions"), null, sheet).findViewById(R.id.text1).performClick();
        started(SprayConditionsViewController.class);
        assertTrue(AppDelegate.getInstance().getOpeningSprayConditionFromResult());

        // The saved results list repeats the sheet without the Spray conditions row, and tapping
        // its last row leaves the list enabled.
        tap(list(form), form.getString(R.string.results));
        ListView results = list(follow(ResultsViewController.class));
        assertEquals(result + NOTE, texts(results));
        tap(results, results.getCount() - 1);
        assertTrue(results.isEnabled());
    }

    @Test
    public void diseaseRowOpensItsProductsAndTheirDetails() {
        RecommendationsViewController form = answered(this, "Balm");
        ListView sheet = send(form);
        // Botrytis has no recommended products, so its row shows a message instead of opening a
        // screen.
        tap(sheet, "Botrytis \u2022");
        waitForMessage(form.getString(R.string.no_products_recommended_disease));
        tap(sheet, "Anthracnose \u2022");
        ListView products = list(follow(ResultProductDetailViewController.class));
        String names = texts(products);
        assertTrue(names, names.startsWith("RECOMMENDED\nBerrycap\n"));
        assertTrue(names, names.contains("Azorel") && names.contains("Thiramix") && names.contains("Pyrabos"));
        assertFalse(names, names.contains("Cyflu") || names.contains("Sulfora"));
        tap(products, "Azorel");
        assertTrue(texts(list(follow(ProductDetailViewController.class))).startsWith("Azorel 2.08SC\n"));
    }

    @Test
    public void mixedRowsOpenTheirOwnProduct() throws Exception {
        RecommendationsViewController form = answered(this, "Balm");
        // The seed file is read from a path relative to the working directory.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/localserver/seed.json"))));
        JSONArray pesticides = seed.getJSONArray("products"), diseases = seed.getJSONArray("diseases");
        // Product 5 gets an empty "recommended" array and is then listed as a mixed product of the
        // first disease, next to product 2, while product 0 is its only recommended product.
        pesticides.getJSONObject(5).put("recommended", new JSONArray());
        JSONArray result = new JSONArray()
                .put(new JSONObject().put("_id", diseases.getJSONObject(0).getString("_id"))
                        .put("rProducts", new JSONArray().put(pesticides.get(0))).put("mProducts", new JSONArray().put(pesticides.get(2)).put(pesticides.get(5))))
                .put(new JSONObject().put("_id", diseases.getJSONObject(1).getString("_id")).put("rProducts", new JSONArray()).put("mProducts", new JSONArray()));
        // Only the next recommend request gets this answer: action S, with no products for the
        // second disease.
        server.answerNext("/disease/recommend/", new JSONObject().put("data", new JSONObject().put("action", "S").put("diseases", result)).toString());
        tap(send(form), "Anthracnose \u2022");
        ListView products = list(follow(ResultProductDetailViewController.class));
        String names = texts(products);
        assertTrue(names, names.startsWith("RECOMMENDED\nBerrycap\n") && names.contains("MIXED\nCyflu\n"));
        tap(products, "Cyflu");
        assertTrue(texts(list(follow(ProductDetailViewController.class))).startsWith("Cyflu 62.5WG\n"));
    }

    @Test
    public void eachActionShowsItsRowsAndColour() {
        AppDelegate app = AppDelegate.getInstance();
        RecommendationsViewController form = answered(this, "Floral City");
        ListView list = list(form);
        ListView sheet = send(form);
        // With a low risk the sheet has no product rows and the dot is green.
        assertEquals("Low infection risk\nInfection risk observed today\nModerate risk of Anthracnose\nand\nBotrytis\n", texts(sheet));
        assertEquals((int) app.getDefaultGreenColor(), colour(sheet));

        // Answering Yes to peak of bloom turns the action to spray, lists products for both
        // diseases and turns the dot red.
        answer(list, form.getString(R.string.peak_of_bloom), true);
        sheet = send(form);
        assertEquals("Spray fungicide\nInfection risk observed today\nModerate risk of Anthracnose\nand\nBotrytis\nPRODUCTS RECOMMENDED\n"
                + "Anthracnose \u2022 Berrycap, Azorel1, Thiramix or Pyrabos\nBotrytis \u2022 Berrycap, Cyflu, Thiramix, Pyrabos or Sulfora\n"
                + "Spray conditions\n" + NOTE, texts(sheet));
        assertEquals((int) app.getDefaultRedColor(), colour(sheet));

        // Berrycap applied within the past three days makes the field protected, so no spray is
        // needed and the dot is green.
        ProductsTest.choose(form, "Berrycap");
        tap(list, form.getString(R.string.in_the_past_three_days));
        sheet = send(form);
        assertEquals("No spray needed\nfield is protected by a fungicide applied in the past three days\ndespite\nInfection risk observed\n, this\n", texts(sheet));
        assertEquals((int) app.getDefaultGreenColor(), colour(sheet));

        // Clearing the Botrytis simulation index gives the no-simulation state with a light gray
        // dot.
        app.getStationSelected().getLatestBotrytisSimulation().setiIndex(null);
        sheet = send(form);
        assertTrue(texts(sheet), texts(sheet).startsWith("No disease simulation\n"));
        assertEquals((int) app.getDefaultLightGrayColor(), colour(sheet));

        // The server property is pointed at a local port where nothing answers, which gives the
        // no-connection state, gray, with no Results row added to the form.
        System.setProperty("sas.server.url", "http://localhost:1");
        sheet = send(form);
        assertTrue(texts(sheet).startsWith("No connection\nThe recommendation could not be loaded. Please check your internet connection and try again.\n"));
        assertEquals((int) app.getDefaultLightGrayColor(), colour(sheet));
        assertFalse(texts(list).contains(form.getString(R.string.results)));
    }
}
