/*
 * Lets the user pick the weather station used for spray conditions from the stations grouped by
 * state in the shared AppDelegate. onCreate reads the current pick through initializeData, then
 * setupList builds a flat row list, an adapter that marks the picked row and a tap listener that
 * swaps the pick and redraws. The pick lives only in stationSelectedSprayConditions until the done
 * action runs selectSprayCondition. That method copies the pick into a new Weather on the
 * AppDelegate and saves its station id to preferences, while home leaves without storing anything.
 * A static handle to the live screen is set on create and cleared on leaving.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

public class SelectStationSprayConditionsViewController extends AppCompatActivity {
    private static final String TAG = "SelectStationSprayCondi";
    /**
     * Static handle to the live screen, set in onCreate and cleared on home, on done and in
     * onDestroy; each new screen overwrites it with itself.
     */
    private static SelectStationSprayConditionsViewController activityInstance;
    AppDelegate appDelegate;
    Context mContext;
    /**
     * Rows in display order, where a row's index equals its list position; getView and the tap
     * listener both index into this field directly, so it must hold the same rows the adapter was
     * given.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    ArrayAdapter adapter;
    ListView listView;
    Menu mainMenu;
    /**
     * Working pick: starts as the AppDelegate's saved station, is replaced on each station tap and
     * reaches the AppDelegate only through selectSprayCondition; null means no row is marked.
     */
    Weather stationSelectedSprayConditions;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    SavePreferences savePreferencesMethods = new SavePreferences();
    SharedPreferences app_preferences;
    Messages messageMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_station);
        mContext = this;
        activityInstance = this;
        appDelegate = AppDelegate.getInstance();

        // Locks the screen to portrait, so a rotation does not recreate the activity, which would
        // rerun initializeData and reset an unsaved tap to the saved station.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag and status bar colour need API 23; older devices keep their
        // default bar, while the white action bar below applies on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods();
        messageMethods = new Messages(mContext);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        listView = (ListView)findViewById(R.id.listview);

        setTitle(getResources().getString(R.string.action_switch));

        // initializeData must run before setupList so the first drawing of the rows already marks
        // the saved station.
        initializeData();
        setupList();
    }//end onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_select_station_spray_condition, menu);
        mainMenu = menu;
        return true;
    }//end onCreateOptionsMenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes without touching the AppDelegate or preferences, so a station tapped
            // here is dropped.
            case android.R.id.home: finish(); setActivityInstance(null); break;
            // The done action stores the picked station, or nothing when none was saved or tapped.
            case R.id.action_done: selectSprayCondition(); break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }//end onOptionsItemSelected

    /**
     * Rebuilds the rows from scratch: for each state a section header, then one select row per
     * station in that state, then one trailing blank row. With two states holding 3 and 2 stations
     * the list is header, 3 rows, header, 2 rows, blank: 8 rows at positions 0 to 7. Each call
     * also creates a new adapter and listener.
     */
    public void setupList() {
        items = new ArrayList<Item>();

        // With no states the list holds only the blank row.
        if(appDelegate.getStations().size() > 0) {
            for (int i = 0; i < appDelegate.getStations().size(); i++) {
                State stationState = appDelegate.getStations().get(i);

                ListItemSection listItemSection = new ListItemSection();
                // Header text is the stations label and the state name, both upper-cased and
                // joined by one space.
                listItemSection.setFirstText(mContext.getString(R.string.stations).toUpperCase() + " " + stationState.getName().toUpperCase());
                items.add(new Item(listItemSection, listItemSection.getType()));

                for (int ii = 0; ii < stationState.getStations().size(); ii++) {
                    Weather weatherStation = stationState.getStations().get(ii);

                    ListItemSelect listItemSelect = new ListItemSelect();
                    listItemSelect.setFirstText(weatherStation.getName());
                    listItemSelect.setWeather(weatherStation);
                    listItemSelect.setTag(0);
                    items.add(new Item(listItemSelect, listItemSelect.getType()));
                }
            }//end for
        }//end if

        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        // The adapter gets this same items list, but getView reads the items field rather than
        // getItem, so the field and the adapter's list must hold the same rows.
        adapter = new ArrayAdapter(mContext, R.layout.view_select_station ,R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = null;
                Item data = items.get(position);
                int type = data.getType();

                // The stored type is compared with the resource id constants themselves, not with
                // any integer value those resources hold.
                if(type == R.integer.list_item_select) {
                    ListItemSelect listItemSelect = (ListItemSelect)data.getItem();
                    rowView = inflater.inflate(R.layout.list_item_select, null);

                    TextView textView = (TextView) rowView.findViewById(R.id.main_label);
                    ImageView disclosureIndicatorImageView = (ImageView) rowView.findViewById(R.id.disclosure_indicator);

                    Weather weatherStation = listItemSelect.getWeather();

                    // The indicator starts hidden and is shown only where the row's station id
                    // equals the pick's. Ids are compared rather than object identity because the
                    // AppDelegate holds a field-by-field copy made in selectSprayCondition, not
                    // the list's own Weather object.
                    disclosureIndicatorImageView.setVisibility(View.GONE);
                    if(stationSelectedSprayConditions != null) {
                        if(weatherStation.getStationId().equals(stationSelectedSprayConditions.getStationId())) {
                            disclosureIndicatorImageView.setVisibility(View.VISIBLE);
                        }
                    }

                    textView.setText(listItemSelect.getFirstText());

                    // A clickable row view handles its own touches, so the list's item listener
                    // fires only for rows whose flag here is false.
                    rowView.setClickable(listItemSelect.getHideTapEffect());
                }else if(type == R.integer.list_item_section) {
                    ListItemSection listItemSection = (ListItemSection)data.getItem();
                    rowView = inflater.inflate(R.layout.list_item_section, null);
                    TextView textView = (TextView) rowView.findViewById(R.id.text1);
                    textView.setText(listItemSection.getFirstText());
                    rowView.setClickable(listItemSection.getHideTapEffect());
                }else{
                    ListItemBlankGrey50 listItemBlank = (ListItemBlankGrey50)data.getItem();
                    rowView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                    rowView.setClickable(listItemBlank.getHideTapEffect());
                }

                return rowView;
            }//end getView
        };//end new ArrayAdapter

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item itemClicked = items.get(position);
                int type = itemClicked.getType();
                if(type == R.integer.list_item_select) {
                    ListItemSelect listSelectClicked = (ListItemSelect)itemClicked.getItem();
                    // Holds the list's Weather reference itself; notifyDataSetChanged redraws
                    // every row so the marker moves to the tapped station. Taps on headers or the
                    // blank row leave the pick as it was.
                    stationSelectedSprayConditions = listSelectClicked.getWeather();

                    //select spray condition station and update adapter
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }//end setupList

    public void initializeData() {
        // May be null when no station was saved, in which case no row is marked until one is
        // tapped.
        stationSelectedSprayConditions = appDelegate.getStationSelectedSprayConditions();
    }//end initializeData

    /**
     * Copies the pick into a brand-new Weather on the AppDelegate, one field at a time, so the
     * stored object is not the instance held in the list; only the station id goes to preferences.
     */
    public void selectSprayCondition() {
        // With no station saved or tapped, done stores nothing, as home does.
        if (stationSelectedSprayConditions == null) {
            finish();
            setActivityInstance(null);
            return;
        }
        // The new object is installed first, so each getter call below returns it and every setter
        // fills the same copy.
        appDelegate.setStationSelectedSprayConditions(new Weather());
        appDelegate.getStationSelectedSprayConditions().setStationId(stationSelectedSprayConditions.getStationId());
        appDelegate.getStationSelectedSprayConditions().setGeoid(stationSelectedSprayConditions.getGeoid());
        appDelegate.getStationSelectedSprayConditions().setName(stationSelectedSprayConditions.getName());
        appDelegate.getStationSelectedSprayConditions().setTitle(stationSelectedSprayConditions.getTitle());
        appDelegate.getStationSelectedSprayConditions().setSubtitle(stationSelectedSprayConditions.getSubtitle());
        appDelegate.getStationSelectedSprayConditions().setLatitude(stationSelectedSprayConditions.getLatitude());
        appDelegate.getStationSelectedSprayConditions().setLongitude(stationSelectedSprayConditions.getLongitude());
        appDelegate.getStationSelectedSprayConditions().setCoordinate(stationSelectedSprayConditions.getCoordinate());
        appDelegate.getStationSelectedSprayConditions().setDate(stationSelectedSprayConditions.getDate());
        appDelegate.getStationSelectedSprayConditions().setDateInterval(stationSelectedSprayConditions.getDateInterval());
        appDelegate.getStationSelectedSprayConditions().setLastObservation(stationSelectedSprayConditions.getLastObservation());
        appDelegate.getStationSelectedSprayConditions().setData(stationSelectedSprayConditions.getData());
        appDelegate.getStationSelectedSprayConditions().setMeanTemperature(stationSelectedSprayConditions.getMeanTemperature());
        appDelegate.getStationSelectedSprayConditions().setMaxTemperature(stationSelectedSprayConditions.getMaxTemperature());
        appDelegate.getStationSelectedSprayConditions().setMinTemperature(stationSelectedSprayConditions.getMinTemperature());
        appDelegate.getStationSelectedSprayConditions().setHumidity(stationSelectedSprayConditions.getHumidity());
        appDelegate.getStationSelectedSprayConditions().setDewPointTemperature(stationSelectedSprayConditions.getDewPointTemperature());
        appDelegate.getStationSelectedSprayConditions().setWindSpeed(stationSelectedSprayConditions.getWindSpeed());
        appDelegate.getStationSelectedSprayConditions().setWindDirection(stationSelectedSprayConditions.getWindDirection());
        appDelegate.getStationSelectedSprayConditions().setPrecipitation(stationSelectedSprayConditions.getPrecipitation());
        appDelegate.getStationSelectedSprayConditions().setDistance(stationSelectedSprayConditions.getDistance());
        appDelegate.getStationSelectedSprayConditions().setState(stationSelectedSprayConditions.getState());
        appDelegate.getStationSelectedSprayConditions().setSource(stationSelectedSprayConditions.getSource());
        appDelegate.getStationSelectedSprayConditions().setIndex(stationSelectedSprayConditions.getIndex());

        // Persists just the station id under the key sprayConditionStation; the other copied
        // fields live only in the AppDelegate.
        savePreferencesMethods.SavePreferencesString("sprayConditionStation",appDelegate.getStationSelectedSprayConditions().getStationId(),mContext);

        // Same exit as home, but reached only after the pick is stored.
        finish();
        setActivityInstance(null);
    }//end selectSprayCondition

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Returns the live screen, or null once it has been left through home, done or onDestroy.
     */
    public static SelectStationSprayConditionsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectStationSprayConditionsViewController activityInstance) {
        SelectStationSprayConditionsViewController.activityInstance = activityInstance;
    }
}//end SelectStationSprayConditionsViewController
