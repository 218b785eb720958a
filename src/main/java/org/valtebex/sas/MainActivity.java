/*
 * Runs the app's main screen: a map with one marker per weather station, coloured by the two
 * disease risk levels, and a short list under the map for the selected station. The public
 * callbacks form a load chain: commoditiesLoaded requests diseases, diseasesLoaded requests
 * stations, and stationsLoaded schedules the next timer and requests one simulation per station
 * and disease. simulationsLoaded and simulationsLoadFailed count replies; once all have arrived
 * they keep the strongest simulation per disease and rebuild the map and list through setupMap and
 * setupList. Boolean fields hold the refresh state that these steps share. A Handler timer repeats
 * the load at minutes 5, 20, 35 and 50 of each hour.
 */
package org.valtebex.sas;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.valtebex.sas.get.GetCommodities;
import org.valtebex.sas.get.GetDiseases;
import org.valtebex.sas.get.GetFailedStationSimulations;
import org.valtebex.sas.get.GetOrganizations;
import org.valtebex.sas.get.GetProducts;
import org.valtebex.sas.get.GetSimulations;
import org.valtebex.sas.get.GetStations;
import org.valtebex.sas.get.GetUser;
import org.valtebex.sas.get.GetWeather;
import org.valtebex.sas.get.GetWeatherLimits;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemActionTwo;
import org.valtebex.sas.list_setup.ListItemBlank;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemDisease;
import org.valtebex.sas.list_setup.ListItemLoading;
import org.valtebex.sas.list_setup.ListItemLoadingSmall;
import org.valtebex.sas.list_setup.ListSectionDisease;
import org.valtebex.sas.model.ActionDiseaseSimulation;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.User;
import org.valtebex.sas.set.SetLogMain;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.ManageDeviceLog;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;
import org.valtebex.sas.view_controllers.AboutViewController;
import org.valtebex.sas.view_controllers.ForecastViewController;
import org.valtebex.sas.view_controllers.NotificationsViewController;
import org.valtebex.sas.view_controllers.RecommendationsViewController;
import org.valtebex.sas.view_controllers.SelectStationsNViewController;
import org.valtebex.sas.view_controllers.SimulationTestViewController;
import org.valtebex.sas.view_controllers.SprayConditionsViewController;

/**
 * Also observes the process-wide lifecycle, so onAppBackgrounded runs only when the whole app
 * leaves the foreground, not when another screen of the app covers this one.
 */
public class MainActivity extends AppCompatActivity implements LifecycleObserver {

    private static final String TAG = "MainActivity";

    /**
     * Static handle to the current instance. It is set in onCreate and cleared when Home is
     * selected; the failure callbacks read it to check whether the window is on screen.
     */
    private static MainActivity activityInstance;

    /**
     * Shared singleton holding the stations, diseases, selected station and user; all loading and
     * rendering here reads and writes it.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * The pending timer refresh posted on handler. setTimer replaces it; getStationsData and
     * onPause remove it so it cannot fire during a load or while the screen is hidden.
     */
    Runnable runnable;

    ListView listView;

    Context mContext;
    /**
     * Maps a map marker id to its station, so marker clicks and the saved-station check in
     * setupMap can find the station behind a marker.
     */
    private HashMap<String, Station> markers = new HashMap<>();
    ArrayAdapter adapter;
    /**
     * Rows of the list, rebuilt by each setupList call; the adapter and the click listener both
     * index into it by position.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Screen size in pixels and the density factor; dp turns layout sizes into pixels, e.g. 70 *
     * 3.0 = 210 px on a density-3 screen.
     */
    float height, width, dp;

    User user = new User();
    /**
     * Passed to GetUser by loadUser.
     */
    Boolean automaticLogin = false;

    /**
     * Created while the activity is built on the main thread, so runnables posted here run on the
     * main thread.
     */
    private Handler handler = new Handler();

    boolean gettingData;
    /**
     * True while a timer or foreground refresh is in flight; it blocks a manual refresh and a
     * second foreground refresh, and is cleared when the simulations finish or the station load
     * fails.
     */
    Boolean timerRefreshing = false;
    /**
     * True during a manual refresh; while set, setupList shows only a small loading row.
     */
    Boolean isRefreshing = false;
    /**
     * True during an automatic refresh; list taps are then recorded and acted on later by setupMap
     * instead of opening screens at once.
     */
    Boolean isRefreshingAutomatically = false;
    /**
     * Deferred navigation requests, consumed and reset at the end of setupMap.
     */
    Boolean openRecommendationsWhenDone = false;
    Boolean openSimulationsWhenDone = false;
    /**
     * When true, setupMap leaves the camera where the user put it.
     */
    Boolean isResuming = false;

    /**
     * Counts simulation replies, successful or failed, for the current round; the round is
     * complete when it reaches stations × diseases.
     */
    int dataCount = 0;
    /**
     * Number of recovery attempts this round. Failed stations are only collected while it is 0, so
     * failures from retries are not retried again.
     */
    int recoverFailedStationsCount;
    /**
     * Counts replies beyond the expected total, which come from retries; compared with
     * failedStations.size() × diseases.
     */
    int failedDataCount = 0;
    /**
     * Disease index (0 or 1) sent as diseaseRiskIndex when a simulation screen is opened after an
     * automatic refresh.
     */
    int simulationTag = 0;

    /**
     * clearList makes setupList add no rows, which empties the list during a manual refresh.
     * sectionTapped is the collapsed state: when true, only the station header is shown.
     */
    boolean clearList;
    boolean sectionTapped;

    /**
     * One entry per failed simulation reply in the first round, so a station whose two diseases
     * both failed appears twice.
     */
    ArrayList<Station> failedStations;

    /**
     * Time of the last reloadData call; foregroundRefresh compares it with the latest timer slot.
     */
    Date lastUpdate = new Date();

    /**
     * Set in onCreateOptionsMenu and null before that. Group 0 is disabled during a manual refresh
     * and enabled again by setupMap or stationsLoadFailed.
     */
    Menu mainMenu;
    /**
     * Null until onMapReady runs; setupList, setupMap and the click handlers use it without a null
     * check.
     */
    GoogleMap map;

    SavePreferences savePreferences;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    Messages messageMethods;
    ProgressDialog pg;

    /**
     * Id of the station saved under "stationSelected"; setupMap selects and centres that station's
     * marker whenever it rebuilds the map.
     */
    String preferencesStationId;

    ActionBar actionBar;

    /**
     * False until the first onResume, which follows onCreate; that first call only sets it, so the
     * initial load is not started twice.
     */
    boolean shouldExecuteOnResume;

