/*
 * Shows the botrytis infection index of the selected station as a line chart, one point per
 * simulated day. getData takes the station's disease whose name matches the botrytis string
 * resource. It either starts a GetSimulations request or, if that disease already holds seven-day
 * simulations, goes straight to setGraphData. setGraphData turns the simulation actions into two
 * matching lists: values in botrytisDataArray and day labels in botrytisLabelsArray. setupList
 * then fills chartValues, builds the chart data and viewport, and sets the list adapter. The
 * public simulations* callbacks and the static activityInstance let code outside the fragment
 * report how a request ended.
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

public class BotrytisDiseaseSimulationFragment extends Fragment {

    private View view;
    private LineChartView botrytisChart;
    private LineChartData botrytisData;
    ProgressBar progress;
    private TextView textView;
    TextView centerText;
    Context mContext;
    LinearLayout chartColors;
    LinearLayout chartColorsBackground;

    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods;
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    Messages messageMethods;

    /**
     * numberOfLines is how many Line objects generateData builds, and maxNumberOfLines sizes the
     * first dimension of chartValues. With both at 1 there is a single series, in row 0.
     */
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    /**
     * Only sizes the first chartValues array; setupList resets it to the number of loaded points.
     */
    private int numberOfPoints = 30;

    /**
     * Set in onCreateView so static callers can reach the fragment. It holds the fragment that
     * most recently created its view, until that view is destroyed.
     */
    private static BotrytisDiseaseSimulationFragment activityInstance;

    ArrayAdapter adapter;
    private ListView listView;

    Integer numberOfDataItems = 1;
    Integer currentIndex = 0;
    /**
     * Point indexes into botrytisDataArray; setGraphData recomputes both, and null means the day
     * was not found in the current data.
     */
    Integer todayIndex = 0;
    Integer forecastIndex = 0;


    /**
     * Row per line, column per point; setupList reallocates it to the data size before
     * generateValues fills it.
     */
    float[][] chartValues = new float[maxNumberOfLines][numberOfPoints];

    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = true;
    /**
     * When true, resetViewport forces hasLabels off so only the selected point shows its value
     * label.
     */
    private boolean hasLabelForSelected = true;
    private boolean hasGradientToTransparent = false;

    /**
     * Cut to at most 23 characters, the length limit Android has applied to log tags; the same
     * string is passed to GetSimulations with each request.
     */
    private static final String TAG = BotrytisDiseaseSimulationFragment.class.getSimpleName().substring(0, Math.min(BotrytisDiseaseSimulationFragment
            .class.getSimpleName().length(), 23));

    private boolean pointsHaveDifferentColor;

    ArrayList<Item> items;

    /**
     * True during a swipe refresh so getData does not show the progress bar on top of the swipe
     * spinner; the load callbacks and setGraphData set it back to false.
     */
    Boolean isRefreshing = false;
    SwipeRefreshLayout swipeRefreshView;

    Disease disease = new Disease();

    /**
     * Kept in step: entry j of both lists describes the same simulated day, and the chart listener
     * and generateData index them together.
     */
    ArrayList<GraphData> botrytisDataArray = new ArrayList<>();
    ArrayList<String> botrytisLabelsArray = new ArrayList<>();

    public BotrytisDiseaseSimulationFragment() {
        super();
        items = new ArrayList<>();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if it still points here, so a newer fragment that registered itself is not
        // dropped.
        if (activityInstance == this) activityInstance = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.botrytis_simulation_fragment, container, false);

        mContext = container.getContext();

        activityInstance = this;

        progress = (ProgressBar) view.findViewById(R.id.progressBar);

        chartColors = (LinearLayout) view.findViewById(R.id.chart_colors);
        chartColorsBackground = (LinearLayout) view.findViewById(R.id.chart_colors_background);

        textView = (TextView)view.findViewById(R.id.textView);
        textView.setVisibility(View.VISIBLE);
 
        centerText = (TextView) view.findViewById(R.id.center_text);

        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new Messages(mContext);

        listView = (ListView) view.findViewById(R.id.list);

        items = new ArrayList<>();

        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        botrytisChart = (LineChartView) view.findViewById(R.id.botrytisChart);
        // pointIndex is the x position given to each PointValue, so it indexes the two parallel
        // lists directly.
        botrytisChart.setOnValueTouchListener(
                new LineChartOnValueSelectListener() {
                    @Override
                    public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                        setIndexText(botrytisLabelsArray.get(pointIndex),
                                        botrytisDataArray.get(pointIndex).getValue());
                    }

                    @Override
                    public void onValueDeselected() {

                    }
                });

        // Only the visible page clears every disease's cached simulations, so creating its view
        // always triggers a new download.
        if (getUserVisibleHint()) {
            for (int iDisease = 0; iDisease < appDelegate.getStationSelected().getDiseases().size(); iDisease++) {
                appDelegate.getStationSelected().getDiseases().get(iDisease).setSevenDaySimulations(null);
            }
            getData();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setupList() {

        // Runs once data exists. generateValues must come before generateData because generateData
        // reads chartValues. Both rely on botrytisDataArray and botrytisLabelsArray having equal
        // length.
        swipeRefreshView.setRefreshing(false);
        chartColors.setVisibility(View.VISIBLE);
        chartColorsBackground.setVisibility(View.VISIBLE);
        botrytisChart.setVisibility(View.VISIBLE);
        numberOfPoints = botrytisDataArray.size();
        chartValues = new float[maxNumberOfLines][numberOfPoints];
        generateValues();
        generateData();

        botrytisChart.setViewportCalculationEnabled(false);

        botrytisChart.setPadding(0, 0, 0, 0);
        // Zooms to level 7 around the viewport centre before zoom gestures are switched off, so
        // the user can only scroll.
        botrytisChart.setZoomLevel(botrytisChart.getMaximumViewport().width(), botrytisChart.getMaximumViewport().centerY(), 7.0f);
        botrytisChart.setZoomEnabled(false);

        resetViewport();


        // Every row is inflated from the blank item layout, whatever the item's type.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.anthracnose_simulation_fragment, R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);

                int type = items.get(position).getType();

                View v = inflater.inflate(R.layout.list_item_blank, null);

                v.setClickable(true);

                return v;
            }
        };
        listView.setAdapter(adapter);
    }


    public void setIndexText(String date, Double value) {
        // For example a value of 0.4712 on the today point gives "Today <inf_index text> 0.47";
        // String.format uses the default locale, so the decimal mark can be a comma.
        textView.setText(date + " " + mContext.getString(R.string.inf_index) + " " + String.format("%.2f", value));
    }

    public void refreshData() {
        // Dropping every disease's cached simulations makes getData take the download branch
        // instead of redrawing cached data.
        isRefreshing = true;
        swipeRefreshView.bringToFront();
        for (int iDisease = 0; iDisease < appDelegate.getStationSelected().getDiseases().size(); iDisease++) {
            appDelegate.getStationSelected().getDiseases().get(iDisease).setSevenDaySimulations(null);
        }
        getData();
    }

    private void generateValues() {
        // Every line row gets the same values, converted from Double to float.
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < botrytisDataArray.size(); ++j) {
                GraphData gd = botrytisDataArray.get(j);
                chartValues[i][j] = gd.getValue().floatValue();
            }
        }
    }

    /**
     * Builds one line from chartValues and an x-axis label per point from botrytisLabelsArray. It
     * also marks the forecast boundary and the points after date gaps, then selects the today
     * point. Because setIndexText runs for every point, the text ends up showing the last point
     * until the user selects another.
     */
    private void generateData() {
        List<Line> lines = new ArrayList<Line>();

        List<AxisValue> axisValuesX = new ArrayList<AxisValue>();

        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < botrytisDataArray.size(); ++j) {

                String date = botrytisLabelsArray.get(j);

                setIndexText(date, botrytisDataArray.get(j).getValue());

                values.add(new PointValue(j, chartValues[i][j]));
                AxisValue av = new AxisValue(j, date.toCharArray());
                // Only the axis value at forecastIndex draws the forecast line; a null
                // forecastIndex marks none.
                if (forecastIndex != null && j == forecastIndex) {
                    av.setShowForecastLine(true);
                }
                axisValuesX.add(av);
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

            if (pointsHaveDifferentColor) {
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }

            // Stores j + 1, the index of the point right after a date gap, because setGraphData
            // flags the point before the gap.
            line.setValuesToBeMoved(new ArrayList<Integer>());

            for (int j = 0; j < botrytisDataArray.size(); ++j) {

                if (botrytisDataArray.get(j).getMove()) {
                    line.getValuesToBeMoved().add(j + 1);
                }
            }

            lines.add(line);
        }

        botrytisData = new LineChartData(lines);
        botrytisData.setValueLabelBackgroundEnabled(false);
        botrytisData.setValueLabelTextSize(10);

        if (hasAxes) {

            // Fixed y ticks every 0.25 from 0 to 1, matching the 0..1 height that resetViewport
            // sets.
            List<AxisValue> axisValuesY = new ArrayList<AxisValue>();
            axisValuesY.add(new AxisValue(0f));
            axisValuesY.add(new AxisValue(0.25f));
            axisValuesY.add(new AxisValue(0.5f));
            axisValuesY.add(new AxisValue(0.75f));
            axisValuesY.add(new AxisValue(1f));

            Axis axisX = new Axis(axisValuesX).setHasLines(false);
            Axis axisY = new Axis(axisValuesY).setHasLines(false);

            final SimpleAxisValueFormatter axisValueFormatter = new SimpleAxisValueFormatter();
            axisValueFormatter.setDecimalSeparator('.');
            axisValueFormatter.setDecimalDigitsNumber(2);

            axisY.setFormatter(axisValueFormatter);
            axisY.setMaxLabelChars(4);
            axisY.setLineColor(Color.BLACK);
            botrytisData.setAxisXBottom(axisX);
            botrytisData.setAxisYLeft(axisY);

            botrytisData.getAxisXBottom().setLineColor(Color.BLACK);

            botrytisData.getAxisXBottom().setTextColor(Color.BLACK);
            botrytisData.getAxisYLeft().setTextColor(Color.BLACK);
        } else {
            botrytisData.setAxisXBottom(null);
            botrytisData.setAxisYLeft(null);
        }

        // Negative infinity as base value, so any fill would reach the bottom of the viewport
        // whatever the data.
        botrytisData.setBaseValue(Float.NEGATIVE_INFINITY);
        botrytisChart.setLineChartData(botrytisData);

        botrytisChart.setValueSelectionEnabled(true);
        botrytisChart.setValueTouchEnabled(true);
        botrytisChart.setZoomType(ZoomType.HORIZONTAL);

        if (todayIndex != null) {
            SelectedValue sv = new SelectedValue(0, todayIndex, SelectedValue.SelectedValueType.NONE);
            botrytisChart.selectValue(sv);
        }
    }

    private void resetViewport() {
        // Reset viewport height range to (0,1)
        final Viewport v = new Viewport(botrytisChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 1f;
        botrytisChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        botrytisChart.setMaximumViewport(v);
        float x = v.width() / 2 - 2;
        v.inset(x, 0);
        v.offset(x, 0);
        botrytisChart.setCurrentViewport(v);

        botrytisChart.setValueSelectionEnabled(hasLabelForSelected);

        if (hasLabelForSelected) {
            hasLabels = false;
        }

        generateData();

        botrytisChart.setViewportCalculationEnabled(false);
        botrytisChart.animate();
    }

    public void simulationsLoaded() {
        // Results for a page that is not visible are ignored; a later getData redraws from the
        // cached simulations.
        if (getUserVisibleHint()) {
            isRefreshing = false;
            progress.setVisibility(View.GONE);
            swipeRefreshView.setRefreshing(false);
            centerText.setVisibility(View.GONE);
            setGraphData();
        }
    }

    public void simulationsFailed() {
        // Same screen as simulationsNotFound: chart hidden and a centred message shown instead.
        if (getUserVisibleHint()) {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);
            botrytisChart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    public void simulationsNotFound() {
        if (getUserVisibleHint()) {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);
            botrytisChart.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    public void getData() {

        centerText.setVisibility(View.GONE);
        for (int iDisease = 0; iDisease < appDelegate.getStationSelected().getDiseases().size(); iDisease++) {
            disease = appDelegate.getStationSelected().getDiseases().get(iDisease);
            if (disease.getName().equals(mContext.getString(R.string.botrytis))) {
                if (disease.getSevenDaySimulations() == null) {
                    botrytisDataArray = new ArrayList<>();
                    botrytisLabelsArray = new ArrayList<>();
                    if (!isRefreshing) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    // get the data
                    Date startDate = dateMethods.datePlusDays(new Date(), -30);
                    Date endDate = dateMethods.datePlusDays(new Date(), 2);

                    GetSimulations getG = new GetSimulations();
                    getG.get(mContext, appDelegate.getStationSelected(), disease, startDate, endDate,
                            "", "", "", appDelegate.getSimulationOrderAsc(), TAG);
                } else {
                    setGraphData();
                    setupList();
                }
            }
        }
    }
    /**
     * For each action it keeps one simulation: the first, or a later one of the same type with a
     * higher index. Type "F" marks forecast days. If the gap to the previous day is over one day,
     * the previous point is flagged to move. For actions two days ago, yesterday, today and
     * tomorrow (F), the labels are date, yesterday, today, date; todayIndex is 2 and forecastIndex
     * is 2 (3 - 1).
     */
    public void setGraphData() {

        Calendar calendar = Calendar.getInstance();

        for (int iDisease = 0; iDisease < appDelegate.getStationSelected().getDiseases().size(); iDisease++) {
            Disease disease = appDelegate.getStationSelected().getDiseases().get(iDisease);
            if (disease.getName().equals(mContext.getString(R.string.botrytis))) {
                if (disease.getSevenDaySimulations() != null) {
                    numberOfDataItems = disease.getSevenDaySimulationActions().size();

                    botrytisDataArray = new ArrayList<>();
                    botrytisLabelsArray = new ArrayList<>();
                    // Both indexes are found again in the new data; null means not found yet.
                    forecastIndex = null;
                    todayIndex = null;

                    DiseaseSimulation lastDiseaseSimulation = null;
                    DiseaseSimulation diseaseSimulation;
                    for (int i = 0; i < disease.getSevenDaySimulationActions().size(); i++) {
                        ActionDiseaseSimulation action = disease.getSevenDaySimulationActions().get(i);

                        diseaseSimulation = null;

                        for (int i2 = 0; i2 < action.getDiseaseSimulations().size(); i2++) {
                            DiseaseSimulation current_diseaseSimulation = action.getDiseaseSimulations().get(i2);

                            if (diseaseSimulation == null) {
                                diseaseSimulation = current_diseaseSimulation;
                            } else {
                                // Simulations of another type than the one first picked never
                                // replace it, so the pick stays of the first simulation's type.
                                if (diseaseSimulation.getType().equals(current_diseaseSimulation.getType())) {
                                    if (current_diseaseSimulation.getiIndex() > diseaseSimulation.getiIndex()) {
                                        diseaseSimulation = current_diseaseSimulation;
                                    }
                                }
                            }
                        }

                        if (lastDiseaseSimulation != null) {
                            int diffDays = dateMethods.differenceBetweenDates(lastDiseaseSimulation.getDate(), diseaseSimulation.getDate());
                            if (diffDays > 1) {
                                if (botrytisDataArray.size() > 0) {
                                    botrytisDataArray.get(botrytisDataArray.size() - 1).setMove(true);
                                }
                            }
                        }

                        GraphData gd = new GraphData();

                        gd.setValue(diseaseSimulation.getiIndex());

                        botrytisDataArray.add(gd);
                        // Set only while it is still null, so the first forecast day of this
                        // data fixes the value.
                        if (forecastIndex == null) {
                            if (diseaseSimulation.getType().equals("F")) {
                                // Stores the index of the day before the first forecast, where the
                                // axis draws the forecast line.
                                forecastIndex = i - 1;
                            }
                        }
                        if (DateUtils.isToday(diseaseSimulation.getDate().getTime())) {
                            botrytisLabelsArray.add(mContext.getString(R.string.today));
                            todayIndex = i;
                        } else {
                            // Adding a day to the date tests whether it was yesterday.
                            if (DateUtils.isToday(diseaseSimulation.getDate().getTime() + DateUtils.DAY_IN_MILLIS)) {
                                botrytisLabelsArray.add(mContext.getString(R.string.yesterday));
                            } else {
                                botrytisLabelsArray.add(dateMethods.dateToString(diseaseSimulation.getDate(), appDelegate.getDateFormatMonthDay()));
                            }
                        }
                        lastDiseaseSimulation = diseaseSimulation;

                    }
                }
                // With no point dated today, the last point is selected instead; with no points
                // this gives -1.
                if (todayIndex == null) {
                    todayIndex = botrytisDataArray.size() - 1;
                }
                isRefreshing = false;
                progress.setVisibility(View.GONE);
                setupList();
            }
        }

    }

    /**
     * Returns the fragment whose view was created most recently and not destroyed, or null.
     */
    public static BotrytisDiseaseSimulationFragment getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(BotrytisDiseaseSimulationFragment activityInstance) {
        BotrytisDiseaseSimulationFragment.activityInstance = activityInstance;
    }
}
