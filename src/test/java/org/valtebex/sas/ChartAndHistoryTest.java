/*
 * Checks the disease chart screen and the disease risk history screen against the local server.
 * Each test signs in, taps the first map marker, opens a chart or a history list, and runs the
 * main looper until the loaded data shows. It then reads chart points, X labels, the caption text
 * and list rows. Some tests queue a server answer with answerNext before the screen loads, so the
 * chart is built from known simulations that simulations() writes as JSON. Refreshes go through
 * pull, and are confirmed by counting logged requests for the chart or history path before and
 * after.
 */
package org.valtebex.sas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseRiskFragment;
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseSimulationFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseRiskFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseSimulationFragment;
import org.valtebex.sas.util.hellocharts.model.AxisValue;
import org.valtebex.sas.util.hellocharts.model.Line;
import org.valtebex.sas.util.hellocharts.view.LineChartView;
import org.valtebex.sas.view_controllers.DiseaseRiskViewController;
import org.valtebex.sas.view_controllers.SimulationTestViewController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import lecho.lib.hellocharts.model.PointValue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChartAndHistoryTest extends AppTestBase {

    /**
     * Request path of the first season's anthracnose chart. The botrytis test makes its path by
     * swapping the ending a01 for b01, so both paths share the season.
     */
    static final String DOVER_ANTHRACNOSE_CHART = "diseasesimulation/season/5e0000000000000000000001/disease/5c0000000000000000000a01/";

    /** Signs in, taps Dover and its anthracnose row. */
    SimulationTestViewController openDoverChart() {
        MainActivity main = signIn();
        main.map.clickMarker(main.map.getMarkers().get(0));
        // Row 0 of the station panel is the header and row 1 the anthracnose row, as MapTest's
        // panel text shows. The click is given a row view built by the adapter, not a laid-out
        // child.
        main.listView.performItemClick(rows(main.listView).get(1), 1, 1);
        return follow(SimulationTestViewController.class);
    }

    static List<PointValue> points(LineChartView chart) {
        // Only the first line of the chart is read; its values are the plotted daily points in
        // order.
        return chart.getLineChartData().getLines().get(0).getValues();
    }

    /** The X labels, a forecast start marked with '|'. */
    static List<String> labels(LineChartView chart) {
        List<String> labels = new ArrayList<>();
        for (Object value : chart.getLineChartData().getAxisXBottom().getValues()) {
            // A '|' is appended where isShowForecastLine is set, so a result such as [...,
            // "Yesterday", "Today|"] shows both the label and where the forecast begins.
            labels.add(new String(((AxisValue) value).getLabelAsChars()) + (((AxisValue) value).isShowForecastLine() ? "|" : ""));
        }
        return labels;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void diseaseRowOpensTheIndexChartFromThirtyDaysBackToTwoAhead() {
        SimulationTestViewController screen = openDoverChart();
        View pager = screen.findViewById(R.id.pager_disease_simulation);
        // The disease pager must turn down a touch-down event, so its pages change through the tab
        // layout rather than by touch.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        LineChartView chart = screen.findViewById(R.id.chart);
        // Thirty days back, today and two days ahead make 30 + 1 + 2 = 33 points. Days -30 to -1
        // take indices 0 to 29, so index 29 is yesterday and index 30 is today.
        waitUntil("the anthracnose chart", () -> points(chart).size() == 33);
        assertEquals(Arrays.asList("Yesterday", "Today|"), labels(chart).subList(29, 31));
        TextView text = AnthracnoseDiseaseSimulationFragment.getActivityInstance().getView().findViewById(R.id.textView);
        assertEquals("Today Inf. index 0.08", text.getText().toString());
        PointValue yesterday = points(chart).get(29);
        // Yesterday's chart coordinates are turned into screen pixels by the chart's computator. A
        // down and up at that spot then select the point, and the caption switches to yesterday's
        // index.
        float x = chart.getChartComputator().computeRawX(yesterday.getX()), y = chart.getChartComputator().computeRawY(yesterday.getY());
        touch(chart, MotionEvent.ACTION_DOWN, x, y);
        touch(chart, MotionEvent.ACTION_UP, x, y);
        assertEquals("Yesterday Inf. index 0.35", text.getText().toString());

        ((TabLayout) screen.findViewById(R.id.tab_layout_disease_simulation)).getTabAt(1).select();
        LineChartView botrytis = screen.findViewById(R.id.botrytisChart);
        waitUntil("the botrytis chart", () -> points(botrytis).size() == 33);
        View page = BotrytisDiseaseSimulationFragment.getActivityInstance().getView();
        assertEquals("Today Inf. index 0.17", ((TextView) page.findViewById(R.id.textView)).getText().toString());
        String botrytisChart = DOVER_ANTHRACNOSE_CHART.replace("a01", "b01");
        // Counting over the whole log from index 0 gives a baseline. The wait below then needs
        // exactly one more request, so a pull must send a single reload.
        int asked = MapTest.count(0, botrytisChart);
        SwipeRefreshLayout refresh = page.findViewById(R.id.refresh_view);
        // The spinner is set first so that the wait can see the app clear it when the reload ends;
        // otherwise !isRefreshing would hold at once.
        refresh.setRefreshing(true);
        pull(refresh);
        waitUntil("the reloaded botrytis chart", () -> MapTest.count(0, botrytisChart) == asked + 1 && !refresh.isRefreshing());
        screen.onBackPressed();
    }

    /** The server's anthracnose simulations, each {days after today, hour, index in hundredths}; days after today are forecasts. */
    static String simulations(LocalDate today, int[][] simulations) {
        // Each row becomes one simulation object. s[0] > 0 gives type "F", otherwise "O". iIndex
        // is s[2] / 100.0. dtme is today plus s[0] days at hour s[1]. For example {-1, 18, 70}
        // gives type "O", iIndex 0.7 and yesterday's date with " 18:00:00". Objects are joined by
        // commas, with none before the first.
        StringBuilder days = new StringBuilder();
        for (int[] s : simulations) {
            days.append(days.length() > 0 ? "," : "").append(String.format("{\"disease\":\"5c0000000000000000000a01\",\"type\":\"%s\",\"risk\":\"L\",\"iIndex\":%s,\"data\":{\"dtme\":\"%s %02d:00:00\"}}",
                    s[0] > 0 ? "F" : "O", s[2] / 100.0, today.plusDays(s[0]), s[1]));
        }
        return "{\"data\":{\"diseaseSimulation\":[" + days + "]}}";
    }

    @Test
    public void chartShowsEachDaysHighestIndexMarksTheForecastStartAndBreaksAtMissingDays() {
        // Day -2 is missing, and day -1 has two entries, 0.3 at 06:00 and 0.7 at 18:00. Keeping
        // each day's highest index gives six points, 0.1, 0.2, 0.7, 0.4, 0.5 and 0.6, where
        // yesterday is index 2 and today index 3.
        int[][] simulations = {{-4, 6, 10}, {-3, 6, 20}, {-1, 6, 30}, {-1, 18, 70}, {0, 6, 40}, {1, 6, 50}, {2, 6, 60}};
        server.answerNext(DOVER_ANTHRACNOSE_CHART, simulations(LocalDate.now(), simulations));
        SimulationTestViewController screen = openDoverChart();
        LineChartView chart = screen.findViewById(R.id.chart);
        waitUntil("the anthracnose chart", () -> points(chart).size() == 6);
        List<Float> values = new ArrayList<>();
        for (PointValue point : points(chart)) values.add(point.getY());
        assertEquals(Arrays.asList(0.1f, 0.2f, 0.7f, 0.4f, 0.5f, 0.6f), values);
        assertEquals(Arrays.asList("Yesterday", "Today|"), labels(chart).subList(2, 4));
        assertEquals(1, labels(chart).stream().filter(label -> label.endsWith("|")).count());
        // Index 2, the yesterday point, is the first after the missing day. The line lists it as a
        // point to move, which is where the break falls.
        assertEquals(Arrays.asList(2), ((Line) chart.getLineChartData().getLines().get(0)).getValuesToBeMoved());
        // Drawing into a bitmap of the chart's size runs the renderer over the broken line, and it
        // must not throw.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));

        // Reloaded, the chart finds its forecast start and today's point again; a missing day
        // across a daylight-saving change (10 March 2024 in New York) still breaks the line.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed so that day arithmetic crosses a daylight-saving change. The
        // finally block restores it, so later tests keep the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The entries fall on days -2, 0 and 1 around a fixed day rather than the clock's
            // today. The labels therefore show month and day, and the marker still lands on the
            // fixed day.
            server.answerNext(DOVER_ANTHRACNOSE_CHART, simulations(LocalDate.of(2024, 3, 11), new int[][]{{-2, 6, 10}, {0, 6, 20}, {1, 6, 30}}));
            View page = AnthracnoseDiseaseSimulationFragment.getActivityInstance().getView();
            pull(page.findViewById(R.id.refresh_view));
            waitUntil("the reloaded chart", () -> points(chart).size() == 3);
            assertEquals(Arrays.asList("03/09", "03/11|", "03/12"), labels(chart));
            // The caption follows the reloaded data and shows the last forecast point.
            assertEquals("03/12 Inf. index 0.30", ((TextView) page.findViewById(R.id.textView)).getText().toString());
            // Index 1 is the first point after the gap, even with a day of shorter length in
            // between.
            assertEquals(Arrays.asList(1), ((Line) chart.getLineChartData().getLines().get(0)).getValuesToBeMoved());
        } finally {
            TimeZone.setDefault(zone);
        }
        screen.onBackPressed();
    }

    @Test
    public void riskHistoryListsEachDayOfTheLastWeekForTheDiseaseItOpensWith() {
        MainActivity main = signIn();
        main.map.clickMarker(main.map.getMarkers().get(0));
        // The history screen is built straight from an intent. The diseaseRiskIndex extra picks
        // the tab it opens with: 1 here, 0 below.
        DiseaseRiskViewController screen = Robolectric.buildActivity(DiseaseRiskViewController.class,
                new Intent(main, DiseaseRiskViewController.class).putExtra("diseaseRiskIndex", 1)).setup().get();
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tab_layout_disease_risk)).getSelectedTabPosition());
        View page = BotrytisDiseaseRiskFragment.getActivityInstance().getView();
        ListView list = page.findViewById(R.id.list);
        // A null adapter means the history has not loaded yet.
        waitUntil("the botrytis history", () -> list.getAdapter() != null);
        // Each day has a header row, then one row per observation with its time and index, then
        // its risk.
        assertTrue(texts(list).startsWith("TODAY\n06:00 Inf. index 0.17\nLow risk\nYESTERDAY\n06:00 Inf. index 0.67\nHigh risk\n"));
        assertTrue(texts(list).contains(" - 7 DAYS AGO\n"));
        assertEquals(17, rows(list).size());
        // Row 1 is today's low-risk observation and row 3 yesterday's high-risk one; their
        // right-hand badges must carry these two colours.
        assertEquals(0xFF4CAF50, ((GradientDrawable) rows(list).get(1).findViewById(R.id.rightView).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFF44336, ((GradientDrawable) rows(list).get(3).findViewById(R.id.rightView).getBackground()).getColor().getDefaultColor());
        String history = "observed/season/5e0000000000000000000001/disease/5c0000000000000000000b01/";
        int asked = MapTest.count(0, history);
        pull(page.findViewById(R.id.refresh_view));
        // The wait needs exactly one more history request and a list rebuilt to the same 17 rows.
        waitUntil("the reloaded history", () -> MapTest.count(0, history) == asked + 1 && rows(list).size() == 17);

        screen = Robolectric.buildActivity(DiseaseRiskViewController.class, new Intent(main, DiseaseRiskViewController.class).putExtra("diseaseRiskIndex", 0)).setup().get();
        ListView anthracnose = AnthracnoseDiseaseRiskFragment.getActivityInstance().getView().findViewById(R.id.list);
        waitUntil("the anthracnose history", () -> anthracnose.getAdapter() != null);
        assertTrue(texts(anthracnose).startsWith("TODAY\n06:00 Inf. index 0.08\nLow risk\n"));
        screen.onBackPressed();
    }
}
