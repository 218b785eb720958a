/*
 * Lets the user edit four weather limits, wind speed, rain, humidity and temperature, each on its
 * own fragment page behind a tab bar with swiping turned off. On creation initializeData copies
 * the four limits held by AppDelegate into separate WeatherLimit objects, which serve as
 * fallbacks. The save action replaces each with the edited limit from its fragment when that
 * fragment's static handle is set, and passes all four to SetWeatherLimit. weatherLimitSet starts
 * a reload through GetWeatherLimits, and weatherLimitLoaded asks the spray conditions screen, if
 * open, to reload its data before closing this one; a static handle to the running screen lets
 * other classes reach these methods.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.CustomViewPager;
import org.valtebex.sas.fragment_setup.HumidityLimitFragment;
import org.valtebex.sas.fragment_setup.PageAdapterWeatherLimits;
import org.valtebex.sas.fragment_setup.RainLimitFragment;
import org.valtebex.sas.fragment_setup.TemperatureLimitFragment;
import org.valtebex.sas.fragment_setup.WindLimitFragment;
import org.valtebex.sas.get.GetWeatherLimits;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.model.User;
import org.valtebex.sas.model.WeatherLimit;
import org.valtebex.sas.set.SetWeatherLimit;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

public class WeatherLimitsViewController extends AppCompatActivity {

    /**
     * Static reference to the running screen, set in configureView and cleared on the up button
     * and in weatherLimitLoaded; it can be null, so callers must check it.
     */
    private static WeatherLimitsViewController activityInstance = null;
    private static final String TAG = "WeatherLimitsViewContro";
    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();

    ListView listView;
    Menu mainMenu;
    TextView centerText;
    ProgressBar progress;

    User user;
    SwipeRefreshLayout swipeRefreshView;

    DescriptionMethods descriptionMethods;
    Messages messageMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    SavePreferences savePreferences = new SavePreferences();

    ArrayAdapter adapter;

    ArrayList<Item> items = new ArrayList<Item>();

    Boolean isRefreshing = false;

    Boolean gettingUser;
    Boolean haveConnectedWifi = false;
    Boolean haveConnectedMobile = false;

    /**
     * Working copies of the four limits: filled from AppDelegate by initializeData and overwritten
     * by save from any fragment that exists.
     */
    WeatherLimit windSpeedLimit, temperatureLimit, humidityLimit, rainLimit;

    // Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_weather_limits);

        configureView();

    }

    public void configureView() {
        mContext    = this;
        activityInstance    = this;
        FirebaseApp.initializeApp(mContext);

        ActionBar actionBar = getSupportActionBar();

        // Status bar recoloring with dark icons needs API level 23, so earlier versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);

        conversionMethods               = new ConversionMethods(mContext);
        dateMethods                     = new DateMethods(mContext);
        messageMethods                  = new Messages(mContext);
        descriptionMethods              = new DescriptionMethods(mContext);

        // initializeData reads all four limits from AppDelegate, so each must be non-null when the
        // screen opens or this call throws a NullPointerException.
        initializeData();

        descriptionMethods.setUnits();

        changeTitle(mContext.getString(R.string.weather_limits));

        listView = (ListView) findViewById( R.id.list);
        listView = (ListView) findViewById( R.id.list);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // Tab positions run 0 wind, 1 rain, 2 humidity, 3 temperature, and each position is passed
        // to the pager as the page index, so the page order of PageAdapterWeatherLimits must match
        // this order.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.wind_s)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.rain_prob)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.humidity_)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.temperature_)));
        tabLayout.setElevation(2);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.pager);
        final PagerAdapter adapter = new PageAdapterWeatherLimits
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // With four pages and a limit of 3 on each side, every page stays within range of any
        // current page, e.g. from page 0 pages 1 to 3 and from page 3 pages 0 to 2, so all four
        // fragments are kept rather than destroyed when their tab is left.
        viewPager.setOffscreenPageLimit(3);

        // Swipes are off, so the tab listener below is the only way to change pages; the page
        // change listener only keeps the tab highlight in step with the pager.
        viewPager.setPagingEnabled(false); // disable viewpager swiping.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Extends the stock tab-to-pager listener but overrides the selection callback to request
        // a smooth scroll; unselect and reselect keep the stock behavior.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        });
    }
    // User Interaction
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_weather_limits, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button closes without calling save, so edits held only in the fragments are not
        // sent.
        if (id == android.R.id.home){
            finish();
            setActivityInstance(null);

            return true;

        } else if (id == R.id.action_save) {
            save();

            return true;

        } else {
            super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    public void refreshData() {

    }

    /**
     * Starts a fetch of the weather limits through GetWeatherLimits, handing it this screen's
     * context.
     */
    public void weatherLimitSet() {
        new GetWeatherLimits().get(mContext);
    }

    /**
     * Reloads the spray conditions screen only if its static handle is set, then finishes this
     * screen and clears its own handle.
     */
    public void weatherLimitLoaded() {
        if (SprayConditionsViewController.getActivityInstance() != null)       SprayConditionsViewController.getActivityInstance().getData();

        finish();
        setActivityInstance(null);
    }

    // Activity Methods
    public void changeTitle(String text){
        getSupportActionBar().setTitle(text);
    }

    public void changeSubtitle(String text){
        getSupportActionBar().setSubtitle(text);
    }

    // Get and Set Methods
    public static WeatherLimitsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(WeatherLimitsViewController activityInstance) {
        WeatherLimitsViewController.activityInstance = activityInstance;
    }

    /**
     * Resets both flags, then scans every network reported by ConnectivityManager and matches type
     * names case-insensitively; for example, WIFI disconnected with MOBILE connected sets only
     * haveConnectedMobile and returns true, and it returns false when neither kind is connected.
     */
    private boolean haveNetworkConnection() {
        haveConnectedWifi = false;
        haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }

        return haveConnectedWifi || haveConnectedMobile;

    }

    /**
     * Empties the local item list and, when a list adapter has been assigned, its contents too,
     * then asks AppDelegate for the user.
     */
    public void getData() {
        items.clear();

        if(adapter != null)             adapter.clear();

        appDelegate.getUser();

    }

    /**
     * Each limit is built as a new WeatherLimit and filled field by field, so the four objects
     * held here are distinct from those in AppDelegate and setting fields on them leaves
     * AppDelegate's objects unchanged. Every field is copied: MinValue, MinSpace and the G, F and
     * B maximum, default and minimum values.
     */
    public void initializeData() {
        windSpeedLimit = new WeatherLimit();
        windSpeedLimit.setMinValue(appDelegate.getWindSpeedLimit().getMinValue());
        windSpeedLimit.setMinSpace(appDelegate.getWindSpeedLimit().getMinSpace());
        windSpeedLimit.setMaxValueG(appDelegate.getWindSpeedLimit().getMaxValueG());
        windSpeedLimit.setDefaultValueG(appDelegate.getWindSpeedLimit().getDefaultValueG());
        windSpeedLimit.setMinValueG(appDelegate.getWindSpeedLimit().getMinValueG());
        windSpeedLimit.setMaxValueF(appDelegate.getWindSpeedLimit().getMaxValueF());
        windSpeedLimit.setDefaultValueF(appDelegate.getWindSpeedLimit().getDefaultValueF());
        windSpeedLimit.setMinValueF(appDelegate.getWindSpeedLimit().getMinValueF());
        windSpeedLimit.setMaxValueB(appDelegate.getWindSpeedLimit().getMaxValueB());
        windSpeedLimit.setDefaultValueB(appDelegate.getWindSpeedLimit().getDefaultValueB());
        windSpeedLimit.setMinValueB(appDelegate.getWindSpeedLimit().getMinValueB());

        temperatureLimit = new WeatherLimit();
        temperatureLimit.setMinValue(appDelegate.getTemperatureLimit().getMinValue());
        temperatureLimit.setMinSpace(appDelegate.getTemperatureLimit().getMinSpace());
        temperatureLimit.setMaxValueG(appDelegate.getTemperatureLimit().getMaxValueG());
        temperatureLimit.setDefaultValueG(appDelegate.getTemperatureLimit().getDefaultValueG());
        temperatureLimit.setMinValueG(appDelegate.getTemperatureLimit().getMinValueG());
        temperatureLimit.setMaxValueF(appDelegate.getTemperatureLimit().getMaxValueF());
        temperatureLimit.setDefaultValueF(appDelegate.getTemperatureLimit().getDefaultValueF());
        temperatureLimit.setMinValueF(appDelegate.getTemperatureLimit().getMinValueF());
        temperatureLimit.setMaxValueB(appDelegate.getTemperatureLimit().getMaxValueB());
        temperatureLimit.setDefaultValueB(appDelegate.getTemperatureLimit().getDefaultValueB());
        temperatureLimit.setMinValueB(appDelegate.getTemperatureLimit().getMinValueB());

        rainLimit = new WeatherLimit();
        rainLimit.setMinValue(appDelegate.getRainLimit().getMinValue());
        rainLimit.setMinSpace(appDelegate.getRainLimit().getMinSpace());
        rainLimit.setMaxValueG(appDelegate.getRainLimit().getMaxValueG());
        rainLimit.setDefaultValueG(appDelegate.getRainLimit().getDefaultValueG());
        rainLimit.setMinValueG(appDelegate.getRainLimit().getMinValueG());
        rainLimit.setMaxValueF(appDelegate.getRainLimit().getMaxValueF());
        rainLimit.setDefaultValueF(appDelegate.getRainLimit().getDefaultValueF());
        rainLimit.setMinValueF(appDelegate.getRainLimit().getMinValueF());
        rainLimit.setMaxValueB(appDelegate.getRainLimit().getMaxValueB());
        rainLimit.setDefaultValueB(appDelegate.getRainLimit().getDefaultValueB());
        rainLimit.setMinValueB(appDelegate.getRainLimit().getMinValueB());

        humidityLimit = new WeatherLimit();
        humidityLimit.setMinValue(appDelegate.getHumidityLimit().getMinValue());
        humidityLimit.setMinSpace(appDelegate.getHumidityLimit().getMinSpace());
        humidityLimit.setMaxValueG(appDelegate.getHumidityLimit().getMaxValueG());
        humidityLimit.setDefaultValueG(appDelegate.getHumidityLimit().getDefaultValueG());
        humidityLimit.setMinValueG(appDelegate.getHumidityLimit().getMinValueG());
        humidityLimit.setMaxValueF(appDelegate.getHumidityLimit().getMaxValueF());
        humidityLimit.setDefaultValueF(appDelegate.getHumidityLimit().getDefaultValueF());
        humidityLimit.setMinValueF(appDelegate.getHumidityLimit().getMinValueF());
        humidityLimit.setMaxValueB(appDelegate.getHumidityLimit().getMaxValueB());
        humidityLimit.setDefaultValueB(appDelegate.getHumidityLimit().getDefaultValueB());
        humidityLimit.setMinValueB(appDelegate.getHumidityLimit().getMinValueB());
    }

    /**
     * Each fragment's limit replaces the working copy only when that fragment's static handle is
     * non-null; otherwise the copy made by initializeData is saved. For example, if the humidity
     * fragment handle is null, humidityLimit still holds the values copied from AppDelegate.
     */
    public void save() {
        if (WindLimitFragment.getActivityInstance() != null)    windSpeedLimit = WindLimitFragment.getActivityInstance().getWindSpeedLimit();
        if (TemperatureLimitFragment.getActivityInstance() != null)     temperatureLimit = TemperatureLimitFragment.getActivityInstance().getTemperatureLimit();
        if (HumidityLimitFragment.getActivityInstance() != null)        humidityLimit = HumidityLimitFragment.getActivityInstance().getHumidityLimit();
        if (RainLimitFragment.getActivityInstance() != null)            rainLimit = RainLimitFragment.getActivityInstance().getRainLimit();

        // The arguments follow the order wind, temperature, humidity, rain, not the tab order.
        new SetWeatherLimit().set(mContext, windSpeedLimit, temperatureLimit, humidityLimit, rainLimit);
    }

}
