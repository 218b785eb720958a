/*
 * Shows the weather forecast for one chosen station as a single scrolling list: a
 * current-conditions block, a strip of eighteen hourly columns, a five-day table and a footer
 * naming the data source. Each resume reads the station saved in default preferences, copies the
 * matching entry from the shared AppDelegate station list into the selected-forecast slot, sets
 * the top bar text and starts a fetch with that station's position. forecastLoaded rebuilds the
 * list from the AppDelegate current weather, hourly and daily lists, and setupList saves the
 * station back to preferences for the next resume. forecastLoadedFailed empties those shared lists
 * and shows an error. A static field holds the live instance, and the visibility check before each
 * message dereferences it.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetForecast;
import org.valtebex.sas.get.GetForecastNWS;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemCurrentConditions;
import org.valtebex.sas.list_setup.ListItemCurrentConditionsHeader;
import org.valtebex.sas.list_setup.ListItemForecastDays;
import org.valtebex.sas.list_setup.ListItemHourlyForecast;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListSectionForecastDays;
import org.valtebex.sas.model.CurrentWeather;
import org.valtebex.sas.model.Forecast;
import org.valtebex.sas.model.HourlyForecast;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.set.SetLogForecast;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

/**
 * Portrait-only activity that starts no fetch in onCreate. The first load begins in onResume, and
 * every later resume, such as a return from the station picker, fetches again.
 */
public class ForecastViewController extends AppCompatActivity {

    /**
     * Static reference to the running screen. onCreate sets it, and the up arrow and back press
     * clear it to null. The isShown checks in getData, refreshData and forecastLoadedFailed read
     * it without a null test, so those methods need it set.
     */
    private static ForecastViewController activityInstance;
    /**
     * Rows for the list, each wrapping one list-item object and its type id. setupList replaces it
     * with a fresh list and builds the adapter with that same list, so a later clear empties the
     * rows the adapter draws from.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    Messages messageMethods;
    AppDelegate appDelegate;
    TextView centerText;
    ListView listView;
    Context mContext;
    SharedPreferences app_preferences;
    /**
     * refreshData starts a fetch only while this is false.
     */
    boolean gettingData;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    SavePreferences savePreferences;
    ProgressBar progress;
    TextView topText;
    Menu mainMenu;
    /**
     * Boxed so that null can mean the station has no position. getData shows the not-available
     * state when either value is null, and refreshData overwrites both from the station's
     * coordinate before fetching.
     */
    Double latitude, longitude;

    /**
     * Set true when a pull-to-refresh passes the network check, and set back to false by
     * forecastLoaded.
     */
    Boolean isRefreshing = false;
    /**
     * Written by haveNetworkConnection on each call, which first resets both to false. refreshData
     * reads these fields after that call rather than its return value.
     */
    boolean haveConnectedWifi = false,
    haveConnectedMobile = false;
    SwipeRefreshLayout swipeRefreshView;
    /**
     * Built anew by each setupList and null until the first one runs. For that reason getData and
     * forecastLoadedFailed test it before clearing it.
     */
    ArrayAdapter adapter;

