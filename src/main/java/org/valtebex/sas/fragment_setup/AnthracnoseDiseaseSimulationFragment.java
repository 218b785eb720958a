/*
 * Shows the anthracnose infection index of the selected station as a horizontally scrolling line
 * chart, with a text line that names a date and its index. getData either draws the simulations
 * already stored on the disease or empties the lists and starts a GetSimulations request for the
 * window from 30 days back to 2 days ahead. simulationsLoaded, simulationsFailed and
 * simulationsNotFound end a load and act only while the fragment is visible to the user.
 * setGraphData turns the disease's actions into parallel value and label lists and finds the today
 * and forecast positions; setupList then sizes chartValues, builds the chart data and places the
 * viewport. Pull to refresh and a visible first display both clear the stored simulations of every
 * station disease, so getData fetches again.
 */
package org.valtebex.sas.fragment_setup;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetSimulations;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.model.ActionDiseaseSimulation;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.GraphData;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import org.valtebex.sas.util.hellocharts.model.Axis;
import org.valtebex.sas.util.hellocharts.model.AxisValue;
import org.valtebex.sas.util.hellocharts.model.Line;
import org.valtebex.sas.util.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import org.valtebex.sas.util.hellocharts.view.LineChartView;

public class AnthracnoseDiseaseSimulationFragment extends Fragment {
    private static final String TAG = "AnthracnoseDiseaseSimul";
    private static AnthracnoseDiseaseSimulationFragment activityInstance;
    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    Messages Messages;
    LinearLayout chartColors;
    LinearLayout chartColorsBackground;
    TextView centerText;
    private ListView listView;
    ArrayAdapter adapter;
    SwipeRefreshLayout swipeRefreshView;
    ProgressBar progress;
    private View view;


    private LineChartView chart;
    private LineChartData data;
    /**
     * With both counts at 1 the chart holds a single line.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    /**
     * Starts at 30, but setupList resets it to the number of loaded points before chartValues is
     * reallocated.
     */
    private int numberOfPoints = 30;
    Integer numberOfDataItems = 1;
    Integer currentIndex = 0;
    /**
     * Point selected in the chart: setGraphData sets it to the point dated today, or to the last
     * point when none is.
     */
    Integer todayIndex = 0;
    /**
     * Index of the last point before the first simulation of type F; the x-axis value at that
     * index gets the forecast line. It is -1 when the first point is already type F, so no axis
     * value matches.
     */
    Integer forecastIndex = 0;

    /**
     * One row per line and one column per point; this initial 1 x 30 array is replaced in
     * setupList.
     */
    float[][] chartValues = new float[maxNumberOfLines][numberOfPoints];

    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private boolean pointsHaveDifferentColor;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = true;
    /**
     * When true, value labels appear only for the selected point, and resetViewport turns labels
     * on every point off.
     */
    private boolean hasLabelForSelected = true;
    private boolean hasGradientToTransparent = false;

    private TextView textView;

    /**
     * True during a swipe refresh, so getData leaves the progress bar hidden while the swipe
     * indicator already shows loading.
     */
    Boolean isRefreshing = false;

    /**
     * getData overwrites this on each pass of its loop, so afterward it holds the station's last
     * disease, which need not be anthracnose.
     */
    Disease disease = new Disease();

    /**
     * Parallel lists: dataArray[j] is the index value and labelsArray[j] the x-axis label of point
     * j, and the touch listener and generateData read both by the same position.
     */
    ArrayList<GraphData> dataArray = new ArrayList<>();
    ArrayList<String> labelsArray = new ArrayList<>();

    ArrayList<Item> items = new ArrayList<>();

