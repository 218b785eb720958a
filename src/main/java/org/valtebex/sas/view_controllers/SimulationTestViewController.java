/*
 * Sets up a disease simulation screen with two fragment pages, anthracnose and botrytis, behind a
 * tab bar whose swipe paging is turned off, so only tab taps and the starting index from the
 * launching intent change the page. A static handle to the running screen lets other classes reach
 * it. Leaving through the up button or back clears that handle and the matching static handles of
 * both disease fragments. The action bar title reads disease simulation, with the selected
 * station's name as subtitle when one is set.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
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
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseSimulationFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseSimulationFragment;
import org.valtebex.sas.fragment_setup.CustomViewPager;
import org.valtebex.sas.fragment_setup.PageAdapterDiseaseSimulation;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

public class SimulationTestViewController extends AppCompatActivity {

    /**
     * Static reference to the live screen, set in configureView and set back to null when the
     * screen is left through home or back, so callers must check it for null before use.
     */
    private static SimulationTestViewController activityInstance = null;
    Context mContext;

    AppDelegate appDelegate = AppDelegate.getInstance();

    ListView listView;
    Menu mainMenu;
    TextView centerText;
    ProgressBar progress;

    User user;

    DescriptionMethods descriptionMethods;
    Messages messageMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    SavePreferences savePreferences = new SavePreferences();

    ArrayAdapter adapter;

    ArrayList<Item> items = new ArrayList<Item>();

    Boolean isRefreshing = false;

    /**
     * Read as a guard in onOptionsItemSelected: while true, the up button is not handled here and
     * goes straight to the framework handler.
     */
    boolean gettingData;
    boolean gettingUser;
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    // Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_simulation_test);

        configureView();

    }

    /**
     * Must run after setContentView, since every findViewById below reads that layout; an id not
     * found there yields null and a NullPointerException at its first use.
     */
    public void configureView() {
        mContext                        = this;
        activityInstance                = this;
        FirebaseApp.initializeApp(mContext);

        ActionBar actionBar = getSupportActionBar();

        // Dark status bar icons and a custom status bar color need API level 23, so older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);

        messageMethods                  = new Messages(mContext);
        conversionMethods               = new ConversionMethods(mContext);
        dateMethods                 = new DateMethods(mContext);
        descriptionMethods              = new DescriptionMethods(mContext);
        descriptionMethods.setUnits();

        listView = (ListView) findViewById( R.id.list);

        progress = (ProgressBar) findViewById(R.id.progressBar);

        // Assumes AppDelegate already holds a selected station object; only its name may be null,
        // in which case the title is set without a subtitle.
        if (appDelegate.getStationSelected().getName() != null)         setNavTitle();
        else                                                            changeTitle(mContext.getString(R.string.disease_simulation));

        listView = (ListView) findViewById( R.id.list);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout_disease_simulation);
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.anthracnose)));
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.botrytis)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.pager_disease_simulation);
        // The adapter gets the tab count, two here, as its page count argument, so adding a tab
        // here changes what the adapter is given.
        final PagerAdapter adapter = new PageAdapterDiseaseSimulation
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Starting page index from the launching intent; when the extra is absent it is 0, the
        // anthracnose page, and a value of 1 selects the botrytis tab.
        int diseaseRiskIndex = this.getIntent().getIntExtra("diseaseRiskIndex", 0);

        viewPager.setPagingEnabled(false); // disable viewpager swiping.
        // Registered before setCurrentItem so that the initial jump to diseaseRiskIndex also moves
        // the tab highlight to the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(diseaseRiskIndex);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With swiping disabled, this is the only path from a tab tap to a page change.
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // User Interaction
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_simulation_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (!gettingData) {
            if (id == android.R.id.home){
                // Drops both fragments' static handles before finishing so they do not keep
                // pointing at fragments of the closed screen; returning true stops further
                // handling of the up button.
                if (AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)      AnthracnoseDiseaseSimulationFragment.setActivityInstance(null);
                if (BotrytisDiseaseSimulationFragment.getActivityInstance() != null)         BotrytisDiseaseSimulationFragment.setActivityInstance(null);

                finish();
                setActivityInstance(null);

                return true;

            } else {
                super.onOptionsItemSelected(item);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void setNavTitle() {
        changeTitle(mContext.getString(R.string.disease_simulation));
        changeSubtitle(appDelegate.getStationSelected().getName());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed normally finishes the screen itself; the calls after it clear the
        // same static handles as the up button path.
        super.onBackPressed();

        if (AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)      AnthracnoseDiseaseSimulationFragment.setActivityInstance(null);
        if (BotrytisDiseaseSimulationFragment.getActivityInstance() != null)         BotrytisDiseaseSimulationFragment.setActivityInstance(null);

        finish();
        setActivityInstance(null);
    }

    public void changeTitle(String text){
        getSupportActionBar().setTitle(text);
    }

    public void changeSubtitle(String text){
        getSupportActionBar().setSubtitle(text);
    }

    public static SimulationTestViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SimulationTestViewController activityInstance) {
        SimulationTestViewController.activityInstance = activityInstance;
    }

}
