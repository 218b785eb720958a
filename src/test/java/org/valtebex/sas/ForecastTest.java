/*
 * Drives the forecast screen that the map's menu opens. Each test signs in, waits until
 * AppDelegate holds more than one weather station, picks the forecast item, and then waits until
 * the list has more than one row. Assertions read the list's texts and the server's request log,
 * where each entry starts with the method and path and carries the query. That is why requests are
 * matched by prefix or by exact string. One test switches stations through the picker and resumes
 * the forecast by hand; another sets AppDelegate's source flag before opening.
 */
package org.valtebex.sas;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.view_controllers.ForecastViewController;
import org.valtebex.sas.view_controllers.SelectStationForecastViewController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForecastTest extends AppTestBase {

    /** Signs in and opens the forecast from the main menu, once the weather stations are there. */
    private ForecastViewController openForecast() {
        MainActivity main = signIn();
        // At least two stations are needed, because the picker test moves the forecast to the
        // second one.
        waitUntil("weather stations", () -> AppDelegate.getInstance().getWeathers().size() > 1);
        choose(main, R.id.action_forecast);
        ForecastViewController forecast = follow(ForecastViewController.class);
        waitForForecast(forecast);
        return forecast;
    }

    private static void waitForForecast(ForecastViewController forecast) {
        ListView list = forecast.findViewById(R.id.listview);
        // More than one row means the forecast rows have been added, not just an empty or
        // single-row list.
        waitUntil("the forecast", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    private static View footer(ForecastViewController forecast) {
        List<View> rows = rows((ListView) forecast.findViewById(R.id.listview));
        // The last row's main label is the footer that names the data source and opens its
        // website.
        return rows.get(rows.size() - 1).findViewById(R.id.main_label);
    }

    private static long requests(String prefix) {
        return server.log().stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void forecastShowsTheFirstStationNowTheNextHoursAndDaysAndLogsIt() {
        ForecastViewController forecast = openForecast();
        Weather first = AppDelegate.getInstance().getWeathers().get(0);
        assertEquals(first.getName(), ((TextView) forecast.findViewById(R.id.top_bar_text)).getText().toString());
        String shown = texts(forecast.findViewById(R.id.listview));
        assertTrue(shown.contains(forecast.getString(R.string.current_conditions).toUpperCase()));
        assertTrue(shown.contains(AppDelegate.getInstance().getHourlyForecast().get(17).getTime()));
        // Only the daily rows have a text6 view, so this counts five days.
        assertEquals(5, rows(forecast.findViewById(R.id.listview)).stream().filter(r -> r.findViewById(R.id.text6) != null).count());
        assertTrue(shown.contains(forecast.getString(R.string.data_from_dark_sky)));
        // The forecast is logged by a POST whose query starts with the signed-in user's id and
        // ends with the shown station's id.
        waitUntil("the forecast log", () -> server.log().stream().anyMatch(r -> r.startsWith("POST /app/log/forecast.php?user=" + AppDelegate.getInstance().getUser().getUserId() + "&")
                && r.endsWith("&station=" + first.getStationId())));

        footer(forecast).performClick();
        Intent link = shadowOf(forecast).getNextStartedActivity();
        assertEquals(forecast.getString(R.string.darksky_website_url), link.getDataString());

        ConnectivityManager connectivity = forecast.getSystemService(ConnectivityManager.class);
        // Each network the shadow reports is given a type name that matches its type, WIFI or
        // MOBILE, before the refresh runs.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // The baseline lets the wait require exactly one more forecast request from the pull.
        long before = requests("GET /forecast/getDKS.php");
        SwipeRefreshLayout refresh = forecast.findViewById(R.id.refresh_view);
        pull(refresh);
        waitUntil("the refreshed forecast", () -> requests("GET /forecast/getDKS.php") == before + 1 && !refresh.isRefreshing());
    }

    @Test
    public void pickerMovesTheForecastToTheTappedStation() {
        ForecastViewController forecast = openForecast();
        assertTrue(SprayConditionsTest.switchShown(forecast));
        shadowOf(forecast).clickMenuItem(R.id.action_switch);
        SelectStationForecastViewController picker = follow(SelectStationForecastViewController.class);
        ListView list = picker.findViewById(R.id.listview);
        List<View> rows = rows(list);
        // Row 0 is the section header, the stations label in capitals followed by the region.
        assertEquals(picker.getString(R.string.stations).toUpperCase() + " FLORIDA\n", texts(rows.get(0)));
        // Row 1 holds the first station, which is marked because the forecast currently shows it.
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.disclosure_indicator).getVisibility());
        Weather second = AppDelegate.getInstance().getWeathers().get(1);
        // Row 2 is the second station. Tapping it moves the mark from row 1 to row 2.
        list.performItemClick(rows.get(2), 2, 2);
        assertEquals(View.VISIBLE, rows(list).get(2).findViewById(R.id.disclosure_indicator).getVisibility());
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.disclosure_indicator).getVisibility());

        // Done closes the picker and stores the chosen station's id under forecastStation.
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertTrue(picker.isFinishing());
        assertEquals(second.getStationId(), PreferenceManager.getDefaultSharedPreferences(picker).getString("forecastStation", null));
        // Resuming the forecast by hand makes it read the stored station again, so its title and
        // data follow the choice.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(forecast);
        assertEquals(second.getName(), ((TextView) forecast.findViewById(R.id.top_bar_text)).getText().toString());
        waitForForecast(forecast);
        // The reload asks for the second station's latitude and longitude in US units.
        assertTrue(server.log().contains("GET /forecast/getDKS.php?lat=" + second.getLatitude() + "&lon=" + second.getLongitude() + "&units=us"));
    }

    @Test
    public void nwsSourceFeedsTheForecastWith18HoursAndLinksToNws() {
        // The flag is set before the screen opens, so the first load already uses that source.
        ReflectionHelpers.setField(AppDelegate.getInstance(), "useNWSForecastData", true);
        ForecastViewController forecast = openForecast();
        Weather first = AppDelegate.getInstance().getWeathers().get(0);
        // reduce((a, b) -> b) keeps the last forecast request in the log, which must be the
        // 18-hour request for the first station.
        assertEquals("GET /forecast/get.php?latitude=" + first.getLatitude() + "&longitude=" + first.getLongitude() + "&hours=18",
                server.log().stream().filter(r -> r.startsWith("GET /forecast/")).reduce((a, b) -> b).get());
        assertTrue(texts(forecast.findViewById(R.id.listview)).contains(forecast.getString(R.string.data_from_nws)));
        footer(forecast).performClick();
        assertEquals(forecast.getString(R.string.NWS_website_url), shadowOf(forecast).getNextStartedActivity().getDataString());
    }
}