    /**
     * Text of the list footer. forecastLoaded sets it to the source credit, and setupList makes a
     * tap on it open that source's website.
     */
    TextView footerLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_forecast);
        mContext = this;
        // Set first, so the static reference is ready by the time getData or a load handler checks
        // visibility through it.
        setActivityInstance(this);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar actionBar = getSupportActionBar();

        // The light status-bar icon flag needs API 23 or later, so older devices keep the theme's
        // status bar look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        // The action bar shows the up arrow but no home icon or logo; onOptionsItemSelected
        // handles that arrow as android.R.id.home.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setElevation(2f);

        appDelegate = AppDelegate.getInstance();
        messageMethods = new Messages(mContext);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        savePreferences = new SavePreferences();
        descriptionMethods = new DescriptionMethods(mContext);
        descriptionMethods.setUnits();

        setTitle(mContext.getString(R.string.action_forecast));

        centerText = (TextView) findViewById(R.id.center_text);

        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Raised above the list and shown at once, so the spinner covers the empty screen until
        // the first load either builds the list or fails.
        progress.bringToFront();
        progress.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listview);
        topText = (TextView) findViewById(R.id.top_bar_text);
        // The footer is inflated with no parent; the ListView gives it layout params when it is
        // added as a footer below.
        View footerView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_text_bottom, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel = (TextView) footerView.findViewById(R.id.main_label);
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);

        // Added before any adapter is set, because on older Android versions ListView accepts a
        // footer only before setAdapter. setupList attaches the adapter later.
        listView.addFooterView(footerView);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // A pull gesture goes to refreshData, which checks connectivity before it starts any
        // fetch.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forecast, menu);

        mainMenu = menu;

        // The first menu item is made visible only when the shared station list has at least one
        // entry. Otherwise it keeps the visibility set in the menu resource.
        if (appDelegate.getWeathers().size() > 0) {
            mainMenu.getItem(0).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // action_switch opens the station picker on top of this screen; when the user returns,
        // onResume reloads from the saved station. The up arrow finishes the screen and clears the
        // static instance, so later lookups see null.
        switch (id) {
            case R.id.action_switch:
                Intent navToForecastSelectStationView = new Intent(mContext, SelectStationForecastViewController.class);
                mContext.startActivity(navToForecastSelectStationView);
                return true;
            case android.R.id.home:
                finish();
                setActivityInstance(null);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds every row from the shared AppDelegate data and installs a new adapter. It reads
     * hourly entries 0 through 17 and daily entries 0 through 4 with get. The hourly list
     * therefore needs at least 18 entries and the daily list at least 5, or get throws
     * IndexOutOfBoundsException. The current weather and the selected station must also be
     * non-null.
     */
    public void setupList() {
        items = new ArrayList<>();

        // Stops the pull-to-refresh spinner, because fresh data is about to be shown.
        swipeRefreshView.setRefreshing(false);

        // Saves the shown station id and the type code "S". initializeData reads both on the next
        // resume, and its "S" case matches this id against the shared station list to select the
        // station again.
        savePreferences.SavePreferencesString("forecastStation", appDelegate.getStationSelectedForecast().getStationId(), mContext);
        savePreferences.SavePreferencesString("forecastType", "S", mContext);

        // The order of additions to items is the display order: section title, conditions header,
        // three value rows, hourly title, the hourly strip, daily title, daily column header, then
        // five day rows.
        ListItemSection listSectionCurrentConditons = new ListItemSection();
        listSectionCurrentConditons.setFirstText(mContext.getString(R.string.current_conditions).toUpperCase());
        items.add(new Item(listSectionCurrentConditons, listSectionCurrentConditons.getType()));

        ListItemCurrentConditionsHeader listItemCurrentConditionsHeader = new ListItemCurrentConditionsHeader();
        listItemCurrentConditionsHeader.setFirstText(appDelegate.getCurrentWeather().getConditions());
        items.add(new Item(listItemCurrentConditionsHeader, listItemCurrentConditionsHeader.getType()));

        ListItemCurrentConditions listItemCurrentConditionsTemp = new ListItemCurrentConditions();
        listItemCurrentConditionsTemp.setFirstText(mContext.getString(R.string.temperature));
        // Current-condition values are joined to their unit with a space. The hourly strip below
        // appends the unit directly, with no space.
        listItemCurrentConditionsTemp.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getTemperature(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
        // The tag picks the row icon in getView: 1 thermometer, 2 cloud, 3 wind. Humidity and wind
        // below use tags 2 and 3.
        listItemCurrentConditionsTemp.setTag(1);
        items.add(new Item(listItemCurrentConditionsTemp, listItemCurrentConditionsTemp.getType()));

        ListItemCurrentConditions listItemCurrentConditionsRH = new ListItemCurrentConditions();
        listItemCurrentConditionsRH.setFirstText(mContext.getString(R.string.Humidity));
        listItemCurrentConditionsRH.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getHumidity(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));
        listItemCurrentConditionsRH.setTag(2);
        items.add(new Item(listItemCurrentConditionsRH, listItemCurrentConditionsRH.getType()));

        ListItemCurrentConditions listItemCurrentConditionsWS = new ListItemCurrentConditions();
        listItemCurrentConditionsWS.setFirstText(mContext.getString(R.string.wind_speed));
        // Wind speed here uses the one-decimal precision format; every other value in this list
        // uses the zero-decimal one.
        listItemCurrentConditionsWS.setSecondText(descriptionMethods.setDescriptionDouble(appDelegate.getCurrentWeather().getWindSpeed(), appDelegate.getPrecisionFormatOne()) + " " + appDelegate.getSpeedUnit());
        listItemCurrentConditionsWS.setTag(3);
        items.add(new Item(listItemCurrentConditionsWS, listItemCurrentConditionsWS.getType()));

        ListItemSection listSectionHourlyForecast = new ListItemSection();
        listSectionHourlyForecast.setFirstText(mContext.getString(R.string.next_hours).toUpperCase());
        items.add(new Item(listSectionHourlyForecast, listSectionHourlyForecast.getType()));

        // The first eighteen hourly entries become eighteen columns of a single list row.
        HourlyForecast hourOne = appDelegate.getHourlyForecast().get(0);
        HourlyForecast hourTwo = appDelegate.getHourlyForecast().get(1);
        HourlyForecast hourThree = appDelegate.getHourlyForecast().get(2);
        HourlyForecast hourFour = appDelegate.getHourlyForecast().get(3);
        HourlyForecast hourFive = appDelegate.getHourlyForecast().get(4);
        HourlyForecast hourSix = appDelegate.getHourlyForecast().get(5);
        HourlyForecast hourSeven = appDelegate.getHourlyForecast().get(6);
        HourlyForecast hourEight = appDelegate.getHourlyForecast().get(7);
        HourlyForecast hourNine = appDelegate.getHourlyForecast().get(8);
        HourlyForecast hourTen = appDelegate.getHourlyForecast().get(9);
        HourlyForecast hourEleven = appDelegate.getHourlyForecast().get(10);
        HourlyForecast hourTwelve = appDelegate.getHourlyForecast().get(11);
        HourlyForecast hourThirteen = appDelegate.getHourlyForecast().get(12);
        HourlyForecast hourFourteen = appDelegate.getHourlyForecast().get(13);
        HourlyForecast hourFifteen = appDelegate.getHourlyForecast().get(14);
        HourlyForecast hourSixteen = appDelegate.getHourlyForecast().get(15);
        HourlyForecast hourSeventeen = appDelegate.getHourlyForecast().get(16);
        HourlyForecast hourEighteen = appDelegate.getHourlyForecast().get(17);

        // One row holds 57 labels in three runs of 19, each run being a heading followed by 18
        // hourly values. The hour at index k goes to label k+2 for time, k+21 for temperature and
        // k+40 for rain. For example, hourEighteen at index 17 fills labels 19, 38 and 57. getView
        // copies label n into view labeln, so this numbering must match the layout ids.
        ListItemHourlyForecast listItemHourlyForecast = new ListItemHourlyForecast();

        listItemHourlyForecast.setLabel1(mContext.getString(R.string.time));
        listItemHourlyForecast.setLabel2(hourOne.getTime());
        listItemHourlyForecast.setLabel3(hourTwo.getTime());
        listItemHourlyForecast.setLabel4(hourThree.getTime());
        listItemHourlyForecast.setLabel5(hourFour.getTime());
        listItemHourlyForecast.setLabel6(hourFive.getTime());
        listItemHourlyForecast.setLabel7(hourSix.getTime());
        listItemHourlyForecast.setLabel8(hourSeven.getTime());
        listItemHourlyForecast.setLabel9(hourEight.getTime());
        listItemHourlyForecast.setLabel10(hourNine.getTime());
        listItemHourlyForecast.setLabel11(hourTen.getTime());
        listItemHourlyForecast.setLabel12(hourEleven.getTime());
        listItemHourlyForecast.setLabel13(hourTwelve.getTime());
        listItemHourlyForecast.setLabel14(hourThirteen.getTime());
        listItemHourlyForecast.setLabel15(hourFourteen.getTime());
        listItemHourlyForecast.setLabel16(hourFifteen.getTime());
        listItemHourlyForecast.setLabel17(hourSixteen.getTime());
        listItemHourlyForecast.setLabel18(hourSeventeen.getTime());
        listItemHourlyForecast.setLabel19(hourEighteen.getTime());

        // Label 20 starts the temperature run, which the heading string opens and labels 21 to 38
        // fill.
        listItemHourlyForecast.setLabel20(this.getResources().getString(R.string.temp));
        listItemHourlyForecast.setLabel21(descriptionMethods.setDescriptionDouble(hourOne.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel22(descriptionMethods.setDescriptionDouble(hourTwo.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel23(descriptionMethods.setDescriptionDouble(hourThree.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel24(descriptionMethods.setDescriptionDouble(hourFour.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel25(descriptionMethods.setDescriptionDouble(hourFive.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel26(descriptionMethods.setDescriptionDouble(hourSix.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel27(descriptionMethods.setDescriptionDouble(hourSeven.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel28(descriptionMethods.setDescriptionDouble(hourEight.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel29(descriptionMethods.setDescriptionDouble(hourNine.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel30(descriptionMethods.setDescriptionDouble(hourTen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel31(descriptionMethods.setDescriptionDouble(hourEleven.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel32(descriptionMethods.setDescriptionDouble(hourTwelve.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel33(descriptionMethods.setDescriptionDouble(hourThirteen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel34(descriptionMethods.setDescriptionDouble(hourFourteen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel35(descriptionMethods.setDescriptionDouble(hourFifteen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel36(descriptionMethods.setDescriptionDouble(hourSixteen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel37(descriptionMethods.setDescriptionDouble(hourSeventeen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());
        listItemHourlyForecast.setLabel38(descriptionMethods.setDescriptionDouble(hourEighteen.getTemperature(), appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit());

        // Label 39 starts the rain-probability run. Each of labels 40 to 57 gets the percent
        // string with no space before it.
        listItemHourlyForecast.setLabel39(this.getResources().getString(R.string.rain));
        listItemHourlyForecast.setLabel40(descriptionMethods.setDescriptionDouble(hourOne.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel41(descriptionMethods.setDescriptionDouble(hourTwo.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel42(descriptionMethods.setDescriptionDouble(hourThree.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel43(descriptionMethods.setDescriptionDouble(hourFour.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel44(descriptionMethods.setDescriptionDouble(hourFive.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel45(descriptionMethods.setDescriptionDouble(hourSix.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel46(descriptionMethods.setDescriptionDouble(hourSeven.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel47(descriptionMethods.setDescriptionDouble(hourEight.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel48(descriptionMethods.setDescriptionDouble(hourNine.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel49(descriptionMethods.setDescriptionDouble(hourTen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel50(descriptionMethods.setDescriptionDouble(hourEleven.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel51(descriptionMethods.setDescriptionDouble(hourTwelve.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel52(descriptionMethods.setDescriptionDouble(hourThirteen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel53(descriptionMethods.setDescriptionDouble(hourFourteen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel54(descriptionMethods.setDescriptionDouble(hourFifteen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel55(descriptionMethods.setDescriptionDouble(hourSixteen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel56(descriptionMethods.setDescriptionDouble(hourSeventeen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));
        listItemHourlyForecast.setLabel57(descriptionMethods.setDescriptionDouble(hourEighteen.getRainProbability(), appDelegate.getPrecisionFormatZero()) + this.getResources().getString(R.string.per));

        items.add(new Item(listItemHourlyForecast, listItemHourlyForecast.getType()));

        ListItemSection listSectionMonthlyForecast = new ListItemSection();
        listSectionMonthlyForecast.setFirstText(mContext.getString(R.string.next_days).toUpperCase());
        items.add(new Item(listSectionMonthlyForecast, listSectionMonthlyForecast.getType()));

        // The column-header row pairs each heading with a secondary text holding its unit, so the
        // five day rows below hold bare numbers. The day column has no unit text.
        ListSectionForecastDays listSectionForecastDays = new ListSectionForecastDays();
        listSectionForecastDays.setFirstText(mContext.getString(R.string.Day));
        listSectionForecastDays.setSecondText(mContext.getString(R.string.tmax));
        listSectionForecastDays.setSecondarySecondText(appDelegate.getTemperatureUnit());
        listSectionForecastDays.setThirdText(mContext.getString(R.string.tmin));
        listSectionForecastDays.setSecondaryThirdText(appDelegate.getTemperatureUnit());
        listSectionForecastDays.setFourthText(mContext.getString(R.string.hum));
        listSectionForecastDays.setSecondaryFourthText(mContext.getString(R.string.per));
        listSectionForecastDays.setFifthText(mContext.getString(R.string.prec));
        listSectionForecastDays.setSecondaryFifthText(mContext.getString(R.string.per));
        listSectionForecastDays.setSixthText(mContext.getString(R.string.wind));
        listSectionForecastDays.setSecondarySixthText(appDelegate.getSpeedUnit());
        items.add(new Item(listSectionForecastDays, listSectionForecastDays.getType()));

        // Exactly five days are shown, at indexes 0 to 4; daily entries past index 4 are not read.
        for (int i = 0; i < 5; i++) {
            Forecast forecast = appDelegate.getForecasts().get(i);
            ListItemForecastDays listItemForecastDays = new ListItemForecastDays();
            // Day texts are bound by position in getView: the first text goes to view text1 and
            // the sixth to view text6, in the order set here (date, max temp, min temp, humidity,
            // rain probability, wind).
            listItemForecastDays.setFirstText(dateMethods.dateToString(forecast.getDate(), appDelegate.getDateFormatDay()));
            listItemForecastDays.setSecondText(descriptionMethods.setDescriptionDouble(forecast.getTempMax(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setThirdText(descriptionMethods.setDescriptionDouble(forecast.getTempMin(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setFourthText(descriptionMethods.setDescriptionDouble(forecast.getHumidity(), appDelegate.getPrecisionFormatZero()));
            listItemForecastDays.setFifthText(descriptionMethods.setDescriptionDouble(forecast.getRainProbabilty(), appDelegate.getPrecisionFormatZero()));
            // Daily wind speed uses zero-decimal precision, unlike the one-decimal current wind
            // value above.
            listItemForecastDays.setSixthText(descriptionMethods.setDescriptionDouble(forecast.getWindSpeed(), appDelegate.getPrecisionFormatZero()));
            items.add(new Item(listItemForecastDays, listItemForecastDays.getType()));
        }

        // getView is overridden and inflates its own layout for each row type, so the layout and
        // text-view ids passed to the super constructor are not used for drawing. The list
        // argument is the items list built above.
        adapter = new ArrayAdapter(mContext, R.layout.view_forecast, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a fresh row layout for the item's type and replaces the
                // convertView passed in, so no view or state carries over between rows.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                {
                    Item item = items.get(position);
                    TextView main_label;
                    TextView sec_label;

                    // Types are compared against R.integer resource ids, so getType on each
                    // list-item class must return one of these ids. Any other value falls to the
                    // default blank row.
                    switch (item.getType()) {
                        case R.integer.list_item_section:
                            ListItemSection itemSection = ((ListItemSection) item.getItem());
                            convertView = inflater.inflate(R.layout.list_item_section, null);
                            main_label = (TextView) convertView.findViewById(R.id.text1);
                            main_label.setText(itemSection.getFirstText());
                            // A clickable row handles its own touches, so the list's tap highlight
                            // does not appear on it. getHideTapEffect decides this for each item.
                            convertView.setClickable(itemSection.getHideTapEffect());
                            break;
                        case R.integer.list_section_forecast_days:
                            ListSectionForecastDays listSectionForecastDays = (ListSectionForecastDays) item.getItem();
                            convertView = inflater.inflate(R.layout.list_section_forecast_days, null);
                            TextView textViewDay = (TextView) convertView.findViewById(R.id.TextView1);
                            TextView textViewTempMax = (TextView) convertView.findViewById(R.id.TextView2);
                            TextView textViewTempMin = (TextView) convertView.findViewById(R.id.TextView3);
                            TextView textViewHum = (TextView) convertView.findViewById(R.id.TextView4);
                            TextView textViewPrec = (TextView) convertView.findViewById(R.id.TextView5);
                            TextView textViewWSpeed = (TextView) convertView.findViewById(R.id.TextView6);
                            TextView secondLabelS = (TextView) convertView.findViewById(R.id.second_label_s);
                            TextView thirdLabelS = (TextView) convertView.findViewById(R.id.third_label_s);
                            TextView fourthLabelS = (TextView) convertView.findViewById(R.id.fourth_label_s);
                            TextView fifthLabelS = (TextView) convertView.findViewById(R.id.fifth_label_s);
                            TextView sixthLabelS = (TextView) convertView.findViewById(R.id.sixth_label_s);

                            // Each heading view gets its main text, and each second-line view gets
                            // the matching unit text set in setupList.
                            textViewDay.setText(listSectionForecastDays.getFirstText());
                            textViewTempMax.setText(listSectionForecastDays.getSecondText());
                            secondLabelS.setText(listSectionForecastDays.getSecondarySecondText());
                            textViewTempMin.setText(listSectionForecastDays.getThirdText());
                            thirdLabelS.setText(listSectionForecastDays.getSecondaryThirdText());
                            textViewHum.setText(listSectionForecastDays.getFourthText());
                            fourthLabelS.setText(listSectionForecastDays.getSecondaryFourthText());
                            textViewPrec.setText(listSectionForecastDays.getFifthText());
                            fifthLabelS.setText(listSectionForecastDays.getSecondaryFifthText());
                            textViewWSpeed.setText(listSectionForecastDays.getSixthText());
                            sixthLabelS.setText(listSectionForecastDays.getSecondarySixthText());
                            convertView.setClickable(listSectionForecastDays.getHideTapEffect());
                            break;
                        case R.integer.list_item_forecast_days:
                            ListItemForecastDays listItemForecastDays = (ListItemForecastDays) item.getItem();
                            convertView = inflater.inflate(R.layout.list_item_forecast_days, null);
                            TextView dayText = (TextView) convertView.findViewById(R.id.text1);
                            TextView tempMaxText = (TextView) convertView.findViewById(R.id.text2);
                            TextView tempMinText = (TextView) convertView.findViewById(R.id.text3);
                            TextView humidityText = (TextView) convertView.findViewById(R.id.text4);
                            TextView rainText = (TextView) convertView.findViewById(R.id.text5);
                            TextView windText = (TextView) convertView.findViewById(R.id.text6);

                            // Views text1 to text6 receive the first to sixth texts in the order
                            // setupList set them.
                            dayText.setText(listItemForecastDays.getFirstText());
                            tempMaxText.setText(listItemForecastDays.getSecondText());
                            tempMinText.setText(listItemForecastDays.getThirdText());
                            humidityText.setText(listItemForecastDays.getFourthText());
                            rainText.setText(listItemForecastDays.getFifthText());
                            windText.setText(listItemForecastDays.getSixthText());
                            convertView.setClickable(listItemForecastDays.getHideTapEffect());
                            break;
                        case R.integer.list_item_hourly_forecast:
                            ListItemHourlyForecast listItemHourlyForecast = (ListItemHourlyForecast) item.getItem();
                            convertView = inflater.inflate(R.layout.list_item_hourly_forecast, null);
                            // Views label1 to label57 map one to one onto getLabel1 to getLabel57
                            // below.
                            TextView textView1 = (TextView) convertView.findViewById(R.id.label1);
                            TextView textView2 = (TextView) convertView.findViewById(R.id.label2);
                            TextView textView3 = (TextView) convertView.findViewById(R.id.label3);
                            TextView textView4 = (TextView) convertView.findViewById(R.id.label4);
                            TextView textView5 = (TextView) convertView.findViewById(R.id.label5);
                            TextView textView6 = (TextView) convertView.findViewById(R.id.label6);
                            TextView textView7 = (TextView) convertView.findViewById(R.id.label7);
                            TextView textView8 = (TextView) convertView.findViewById(R.id.label8);
                            TextView textView9 = (TextView) convertView.findViewById(R.id.label9);
                            TextView textView10 = (TextView) convertView.findViewById(R.id.label10);
                            TextView textView11 = (TextView) convertView.findViewById(R.id.label11);
                            TextView textView12 = (TextView) convertView.findViewById(R.id.label12);
                            TextView textView13 = (TextView) convertView.findViewById(R.id.label13);
                            TextView textView14 = (TextView) convertView.findViewById(R.id.label14);
                            TextView textView15 = (TextView) convertView.findViewById(R.id.label15);
                            TextView textView16 = (TextView) convertView.findViewById(R.id.label16);
                            TextView textView17 = (TextView) convertView.findViewById(R.id.label17);
                            TextView textView18 = (TextView) convertView.findViewById(R.id.label18);
                            TextView textView19 = (TextView) convertView.findViewById(R.id.label19);
                            TextView textView20 = (TextView) convertView.findViewById(R.id.label20);
                            TextView textView21 = (TextView) convertView.findViewById(R.id.label21);
                            TextView textView22 = (TextView) convertView.findViewById(R.id.label22);
                            TextView textView23 = (TextView) convertView.findViewById(R.id.label23);
                            TextView textView24 = (TextView) convertView.findViewById(R.id.label24);
                            TextView textView25 = (TextView) convertView.findViewById(R.id.label25);
                            TextView textView26 = (TextView) convertView.findViewById(R.id.label26);
                            TextView textView27 = (TextView) convertView.findViewById(R.id.label27);
                            TextView textView28 = (TextView) convertView.findViewById(R.id.label28);
                            TextView textView29 = (TextView) convertView.findViewById(R.id.label29);
                            TextView textView30 = (TextView) convertView.findViewById(R.id.label30);
                            TextView textView31 = (TextView) convertView.findViewById(R.id.label31);
                            TextView textView32 = (TextView) convertView.findViewById(R.id.label32);
                            TextView textView33 = (TextView) convertView.findViewById(R.id.label33);
                            TextView textView34 = (TextView) convertView.findViewById(R.id.label34);
                            TextView textView35 = (TextView) convertView.findViewById(R.id.label35);
                            TextView textView36 = (TextView) convertView.findViewById(R.id.label36);
                            TextView textView37 = (TextView) convertView.findViewById(R.id.label37);
                            TextView textView38 = (TextView) convertView.findViewById(R.id.label38);
                            TextView textView39 = (TextView) convertView.findViewById(R.id.label39);
                            TextView textView40 = (TextView) convertView.findViewById(R.id.label40);
                            TextView textView41 = (TextView) convertView.findViewById(R.id.label41);
                            TextView textView42 = (TextView) convertView.findViewById(R.id.label42);
                            TextView textView43 = (TextView) convertView.findViewById(R.id.label43);
                            TextView textView44 = (TextView) convertView.findViewById(R.id.label44);
                            TextView textView45 = (TextView) convertView.findViewById(R.id.label45);
                            TextView textView46 = (TextView) convertView.findViewById(R.id.label46);
                            TextView textView47 = (TextView) convertView.findViewById(R.id.label47);
                            TextView textView48 = (TextView) convertView.findViewById(R.id.label48);
                            TextView textView49 = (TextView) convertView.findViewById(R.id.label49);
                            TextView textView50 = (TextView) convertView.findViewById(R.id.label50);
                            TextView textView51 = (TextView) convertView.findViewById(R.id.label51);
                            TextView textView52 = (TextView) convertView.findViewById(R.id.label52);
                            TextView textView53 = (TextView) convertView.findViewById(R.id.label53);
                            TextView textView54 = (TextView) convertView.findViewById(R.id.label54);
                            TextView textView55 = (TextView) convertView.findViewById(R.id.label55);
                            TextView textView56 = (TextView) convertView.findViewById(R.id.label56);
                            TextView textView57 = (TextView) convertView.findViewById(R.id.label57);

                            textView1.setText(listItemHourlyForecast.getLabel1());
                            textView2.setText(listItemHourlyForecast.getLabel2());
                            textView2.setText(listItemHourlyForecast.getLabel2());
                            textView1.setText(listItemHourlyForecast.getLabel1());
                            textView2.setText(listItemHourlyForecast.getLabel2());
                            textView3.setText(listItemHourlyForecast.getLabel3());
                            textView4.setText(listItemHourlyForecast.getLabel4());
                            textView5.setText(listItemHourlyForecast.getLabel5());
                            textView6.setText(listItemHourlyForecast.getLabel6());
                            textView7.setText(listItemHourlyForecast.getLabel7());
                            textView8.setText(listItemHourlyForecast.getLabel8());
                            textView9.setText(listItemHourlyForecast.getLabel9());
                            textView10.setText(listItemHourlyForecast.getLabel10());
                            textView11.setText(listItemHourlyForecast.getLabel11());
                            textView12.setText(listItemHourlyForecast.getLabel12());
                            textView13.setText(listItemHourlyForecast.getLabel13());
                            textView14.setText(listItemHourlyForecast.getLabel14());
                            textView15.setText(listItemHourlyForecast.getLabel15());
                            textView16.setText(listItemHourlyForecast.getLabel16());
                            textView17.setText(listItemHourlyForecast.getLabel17());
                            textView18.setText(listItemHourlyForecast.getLabel18());
                            textView19.setText(listItemHourlyForecast.getLabel19());
                            textView20.setText(listItemHourlyForecast.getLabel20());
                            textView21.setText(listItemHourlyForecast.getLabel21());
                            textView22.setText(listItemHourlyForecast.getLabel22());
                            textView23.setText(listItemHourlyForecast.getLabel23());
                            textView24.setText(listItemHourlyForecast.getLabel24());
                            textView25.setText(listItemHourlyForecast.getLabel25());
                            textView26.setText(listItemHourlyForecast.getLabel26());
                            textView27.setText(listItemHourlyForecast.getLabel27());
                            textView28.setText(listItemHourlyForecast.getLabel28());
                            textView29.setText(listItemHourlyForecast.getLabel29());
                            textView30.setText(listItemHourlyForecast.getLabel30());
                            textView31.setText(listItemHourlyForecast.getLabel31());
                            textView32.setText(listItemHourlyForecast.getLabel32());
                            textView33.setText(listItemHourlyForecast.getLabel33());
                            textView34.setText(listItemHourlyForecast.getLabel34());
                            textView35.setText(listItemHourlyForecast.getLabel35());
                            textView36.setText(listItemHourlyForecast.getLabel36());
                            textView37.setText(listItemHourlyForecast.getLabel37());
                            textView38.setText(listItemHourlyForecast.getLabel38());
                            textView39.setText(listItemHourlyForecast.getLabel39());
                            textView40.setText(listItemHourlyForecast.getLabel40());
                            textView41.setText(listItemHourlyForecast.getLabel41());
                            textView42.setText(listItemHourlyForecast.getLabel42());
                            textView43.setText(listItemHourlyForecast.getLabel43());
                            textView44.setText(listItemHourlyForecast.getLabel44());
                            textView45.setText(listItemHourlyForecast.getLabel45());
                            textView46.setText(listItemHourlyForecast.getLabel46());
                            textView47.setText(listItemHourlyForecast.getLabel47());
                            textView48.setText(listItemHourlyForecast.getLabel48());
                            textView49.setText(listItemHourlyForecast.getLabel49());
                            textView50.setText(listItemHourlyForecast.getLabel50());
                            textView51.setText(listItemHourlyForecast.getLabel51());
                            textView52.setText(listItemHourlyForecast.getLabel52());
                            textView53.setText(listItemHourlyForecast.getLabel53());
                            textView54.setText(listItemHourlyForecast.getLabel54());
                            textView55.setText(listItemHourlyForecast.getLabel55());
                            textView56.setText(listItemHourlyForecast.getLabel56());
                            textView57.setText(listItemHourlyForecast.getLabel57());
                            convertView.setClickable(listItemHourlyForecast.getHideTapEffect());
                            break;
                        case R.integer.list_item_current_conditions_header:
                            ListItemCurrentConditionsHeader itemSectionCurrentConditionHeader = ((ListItemCurrentConditionsHeader) item.getItem());
                            convertView = inflater.inflate(R.layout.list_item_current_conditions_header, null);
                            main_label = (TextView) convertView.findViewById(R.id.text1);
                            main_label.setText(itemSectionCurrentConditionHeader.getFirstText());
                            convertView.setClickable(itemSectionCurrentConditionHeader.getHideTapEffect());
                            break;
                        case R.integer.list_item_current_conditions:
                            ListItemCurrentConditions listItemCurrentConditions = ((ListItemCurrentConditions) item.getItem());
                            convertView = inflater.inflate(R.layout.list_item_current_conditions, null);
                            main_label = (TextView) convertView.findViewById(R.id.text1);
                            sec_label = (TextView) convertView.findViewById(R.id.text2);

                            ImageView mImage = (ImageView)convertView.findViewById(R.id.image_layout);
                            // Tags other than 1, 2 and 3 leave the image view as the layout
                            // defines it.
                            switch (listItemCurrentConditions.getTag()) {
                                case 1:
                                        mImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.thermometer));
                                        break;
                                case 2:
                                        mImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cloud));
                                        break;
                                case 3:
                                        mImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wind));
                                        break;
                            }

                            main_label.setText(listItemCurrentConditions.getFirstText());
                            sec_label.setText(listItemCurrentConditions.getSecondText());
                            convertView.setClickable(listItemCurrentConditions.getHideTapEffect());
                            break;
                        // Unknown types render as a blank row, made clickable so that taps on it
                        // show no highlight.
                        default:
                            convertView = inflater.inflate(R.layout.list_item_blank, null);
                            convertView.setClickable(true);
                            break;
                    }

                }
                return convertView;

            }
        };

        // The spinner is hidden only after the adapter is built, just before it is attached to the
        // list.
        progress.setVisibility(View.GONE);

        listView.setAdapter(adapter);

        // The listener is set again on each rebuild. The website is chosen at tap time from
        // getForecastFromNWS, so it follows the source that flag names at that moment.
        footerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appDelegate.getForecastFromNWS()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.NWS_website_url))));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.darksky_website_url))));
                }
            }
        });
    }

    /**
     * Handles a finished load: it stops the refresh spinner, shows the footer with the source
     * credit chosen by getForecastFromNWS, hides the centre message, clears isRefreshing and
     * rebuilds the list. setupList runs before SetLogForecast, so if setupList throws on short
     * data lists, the logging call is not reached.
     */
    public void forecastLoaded() {
        swipeRefreshView.setRefreshing(false);
        footerLabel.setVisibility(View.VISIBLE);

        if (appDelegate.getForecastFromNWS()) {
            footerLabel.setText(mContext.getString(R.string.data_from_nws));
        } else {
            footerLabel.setText(mContext.getString(R.string.data_from_dark_sky));
        }

        centerText.setVisibility(View.GONE);
        isRefreshing = false;
        setupList();
        new SetLogForecast().set(mContext);
    }

    /**
     * Empties the on-screen list and the shared forecast data. If the selected station has cached
     * data, only the footer is shown. Otherwise the centre text shows the connection error and the
     * footer is hidden. getStationSelectedForecast must be non-null here, because its data is read
     * without a check.
     */
    public void forecastLoadedFailed() {
        items.clear();

        // The adapter exists only after a first successful setupList; its clear also updates the
        // ListView right away.
        if (adapter != null) {
            adapter.clear();
        }

        if (appDelegate.getStationSelectedForecast().getData() != null && appDelegate.getStationSelectedForecast().getData().size() > 0) {
            footerLabel.setVisibility(View.VISIBLE);
        }  else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.connection_error));
            footerLabel.setVisibility(View.GONE);
        }

        progress.setVisibility(View.GONE);

        swipeRefreshView.setRefreshing(false);

        // The shared data is replaced with an empty CurrentWeather and empty lists, so values from
        // an earlier load are not shown again. setupList cannot run on these until a load refills
        // them, since its get(0) calls would throw.
        appDelegate.setCurrentWeather(new CurrentWeather());
        appDelegate.setHourlyForecast(new ArrayList<>());
        appDelegate.setForecasts(new ArrayList<>());

        // Controller is visible, show message window
        if (activityInstance.getWindow().getDecorView().getRootView().isShown() == true) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    public void openDataFrom() {
        appDelegate.getForecastFromNWS().booleanValue();
    }

    @Override
    protected void onResume() {
        // initializeData runs before super.onResume, so the station is resolved and a fetch
        // started on every resume. That includes the first resume after onCreate and each return
        // from the station picker.
        initializeData();
        super.onResume();
    }

    /**
     * Resets both flags, then scans every network reported by getAllNetworkInfo. A network counts
     * only if its type name is WIFI or MOBILE, compared ignoring case, and it is connected. The
     * result is true when either flag ends true; for example, a connected wifi plus a disconnected
     * mobile network gives true.
     */
    private boolean haveNetworkConnection() {
        haveConnectedWifi = false;
        haveConnectedMobile = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            }

            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Works out from saved preferences which station to forecast, then updates the top bar and
     * starts a fetch. With type "S", the selected slot is replaced by a new Weather copied field
     * by field from the shared entry whose id equals the saved one; any other type value leaves
     * the slot unchanged. With no saved type, the first shared station is used only if no station
     * is selected yet.
     */
    public void initializeData() {
        String forecastType = null;
        String forecastStation = null;

        forecastType = app_preferences.getString("forecastType", null);
        forecastStation = app_preferences.getString("forecastStation", null);

        if (forecastType != null) {
            switch (forecastType) {
                case "S":
                    // Every station whose id matches rebuilds the slot, so with duplicate ids the
                    // last match wins. With no match, or with a null saved id (equals(null) is
                    // false), the slot keeps its earlier value.
                    for (int i = 0; i < appDelegate.getWeathers().size(); i++) {
                        Weather station = appDelegate.getWeathers().get(i);

                        if (station.getStationId().equals(forecastStation)) {
                            // The data list is taken from the previously selected station, if
                            // any, not from the matched one. Keeping the list means
                            // forecastLoadedFailed still sees cached data after the swap.
                            ArrayList stationData = appDelegate.getStationSelectedForecast() != null ? appDelegate.getStationSelectedForecast().getData() : null;
                            // A new Weather object is built rather than storing the shared entry
                            // itself, so the slot and the shared list hold different objects. The
                            // coordinate and other copied references still point at the same
                            // values.
                            appDelegate.setStationSelectedForecast(new Weather());
                            appDelegate.getStationSelectedForecast().setStationId(station.getStationId());
                            appDelegate.getStationSelectedForecast().setGeoid(station.getGeoid());
                            appDelegate.getStationSelectedForecast().setName(station.getName());
                            appDelegate.getStationSelectedForecast().setTitle(station.getTitle());
                            appDelegate.getStationSelectedForecast().setSubtitle(station.getSubtitle());
                            appDelegate.getStationSelectedForecast().setLatitude(station.getLatitude());
                            appDelegate.getStationSelectedForecast().setLongitude(station.getLongitude());
                            appDelegate.getStationSelectedForecast().setCoordinate(station.getCoordinate());
                            appDelegate.getStationSelectedForecast().setDate(station.getDate());
                            appDelegate.getStationSelectedForecast().setDateInterval(station.getDateInterval());
                            appDelegate.getStationSelectedForecast().setLastObservation(station.getLastObservation());
                            appDelegate.getStationSelectedForecast().setData(stationData);
                            appDelegate.getStationSelectedForecast().setMeanTemperature(station.getMeanTemperature());
                            appDelegate.getStationSelectedForecast().setMaxTemperature(station.getMaxTemperature());
                            appDelegate.getStationSelectedForecast().setMinTemperature(station.getMinTemperature());
                            appDelegate.getStationSelectedForecast().setHumidity(station.getHumidity());
                            appDelegate.getStationSelectedForecast().setDewPointTemperature(station.getDewPointTemperature());
                            appDelegate.getStationSelectedForecast().setWindSpeed(station.getWindSpeed());
                            appDelegate.getStationSelectedForecast().setWindDirection(station.getWindDirection());
                            appDelegate.getStationSelectedForecast().setPrecipitation(station.getPrecipitation());
                            appDelegate.getStationSelectedForecast().setDistance(station.getDistance());
                            appDelegate.getStationSelectedForecast().setState(station.getState());
                            appDelegate.getStationSelectedForecast().setSource(station.getSource());
                            appDelegate.getStationSelectedForecast().setIndex(station.getIndex());
                        }
                    }
                    break;
            }
        } else {
            // default
            if (appDelegate.getStationSelectedForecast() == null && appDelegate.getWeathers().size() > 0) {
                appDelegate.setStationSelectedForecast(appDelegate.getWeathers().get(0));
            }
        }

        // Both calls run on every path, even when no station was resolved; getData then shows the
        // not-available state.
        updateTopText();
        getData();
    }

    /**
     * Handles a pull to refresh. With no connected wifi or mobile network, it stops the spinner
     * and shows the connection message. Otherwise it takes the position from the station's
     * coordinate object, not the latitude and longitude fields that getData uses, and always calls
     * GetForecast, without the NWS choice made in getData. With no station or no coordinate, it
     * shows the not-available message instead.
     */
    public void refreshData() {
        // The return value is ignored; the two flag fields this call sets are read on the next
        // line.
        haveNetworkConnection();

        if (!haveConnectedWifi && !haveConnectedMobile) {
            swipeRefreshView.setRefreshing(false);
            // Controller is visible, show message window
            if (activityInstance.getWindow().getDecorView().getRootView().isShown() == true) {
                messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
            }
        } else {
            // Set before the gettingData check, so it is true even when no fetch starts during
            // this call.
            isRefreshing = true;
            // Internet Connection is Present make rest call.
            if (!gettingData) {
                if (appDelegate.getStationSelectedForecast() != null && appDelegate.getStationSelectedForecast().getCoordinate() != null) {
                    latitude = appDelegate.getStationSelectedForecast().getCoordinate().latitude;
                    longitude = appDelegate.getStationSelectedForecast().getCoordinate().longitude;
                    new GetForecast().get(mContext, latitude, longitude);
                } else {
                    swipeRefreshView.setRefreshing(false);
                    // Controller is visible, show message window
                    if (activityInstance.getWindow().getDecorView().getRootView().isShown() == true) {
                        messageMethods.showMessage(mContext, mContext.getString(R.string.forecast_is_not_available_message));
                    }
                }
            }
        }

    }

    /**
     * Clears the shown rows, shows the spinner and hides the footer, then picks the fetch. With
     * both latitude and longitude present, it calls GetForecastNWS when getUseNWSForecastData is
     * true and GetForecast otherwise. With either value missing, it shows the not-available text
     * in the centre and in the top bar, along with a message.
     */
    public void getData() {
        items.clear();

        // adapter.clear also tells the ListView that its data changed, so old rows disappear at
        // once. It is skipped before the first setupList, when no adapter exists yet.
        if (adapter != null) {
            adapter.clear();
        }

        progress.setVisibility(View.VISIBLE);
        footerLabel.setVisibility(View.GONE);

        if (appDelegate.getStationSelectedForecast() != null) {
            // With no cached station data, the centre text is hidden so that only the spinner
            // shows while loading.
            if (appDelegate.getStationSelectedForecast().getData() == null || appDelegate.getStationSelectedForecast().getData().size() == 0) {
                // Show Progress bar
                centerText.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }
        }

        if (appDelegate.getStationSelectedForecast() != null) {
            // Positions come from the station's latitude and longitude fields, and null in either
            // one leads to the not-available branch below.
            latitude = appDelegate.getStationSelectedForecast().getLatitude();
            longitude = appDelegate.getStationSelectedForecast().getLongitude();
        } else {
            latitude = null;
            longitude = null;
        }

        if (latitude != null && longitude != null) {
            if (appDelegate.getUseNWSForecastData()) {
                new GetForecastNWS().get(mContext, latitude, longitude, 18);
            } else {
                new GetForecast().get(mContext, latitude, longitude);
            }
        } else {
            // Hide Progress bar
            progress.setVisibility(View.GONE);
            swipeRefreshView.setRefreshing(false);
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.forecast_not_available));
            // The top bar is overwritten with the not-available text, replacing the station name
            // that updateTopText set just before this call.
            topText.setText(mContext.getString(R.string.forecast_not_available));
            footerLabel.setVisibility(View.GONE);
            // Controller is visible, show message window
            if (activityInstance.getWindow().getDecorView().getRootView().isShown() == true) {
                messageMethods.showMessage(mContext, mContext.getString(R.string.forecast_is_not_available_message));
            }
        }
    }

    /**
     * Shows the selected station's name, or the not-available text when no station is selected.
     */
    public void updateTopText() {
        String name = "";
        if (appDelegate.getStationSelectedForecast() != null) {
            name = appDelegate.getStationSelectedForecast().getName();
        } else {
            name = mContext.getString(R.string.forecast_not_available);
        }

        topText.setText(name);
    }

    @Override
    public void onBackPressed() {
        // The static instance is cleared after leaving, so getActivityInstance returns null once
        // the screen is closed.
        super.onBackPressed();
        finish();
        setActivityInstance(null);
    }

    /**
     * Returns the live screen, or null before onCreate and after the up arrow or a back press.
     */
    public static ForecastViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Called with this in onCreate and with null when the screen is left through the up arrow or
     * back.
     */
    public static void setActivityInstance(ForecastViewController activityInstance) {
        ForecastViewController.activityInstance = activityInstance;
    }
}
