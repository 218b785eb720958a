/*
 * Lists weather stations grouped by state from AppDelegate, lets the user mark one, and on Done
 * stores that pick. onCreate seeds the pick from AppDelegate in initializeData, then setupList
 * builds section, station and blank rows into items. Tapping a station row replaces
 * stationSelectedForecast and redraws the list, so the indicator moves to that row. selectForecast
 * copies the pick into a new Weather in AppDelegate, saves its id and a type code to preferences,
 * and closes. A static handle exposes the live screen and is cleared on close.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemSelect;
import org.valtebex.sas.model.State;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

public class SelectStationForecastViewController extends AppCompatActivity {

    /**
     * Static handle to the live screen. It is set in onCreate, cleared on home, Done and in
     * onDestroy, and read through getActivityInstance.
     */
    private static SelectStationForecastViewController activityInstance;
    Context mContext;
    AppDelegate appDelegate;
    SavePreferences savePreferencesMethods = new SavePreferences();
    ListView listView;
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;
    /**
     * The current pick. It is seeded from AppDelegate, replaced on each tap, and read by getView
     * and selectForecast.
     */
    Weather stationSelectedForecast;
    Menu mainMenu;
    Messages messageMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_station);

        mContext = this;
        activityInstance = this;
        appDelegate = AppDelegate.getInstance();
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Action Bar Setup
        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag needs API 23 (M) and keeps the status icons dark against the
        // white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Shows the up arrow and the title, and hides the home icon and logo.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods();
        messageMethods = new Messages(mContext);

        listView = (ListView) findViewById(R.id.listview);

        // Set Title View
        setTitle(getResources().getString(R.string.action_switch));

        // initializeData must run before setupList, so the first drawing already marks the stored
        // station.
        initializeData();
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_select_field_forecast, menu);
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                setActivityInstance(null);
                return true;

            case R.id.action_done:
                selectForecast();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setupList() {
        // Rebuilt from scratch, so calling this again does not duplicate rows.
        items = new ArrayList<>();

        if (appDelegate.getStations().size() > 0) {
            State state;
            Weather w;

            // Each state gives one header followed by one row per station. For example, two states
            // with 3 and 2 stations give 2 + 5 rows, plus the blank row below, for 8.
            for (int x = 0; x < appDelegate.getStations().size(); x++) {
                state = appDelegate.getStations().get(x);

                ListItemSection section = new ListItemSection();
                section.setFirstText(mContext.getString(R.string.stations).toUpperCase() + " " + state.getName().toUpperCase());
                items.add(new Item(section, section.getType()));

                for (int i = 0; i < state.getStations().size(); i++) {
                    w = state.getStations().get(i);

                    ListItemSelect select = new ListItemSelect();
                    select.setFirstText(w.getName());
                    select.setWeather(w);
                    // Every station row gets tag 0.
                    select.setTag(0);
                    items.add(new Item(select, select.getType()));
                }
            }
        }

        // Appended even when there are no stations, so the list always has at least one row.
        ListItemBlankGrey50 blank = new ListItemBlankGrey50();
        items.add(new Item(blank, blank.getType()));

        // getView is fully overridden, so the layout and text id given here are not used to draw
        // rows.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);
                int type = item.getType();
                View v = null;

                // Each row picks its layout from its item type, and a new view is inflated for
                // every row.
                switch (type) {
                    case R.integer.list_item_select:
                        ListItemSelect select = (ListItemSelect) item.getItem();
                        v = inflater.inflate(R.layout.list_item_select, null);

                        final TextView selectListItemTitle = (TextView) v.findViewById(R.id.main_label);
                        final ImageView selectListItemImage = (ImageView) v.findViewById(R.id.disclosure_indicator);

                        Weather w = select.getWeather();

                        // The indicator is hidden first and shown only on the row whose station id
                        // equals the pick's. Because ids are compared instead of objects, a pick
                        // taken from AppDelegate, which holds a separate Weather, still matches
                        // its row.
                        selectListItemImage.setVisibility(View.GONE);

                        if (stationSelectedForecast != null) {
                            if (w.getStationId().equals(stationSelectedForecast.getStationId())) {
                                selectListItemImage.setVisibility(View.VISIBLE);
                            }
                        }

                        selectListItemTitle.setText(select.getFirstText());
                        // Clickability comes from the item's getHideTapEffect value.
                        v.setClickable(select.getHideTapEffect());
                        break;

                    case R.integer.list_item_section:
                        ListItemSection section = (ListItemSection) item.getItem();
                        v = inflater.inflate(R.layout.list_item_section, null);

                        TextView sectionHeaderTitle = (TextView) v.findViewById(R.id.text1);
                        sectionHeaderTitle.setText(section.getFirstText());
                        v.setClickable(section.getHideTapEffect());
                        break;

                    // Handles the blank row; any other type would also be cast to
                    // ListItemBlankGrey50 here.
                    default:
                        ListItemBlankGrey50 listItemBlank = (ListItemBlankGrey50) item.getItem();
                        v = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        v.setClickable(listItemBlank.getHideTapEffect());
                        break;
                }

                return v;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into items because the adapter was built on the same
                // list.
                Item item = items.get(position);
                int type = item.getType();

                switch (type) {
                    case R.integer.list_item_select:
                        ListItemSelect select = (ListItemSelect) item.getItem();
                        // A tap only records the pick; nothing is stored until Done.
                        // notifyDataSetChanged redraws the rows so the indicator moves.
                        stationSelectedForecast = select.getWeather();
                        adapter.notifyDataSetChanged();
                        break;

                    // Header and blank rows ignore taps.
                    case R.integer.list_item_section:
                    default:
                        break;
                }
            }
        });
    }

    public void initializeData() {
        // Null when AppDelegate has no station, in which case no row is marked until a tap.
        stationSelectedForecast = appDelegate.getStationSelectedForecast();
    }

    public void selectForecast() {
        // Reads stationSelectedForecast, which is set only if AppDelegate already had a station or
        // the user tapped one; with neither, Done stores nothing, as home does. A new Weather is
        // filled field by field, so AppDelegate does not hold the list's object. Each field is
        // assigned as its getter returns it.
        if (stationSelectedForecast == null) {
            finish();
            setActivityInstance(null);
            return;
        }
        // Each later line reads the new object back from AppDelegate, so this assignment must come
        // first.
        appDelegate.setStationSelectedForecast(new Weather());
        appDelegate.getStationSelectedForecast().setStationId(stationSelectedForecast.getStationId());
        appDelegate.getStationSelectedForecast().setGeoid(stationSelectedForecast.getGeoid());
        appDelegate.getStationSelectedForecast().setName(stationSelectedForecast.getName());
        appDelegate.getStationSelectedForecast().setTitle(stationSelectedForecast.getTitle());
        appDelegate.getStationSelectedForecast().setSubtitle(stationSelectedForecast.getSubtitle());
        appDelegate.getStationSelectedForecast().setLatitude(stationSelectedForecast.getLatitude());
        appDelegate.getStationSelectedForecast().setLongitude(stationSelectedForecast.getLongitude());
        appDelegate.getStationSelectedForecast().setCoordinate(stationSelectedForecast.getCoordinate());
        appDelegate.getStationSelectedForecast().setDate(stationSelectedForecast.getDate());
        appDelegate.getStationSelectedForecast().setDateInterval(stationSelectedForecast.getDateInterval());
        appDelegate.getStationSelectedForecast().setLastObservation(stationSelectedForecast.getLastObservation());
        appDelegate.getStationSelectedForecast().setData(stationSelectedForecast.getData());
        appDelegate.getStationSelectedForecast().setMeanTemperature(stationSelectedForecast.getMeanTemperature());
        appDelegate.getStationSelectedForecast().setMaxTemperature(stationSelectedForecast.getMaxTemperature());
        appDelegate.getStationSelectedForecast().setMinTemperature(stationSelectedForecast.getMinTemperature());
        appDelegate.getStationSelectedForecast().setHumidity(stationSelectedForecast.getHumidity());
        appDelegate.getStationSelectedForecast().setDewPointTemperature(stationSelectedForecast.getDewPointTemperature());
        appDelegate.getStationSelectedForecast().setWindSpeed(stationSelectedForecast.getWindSpeed());
        appDelegate.getStationSelectedForecast().setWindDirection(stationSelectedForecast.getWindDirection());
        appDelegate.getStationSelectedForecast().setPrecipitation(stationSelectedForecast.getPrecipitation());
        appDelegate.getStationSelectedForecast().setDistance(stationSelectedForecast.getDistance());
        appDelegate.getStationSelectedForecast().setState(stationSelectedForecast.getState());
        appDelegate.getStationSelectedForecast().setSource(stationSelectedForecast.getSource());
        appDelegate.getStationSelectedForecast().setIndex(stationSelectedForecast.getIndex());

        // Save Forecast Station and Type
        savePreferencesMethods.SavePreferencesString("forecastStation", appDelegate.getStationSelectedForecast().getStationId(), mContext);
        savePreferencesMethods.SavePreferencesString("forecastType", "S", mContext);

        // Finishes first, then clears the static handle at once rather than waiting for onDestroy.
        finish();
        setActivityInstance(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Returns null once home or Done has run or the screen has been destroyed.
     */
    public static SelectStationForecastViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectStationForecastViewController instance) {
        activityInstance = instance;
    }

}