    //Reload the data when the tab becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // While the fragment is not resumed, getData's views may not exist yet; onCreateView loads
        // by itself when the hint is already true.
        super.setUserVisibleHint(isVisibleToUser);
        //after the first creation only need to call this
        if (isVisibleToUser && isResumed()) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps the reference when an older view is torn down after a newer
        // instance has registered.
        if (activityInstance == this) activityInstance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.anthracnose_simulation_fragment, container, false);
        mContext = container.getContext();

        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        Messages = new Messages(mContext);

        // The static reference points to the most recently created view of this fragment, until
        // that view is destroyed.
        activityInstance = this;

        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        chartColors = (LinearLayout) view.findViewById(R.id.chart_colors);
        chartColorsBackground = (LinearLayout) view.findViewById(R.id.chart_colors_background);
        textView = (TextView) view.findViewById(R.id.textView);
        textView.setVisibility(View.VISIBLE);
        centerText = (TextView) view.findViewById(R.id.center_text);

        listView = (ListView) view.findViewById(R.id.list);
        items = new ArrayList<>();

        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        // Pull to refresh clears the stored simulations and fetches again through refreshData.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshData();
            }
        });

        chart = (LineChartView) view.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue pointValue) {

                // pointIndex maps straight into both lists because generateData uses each point's
                // list position as its x value.
                setIndexText(labelsArray.get(pointIndex), dataArray.get(pointIndex).getValue());
            }

            @Override
            public void onValueDeselected() {

            }
        });
        // Clearing every disease's seven-day simulations sends getData down the request path on
        // first display instead of drawing stored values.
        if (getUserVisibleHint()) {
            for (int i=0; i < appDelegate.getStationSelected().getDiseases().size(); i++) {
                appDelegate.getStationSelected().getDiseases().get(i).setSevenDaySimulations(null);
            }
            getData();
        }

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs once dataArray and labelsArray are filled: it sizes and fills chartValues, builds the
     * line data, then fixes zoom and viewport, which read the maximum viewport from the chart
     * after its data is set.
     */
    public void setupList() {
        //Stop the refresh indicator because it has finished loading
        swipeRefreshView.setRefreshing(false);
        chartColors.setVisibility(View.VISIBLE);
        chartColorsBackground.setVisibility(View.VISIBLE);
        chart.setVisibility(View.VISIBLE);

        // With no points chartValues gets zero columns and the line has no values.
        numberOfPoints = dataArray.size();
        chartValues = new float[maxNumberOfLines][numberOfPoints];

        generateValues();
        generateData();

        // Disable viewport recalculations.
        chart.setViewportCalculationEnabled(false);
        chart.setPadding(0,0,0,0);
        // Zoom level 7 around an x equal to the maximum viewport's width; resetViewport then sets
        // the current viewport explicitly.
        chart.setZoomLevel(chart.getMaximumViewport().width(),chart.getMaximumViewport().centerY(),7);
        chart.setZoomEnabled(false);
        resetViewport();

        // getView builds a new clickable list_item_blank view for every row.
        adapter = new ArrayAdapter(mContext, R.layout.anthracnose_simulation_fragment, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                int type = items.get(position).getType();

                View v;

                v = inflater.inflate(R.layout.list_item_blank, null);
                v.setClickable(true);

                return v;
            }
        };

        listView.setAdapter(adapter);
    }

    /**
     * Shows the date, the index label and the value rounded to two decimals, e.g. 0.4567 becomes
     * 0.46; String.format uses the default locale, so the decimal separator follows the device.
     */
    public void setIndexText(String date, Double index) {
        textView.setText(date + " " + mContext.getString(R.string.inf_index) + " " + String.format("%.2f", index));
    }

    /**
     * Setting isRefreshing first keeps getData from showing the progress bar; clearing the stored
     * simulations forces getData to request new data.
     */
    public void refreshData() {
        isRefreshing = true;
        //remove all values before refreshing
        for (int i=0; i < appDelegate.getStationSelected().getDiseases().size(); i++) {
            appDelegate.getStationSelected().getDiseases().get(i).setSevenDaySimulations(null);
        }

        getData();
    }

    /**
     * Copies each dataArray value, converted to float, into every row of chartValues; chartValues
     * needs at least dataArray.size() columns, which setupList ensures.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < dataArray.size(); ++j) {

                GraphData graphData = dataArray.get(j);
                chartValues[i][j] = graphData.getValue().floatValue();
            }
        }
    }

    private void generateData() {

        List<Line> lines = new ArrayList<>();
        List<AxisValue> xValuesArray = new ArrayList<>();

        // numberOfLines must not exceed maxNumberOfLines, because chartValues only has that
        // many rows.
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<>();
            for (int j = 0; j < dataArray.size(); ++j) {

                //Show the index text of each point; the last one stays displayed
                String date = labelsArray.get(j);
                setIndexText(date, dataArray.get(j).getValue());

                values.add(new PointValue(j, chartValues[i][j]));

                // The axis value reuses the point's position, so label j lines up under point j.
                AxisValue axisValueForX = new AxisValue(j, date.toCharArray());

                // forecastIndex is an Integer and comparing it with j unboxes it, so the null
                // check must come first.
                if (forecastIndex != null && j == forecastIndex) {
                    axisValueForX.setShowForecastLine(true);
                }
                xValuesArray.add(axisValueForX);
            }

            Line line = new Line(values);
            line.setColor(Color.BLACK);
            line.setStrokeWidth(1);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            line.setPointRadius(4);
            line.setFormatter(new SimpleLineChartValueFormatter(2));

            if (pointsHaveDifferentColor){
                // With the single line i is 0, so the color is palette entry 1 modulo the palette
                // size.
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }
            // Each point that setGraphData flagged as the last before a date gap adds the index of
            // the next point, j + 1. Example: points dated 8 Dec at j = 3 and 10 Dec at j = 4;
            // point 3 is flagged and 4 is stored.
            line.setValuesToBeMoved(new ArrayList<Integer>());
            for (int j = 0; j < dataArray.size(); ++j) {

                GraphData graphData = dataArray.get(j);
                if (graphData.getMove()) {
                    line.getValuesToBeMoved().add(j+1);
                }
            }
            lines.add(line);
        }

        data = new LineChartData(lines);
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelTextSize(10);

        if (hasAxes) {

            List<AxisValue> axisValues = new ArrayList<>();

            // Fixed y labels from 0 to 1 in quarter steps, matching the 0 to 1 height set in
            // resetViewport.
            axisValues.add(new AxisValue(0));
            axisValues.add(new AxisValue(0.25f));
            axisValues.add(new AxisValue(0.5f));
            axisValues.add(new AxisValue(0.75f));
            axisValues.add(new AxisValue(1));

            Axis axisX = new Axis(xValuesArray).setHasLines(false);
            Axis axisY = new Axis(axisValues).setHasLines(false);

            SimpleAxisValueFormatter simpleAxisValueFormatter = new SimpleAxisValueFormatter();
            simpleAxisValueFormatter.setDecimalSeparator('.');
            simpleAxisValueFormatter.setDecimalDigitsNumber(2);
            axisY.setFormatter(simpleAxisValueFormatter);
            // Four characters fit the widest label, such as 0.25.
            axisY.setMaxLabelChars(4);
            axisY.setLineColor(Color.BLACK);

            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
            data.getAxisXBottom().setLineColor(Color.BLACK);
            data.getAxisXBottom().setTextColor(Color.BLACK);
            data.getAxisYLeft().setTextColor(Color.BLACK);


        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

        chart.setValueSelectionEnabled(true);
        chart.setValueTouchEnabled(true);

        chart.setZoomType(ZoomType.HORIZONTAL);

        if (todayIndex != null) {

            SelectedValue selectedValue = new SelectedValue(0,todayIndex,SelectedValue.SelectedValueType.NONE);
            chart.selectValue(selectedValue);
        }
    }

    /**
     * Keeps the height at 0 to 1 and narrows the current viewport to width 4 ending at the right
     * edge of the data: after inset and offset the left edge is right - 4. Example: maximum
     * viewport 0 to 30 gives offset 13; inset moves the edges to 13 and 17, offset shifts them to
     * 26 and 30. For a width under 4 the offset is negative and the window widens to 4 instead.
     */
    private void resetViewport() {
        // Reset viewport height range to (0,1)
        Viewport v = new Viewport(chart.getMaximumViewport());

        v.bottom = 0;
        v.top = 1;

        // You have to set max and current viewports separately.
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chart.setMaximumViewport(v);
        float offset = v.width() / 2 - 2;
        v.inset(offset,0);
        v.offset(offset,0);
        chart.setCurrentViewport(v);

        // When selection labels are on, labels on every point are turned off before generateData
        // rebuilds the lines.
        chart.setValueSelectionEnabled(hasLabelForSelected);
        if (hasLabelForSelected) {
            hasLabels = false;
        }

        // Rebuilds the lines with the current label flags and selects today's point again.
        generateData();
        // Prevent viewport recalculations.
        chart.setViewportCalculationEnabled(false);

        chart.animate();
    }

    /**
     * Ends a successful load by clearing the loading state and rebuilding the chart from the
     * disease's stored simulations; while the fragment is hidden nothing changes, and a later
     * getData draws the data if it is still stored on the disease.
     */
    public void simulationsLoaded() {
        if (getUserVisibleHint()) {
            //Make the progress bar invisible because it has finished loading
            isRefreshing = false;
            progress.setVisibility(View.GONE);
            swipeRefreshView.setRefreshing(false);
            centerText.setVisibility(View.GONE);

            setGraphData();
        }
    }

    /**
     * Failure and not-found both hide the chart and show the same no-simulation message; only a
     * visible fragment changes its views.
     */
    public void simulationsFailed() {
        if (getUserVisibleHint()) {
            isRefreshing = false;
            //Make the progress bar invisible because it has finished loading
            swipeRefreshView.setRefreshing(false);
            chart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    public void simulationsNotFound() {

        if (getUserVisibleHint()) {
            isRefreshing = false;
            //Make the progress bar invisible because it has finished loading
            swipeRefreshView.setRefreshing(false);
            chart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only diseases whose name equals the anthracnose string are handled; with none, the only
     * effect is hiding the center text. Stored simulations are drawn at once; otherwise the lists
     * are emptied and a request is started without drawing anything here.
     */
    public void getData() {
        //Hide the label when there is data to be load
        centerText.setVisibility(View.GONE);
        for (int i = 0; i < appDelegate.getStationSelected().getDiseases().size(); i++) {
            disease = appDelegate.getStationSelected().getDiseases().get(i);
            //Only handle the anthracnose simulations
            if (disease.getName().equals(mContext.getString(R.string.anthracnose))) {

                if (disease.getSevenDaySimulations() == null) {
                    dataArray = new ArrayList<>();
                    labelsArray = new ArrayList<>();
                    if (!isRefreshing) {
                        progress.setVisibility(View.VISIBLE);
                    }

                    // The requested window runs from 30 days before now to 2 days after.
                    Date previousDate = dateMethods.datePlusDays(new Date(),-30);
                    Date nextDate = dateMethods.datePlusDays(new Date(),2);

                    GetSimulations getSimulations = new GetSimulations();
                    getSimulations.get(mContext,appDelegate.getStationSelected(),disease,previousDate,nextDate,"","","",appDelegate.getSimulationOrderAsc(),TAG);
                } else {

                    setGraphData();
                    setupList();
                }
            }
        }
    }


    /**
     * For each action it picks one simulation, appends its index as a point and its date as a
     * label, and marks date gaps, the forecast start and today. Afterward todayIndex falls back to
     * the last point, which is -1 when there are no actions, and setupList draws the chart.
     */
    public void setGraphData() {

        Calendar currentCal = Calendar.getInstance();

        for (int i = 0; i < appDelegate.getStationSelected().getDiseases().size(); i++) {
            Disease disease = appDelegate.getStationSelected().getDiseases().get(i);

            //Only handle the anthracnose simulations
            if (disease.getName().equals(mContext.getString(R.string.anthracnose))) {

                if (disease.getSevenDaySimulations() != null) {

                    numberOfDataItems = disease.getSevenDaySimulationActions().size();

                    dataArray = new ArrayList<>();
                    labelsArray = new ArrayList<>();
                    // Both indexes are found again in the new data; null means not found yet.
                    forecastIndex = null;
                    todayIndex = null;

                    DiseaseSimulation lastDiseaseSimulationItem = null;

                    for (int j = 0; j < disease.getSevenDaySimulationActions().size(); j++) {

                        ActionDiseaseSimulation action = disease.getSevenDaySimulationActions().get(j);
                        DiseaseSimulation currentDiseaseSimulation = null;
                        //pick the simulation of the same type with the highest index
                        for (int k = 0; k < action.getDiseaseSimulations().size(); k++) {

                            DiseaseSimulation diseaseSimulation = action.getDiseaseSimulations().get(k);
                            if (currentDiseaseSimulation == null) {
                                currentDiseaseSimulation = diseaseSimulation;
                            } else {
                                if (currentDiseaseSimulation.getType().equals(diseaseSimulation.getType())) {
                                    if (diseaseSimulation.getiIndex() > currentDiseaseSimulation.getiIndex()) {

                                        currentDiseaseSimulation = diseaseSimulation;
                                    }
                                }
                            }
                        }

                        //Verify if it has different dates ex 8/dec and 10/dec then add a little gap
                        if (lastDiseaseSimulationItem != null) {

                            Date lastDate = lastDiseaseSimulationItem.getDate();
                            Date currentDate = currentDiseaseSimulation.getDate();
                            Integer diff = dateMethods.differenceBetweenDates(lastDate, currentDate);

                            //if difference is greater than one then they are seprated by more than a day
                            if (diff > 1) {
                                // The gap flag goes on the previous point, not the current one;
                                // generateData then stores the index after it.
                                if (dataArray.size() > 0) {
                                    dataArray.get(dataArray.size() - 1).setMove(true);
                                }
                            }
                        }

                        GraphData data = new GraphData();
                        data.setValue(currentDiseaseSimulation.getiIndex());
                        dataArray.add(data);

                        //Remember where the forecast values start
                        if (forecastIndex == null && currentDiseaseSimulation.getType().equals("F")) {
                            // Example: the first type F simulation at j = 5 gives forecastIndex 4.
                            forecastIndex = j - 1;
                        }
                        // If several points fall on today, todayIndex ends on the last of them.
                        if (DateUtils.isToday(currentDiseaseSimulation.getDate().getTime())) {
                            labelsArray.add(mContext.getString(R.string.today));
                            todayIndex = j;
                        } else if (DateUtils.isToday(currentDiseaseSimulation.getDate().getTime() + DateUtils.DAY_IN_MILLIS)) {
                            labelsArray.add(mContext.getString(R.string.yesterday));
                        } else {

                            labelsArray.add(dateMethods.dateToString(currentDiseaseSimulation.getDate(), appDelegate.getDateFormatMonthDay()));
                        }
                        lastDiseaseSimulationItem = currentDiseaseSimulation;
                    }
                }
                // This block also runs when the disease has no stored simulations, leaving the
                // lists and todayIndex as they were.
                if (todayIndex == null) {
                    todayIndex = dataArray.size() - 1;
                }
                isRefreshing = false;
                progress.setVisibility(View.GONE);
                setupList();
            }
        }
    }

    /**
     * Returns the latest instance whose view is alive, or null once that view is destroyed.
     */
    public static AnthracnoseDiseaseSimulationFragment getActivityInstance() {
        return activityInstance;
    }

    /**
     * Overwrites the reference directly, without the identity check used in onDestroyView.
     */
    public static void setActivityInstance(AnthracnoseDiseaseSimulationFragment activityInstance) {
        AnthracnoseDiseaseSimulationFragment.activityInstance = activityInstance;
    }
}
