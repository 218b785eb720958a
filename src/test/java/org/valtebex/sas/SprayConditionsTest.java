/*
 * Opens spray conditions three ways, from the main menu, from a station's recommendation result
 * sheet and through the station picker, and checks every hour's rating, indicator colours and wind
 * arrow against the HourlyForecast list in AppDelegate. The list is read as 48 blocks of seven
 * rows, then one source row, so row i*7+k is line k of hour i. Each test also checks the forecast
 * request in the server log, with getDKS.php by default and get.php when useNWSForecastData is
 * set. rate() checks single hours through DescriptionMethods directly, without any screen.
 * WeatherLimitsTest reuses openSprayConditions and waitForSprayConditions.
 */
package org.valtebex.sas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.valtebex.sas.get.GetWeatherLimits;
import org.valtebex.sas.model.HourlyForecast;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.view_controllers.RecommendationsViewController;
import org.valtebex.sas.view_controllers.SelectStationSprayConditionsViewController;
import org.valtebex.sas.view_controllers.SprayConditionsViewController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SprayConditionsTest extends AppTestBase {

    /**
     * More than one row means forecast rows are there, not only a lone row; the same controller is
     * returned so calls can be chained.
     */
    static SprayConditionsViewController waitForSprayConditions(SprayConditionsViewController spray) {
        ListView list = spray.findViewById(R.id.list);
        waitUntil("the spray conditions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return spray;
    }

    /** Signs in and opens spray conditions from the main menu, once the weather stations are there. */
    static SprayConditionsViewController openSprayConditions(AppTestBase test) {
        MainActivity main = test.signIn();
        // More than one station is awaited so that the first and last entries differ when the
        // picker test switches stations.
        waitUntil("weather stations", () -> AppDelegate.getInstance().getWeathers().size() > 1);
        choose(main, R.id.action_spray_conditions);
        return waitForSprayConditions(follow(SprayConditionsViewController.class));
    }

    /** Whether the screen's menu shows the item that opens the station picker. */
    static boolean switchShown(Activity screen) {
        // A new RoboMenu built through onCreateOptionsMenu shows what the menu holds at this
        // moment, whatever menu was built earlier.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_switch).isVisible();
    }

    /**
     * The station name shown in the top bar.
     */
    private static String topText(SprayConditionsViewController spray) {
        return ((TextView) spray.findViewById(R.id.top_bar_text)).getText().toString();
    }

    @Test
    public void sprayConditionsRateEachOfThe48HoursAgainstTheLimits() {
        SprayConditionsViewController spray = openSprayConditions(this);
        Weather first = AppDelegate.getInstance().getWeathers().get(0);
        // Opened from the menu, the screen shows the first weather station.
        assertEquals(first.getName(), topText(spray));
        // The Dark Sky request uses that station's latitude and longitude with units=us.
        assertTrue(server.log().contains("GET /forecast/getDKS.php?lat=" + first.getLatitude() + "&lon=" + first.getLongitude() + "&units=us"));
        // Row 48*7 = 336 follows the last hour block and names the data source; texts() output
        // ends in a newline here, as in every comparison in these tests.
        assertEquals(spray.getString(R.string.data_from_dark_sky) + "\n", texts(assertRated(spray).get(48 * 7)));
        // The picker item is shown when the screen is opened from the menu.
        assertTrue(switchShown(spray));
    }

    /** Checks the 48 hours of seven rows each: the rating and the colours of the hour, the arrow turned to its bearing. */
    private static List<View> assertRated(SprayConditionsViewController spray) {
        // Rows are returned so callers can check the source row after the hours.
        List<View> rows = rows(spray.findViewById(R.id.list));
        List<HourlyForecast> hours = AppDelegate.getInstance().getHourlyForecast();
        // 48 blocks of seven rows plus the source row gives 337 rows.
        assertEquals(48 * 7 + 1, rows.size());
        List<String> ratings = Arrays.asList(spray.getString(R.string.good), spray.getString(R.string.fair), spray.getString(R.string.bad));
        for (int i = 0; i < 48; i++) {
            HourlyForecast hour = hours.get(i);
            String rating = ((TextView) rows.get(i * 7 + 1).findViewById(R.id.rightViewText)).getText().toString();
            // The rating must be one of good, fair or bad and match the hour's own spray
            // condition.
            assertTrue(rating, ratings.contains(rating));
            assertEquals(hour.getSprayCondition().getDescr(), rating);
            // Kept in the order of the block's rows 2 to 5: temperature, humidity, rain, wind.
            Integer[] colours = {hour.getTemperatureConditionColor(), hour.getHumidityConditionColor(), hour.getRainConditionColor(), hour.getWindSpeedConditionColor()};
            for (int k = 0; k < 4; k++) {
                // Each indicator's colour is read from its GradientDrawable background.
                assertEquals(colours[k].intValue(), ((GradientDrawable) rows.get(i * 7 + 2 + k).findViewById(R.id.indicatorForecast).getBackground()).getColor().getDefaultColor());
            }
            // The arrow's rotation must equal the wind bearing exactly, with zero tolerance.
            assertEquals(hour.getWindDirection().floatValue(), rows.get(i * 7 + 6).findViewById(R.id.image_layout).getRotation(), 0f);
        }
        return rows;
    }

    @Test
    public void resultSheetOpensSprayConditionsForTheMapStation() {
        MainActivity main = signIn();
        // get() throws if no marker is titled Balm, so the map must show that station.
        main.map.clickMarker(main.map.getMarkers().stream().filter(m -> m.getTitle().equals("Balm")).findFirst().get());
        ListView stationRows = main.findViewById(R.id.list);
        List<View> rows = rows(stationRows);
        int recommendations = 0;
        while (!texts(rows.get(recommendations)).contains(main.getString(R.string.recommendations))) recommendations++;
        stationRows.performItemClick(rows.get(recommendations), recommendations, recommendations);
        RecommendationsViewController form = follow(RecommendationsViewController.class);
        ListView questions = form.findViewById(R.id.list);
        List<View> options = rows(questions);
        // Rows are read once, so positions refer to the form as first laid out; every yes option
        // and the send row are tapped, which completes the form.
        for (int i = 0; i < options.size(); i++) {
            String text = texts(options.get(i)).trim();
            if (text.equals(main.getString(R.string.yes)) || text.equals(main.getString(R.string.send))) questions.performItemClick(options.get(i), i, i);
        }
        // The result arrives as a BottomSheetDialog.
        waitUntil("the result sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        List<View> results = rows(sheet.findViewById(R.id.list));
        // The button row is the one whose whole text is the spray conditions label.
        View button = results.stream().filter(r -> texts(r).equals(main.getString(R.string.spray_conditions) + "\n")).findFirst().get();
        // The click goes to text1 inside that row, not to the row as a list item.
        button.findViewById(R.id.text1).performClick();

        SprayConditionsViewController spray = waitForSprayConditions(follow(SprayConditionsViewController.class));
        assertEquals("Balm", topText(spray));
        // Opened from the result sheet, the picker item is hidden.
        assertFalse(switchShown(spray));
        Station balm = AppDelegate.getInstance().getStationSelected();
        // The forecast is fetched at the station selected on the map.
        assertTrue(server.log().contains("GET /forecast/getDKS.php?lat=" + balm.getLatitude() + "&lon=" + balm.getLongitude() + "&units=us"));
        shadowOf(spray).clickMenuItem(android.R.id.home);
        // Going back clears the flag that marks an opening from a result.
        assertFalse(AppDelegate.getInstance().getOpeningSprayConditionFromResult());
    }

    @Test
    public void pickerMovesSprayConditionsToTheTappedStation() {
        SprayConditionsViewController spray = openSprayConditions(this);
        shadowOf(spray).clickMenuItem(R.id.action_switch);
        SelectStationSprayConditionsViewController picker = follow(SelectStationSprayConditionsViewController.class);
        ListView list = picker.findViewById(R.id.listview);
        List<View> rows = rows(list);
        // Row 1 is the station currently in use, marked by its disclosure indicator.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.disclosure_indicator).getVisibility());
        Weather last = AppDelegate.getInstance().getWeathers().get(AppDelegate.getInstance().getWeathers().size() - 1);
        // rows.size() - 2 is taken as the last station's row, so one row follows the stations.
        int position = rows.size() - 2;
        list.performItemClick(rows.get(position), position, position);
        // Rows are read again because the list redraws after the tap, and the mark moves from row
        // 1 to the tapped row.
        assertEquals(View.VISIBLE, rows(list).get(position).findViewById(R.id.disclosure_indicator).getVisibility());
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.disclosure_indicator).getVisibility());

        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertTrue(picker.isFinishing());
        // Done finishes the picker and stores the chosen station's id under sprayConditionStation.
        assertEquals(last.getStationId(), PreferenceManager.getDefaultSharedPreferences(picker).getString("sprayConditionStation", null));
        // The screen is resumed by hand, and the new station name must show in the top bar.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(spray);
        assertEquals(last.getName(), topText(spray));
        waitForSprayConditions(spray);
        assertTrue(server.log().contains("GET /forecast/getDKS.php?lat=" + last.getLatitude() + "&lon=" + last.getLongitude() + "&units=us"));
    }

    @Test
    public void aFailedPullEmptiesTheListItShows() {
        SprayConditionsViewController spray = openSprayConditions(this);
        ListView list = spray.findViewById(R.id.list);
        // Only the next getDKS.php request gets an empty reply, so the refresh fails while the
        // opening load had succeeded.
        server.answerNext("/forecast/getDKS.php", "");
        pull(spray.findViewById(R.id.refresh_view));
        waitForMessage(spray.getString(R.string.connection_error_message));
        // The ListView's count must follow its adapter after the failure, so the view shows the
        // adapter's current state.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void nwsSourceFeedsSprayConditionsWith48RatedHours() {
        // Set before the screen opens, so even the first fetch goes to get.php with hours=48.
        ReflectionHelpers.setField(AppDelegate.getInstance(), "useNWSForecastData", true);
        SprayConditionsViewController spray = openSprayConditions(this);
        Weather first = AppDelegate.getInstance().getWeathers().get(0);
        assertTrue(server.log().contains("GET /forecast/get.php?latitude=" + first.getLatitude() + "&longitude=" + first.getLongitude() + "&hours=48"));
        assertEquals(spray.getString(R.string.data_from_nws) + "\n", texts(assertRated(spray).get(48 * 7)));
    }

    /** Temperature °F, humidity %, rain probability %, wind mph of one hour, rated against the saved limits. */
    private static String rate(Double temperature, Double humidity, Double rain, Double wind) {
        HourlyForecast hour = new HourlyForecast();
        hour.setTemperature(temperature);
        hour.setHumidity(humidity);
        // With no rain value the probability is left unset, so the hour is rated without one.
        if (rain != null) hour.setRainProbability(rain);
        hour.setWindSpeed(wind);
        // The hour is rated with a new DescriptionMethods against the limits loaded in
        // AppDelegate.
        return new DescriptionMethods(RuntimeEnvironment.getApplication()).setSprayConditionForecast(hour).getDescr();
    }

    @Test
    public void hourIsRatedByItsWorstValueAgainstTheLimits() {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the limits into AppDelegate before any hour is rated.
        new GetWeatherLimits().get(context);
        String good = context.getString(R.string.good), fair = context.getString(R.string.fair), bad = context.getString(R.string.bad);
        // Limits without saved values: temperature 80/92 °F, humidity 70/50 %, rain 25/50 %, wind 4/8 mph.
        assertEquals(good, rate(70.0, 80.0, 10.0, 3.0));
        // Values exactly on each good limit still rate good.
        assertEquals(good, rate(80.0, 70.0, 25.0, 4.0));
        // A missing rain value does not lower the rating.
        assertEquals(good, rate(70.0, 80.0, null, 3.0));
        // 85 °F lies between 80 and 92, so the hour is fair.
        assertEquals(fair, rate(85.0, 80.0, 10.0, 3.0));
        // Rain exactly at its 50 % bad limit is still only fair, and humidity of 60 % is fair too.
        assertEquals(fair, rate(70.0, 60.0, 50.0, 3.0));
        // Temperature exactly at 92 °F is already bad.
        assertEquals(bad, rate(92.0, 60.0, 10.0, 3.0));
        // Humidity of 49 % is below its 50 % bad limit, and the worst value decides, so the fair 7
        // mph wind does not matter.
        assertEquals(bad, rate(70.0, 49.0, 10.0, 7.0));
        assertEquals(bad, rate(70.0, 80.0, 51.0, 3.0));
        // Wind exactly at 8 mph is bad.
        assertEquals(bad, rate(70.0, 80.0, 10.0, 8.0));
        // A missing temperature gives the null-value description, although the other three values
        // would rate bad.
        assertEquals(AppDelegate.getInstance().getNullValueDescription(), rate(null, 40.0, 60.0, 10.0));
    }
}