    /**
     * Sets up the window, preferences and helpers, and starts the map asynchronously. It then
     * either opens the login screen when no user id is known, or shows the progress dialog and
     * starts the data loaders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mContext = this;

        activityInstance = this;

        FirebaseApp.initializeApp(mContext);

        // Registered with ProcessLifecycleOwner so that ON_STOP means the whole app went to the
        // background; onDestroy removes it again.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        final ActionBar actionBar = getSupportActionBar();

        // The light status bar flag needs API 23; without it, dark icons on a white bar would not
        // be possible, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));

        actionBar.setDisplayHomeAsUpEnabled(false);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Missing keys give " " for the OS version and 0 for the forecast station.
        appDelegate.setOldOsVersion(sharedPreferences.getString("os", " "));
        appDelegate.setStationForecastId(sharedPreferences.getInt("station_forecast", 0));

        // A missing "first_time" key reads as "Y", so a fresh install counts as a first run.
        if (sharedPreferences.getString("first_time", "Y").equals("Y")){
            appDelegate.setFirstTime(true);
        }

        new ManageDeviceLog().manage(mContext);

        // Null until the user has picked a station by tapping a marker.
        preferencesStationId = sharedPreferences.getString("stationSelected", null);

        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        messageMethods = new Messages(mContext);
        savePreferences = new SavePreferences();

        //set units
        descriptionMethods.setUnits();

        //set up list view and data
        listView = (ListView)findViewById(R.id.list);

        // Stays until setupMap or a failure callback replaces it.
        changeSubtitle(mContext.getString(R.string.loading));

        //set up map view
        try {
            // If any step here throws, the stack trace is printed and map stays null.
            MapsInitializer.initialize(mContext);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Assigned later, on the main thread. The initial view is centred at latitude
                    // 28, longitude -82 with zoom 8.
                    map = googleMap;
                    //set up initial camera location
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28., -82.), 8));
                    map.getUiSettings().setZoomControlsEnabled(false);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

        // Only dp is used in the code shown, for list heights.
        height = mContext.getResources().getDisplayMetrics().heightPixels;
        width = mContext.getResources().getDisplayMetrics().widthPixels;
        dp = mContext.getResources().getDisplayMetrics().density;

        //get login info and stations
        if (appDelegate.getUser().getUserId() == null){
            // Without a user id no data is loaded; the login screen opens on top of this activity.
            Intent intent = new Intent(mContext, LoginViewController.class);
            mContext.startActivity(intent);
        } else {
            // The dialog shown here is dismissed by hideLoadingProgressIndicator once setupMap or
            // a failure callback runs.
            showLoadingProgressIndicator();
            new GetWeather().get(mContext);
            new GetProducts().get(mContext);
            // The commodities reply starts the load chain: commoditiesLoaded requests diseases,
            // and diseasesLoaded requests stations.
            new GetCommodities().get(mContext);
            new GetWeatherLimits().get(mContext);
            new GetWeatherLimits().getDefault(mContext);
            new GetOrganizations().get(mContext);
        }
    }

    /**
     * Rebuilds items and installs a new adapter and click listener. With isRefreshing set it shows
     * one loading row; with clearList set it shows nothing and resets map padding; otherwise it
     * shows the station header and, unless collapsed, two disease rows and the recommendations
     * row. Rows are tagged 0 for the header, 1 for anthracnose and 2 for botrytis.
     */
    public void setupList(){
        listView.setVisibility(View.VISIBLE);

        items = new ArrayList<>();

        Station station = appDelegate.getStationSelected();
        // isRefreshing is checked before clearList, so during a manual refresh, where both are
        // true, the loading row wins.
        if (isRefreshing) {
            listView.setDivider(null);
            ListItemLoadingSmall listItem = new ListItemLoadingSmall();
            listItem.setFirstText(mContext.getString(R.string.loading));
            Item item = new Item(listItem, listItem.getType());
            items.add(item);

            //adjust list height
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Shrinks the list to one row of 70 dp, e.g. 140 px at density 2.0.
            params.height = (int) (70 * dp);
            listView.setLayoutParams(params);
            listView.requestLayout();
        } else {
            if (!clearList) {
                ListSectionDisease listSection = new ListSectionDisease();
                // With no station or name, the header says no data is available.
                if (station != null && station.getName() != null) {
                    listSection.setMainText(station.getName());
                } else {
                    listSection.setMainText(mContext.getString(R.string.no_data_available_today));
                }
                if (station != null && station.getDiseases() != null) {
                    // The latest-update text is worked out from the station's disease list.
                    listSection.setSecondaryText(mContext.getString(R.string.latest_update) + ": " + dateMethods.latestUpdate(station.getDiseases()));
                } else {
                    listSection.setSecondaryText(mContext.getString(R.string.latest_update) + ": " + mContext.getString(R.string.no_data_available_today));
                }
                listSection.setTag(0);
                Item item = new Item(listSection, listSection.getType());
                items.add(item);

                if (!sectionTapped) {
                    //adjust list height
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    // The expanded list takes 252 dp, e.g. 756 px at density 3.0.
                    params.height = (int) (252 * dp);
                    listView.setLayoutParams(params);
                    listView.requestLayout();

                    ListItemDisease listItemDisease = new ListItemDisease();
                    listItemDisease.setMainText(mContext.getResources().getString(R.string.anthracnose));
                    listItemDisease.setStation(station);
                    // The risk abbreviation "L", "M" or "H" picks the low, moderate or high icon;
                    // any other value, or a missing simulation, gives the gray icon.
                    if (station != null && station.getLatestAnthracnoseSimulation() != null && station.getLatestAnthracnoseSimulation().getRiskAbbrv() != null) {
                        listItemDisease.setSecondaryText(descriptionMethods.setDescriptionRisk(station.getLatestAnthracnoseSimulation().getRiskAbbrv()));
                    } else {
                        listItemDisease.setSecondaryText(mContext.getString(R.string.no_data_available_today));
                    }
                    if (station != null && station.getLatestAnthracnoseSimulation() != null && station.getLatestAnthracnoseSimulation().getRiskAbbrv() != null) {
                        if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("L")) {
                            listItemDisease.setImage(R.drawable.a_low);
                        } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("M")) {
                            listItemDisease.setImage(R.drawable.a_moderate);
                        } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("H")) {
                            listItemDisease.setImage(R.drawable.a_high);
                        } else {
                            listItemDisease.setImage(R.drawable.a_gray);
                        }
                    } else {
                        listItemDisease.setImage(R.drawable.a_gray);
                    }
                    // The tag tells getView and the click listener that this row is anthracnose.
                    listItemDisease.setTag(1);
                    item = new Item(listItemDisease, listItemDisease.getType());
                    items.add(item);

                    listItemDisease = new ListItemDisease();
                    listItemDisease.setMainText(mContext.getResources().getString(R.string.botrytis));
                    listItemDisease.setStation(station);
                    if (station != null && station.getLatestBotrytisSimulation() != null && station.getLatestBotrytisSimulation().getRiskAbbrv() != null) {
                        listItemDisease.setSecondaryText(descriptionMethods.setDescriptionRisk(station.getLatestBotrytisSimulation().getRiskAbbrv()));
                    } else {
                        listItemDisease.setSecondaryText(mContext.getString(R.string.no_data_available_today));
                    }
                    if (station != null && station.getLatestBotrytisSimulation() != null && station.getLatestBotrytisSimulation().getRiskAbbrv() != null) {
                        if (station.getLatestBotrytisSimulation().getRiskAbbrv().equals("L")) {
                            listItemDisease.setImage(R.drawable.b_low);
                        } else if (station.getLatestBotrytisSimulation().getRiskAbbrv().equals("M")) {
                            listItemDisease.setImage(R.drawable.b_moderate);
                        } else if (station.getLatestBotrytisSimulation().getRiskAbbrv().equals("H")) {
                            listItemDisease.setImage(R.drawable.b_high);
                        } else {
                            listItemDisease.setImage(R.drawable.b_gray);
                        }
                    } else {
                        listItemDisease.setImage(R.drawable.b_gray);
                    }
                    // Tag 2 marks the botrytis row.
                    listItemDisease.setTag(2);
                    item = new Item(listItemDisease, listItemDisease.getType());
                    items.add(item);

                    ListItemActionTwo listItemAction = new ListItemActionTwo();
                    // While a recommendations tap is waiting for an automatic refresh, the row
                    // reads as loading.
                    if (openRecommendationsWhenDone) {
                        listItemAction.setFirstText(mContext.getString(R.string.loading));
                    } else {
                        listItemAction.setFirstText(mContext.getString(R.string.recommendations));
                    }
                    item = new Item(listItemAction, listItemAction.getType());
                    items.add(item);
                } else {
                    //adjust list height
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    // Collapsed state: only the header row, 70 dp high, and no bottom padding on
                    // the map.
                    params.height = (int) (70 * dp);
                    listView.setLayoutParams(params);
                    listView.requestLayout();
                    map.setPadding(0, 0, 0, 0);
                }
            } else {
                // clearList path: no rows at all, so the map needs no room left for the list.
                map.setPadding(0, 0, 0, 0);
            }
        }
        // getView builds each row from the Item's type, which is a resource integer. The layout
        // and text id passed to the constructor are not used, because getView inflates its own
        // layout for each type.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_action, R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);
                switch(item.getType()) {
                    case R.integer.list_item_action_two:
                        ListItemActionTwo listItemAction = (ListItemActionTwo) item.getItem();
                        view = inflater.inflate(R.layout.list_item_action_two, null);
                        TextView textView = (TextView)view.findViewById(R.id.main_text);
                        // Coloured as enabled only when both latest simulations have a risk
                        // abbreviation, the same test the click handler uses before opening
                        // recommendations.
                        if (appDelegate.getStationSelected() != null && appDelegate.getStationSelected().getLatestAnthracnoseSimulation() != null && appDelegate.getStationSelected().getLatestAnthracnoseSimulation().getRiskAbbrv() != null && appDelegate.getStationSelected().getLatestBotrytisSimulation() != null && appDelegate.getStationSelected().getLatestBotrytisSimulation().getRiskAbbrv() != null) {
                            textView.setTextColor(getResources().getColor(R.color.recommendationsTextColor));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.iOSLightGray));
                        }
                        textView.setText(listItemAction.getFirstText());
                        // A clickable root view takes its own touches, so when getHideTapEffect is
                        // true the list shows no tap highlight and sends no item click for that
                        // row.
                        view.setClickable(listItemAction.getHideTapEffect());
                        break;

                    case R.integer.list_item_disease:
                        View listItemDiseaseView = null;
                        ListItemDisease listItemDisease = (ListItemDisease) item.getItem();
                        listItemDiseaseView = inflater.inflate(R.layout.list_item_disease, null);
                        TextView mainTextView = (TextView)listItemDiseaseView.findViewById(R.id.main_text);
                        TextView secondTextView = (TextView)listItemDiseaseView.findViewById(R.id.second_text);
                        ImageView imageView = (ImageView)listItemDiseaseView.findViewById(R.id.imageView);
                        ImageView imageView2 = (ImageView)listItemDiseaseView.findViewById(R.id.image);
                        View rightView = listItemDiseaseView.findViewById(R.id.rightView);
                        TextView rightViewText = (TextView)listItemDiseaseView.findViewById(R.id.rightViewText);

                        GradientDrawable shape = new GradientDrawable();
                        shape.setShape(GradientDrawable.RECTANGLE);
                        // Rounded badge background with a 12 dip corner radius, converted to
                        // pixels.
                        shape.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue());

                        // Tag 1 reads the anthracnose simulation and tag 2 the botrytis one. The
                        // badge shows the infection index in the three-digit precision format;
                        // with no simulation, the badge is hidden.
                        switch (listItemDisease.getTag()) {
                            case 1: {
                                if (listItemDisease.getStation() != null && listItemDisease.getStation().getLatestAnthracnoseSimulation() != null) {
                                    DiseaseSimulation latestA = listItemDisease.getStation().getLatestAnthracnoseSimulation();
                                    shape.setColor(appDelegate.getDefaultLightGrayColor());
                                    // A simulation without an index still shows the badge, with
                                    // the layout's own text.
                                    if (latestA.getiIndex() != null) {
                                        rightViewText.setText(descriptionMethods.setDescriptionDouble(latestA.getiIndex(), appDelegate.getPrecisionFormatThree()));
                                    }
                                    rightView.setBackground(shape);
                                    rightView.setVisibility(View.VISIBLE);
                                    rightViewText.setVisibility(View.VISIBLE);
                                } else {
                                    rightView.setVisibility(View.GONE);
                                    rightViewText.setVisibility(View.GONE);
                                }
                                break;
                            }

                            case 2: {
                                if (listItemDisease.getStation() != null && listItemDisease.getStation().getLatestBotrytisSimulation() != null) {
                                    DiseaseSimulation latestB = listItemDisease.getStation().getLatestBotrytisSimulation();
                                    shape.setColor(appDelegate.getDefaultLightGrayColor());
                                    if (latestB.getiIndex() != null) {
                                        rightViewText.setText(descriptionMethods.setDescriptionDouble(latestB.getiIndex(), appDelegate.getPrecisionFormatThree()));
                                    }
                                    rightView.setBackground(shape);
                                    rightView.setVisibility(View.VISIBLE);
                                    rightViewText.setVisibility(View.VISIBLE);
                                } else {
                                    rightView.setVisibility(View.GONE);
                                    rightViewText.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                        mainTextView.setText(listItemDisease.getMainText());
                        secondTextView.setText(listItemDisease.getSecondaryText());
                        imageView.setImageResource(listItemDisease.getImage());
                        listItemDiseaseView.setClickable(listItemDisease.getHideTapEffect());
                        view = listItemDiseaseView;
                        break;

                    case R.integer.list_section_disease:
                        View listSectionDiseaseView = null;
                        ListSectionDisease listSectionDisease = (ListSectionDisease)item.getItem();
                        listSectionDiseaseView = inflater.inflate(R.layout.list_section_disease, null);
                        TextView sectionMainTextView = (TextView)listSectionDiseaseView.findViewById(R.id.main_text);
                        TextView sectionSecondTextView = (TextView)listSectionDiseaseView.findViewById(R.id.second_text);
                        sectionMainTextView.setText(listSectionDisease.getMainText());
                        sectionSecondTextView.setText(listSectionDisease.getSecondaryText());
                        listSectionDiseaseView.setClickable(listSectionDisease.getHideTapEffect());
                        view = listSectionDiseaseView;
                        break;

                    case R.integer.list_item_blank:
                        View blankListItemView;
                        ListItemBlank listItemBlank = (ListItemBlank)item.getItem();
                        blankListItemView = inflater.inflate(R.layout.list_item_blank, null);
                        blankListItemView.setClickable(listItemBlank.getHideTapEffect());
                        view = blankListItemView;
                        break;

                    case R.integer.list_item_loading:
                        View loadingListItemView;
                        ListItemLoading listItemLoading = (ListItemLoading)item.getItem();
                        loadingListItemView = inflater.inflate(R.layout.list_item_loading, null);
                        TextView loadingTextView = (TextView)loadingListItemView.findViewById(R.id.text1);
                        loadingTextView.setText(listItemLoading.getFirstText());
                        loadingListItemView.setClickable(listItemLoading.getHideTapEffect());
                        view = loadingListItemView;
                        break;

                    case R.integer.list_item_loading_small:
                        View loadingSmallListItemView;
                        ListItemLoadingSmall listItemLoadingSmall = (ListItemLoadingSmall)item.getItem();
                        loadingSmallListItemView = inflater.inflate(R.layout.list_item_loading_small, null);
                        loadingSmallListItemView.setClickable(listItemLoadingSmall.getHideTapEffect());
                        view = loadingSmallListItemView;
                        break;

                    // Any other type is rendered as a grey blank row.
                    default:
                        View blankGrey50ListItemView;
                        ListItemBlankGrey50 listItemBlankGrey50 = (ListItemBlankGrey50)item.getItem();
                        blankGrey50ListItemView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        blankGrey50ListItemView.setClickable(listItemBlankGrey50.getHideTapEffect());
                        view = blankGrey50ListItemView;
                        break;
                }
                return view;
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to items, since the adapter was built from the same list.
                Item selectedItem = items.get(position);
                switch (selectedItem.getType()) {
                    case R.integer.list_section_disease: {
                        // Tapping the header toggles the collapsed state. When the list is
                        // expanded again, the camera centres on the selected station, with 500 px
                        // of bottom padding so the marker stays above the list.
                        sectionTapped = !sectionTapped;
                        if (!sectionTapped) {
                            if (appDelegate.getStationSelected() != null) {
                                map.setPadding(0, 0, 0, 500);
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(appDelegate.getStationSelected().getLatitude(), appDelegate.getStationSelected().getLongitude()), 8));
                            } else if (preferencesStationId != null) {
                                for (Station station : appDelegate.getArrayStations()) {
                                    if (station.getId().equals(preferencesStationId)) {
                                        appDelegate.setStationSelected(station);
                                        map.setPadding(0, 0, 0, 500);
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(station.getLatitude(), station.getLongitude()), 8));
                                    }
                                }
                            }
                        }
                        // Rebuilding the list is what applies the new collapsed state.
                        setupList();
                        listView.setVisibility(View.VISIBLE);
                        break;
                    }
                    case R.integer.list_item_disease: {
                        // Outside an automatic refresh, the simulation screen opens at once, index
                        // 0 for anthracnose (tag 1) and 1 for botrytis (tag 2). During a refresh,
                        // the index is stored and setupMap opens the screen when the refresh ends.
                        if (!isRefreshingAutomatically) {
                            // Stores the row position, e.g. 1 for anthracnose and 2 for botrytis,
                            // since the header is at 0.
                            appDelegate.setDiseaseSelected(position);
                            ListItemDisease itemSelected = (ListItemDisease) selectedItem.getItem();
                            if (itemSelected.getTag() == 1) {
                                Intent intent = new Intent(mContext, SimulationTestViewController.class);
                                intent.putExtra("diseaseRiskIndex", 0);
                                startActivity(intent);
                            } else if (itemSelected.getTag() == 2) {
                                Intent intent = new Intent(mContext, SimulationTestViewController.class);
                                intent.putExtra("diseaseRiskIndex", 1);
                                startActivity(intent);
                            }
                        } else {
                            appDelegate.setDiseaseSelected(position);
                            ListItemDisease itemSelected = (ListItemDisease) selectedItem.getItem();
                            if (itemSelected.getTag() == 1) {
                                simulationTag = 0;
                            } else if (itemSelected.getTag() == 2) {
                                simulationTag = 1;
                            }
                            openSimulationsWhenDone = true;
                        }
                        break;
                    }
                    case R.integer.list_item_action_two: {
                        if (!isRefreshingAutomatically) {
                            // Recommendations need both latest simulations with a risk
                            // abbreviation; otherwise a message explains that the indexes are not
                            // available.
                            if (appDelegate.getStationSelected() != null && appDelegate.getStationSelected().getLatestAnthracnoseSimulation() != null && appDelegate.getStationSelected().getLatestAnthracnoseSimulation().getRiskAbbrv() != null && appDelegate.getStationSelected().getLatestBotrytisSimulation() != null && appDelegate.getStationSelected().getLatestBotrytisSimulation().getRiskAbbrv() != null) {
                                Intent intent = new Intent(mContext, RecommendationsViewController.class);
                                mContext.startActivity(intent);
                            } else {
                                messageMethods.showMessage(mContext, mContext.getString(R.string.disease_infection_indexes_not_available));
                            }
                        } else {
                            // Deferred until setupMap. The next list rebuild shows the row as
                            // loading.
                            openRecommendationsWhenDone = true;
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so refresh can disable group 0 and later callbacks can enable it again.
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_forecast: {
                Intent intent = new Intent(mContext, ForecastViewController.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.action_refresh: {
                // Ignored while a timer or foreground refresh is in flight. Otherwise it empties
                // the list behind a loading row, disables the menu and reloads stations, which
                // leads to simulations again.
                if (!timerRefreshing) {
                    isRefreshing = true;
                    isResuming = false;
                    // mainMenu is set here, because this item came from that menu.
                    mainMenu.setGroupEnabled(0, false);
                    clearList = true;
                    setupList();
                    reloadData();
                    showLoadingProgressIndicator();
                    changeSubtitle(mContext.getString(R.string.refreshing_data));
                    getStationsData();
                }
                break;
            }

            case R.id.action_select_stations: {
                Intent intent = new Intent(mContext, SelectStationsNViewController.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.action_notifications: {
                Intent intent = new Intent(mContext, NotificationsViewController.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.action_sign_out: {
                messageMethods.showMessageLogout(mContext);
                break;
            }
            case R.id.action_about: {
                Intent intent = new Intent(mContext, AboutViewController.class);
                mContext.startActivity(intent);
                break;
            }

            case R.id.action_spray_conditions:
                startActivity(new Intent(mContext, SprayConditionsViewController.class));
                break;

            // Finishing also clears the static handle so nothing reaches a finished activity
            // through it.
            case android.R.id.home:
                this.finish();
                setActivityInstance(null);
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Timestamps the load, schedules the next quarter-hour refresh, then requests simulations for
     * every station.
     */
    public void stationsLoaded(){
        reloadData();
        setTimer();
        getSimulations();
    }

    /**
     * Ends any load in progress: the list is emptied and hidden, every refresh flag is cleared,
     * the menu is enabled again and the dialog is dismissed. map must already be ready here.
     */
    public void stationsLoadFailed(){
        reloadData();

        if (adapter != null) {
            adapter.clear();
        }

        listView.setVisibility(View.GONE);
        map.setPadding(0, 0, 0, 0);
        isResuming = false;
        isRefreshing = false;
        timerRefreshing = false;
        isRefreshingAutomatically = false;
        if (mainMenu != null) {
            mainMenu.setGroupEnabled(0, true);
        }

        changeSubtitle(mContext.getString(R.string.connection_error_label));

        hideLoadingProgressIndicator();

        // The error message is only shown when the screen is actually visible.
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            new Messages(mContext).showMessage(mContext, mContext.getString(R.string.connection_error));
        }
    }

    /**
     * Counts one reply. Example: 5 stations × 2 diseases expect 10 replies. On the 10th, failed
     * entries are retried, the latest simulations are chosen and the UI is rebuilt. Retry replies
     * then push dataCount past 10; with 2 failed entries, failedDataCount reaching 2 × 2 = 4
     * triggers the same rebuild.
     */
    public void simulationsLoaded(){
        dataCount++;
        if (dataCount == appDelegate.getArrayStations().size() * appDelegate.getDiseases().size()) {
            //recover failed simulations
            if (failedStations != null && failedStations.size() > 0) {
                recoverFailedStations();
            }

            // Only the first simulation action of each disease is examined.
            for (int i = 0; i < appDelegate.getArrayStations().size(); i++){
                Station station = appDelegate.getArrayStations().get(i);
                for (int j = 0; j < station.getDiseases().size(); j++){
                    Disease disease = station.getDiseases().get(j);
                    if (disease.getSimulationActions() != null) {
                        if (disease.getSimulationActions().size() != 0) {
                            ActionDiseaseSimulation simulationAction = disease.getSimulationActions().get(0);
                            DiseaseSimulation lastSimulation = null;
                            // Keeps the first simulation and replaces it only with later ones of
                            // the same type and a higher iIndex. Example: types A, A, B with
                            // indexes 0.2, 0.5, 0.9 give the second entry (0.5), because B never
                            // matches the first entry's type.
                            for (int k = 0; k < simulationAction.getDiseaseSimulations().size(); k++) {
                                DiseaseSimulation diseaseSimulation = simulationAction.getDiseaseSimulations().get(k);
                                if (lastSimulation == null) {
                                    lastSimulation = diseaseSimulation;
                                } else {
                                    if (lastSimulation.getType().equals(diseaseSimulation.getType()) && diseaseSimulation.getiIndex() > lastSimulation.getiIndex()) {
                                        lastSimulation = diseaseSimulation;
                                    }
                                }
                            }
                            if (lastSimulation != null) {
                                // Matched against the localized anthracnose name; every other
                                // disease is stored as botrytis.
                                if (disease.getName().equals(mContext.getString(R.string.anthracnose))) {
                                    station.setLatestAnthracnoseSimulation(lastSimulation);
                                } else {
                                    station.setLatestBotrytisSimulation(lastSimulation);
                                }
                            }
                        }
                    }
                }
            }

            isRefreshing = false;
            timerRefreshing = false;
            clearList = false;

            // The UI work is posted to the main thread. The selection is replaced by the station
            // found at the index in the old selection's tag, so the list shows the newly loaded
            // station object.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (appDelegate.getStationSelected() != null && appDelegate.getArrayStations().size() > 0) {
                        appDelegate.setStationSelected(appDelegate.getArrayStations().get(appDelegate.getStationSelected().getTag()));
                        setupList();
                    }
                    setupMap();
                }
            });
        }
        // Replies past the expected total come only from recovery requests.
        if (dataCount > appDelegate.getArrayStations().size() * appDelegate.getDiseases().size()) {
            failedDataCount++;
            // failedStations is read here without a null check; getSimulations sets it to a new
            // list before any request is sent.
            if (failedDataCount == failedStations.size() * appDelegate.getDiseases().size()) {

                for (int i = 0; i < appDelegate.getArrayStations().size(); i++){
                    Station station = appDelegate.getArrayStations().get(i);
                    for (int j = 0; j < station.getDiseases().size(); j++){
                        Disease disease = station.getDiseases().get(j);
                        if (disease.getSimulationActions() != null) {
                            if (disease.getSimulationActions().size() != 0) {
                                ActionDiseaseSimulation simulationAction = disease.getSimulationActions().get(0);
                                DiseaseSimulation lastSimulation = null;
                                for (int k = 0; k < simulationAction.getDiseaseSimulations().size(); k++) {
                                    DiseaseSimulation diseaseSimulation = simulationAction.getDiseaseSimulations().get(k);
                                    if (lastSimulation == null) {
                                        lastSimulation = diseaseSimulation;
                                    } else {
                                        if (lastSimulation.getType().equals(diseaseSimulation.getType()) && diseaseSimulation.getiIndex() > lastSimulation.getiIndex()) {
                                            lastSimulation = diseaseSimulation;
                                        }
                                    }
                                }
                                if (lastSimulation != null) {
                                    if (disease.getName().equals(mContext.getString(R.string.anthracnose))) {
                                        station.setLatestAnthracnoseSimulation(lastSimulation);
                                    } else {
                                        station.setLatestBotrytisSimulation(lastSimulation);
                                    }
                                }
                            }
                        }
                    }
                }

                isRefreshing = false;
                timerRefreshing = false;
                clearList = false;

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (appDelegate.getStationSelected() != null && appDelegate.getArrayStations().size() > 0) {
                            appDelegate.setStationSelected(appDelegate.getArrayStations().get(appDelegate.getStationSelected().getTag()));
                            setupList();
                        }
                        setupMap();
                    }
                });
                // Reset so any later recovery starts with no failed entries.
                failedStations = new ArrayList<>();
            }
        }
    }

    /**
     * Same counting as simulationsLoaded, except that a failure in the first round also records
     * the station for one retry.
     */
    public void simulationsLoadFailed(Station failedStation){
        dataCount++;

        // Once a recovery has started, retry failures are counted but not collected again.
        if (recoverFailedStationsCount == 0) {
            failedStations.add(failedStation);
        }

        if (dataCount == appDelegate.getArrayStations().size() * appDelegate.getDiseases().size()) {
            //recover failed simulations
            if (failedStations != null && failedStations.size() > 0) {
                recoverFailedStations();
            }

            for (int i = 0; i < appDelegate.getArrayStations().size(); i++){
                Station station = appDelegate.getArrayStations().get(i);
                for (int j = 0; j < station.getDiseases().size(); j++){
                    Disease disease = station.getDiseases().get(j);
                    if (disease.getSimulationActions() != null) {
                        if (disease.getSimulationActions().size() != 0) {
                            ActionDiseaseSimulation simulationAction = disease.getSimulationActions().get(0);
                            DiseaseSimulation lastSimulation = null;
                            for (int k = 0; k < simulationAction.getDiseaseSimulations().size(); k++) {
                                DiseaseSimulation diseaseSimulation = simulationAction.getDiseaseSimulations().get(k);
                                if (lastSimulation == null) {
                                    lastSimulation = diseaseSimulation;
                                } else {
                                    if (lastSimulation.getType().equals(diseaseSimulation.getType()) && diseaseSimulation.getiIndex() > lastSimulation.getiIndex()) {
                                        lastSimulation = diseaseSimulation;
                                    }
                                }
                            }
                            if (lastSimulation != null) {
                                if (disease.getName().equals(mContext.getString(R.string.anthracnose))) {
                                    station.setLatestAnthracnoseSimulation(lastSimulation);
                                } else {
                                    station.setLatestBotrytisSimulation(lastSimulation);
                                }
                            }
                        }
                    }
                }
            }

            isRefreshing = false;
            timerRefreshing = false;
            clearList = false;

            runOnUiThread(new Runnable() {
                public void run() {
                    if (appDelegate.getStationSelected() != null && appDelegate.getArrayStations().size() > 0) {
                        appDelegate.setStationSelected(appDelegate.getArrayStations().get(appDelegate.getStationSelected().getTag()));
                        setupList();
                    }
                    setupMap();
                }
            });
        }
        // A failed retry still counts toward failedDataCount, so the rebuild after recovery
        // happens whether the retries succeed or fail.
        if (dataCount > appDelegate.getArrayStations().size() * appDelegate.getDiseases().size()) {
            failedDataCount++;
            if (failedDataCount == failedStations.size() * appDelegate.getDiseases().size()) {

                for (int i = 0; i < appDelegate.getArrayStations().size(); i++){
                    Station station = appDelegate.getArrayStations().get(i);
                    for (int j = 0; j < station.getDiseases().size(); j++){
                        Disease disease = station.getDiseases().get(j);
                        if (disease.getSimulationActions() != null) {
                            if (disease.getSimulationActions().size() != 0) {
                                ActionDiseaseSimulation simulationAction = disease.getSimulationActions().get(0);
                                DiseaseSimulation lastSimulation = null;
                                for (int k = 0; k < simulationAction.getDiseaseSimulations().size(); k++) {
                                    DiseaseSimulation diseaseSimulation = simulationAction.getDiseaseSimulations().get(k);
                                    if (lastSimulation == null) {
                                        lastSimulation = diseaseSimulation;
                                    } else {
                                        if (lastSimulation.getType().equals(diseaseSimulation.getType()) && diseaseSimulation.getiIndex() > lastSimulation.getiIndex()) {
                                            lastSimulation = diseaseSimulation;
                                        }
                                    }
                                }
                                if (lastSimulation != null) {
                                    if (disease.getName().equals(mContext.getString(R.string.anthracnose))) {
                                        station.setLatestAnthracnoseSimulation(lastSimulation);
                                    } else {
                                        station.setLatestBotrytisSimulation(lastSimulation);
                                    }
                                }
                            }
                        }
                    }
                }

                isRefreshing = false;
                timerRefreshing = false;
                clearList = false;

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (appDelegate.getStationSelected() != null && appDelegate.getArrayStations().size() > 0) {
                            appDelegate.setStationSelected(appDelegate.getArrayStations().get(appDelegate.getStationSelected().getTag()));
                            setupList();
                        }
                        setupMap();
                    }
                });
                failedStations = new ArrayList<>();
            }
        }
    }

    /**
     * The first call for a round sends a new request for every disease of each failed entry; any
     * later call only empties failedStations. Each duplicate entry sends its own requests.
     */
    public void recoverFailedStations(){
        recoverFailedStationsCount++;
        Date startDate = null;
        Date endDate = null;
        startDate = new Date();
        endDate = new Date();
        // getSimulations resets the count to 0, so each round gets one retry.
        if (recoverFailedStationsCount < 2) {
            for (int i = 0; i < failedStations.size(); i++) {
                Station station = failedStations.get(i);
                for (int j = 0; j < station.getDiseases().size(); j++){
                    Disease disease = station.getDiseases().get(j);
                    // The retries use today as both start and end, like the first round.
                    new GetFailedStationSimulations().get(mContext, station, disease, startDate, endDate, appDelegate.getSimulationTypeObserved(), "", "", appDelegate.getSimulationOrderDesc(), "MainActivity");
                }
            }
        } else {
            failedStations = new ArrayList<>();
        }
    }

    /**
     * Step in the load chain: commodities are ready, so diseases are requested next.
     */
    public void commoditiesLoaded(){
        reloadData();
        new GetDiseases().get(mContext);
    }

    /**
     * Stops the chain before diseases and stations are requested; only the subtitle, the dialog
     * and a message change.
     */
    public void commoditiesLoadedFailed() {
        reloadData();
        changeSubtitle(mContext.getString(R.string.connection_error_label));
        hideLoadingProgressIndicator();
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Diseases are needed before simulations can be requested per station, so stations are loaded
     * only now.
     */
    public void diseasesLoaded(){
        reloadData();
        getStationsData();
    }

    /**
     * Stores the login flag and the user's email and password through SavePreferences, then calls
     * SetLogMain.
     */
    public void userLoaded(){
        if (appDelegate.getUser() != null) {
            savePreferences.SavePreferencesBoolean("hasLoginKey", true, mContext);
            savePreferences.SavePreferencesString("kSecAttrService", appDelegate.getUser().getEmail(), mContext);
            savePreferences.SavePreferencesString("kSecValueData", appDelegate.getUser().getPassword(), mContext);
            new SetLogMain().set(mContext);
        }
    }

    public void userLoadFailed(){
        // Clears the password on this activity's user object, not on the user in appDelegate.
        user.setPassword(null);
        Intent intent = new Intent(mContext, LoginViewController.class);
        mContext.startActivity(intent);
    }

    /**
     * Only records the time; foregroundRefresh compares it with the last timer slot.
     */
    public void reloadData(){
        lastUpdate = new Date();
    }

    public void reloadDataFailed(){
        lastUpdate = new Date();
    }

    /**
     * Ends every load path. It enables the menu, redraws one marker per station with an icon for
     * the pair of risk levels, reselects the saved station, installs the marker listeners, hides
     * the dialog and clears the subtitle. Finally it opens any screen that was requested during an
     * automatic refresh.
     */
    public void setupMap() {
        reloadData();

        isRefreshingAutomatically = false;
        if (mainMenu != null) {
            mainMenu.setGroupEnabled(0, true);
        }

        if (!isResuming) {
            map.clear();
        }

        // The map is cleared whatever isResuming holds, so every call starts from an empty map.
        map.clear();

        for (int i = 0; i < appDelegate.getArrayStations().size(); i++) {
            Station station = appDelegate.getArrayStations().get(i);
            double latitude = station.getLatitude();
            double longitude = station.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            // Set again for each station; the adapter shows the marker title in the
            // custom_map_callout layout.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker marker) {
                    // Getting view from the layout file custom_map_callout
                    View v = getLayoutInflater().inflate(R.layout.custom_map_callout, null);
                    TextView textView = (TextView)v.findViewById(R.id.main_text);
                    textView.setText(marker.getTitle());
                    return v;
                }
            });

            // Both risks present: one of nine icons for each pair of L, M and H; an unknown letter
            // leaves the descriptor null. Either risk missing: the gray icon.
            BitmapDescriptor bitmapDescriptor = null;
            if (station.getLatestAnthracnoseSimulation() != null && station.getLatestAnthracnoseSimulation().getRiskAbbrv() != null && station.getLatestBotrytisSimulation() != null && station.getLatestBotrytisSimulation().getRiskAbbrv() != null) {
                if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("L") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("L")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.al_bl);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("M") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("M")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.am_bm);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("H") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("H")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ah_bh);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("L") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("M")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.al_bm);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("L") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("H")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.al_bh);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("M") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("L")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.am_bl);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("M") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("H")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.am_bh);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("H") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("L")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ah_bl);
                } else if (station.getLatestAnthracnoseSimulation().getRiskAbbrv().equals("H") && station.getLatestBotrytisSimulation().getRiskAbbrv().equals("M")) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ah_bm);
                }
            } else {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ag_bg);
            }
            Marker mapMarker = map.addMarker(new MarkerOptions().position(latLng).title(station.getName()).snippet(null).icon(bitmapDescriptor));
            // Marker ids are new after map.clear, so each redraw adds new keys.
            markers.put(mapMarker.getId(), station);

            // The saved station gets its info window opened and becomes the selection. The camera
            // only moves when this is not an automatic refresh, and padding is only added when the
            // list is expanded.
            if (preferencesStationId != null) {
                if (markers.get(mapMarker.getId()).getId().equals(preferencesStationId)) {
                    mapMarker.showInfoWindow();
                    Station selectedStation = markers.get(mapMarker.getId());
                    appDelegate.setStationSelected(selectedStation);
                    if (!sectionTapped) {
                        map.setPadding(0, 0, 0, 500);
                    }
                    if (!isResuming) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedStation.getLatitude(), selectedStation.getLongitude()), 8));
                    }
                    setupList();
                    listView.setVisibility(View.VISIBLE);
                }
            }

            // Tapping a marker expands the list, saves the station as the preferred one and
            // selects it. Returning false lets the map also run its default marker behaviour.
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker clickedMarker) {
                    sectionTapped = false;
                    Station selectedStation = markers.get(clickedMarker.getId());
                    savePreferences.SavePreferencesString("stationSelected", selectedStation.getId(), mContext);
                    preferencesStationId = selectedStation.getId();
                    appDelegate.setStationSelected(selectedStation);
                    setupList();
                    map.setPadding(0, 0, 0, 500);
                    listView.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick (Marker marker){

                }
            });

            // These run once per station inside the loop. With no stations they do not run at all,
            // which is why getSimulations hides the dialog itself in that case.
            hideLoadingProgressIndicator();
            changeSubtitle("");

            // The flags are reset on the first pass, so a deferred screen opens at most once per
            // call.
            if (openRecommendationsWhenDone) {
                openRecommendationsWhenDone = false;
                if (appDelegate.getStationSelected() != null && appDelegate.getStationSelected().getLatestAnthracnoseSimulation() != null && appDelegate.getStationSelected().getLatestAnthracnoseSimulation().getRiskAbbrv() != null && appDelegate.getStationSelected().getLatestBotrytisSimulation() != null && appDelegate.getStationSelected().getLatestBotrytisSimulation().getRiskAbbrv() != null) {
                    Intent intent = new Intent(mContext, RecommendationsViewController.class);
                    mContext.startActivity(intent);
                } else {
                    messageMethods.showMessage(mContext, mContext.getString(R.string.disease_infection_indexes_not_available));
                }
            }
            if (openSimulationsWhenDone) {
                openSimulationsWhenDone = false;
                Intent intent = new Intent(mContext, SimulationTestViewController.class);
                intent.putExtra("diseaseRiskIndex", simulationTag);
                startActivity(intent);
                // Reset so a later deferred open does not reuse the old index.
                simulationTag = 0;
            }
        }
    }

    /**
     * gettingData is set here; the reply goes to userLoaded or userLoadFailed.
     */
    public void loadUser(){
        gettingData = true;
        new GetUser().get(mContext, user, automaticLogin);
    }

    public void getStationsData(){
        // Cancels the pending timer, so it cannot start a second load while this one runs;
        // stationsLoaded schedules a new one.
        handler.removeCallbacks(runnable);
        setProgressBarIndeterminateVisibility(true);
        new GetStations().get(mContext);
    }

    /**
     * Starts a round: it resets the counters and failed list, gives every station a new disease
     * list built from the appDelegate disease templates, and sends one request per station and
     * disease. Replies are counted by simulationsLoaded and simulationsLoadFailed.
     */
    public void getSimulations(){
        dataCount = 0;
        failedDataCount = 0;
        recoverFailedStationsCount = 0;
        Date startDate = null;
        Date endDate = null;

        // Start and end are both now, so each request covers the current moment.
        startDate = new Date();
        endDate = new Date();
        failedStations = new ArrayList<>();
        for (int i = 0; i < appDelegate.getArrayStations().size(); i++) {
            Station station = appDelegate.getArrayStations().get(i);
            station.setDiseases(new ArrayList<Disease>());
            for (int j = 0; j < appDelegate.getDiseases().size(); j++){
                Disease diseaseToSimulate = appDelegate.getDiseases().get(j);
                // The template's station id is overwritten for each station first, so the new
                // Disease carries the current station's id.
                diseaseToSimulate.setStationId(station.getId());
                Disease disease = new Disease();
                disease.setDiseaseId(diseaseToSimulate.getDiseaseId());
                disease.setName(diseaseToSimulate.getName());
                disease.setPathogens(diseaseToSimulate.getPathogens());
                disease.setSimulations(diseaseToSimulate.getSimulations());
                disease.setSimulationActions(diseaseToSimulate.getSimulationActions());
                disease.setSimulationsChanges(diseaseToSimulate.getSimulationsChanges());
                disease.setStationId(diseaseToSimulate.getStationId());
                station.getDiseases().add(disease);
                new GetSimulations().get(mContext, station, disease, startDate, endDate, appDelegate.getSimulationTypeObserved(), "", "", appDelegate.getSimulationOrderDesc(), "MainActivity");
            }
        }
        //nothing to simulate, so no simulation callback ends the load
        if (appDelegate.getArrayStations().size() * appDelegate.getDiseases().size() == 0) {
            // Ends the load directly, because with zero requests no reply will ever arrive.
            isRefreshing = false;
            timerRefreshing = false;
            clearList = false;
            listView.setVisibility(View.GONE);
            setupMap();
            hideLoadingProgressIndicator();
            changeSubtitle("");
        }
    }

    public void showLoadingProgressIndicator(){
        // ProgressDialog.show already displays the dialog. The field holds only the latest dialog,
        // and hideLoadingProgressIndicator dismisses that one.
        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.loading));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.show();
    }

    public void hideLoadingProgressIndicator(){
        // Null-safe, so a hide before any show does nothing.
        if (pg != null) {
            pg.dismiss();
        }
    }

    /**
     * Marks a logout, clears the login flag, notifications and stored password, wipes the private
     * "PREFERENCE" file, then opens the login screen.
     */
    public void logout(){
        appDelegate.setLogout(true);
        savePreferences.SavePreferencesBoolean("hasLoginKey", false, mContext);
        appDelegate.setArrayNotifications(new ArrayList<>());
        appDelegate.getUser().setPassword(null);
        SharedPreferences preferences = mContext.getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        Intent intent = new Intent(mContext, LoginViewController.class);
        mContext.startActivity(intent);
    }

    /**
     * The first resume after onCreate is skipped. After that, a return from the background runs
     * foregroundRefresh unless an automatic refresh is in flight; any other resume reschedules the
     * timer that onPause removed.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if (shouldExecuteOnResume){
            if (appDelegate.getReturningFromBackground()){
                appDelegate.setReturningFromBackground(false);
                if (!timerRefreshing) {
                    foregroundRefresh();
                }
            } else {
                setTimer();
            }
        } else {
            shouldExecuteOnResume = true;
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back collapses the list to the header. A Back while collapsed finishes the
        // activity, moves the task back and ends the process.
        if (!sectionTapped){
            sectionTapped = !sectionTapped;
            setupList();
        } else {
            //finish current activity
            super.onBackPressed();
            //finish application
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Only after the first resume; before that, no timer has been scheduled by a resume.
        if (shouldExecuteOnResume){
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    protected void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Fires on the process ON_STOP. The next onResume sees the flag and decides whether data is
     * stale.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded(){
        appDelegate.setReturningFromBackground(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void changeTitle(String title){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(subtitle);
    }

    /**
     * Schedules the next refresh at minute 5, 20, 35 or 50. Example at 12:07: 7 - 5 = 2,
     * ceil(2/15) = 1, and 1 × 15 + 5 = 20, giving 12:20:00, 13 minutes away. At 12:05 exactly the
     * result 5 is not later, so 12:20 is used. At 12:52 the result is 65, which Calendar rolls
     * over to 13:05.
     */
    public void setTimer(){
        Integer interval = 15;
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        Integer minute = calendar.get(Calendar.MINUTE) - 5;
        Integer intervalCount = (int) Math.ceil(minute.doubleValue() / interval.doubleValue());
        Integer newMinute = intervalCount * interval + 5;
        if (calendar.get(Calendar.MINUTE) < newMinute) {
            calendar.set(Calendar.MINUTE, newMinute);
        } else {
            calendar.set(Calendar.MINUTE, newMinute + interval);
        }
        calendar.set(Calendar.SECOND, 0);
        long delay = calendar.getTime().getTime() - today.getTime();
        // The timer run marks the refresh as automatic and resuming, so the camera stays put and
        // list taps are deferred, then reloads stations.
        runnable = new Runnable() {
            @Override
            public void run() {
                isResuming = true;
                isRefreshingAutomatically = true;
                timerRefreshing = true;
                changeSubtitle(mContext.getString(R.string.refreshing_data));
                reloadData();
                getStationsData();
            }
        };
        handler.postDelayed(runnable , delay);
    }

    /**
     * Finds the latest slot at or before now (minute 5, 20, 35 or 50). Example at 12:07:
     * floor(2/15) = 0 gives 12:05; at 12:02, floor(-3/15) = -1 gives minute -10, which Calendar
     * rolls back to 11:50.
     */
    public void foregroundRefresh(){
        Integer interval = 15;
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        Integer minute = calendar.get(Calendar.MINUTE) - 5;
        Integer intervalCount = (int) Math.floor(minute.doubleValue() / interval.doubleValue());
        Integer newMinute = intervalCount * interval + 5;
        calendar.set(Calendar.MINUTE, newMinute);
        calendar.set(Calendar.SECOND, 0);
        Date lastTimerWentOff = calendar.getTime();
        // Refreshes when no manual refresh is running and the slot has passed and is later than
        // lastUpdate. Example: lastUpdate 11:58, now 12:07, slot 12:05 gives a refresh. If
        // lastUpdate were 12:06, it only reschedules the timer.
        if (!isRefreshing && (lastTimerWentOff == null || lastUpdate == null || ((new Date().after(lastTimerWentOff)) || new Date().equals(lastTimerWentOff)) && lastTimerWentOff.after(lastUpdate))){
            isResuming = true;
            isRefreshingAutomatically = true;
            timerRefreshing = true;
            changeSubtitle(mContext.getString(R.string.refreshing_data));
            // No timer is set here; stationsLoaded schedules the next one when the stations
            // arrive.
            getStationsData();
        } else {
            setTimer();
        }
    }

    /**
     * Null before the first onCreate and after Home clears it.
     */
    public static MainActivity getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(MainActivity activityInstance) {
        MainActivity.activityInstance = activityInstance;
    }

}
