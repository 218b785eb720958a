/*
 * Activity that shows a 48-hour spray-conditions forecast for one weather station, one block of
 * rows per hourly forecast. The station comes from the shared AppDelegate: when
 * getOpeningSprayConditionFromResult() is false it uses the spray-conditions selection, otherwise
 * the general selected station, and every method branches on that same flag. getData and
 * refreshData start a GetForecast or GetForecastNWS request. The public forecastLoaded and
 * forecastFailed methods then rebuild or empty the list from appDelegate.getHourlyForecast().
 * onCreate runs configureView, which calls getData; onResume runs initializeData, which calls
 * getData again. A static activityInstance exposes the live screen and is cleared when the user
 * leaves through home or back.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetForecast;
import org.valtebex.sas.get.GetForecastNWS;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemForecastConditions;
import org.valtebex.sas.list_setup.ListItemForecastWindDirectionCondition;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListSprayCondition;
import org.valtebex.sas.model.HourlyForecast;
import org.valtebex.sas.model.User;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

public class SprayConditionsViewController extends AppCompatActivity {

    private final static String TAG = "SprayConditionsViewCont";

    /**
     * Static handle to the live screen, set in configureView and set to null on home or back;
     * connectionError reads it to check whether the screen is on display.
     */
    private static SprayConditionsViewController activityInstance;
    AppDelegate appDelegate;
    Context mContext;
    DateMethods dateMethods;
    Messages messageMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    User user;
    boolean gettingData;
    boolean gettingUser;
    Menu mainMenu;
    TextView centerText;
    ArrayAdapter adapter;
    TextView footerLabel;
    SharedPreferences app_preferences;
    SavePreferences savePreferences;
    ArrayList<Item> items;
    TextView topText;
    SwipeRefreshLayout swipeRefreshView;
    ProgressBar progress;
    ListView listView;
    /**
     * When false, getData shows the full-screen progress bar; otherwise loading is shown only by
     * the swipe spinner.
     */
    Boolean isRefreshing;


    boolean haveConnectedWifi;
    boolean haveConnectedMobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_spray_conditions);
        appDelegate = AppDelegate.getInstance();

        // Created before configureView because configureView ends in getData, which calls
        // items.clear() and would fail on a null list.
        items = new ArrayList<>();
        isRefreshing = false;

        haveConnectedWifi = false;
        haveConnectedMobile = false;

        configureView();

    }


    public void configureView() {

        // Both the context used for every resource lookup and the static instance are set here,
        // before any helper below is built or any fetch starts.
        mContext = SprayConditionsViewController.this;
        activityInstance = SprayConditionsViewController.this;

        FirebaseApp.initializeApp(this);

        ActionBar toolbar = getSupportActionBar();

        // Dark status-bar icons on a white bar need SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which exists
        // only from API 23 (M); older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));

        }

        toolbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        toolbar.setDisplayHomeAsUpEnabled(true);

        toolbar.setElevation(2);

        // Helpers that need the context are built before setupList or getView run, since those use
        // them to format values and convert dp to pixels.
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new Messages(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        savePreferences = new SavePreferences();

        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        descriptionMethods.setUnits();

        //list view
        listView = (ListView) findViewById(R.id.list);
        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        centerText = (TextView) findViewById(R.id.center_text);

        // Shown before the first fetch; forecastLoaded and forecastFailed hide it again.
        progress.setVisibility(View.VISIBLE);

        topText = (TextView) findViewById(R.id.top_bar_text);

        changeTitle(mContext.getString(R.string.spray_conditions));
        changeSubtitle(mContext.getString(R.string.loading));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // The footer is inflated without a parent and added before any adapter is set in
        // setupList. Older ListView versions accept addFooterView only before setAdapter.
        View view = inflater.inflate(R.layout.data_from_label, null, false);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));

        // Footer text is filled in by forecastLoaded with the data source; getData hides it while
        // loading.
        footerLabel = (TextView) view.findViewById(R.id.main_label);

        footerLabel.setTextSize(13);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);

        listView.addFooterView(view);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);

        // Pull-to-refresh goes through refreshData, which leaves the current rows and progress bar
        // alone. Only forecastLoaded or forecastFailed stop the spinner.
        swipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );

        // Shows the current station name right away; the forecast request that follows fills the
        // list later.
        updateTopText();
        getData();
    }

    /**
     * Rebuilds the rows from appDelegate.getHourlyForecast(). Each hourly forecast adds seven
     * items: a section header, the spray condition, temperature, humidity, rain probability, wind
     * speed and wind direction. For example, 48 forecasts give 336 rows plus the footer; an empty
     * forecast gives an empty list. A new list and a new adapter are made on each call.
     */
    public void setupList() {

        centerText.setVisibility(View.GONE);

        items = new ArrayList<>();

        // The id of the station actually shown is stored under "sprayConditionStation", and
        // initializeData reads it back on the next resume. It is the spray-conditions station
        // normally, or the general selected station when opened from a result.
        if (!appDelegate.getOpeningSprayConditionFromResult()){

            savePreferences.SavePreferencesString("sprayConditionStation", appDelegate.getStationSelectedSprayConditions().getStationId(), mContext);

        }else{

            savePreferences.SavePreferencesString("sprayConditionStation", appDelegate.getStationSelected().getStationId(), mContext);

        }


        for(int i = 0; i < appDelegate.getHourlyForecast().size(); i++){

            HourlyForecast hForecast = appDelegate.getHourlyForecast().get(i);

            ListItemSection sectionItem = new ListItemSection();
            // Header text is the day label in upper case, then " | ", then the forecast's time
            // range.
            sectionItem.setFirstText(descriptionMethods.hourlyForecastSectionDays(hForecast.getDate()).toUpperCase() + " | " + hForecast.getTimeRange());
            sectionItem.setHideTapEffect(true);
            items.add(new Item(sectionItem, sectionItem.getType()));

            ListSprayCondition sCondition = new ListSprayCondition();
            sCondition.setFirstText(mContext.getString(R.string.spray_condition));
            sCondition.setSecondText(hForecast.getSprayCondition().getDescr());
            sCondition.setHourlyForecast(hForecast);
            sCondition.setHideTapEffect(true);
            items.add(new Item(sCondition, sCondition.getType()));

            ListItemForecastConditions conditionTemperature = new ListItemForecastConditions();
            conditionTemperature.setFirstText(mContext.getString(R.string.temperature));
            conditionTemperature.setSecondText(descriptionMethods.setDescriptionDouble(hForecast.getTemperature(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
            conditionTemperature.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.thermometer));
            conditionTemperature.setHourlyForecast(hForecast);
            // Tags 1 to 4 tell getView which condition colour of the HourlyForecast to paint on
            // the indicator. Untagged rows of this type fall back to green.
            conditionTemperature.setTag(1);
            items.add(new Item(conditionTemperature, conditionTemperature.getType()));

            ListItemForecastConditions conditionHumidity = new ListItemForecastConditions();
            conditionHumidity.setFirstText(mContext.getString(R.string.Humidity));
            conditionHumidity.setSecondText(descriptionMethods.setDescriptionDouble(hForecast.getHumidity(), appDelegate.getPrecisionFormatZero())+ " " + mContext.getString(R.string.per));
            conditionHumidity.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.cloud));
            conditionHumidity.setHourlyForecast(hForecast);
            conditionHumidity.setTag(2);
            items.add(new Item(conditionHumidity, conditionHumidity.getType()));

            ListItemForecastConditions conditionRain = new ListItemForecastConditions();
            conditionRain.setFirstText(mContext.getString(R.string.rain_probability));
            conditionRain.setSecondText(descriptionMethods.setDescriptionDouble(hForecast.getRainProbability(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));
            conditionRain.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.rain));
            conditionRain.setHourlyForecast(hForecast);
            conditionRain.setTag(3);
            items.add(new Item(conditionRain, conditionRain.getType()));

            ListItemForecastConditions conditionWind = new ListItemForecastConditions();
            conditionWind.setFirstText(mContext.getString(R.string.wind_speed));
            conditionWind.setSecondText(descriptionMethods.setDescriptionDouble(hForecast.getWindSpeed(), appDelegate.getPrecisionFormatZero())+ " " + appDelegate.getSpeedUnit());
            conditionWind.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.wind));
            conditionWind.setHourlyForecast(hForecast);
            conditionWind.setTag(4);
            items.add(new Item(conditionWind, conditionWind.getType()));

            ListItemForecastWindDirectionCondition conditionWindDirection = new ListItemForecastWindDirectionCondition();
            conditionWindDirection.setFirstText(mContext.getString(R.string.wind_direction));
            // The degree value is shown beside the icon; getView also turns the icon by that many
            // degrees.
            conditionWindDirection.setSecondText(descriptionMethods.setDescriptionDouble(hForecast.getWindDirection(), appDelegate.getPrecisionFormatZero()) + mContext.getString(R.string.degree));
            // The third text is always "N", drawn next to the rotating arrow icon.
            conditionWindDirection.setThirdText("N");
            conditionWindDirection.setImage(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_wind_direction));
            conditionWindDirection.setHourlyForecast(hForecast);
            items.add(new Item(conditionWindDirection, conditionWindDirection.getType()));

        }

        // getView reads the items field rather than the adapter's own copy. Both point to the same
        // list at this moment, because the adapter is built from items. A fresh row is inflated on
        // every call, since convertView is never reused. The branch is picked by the Item's type,
        // which is an R.integer resource id used as a constant.
        adapter = new ArrayAdapter(mContext, R.layout.view_spray_conditions, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                Item i = items.get(position);

                View v;

                switch (i.getType()) {
                    case (R.integer.list_item_section):
                        ListItemSection sectionItem = (ListItemSection) i.getItem();
                        v = inflater.inflate(R.layout.list_item_section, null);
                        ((TextView) v.findViewById(R.id.text1)).setText(sectionItem.getFirstText());
                        // A clickable row handles its own touches, so the list's tap highlight
                        // does not appear when hideTapEffect is true.
                        v.setClickable(sectionItem.getHideTapEffect());
                        break;
                    case (R.integer.list_spray_condition):
                        ListSprayCondition sCondition = (ListSprayCondition) i.getItem();
                        v = inflater.inflate(R.layout.list_spray_condition, null);
                        TextView mainTextSprayCondition = (TextView) v.findViewById(R.id.main_text);
                        mainTextSprayCondition.setText(sCondition.getFirstText());
                        View indicatorForecastSpray = v.findViewById(R.id.rightView);

                        GradientDrawable backgroundGradeintFS = new GradientDrawable();
                        backgroundGradeintFS.setShape(GradientDrawable.RECTANGLE);
                        // 12 dp is converted to pixels so the pill-shaped spray indicator has the
                        // same rounding at any screen density.
                        backgroundGradeintFS.setCornerRadius(conversionMethods.convertDiptoPixel(12));
                        // The indicator colour comes from the spray condition itself; the text
                        // beside it comes from the item's second text.
                        backgroundGradeintFS.setColor(sCondition.getHourlyForecast().getSprayCondition().getColor());
                        indicatorForecastSpray.setBackground(backgroundGradeintFS);

                        TextView textSprayCondition = (TextView) v.findViewById(R.id.rightViewText);
                        textSprayCondition.setText(sCondition.getSecondText());
                        indicatorForecastSpray.setVisibility(View.VISIBLE);

                        v.setClickable(sCondition.getHideTapEffect());
                        break;
                    case (R.integer.list_item_forecast_conditions):
                        ListItemForecastConditions conditionItem = (ListItemForecastConditions) i.getItem();
                        v = inflater.inflate(R.layout.list_item_forecast_conditions, null);
                        TextView text1 = (TextView) v.findViewById(R.id.text1);
                        TextView text2 = (TextView) v.findViewById(R.id.text2);
                        View indicator = v.findViewById(R.id.indicatorForecast);
                        ImageView imageView = (ImageView) v.findViewById(R.id.image_layout);

                        GradientDrawable backgroundGradeint = new GradientDrawable();
                        backgroundGradeint.setShape(GradientDrawable.OVAL);
                        backgroundGradeint.setCornerRadius(conversionMethods.convertDiptoPixel(10));

                        // The tag was set in setupList: 1 temperature, 2 humidity, 3 rain, 4 wind
                        // speed. Each one maps to its own colour getter on the HourlyForecast.
                        switch(conditionItem.getTag()){

                            case 1://Temperature

                                backgroundGradeint.setColor(conditionItem.getHourlyForecast().getTemperatureConditionColor());

                                break;

                            case 2://Humidity

                                backgroundGradeint.setColor(conditionItem.getHourlyForecast().getHumidityConditionColor());

                                break;

                            case 3://Rain

                                backgroundGradeint.setColor(conditionItem.getHourlyForecast().getRainConditionColor());

                                break;

                            case 4://Wind Speed

                                backgroundGradeint.setColor(conditionItem.getHourlyForecast().getWindSpeedConditionColor());

                                break;

                            default:
                                backgroundGradeint.setColor(mContext.getResources().getColor(R.color.green_200));
                        }

                        indicator.setBackground(backgroundGradeint);

                        imageView.setImageBitmap(conditionItem.getImage());
                        text1.setText(conditionItem.getFirstText());
                        text2.setText(conditionItem.getSecondText());
                        v.setClickable(conditionItem.getHideTapEffect());

                        break;

                    case (R.integer.list_item_forecast_wind_direction_condition):

                        ListItemForecastWindDirectionCondition conditionWindItem = (ListItemForecastWindDirectionCondition) i.getItem();
                        v = inflater.inflate(R.layout.list_item_forecast_wind_direction_condition, null);
                        TextView text1Wind = (TextView) v.findViewById(R.id.text1);
                        TextView text2Wind = (TextView) v.findViewById(R.id.text2);
                        TextView text3Wind = (TextView) v.findViewById(R.id.text3);
                        View indicatorWind = v.findViewById(R.id.indicatorForecast);
                        ImageView imageViewWind = (ImageView) v.findViewById(R.id.image_layout);

                        GradientDrawable backgroundGradeintWind = new GradientDrawable();
                        backgroundGradeintWind.setShape(GradientDrawable.OVAL);
                        backgroundGradeintWind.setCornerRadius(conversionMethods.convertDiptoPixel(10));
                        // The wind direction indicator is always a fixed grey, because no
                        // condition colour is used for direction.
                        backgroundGradeintWind.setColor(mContext.getResources().getColor(R.color.iOSLtGray));

                        indicatorWind.setBackground(backgroundGradeintWind);

                        text1Wind.setText(conditionWindItem.getFirstText());
                        text2Wind.setText(conditionWindItem.getSecondText());
                        text3Wind.setText(conditionWindItem.getThirdText());
                        imageViewWind.setImageBitmap(conditionWindItem.getImage());
                        // The arrow image is rotated clockwise by the wind direction in degrees;
                        // for example, 90 turns it to point east of the drawn "N".
                        imageViewWind.setRotation(conditionWindItem.getHourlyForecast().getWindDirection().floatValue());
                        v.setClickable(conditionWindItem.getHideTapEffect());

                        break;

                    // Unknown item types render a blank clickable row instead of failing.
                    default:

                        v = inflater.inflate(R.layout.list_item_blank, null);
                        v.setClickable(true);
                        break;

                }

                return v;
            }
        };

        listView.setAdapter(adapter);

        // The link follows getForecastFromNWS(), the source of the data now loaded.
        // getUseNWSForecastData(), by contrast, picks which fetcher to call.
        footerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (appDelegate.getForecastFromNWS()) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.NWS_website_url))));

                } else {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.darksky_website_url))));

                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spray_conditions, menu);
        mainMenu = menu;

        // The item at index 1 depends on the order in menu_spray_conditions; it is shown only when
        // the screen was not opened from a result.
        if(!appDelegate.getOpeningSprayConditionFromResult()) {

            mainMenu.getItem(1).setVisible(true);

        }else{

            mainMenu.getItem(1).setVisible(false);

        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.action_weather_limits:

                Intent intent = new Intent(mContext, WeatherLimitsViewController.class);
                startActivity(intent);

                return true;
            case R.id.action_switch:

                Intent intentSwitch = new Intent(mContext, SelectStationSprayConditionsViewController.class);
                mContext.startActivity(intentSwitch);

                return true;

            // Leaving through home resets the opened-from-result flag before finishing, so the
            // next opening uses the spray-conditions station again. It also clears the static
            // instance.
            case android.R.id.home:

                appDelegate.setOpeningSprayConditionFromResult(false);

                finish();
                setActivityInstance(null);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Runs after a successful fetch. It stops both spinners, sets a subtitle that depends on how
     * the screen was opened, and shows the footer naming the data source. It then rebuilds the
     * list from AppDelegate's hourly forecast.
     */
    public void forecastLoaded() {

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);

        if(!appDelegate.getOpeningSprayConditionFromResult()) {

            changeSubtitle(mContext.getString(R.string.forty_eight_hours_forecast));

        }else{

            changeSubtitle(mContext.getString(R.string.forecast_for_the_next_48_hours));
        }

        if (appDelegate.getForecastFromNWS()) {
            footerLabel.setVisibility(View.VISIBLE);
            footerLabel.setText(getResources().getString(R.string.data_from_nws));
        } else {
            footerLabel.setVisibility(View.VISIBLE);
            footerLabel.setText(getResources().getString(R.string.data_from_dark_sky));
        }

        // The adapter is still null before the first successful load.
        if(adapter != null)
            adapter.clear();

        setupList();

    }

    /**
     * Runs after a failed fetch. If no hourly forecast exists at all, it shows the pull-to-refresh
     * hint, an error subtitle and the not-available header; otherwise the hint stays hidden. In
     * both cases the rows are emptied, the spinners stop and a message may be shown.
     */
    public void forecastFailed() {

        if(appDelegate.getHourlyForecast().size() == 0){

            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
            changeSubtitle(mContext.getString(R.string.connection_error_label));
            topText.setText(mContext.getString(R.string.spray_conditions_not_available));

        }else{

            centerText.setVisibility(View.GONE);

        }

        items.clear();

        if(adapter != null)
            adapter.clear();

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);

        connectionError();

    }


    /**
     * The message appears only while this activity's root view is on display, so a failure that
     * arrives while another screen is in front shows nothing.
     */
    public void connectionError() {

        if(SprayConditionsViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }

    }

    /**
     * Restores the spray-conditions station from the saved id. Only a station found in
     * appDelegate.getWeathers() is copied into the selection. The loop does not stop at the first
     * match, so with duplicate ids the last one wins. A saved id with no match leaves the
     * selection as it was. With no saved id and no selection, the first weather entry is used, and
     * an empty list leaves it null. When the screen was opened from a result, this step is skipped
     * and getStationSelected() is used as it is.
     */
    public void initializeData () {

        String station = app_preferences.getString("sprayConditionStation", null);

        if(!appDelegate.getOpeningSprayConditionFromResult()) {

            if (station != null) {

                for (int i = 0; i < appDelegate.getWeathers().size(); i++) {

                    Weather weather = appDelegate.getWeathers().get(i);

                    if (weather.getStationId().equals(station)) {

                        ArrayList<Weather> weathers = appDelegate.getStationSelectedSprayConditions() != null ? appDelegate.getStationSelectedSprayConditions().getData() : null;

                        // A fresh Weather is built rather than changing the current one. The
                        // current selection can be an element of getWeathers() (see the fallback
                        // below), and editing it in place would change that list entry. The data
                        // list of the previously selected station is carried over, not the one
                        // from the matched entry, or none when nothing was selected yet.
                        appDelegate.setStationSelectedSprayConditions(new Weather());

                        appDelegate.getStationSelectedSprayConditions().setStationId(weather.getStationId());
                        appDelegate.getStationSelectedSprayConditions().setGeoid(weather.getGeoid());
                        appDelegate.getStationSelectedSprayConditions().setName(weather.getName());
                        appDelegate.getStationSelectedSprayConditions().setTitle(weather.getTitle());
                        appDelegate.getStationSelectedSprayConditions().setSubtitle(weather.getSubtitle());
                        appDelegate.getStationSelectedSprayConditions().setLatitude(weather.getLatitude());
                        appDelegate.getStationSelectedSprayConditions().setLongitude(weather.getLongitude());
                        appDelegate.getStationSelectedSprayConditions().setCoordinate(weather.getCoordinate());
                        appDelegate.getStationSelectedSprayConditions().setDate(weather.getDate());
                        appDelegate.getStationSelectedSprayConditions().setDateInterval(weather.getDateInterval());
                        appDelegate.getStationSelectedSprayConditions().setLastObservation(weather.getLastObservation());
                        appDelegate.getStationSelectedSprayConditions().setData(weathers);
                        appDelegate.getStationSelectedSprayConditions().setMeanTemperature(weather.getMeanTemperature());
                        appDelegate.getStationSelectedSprayConditions().setMaxTemperature(weather.getMaxTemperature());
                        appDelegate.getStationSelectedSprayConditions().setMinTemperature(weather.getMinTemperature());
                        appDelegate.getStationSelectedSprayConditions().setHumidity(weather.getHumidity());
                        appDelegate.getStationSelectedSprayConditions().setDewPointTemperature(weather.getDewPointTemperature());
                        appDelegate.getStationSelectedSprayConditions().setWindSpeed(weather.getWindSpeed());
                        appDelegate.getStationSelectedSprayConditions().setWindDirection(weather.getWindDirection());
                        appDelegate.getStationSelectedSprayConditions().setPrecipitation(weather.getPrecipitation());
                        appDelegate.getStationSelectedSprayConditions().setDistance(weather.getDistance());
                        appDelegate.getStationSelectedSprayConditions().setState(weather.getState());
                        appDelegate.getStationSelectedSprayConditions().setSource(weather.getSource());
                        appDelegate.getStationSelectedSprayConditions().setIndex(weather.getIndex());

                    }

                }

            } else {

                if (appDelegate.getStationSelectedSprayConditions() == null) {

                    if (appDelegate.getWeathers().size() > 0){

                        appDelegate.setStationSelectedSprayConditions(appDelegate.getWeathers().get(0));

                    }
                }
            }

        }

        // The header is updated after the selection may have changed, and before the fetch starts.
        updateTopText();

        getData();

    }

    /**
     * Full reload: empties the rows and shows loading state. The hint and the footer are hidden
     * until forecastLoaded or forecastFailed show them again. It then asks the chosen fetcher for
     * the forecast at the station's coordinates.
     */
    public void getData() {

        gettingData = true;

        items.clear();

        if(adapter != null)
            adapter.clear();

        if (!isRefreshing) {

            progress.setVisibility(View.VISIBLE);

        }

        changeSubtitle(mContext.getString(R.string.loading));

        centerText.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);

        // The hourly data is marked as not taken from a general forecast before the request goes
        // out.
        appDelegate.setHourlyFromForecast(false);

        if(!appDelegate.getOpeningSprayConditionFromResult()) {

            if (appDelegate.getUseNWSForecastData()) {

                GetForecastNWS getForecastNWS = new GetForecastNWS();
                // Only the NWS fetcher receives the 48-hour span; the other fetcher gets
                // coordinates alone.
                getForecastNWS.get(mContext, appDelegate.getStationSelectedSprayConditions().getLatitude(), appDelegate.getStationSelectedSprayConditions().getLongitude(), 48);

            }else{

                GetForecast getForecast = new GetForecast();
                getForecast.get(mContext, appDelegate.getStationSelectedSprayConditions().getLatitude(), appDelegate.getStationSelectedSprayConditions().getLongitude());

            }

        }else{

            if (appDelegate.getUseNWSForecastData()) {

                GetForecastNWS getForecastNWS = new GetForecastNWS();
                getForecastNWS.get(mContext, appDelegate.getStationSelected().getLatitude(), appDelegate.getStationSelected().getLongitude(), 48);

            }else{

                GetForecast getForecast = new GetForecast();
                getForecast.get(mContext, appDelegate.getStationSelected().getLatitude(), appDelegate.getStationSelected().getLongitude());

            }

        }



    }

    /**
     * Used by pull-to-refresh. Unlike getData it keeps the current rows and the progress bar as
     * they are and changes only the subtitle. The station and fetcher are chosen with the same
     * branches as in getData.
     */
    public void refreshData() {

        changeSubtitle(mContext.getString(R.string.loading));

        if(!appDelegate.getOpeningSprayConditionFromResult()) {

            if (appDelegate.getUseNWSForecastData()) {

                GetForecastNWS getForecastNWS = new GetForecastNWS();
                getForecastNWS.get(mContext, appDelegate.getStationSelectedSprayConditions().getLatitude(), appDelegate.getStationSelectedSprayConditions().getLongitude(), 48);

            }else{

                GetForecast getForecast = new GetForecast();
                getForecast.get(mContext, appDelegate.getStationSelectedSprayConditions().getLatitude(), appDelegate.getStationSelectedSprayConditions().getLongitude());

            }

        }else{

            if (appDelegate.getUseNWSForecastData()) {

                GetForecastNWS getForecastNWS = new GetForecastNWS();
                getForecastNWS.get(mContext, appDelegate.getStationSelected().getLatitude(), appDelegate.getStationSelected().getLongitude(), 48);

            }else{

                GetForecast getForecast = new GetForecast();
                getForecast.get(mContext, appDelegate.getStationSelected().getLatitude(), appDelegate.getStationSelected().getLongitude());

            }

        }

    }

    /**
     * Shows the name of whichever station the opening flag selects. If that station is null, the
     * not-available text is shown instead.
     */
    public void updateTopText() {

        String topTextString;

        if (!appDelegate.getOpeningSprayConditionFromResult()) {

            topTextString = appDelegate.getStationSelectedSprayConditions() != null ? appDelegate.getStationSelectedSprayConditions().getName() : mContext.getString(R.string.spray_conditions_not_available);

        }else{

            topTextString = appDelegate.getStationSelected() != null ? appDelegate.getStationSelected().getName() : mContext.getString(R.string.spray_conditions_not_available);

        }

        topText.setText(topTextString);

    }

    /**
     * initializeData runs before super.onResume. Each return to this screen, for example from the
     * weather-limits or station-switch screen, restores the station and fetches again.
     */
    @Override
    protected void onResume() {

        initializeData();
        super.onResume();

    }


    /**
     * The selection flag and static instance are reset after super.onBackPressed, matching the
     * home-button path in onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        appDelegate.setOpeningSprayConditionFromResult(false);

        finish();
        setActivityInstance(null);
    }

    /**
     * Title and subtitle both go to the support action bar set up in configureView.
     */
    public void changeTitle(String title) {

        getSupportActionBar().setTitle(title);

    }

    public void changeSubtitle(String subtitle) {

        getSupportActionBar().setSubtitle(subtitle);

    }

    /**
     * Returns null after the user has left through home or back, and before configureView has run.
     */
    public static SprayConditionsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SprayConditionsViewController activityInstance) {
        SprayConditionsViewController.activityInstance = activityInstance;
    }

}
