/*
 * Checks the weather limits screen's four tabs, reached through each fragment's static
 * getActivityInstance(), by reading each tab's Good, Fair and Bad rows as text and moving their
 * seek bars. One test edits the wind limits from inside spray conditions, saves, and checks that
 * AppDelegate holds the new values and that exactly one new forecast request reloads the screen.
 * The other test saves values on all four tabs, clears the AppDelegate singleton and loads the
 * limits again with GetWeatherLimits, so the values can only come from storage.
 */
package org.valtebex.sas;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.valtebex.sas.fragment_setup.HumidityLimitFragment;
import org.valtebex.sas.fragment_setup.RainLimitFragment;
import org.valtebex.sas.fragment_setup.TemperatureLimitFragment;
import org.valtebex.sas.fragment_setup.WindLimitFragment;
import org.valtebex.sas.get.GetWeatherLimits;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.view_controllers.SprayConditionsViewController;
import org.valtebex.sas.view_controllers.WeatherLimitsViewController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeatherLimitsTest extends AppTestBase {

    /**
     * The fragment's view must exist, so the tab has to be created first.
     */
    private static List<View> rows(Fragment tab) {
        return rows((ListView) tab.getView().findViewById(R.id.list));
    }

    /** The Good, Fair and Bad rows of a tab, as they read. */
    private static String bands(Fragment tab) {
        List<View> rows = rows(tab);
        return texts(rows.get(1)) + texts(rows.get(2)) + texts(rows.get(3));
    }

    @Test
    public void limitsAreMovedResetAndSavedAndSprayConditionsReload() {
        SprayConditionsViewController spray = SprayConditionsTest.openSprayConditions(this);
        shadowOf(spray).clickMenuItem(R.id.action_weather_limits);
        WeatherLimitsViewController limits = follow(WeatherLimitsViewController.class);
        TabLayout tabs = limits.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // Temperature is the last of the four tabs, at index 3.
        assertEquals(limits.getString(R.string.temperature_), tabs.getTabAt(3).getText().toString());
        String mph = " " + AppDelegate.getInstance().getSpeedUnit() + "\n";
        String good = limits.getString(R.string.good) + "\n", fair = limits.getString(R.string.fair) + "\n", bad = limits.getString(R.string.bad) + "\n";
        WindLimitFragment wind = WindLimitFragment.getActivityInstance();
        // Default wind bands: good below 4, fair from 4 to 8, bad above 8, each line followed by
        // its label.
        assertEquals("< 4" + mph + good + "4 " + limits.getString(R.string.to) + " 8" + mph + fair + "> 8" + mph + bad, bands(wind));
        for (Fragment tab : new Fragment[]{RainLimitFragment.getActivityInstance(), HumidityLimitFragment.getActivityInstance(), TemperatureLimitFragment.getActivityInstance()}) {
            // For the other tabs only the shape is checked: three band lines, each followed by
            // good, fair and bad in turn.
            assertTrue(bands(tab), bands(tab).matches("[^\n]+\n" + good + "[^\n]+\n" + fair + "[^\n]+\n" + bad));
        }

        // Moving the fair slider in row 2 to 0 turns the bands into below 3, 3 to 4, and above 4.
        slide(wind, 2, 0);
        assertEquals("< 3" + mph + good + "3 " + limits.getString(R.string.to) + " 4" + mph + fair + "> 4" + mph + bad, bands(wind));
        ListView windRows = wind.getView().findViewById(R.id.list);
        // Tapping row 5 puts the wind defaults back.
        windRows.performItemClick(rows(wind).get(5), 5, 5);
        assertEquals("< 4" + mph + good + "4 " + limits.getString(R.string.to) + " 8" + mph + fair + "> 8" + mph + bad, bands(wind));
        // Moved again, so the saved values are 3 and 4.
        slide(wind, 2, 0);

        // Counted before saving, so the wait below needs exactly one new Dark Sky request.
        long requests = server.log().stream().filter(r -> r.startsWith("GET /forecast/getDKS.php")).count();
        shadowOf(limits).clickMenuItem(R.id.action_save);
        assertTrue(limits.isFinishing());
        // Saving stores the good limit as 3 and the bad limit as 4.
        assertEquals(3.0, AppDelegate.getInstance().getWindSpeedLimit().getDefaultValueG(), 0);
        assertEquals(4.0, AppDelegate.getInstance().getWindSpeedLimit().getDefaultValueB(), 0);
        waitUntil("spray conditions to reload", () -> server.log().stream().filter(r -> r.startsWith("GET /forecast/getDKS.php")).count() == requests + 1);
        SprayConditionsTest.waitForSprayConditions(spray);
    }

    /**
     * Sets the progress of the seek bar in the given row of the tab's list.
     */
    private static void slide(Fragment tab, int row, int progress) {
        ((SeekBar) rows(tab).get(row).findViewById(R.id.seekBar)).setProgress(progress);
    }

    @Test
    public void savedLimitsAreReadBackAtTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        new GetWeatherLimits().get(context);
        WeatherLimitsViewController limits = launch(WeatherLimitsViewController.class);
        slide(WindLimitFragment.getActivityInstance(), 1, 25);
        // Rebuilt, the rows keep the half steps: good at 3.5, fair from 4.5 to 12 at 8.
        List<View> wind = rows(WindLimitFragment.getActivityInstance());
        // Rows are read again because moving the good slider rebuilds the list.
        SeekBar good = wind.get(1).findViewById(R.id.seekBar), fair = wind.get(2).findViewById(R.id.seekBar);
        assertEquals(Arrays.asList(25, 75, 35), Arrays.asList(good.getProgress(), fair.getMax(), fair.getProgress()));
        slide(RainLimitFragment.getActivityInstance(), 1, 5);
        slide(HumidityLimitFragment.getActivityInstance(), 1, 20);
        slide(TemperatureLimitFragment.getActivityInstance(), 1, 10);
        shadowOf(limits).clickMenuItem(R.id.action_save);

        // Clearing the singleton makes getInstance build a new AppDelegate, so the checked values
        // come only from what was saved.
        ReflectionHelpers.setStaticField(AppDelegate.class, "instance", null);
        new GetWeatherLimits().get(context);
        AppDelegate app = AppDelegate.getInstance();
        // Good then bad limit for wind, rain, humidity and temperature; for example the rain
        // slider at 5 gives a good limit of 15 while its bad limit stays at 50.
        assertEquals(Arrays.asList(3.5, 8.0, 15.0, 50.0, 80.0, 50.0, 70.0, 92.0), Arrays.asList(
                app.getWindSpeedLimit().getDefaultValueG(), app.getWindSpeedLimit().getDefaultValueB(),
                app.getRainLimit().getDefaultValueG(), app.getRainLimit().getDefaultValueB(),
                app.getHumidityLimit().getDefaultValueG(), app.getHumidityLimit().getDefaultValueB(),
                app.getTemperatureLimit().getDefaultValueG(), app.getTemperatureLimit().getDefaultValueB()));
    }
}
