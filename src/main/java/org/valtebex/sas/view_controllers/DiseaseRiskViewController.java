package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseRiskFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseRiskFragment;
import org.valtebex.sas.fragment_setup.PageAdapterDiseaseRisk;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

/**
 * Screen with two tabs, anthracnose and botrytis, each backed by a fragment in a view pager.
 */
public class DiseaseRiskViewController extends AppCompatActivity {

    AppDelegate appDelegate = AppDelegate.getInstance(); // Get app delegate
    SavePreferences savePreferences = new SavePreferences(); // For saving the preferences of some general app methods

    Menu mainMenu;
    Context mContext;
    private static DiseaseRiskViewController activityInstance;
    Messages messageMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    User user; // Get user model
    Disease disease; //Get disease model

    ListView listView;
    ProgressBar progress;
    TextView centerText;
    boolean gettingData = false;
    boolean gettingUser = false;

    ArrayList<Item> items = new ArrayList<>(); // Data for the list
    ArrayAdapter adapter; // Adapter for the list

    Boolean isRefreshing = false;
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_disease_risk); // Set the content layout
        // Must run before the tab setup below, because it assigns mContext, which the tab titles
        // read.
        configureView(); // Configure important items in the content layout

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tab_layout_disease_risk); // Get tab layout
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.anthracnose))); // Add anthracnose tab
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.botrytis))); // Add botrytis tab
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL); // Let the tabs fill the available width

        final ViewPager viewPager = (ViewPager)findViewById(R.id.pager_disease_risk); // Get view pager
        // The pager gets its page count from the tabs added above (2), so tab and page positions
        // line up.
        final PageAdapterDiseaseRisk pagerAdapter = new PageAdapterDiseaseRisk(getSupportFragmentManager(), tabLayout.getTabCount()); // Get a pager adapter for tabs and page control
        viewPager.setAdapter(pagerAdapter); // Set the adapter to the view pager
        // Page swipes update the selected tab; the tab listener below does the reverse, keeping
        // both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)); // Adds a listener to the view pager

        //Allow for init index
        int index = getIntent().getIntExtra("diseaseRiskIndex", 0);
        viewPager.setCurrentItem(index); // Set the current item in the view pager

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition()); // Show the page of the selected tab
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Reset the simulation actions of every disease
        for (int i = 0; i < appDelegate.getDiseases().size(); i++) {
            Disease t = appDelegate.getDiseases().get(i);
            t.setSimulationActions(new ArrayList<>());
        }
    }

    public void configureView() {
        mContext = this; // Set context
        setActivityInstance(this); // Set view activity
        // Firebase is initialized here, before any other setup in this screen.
        FirebaseApp.initializeApp(this); // Initialize firebase
        ActionBar actionBar = getSupportActionBar(); // Sets actionbar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // Make status bar icons dark
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White)); // Change status bar color to white
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White))); // Set actionbar color to white
        actionBar.setDisplayHomeAsUpEnabled(true); // Set display back button
        actionBar.setElevation(0); // Make actionbar flat
        messageMethods = new Messages(mContext); // Used to show alert messages
        conversionMethods = new ConversionMethods(mContext); // Used to convert units
        dateMethods = new DateMethods(mContext); //Used for getting repeated date information
        descriptionMethods = new DescriptionMethods(mContext); //Used for describing chances and severity
        // Runs right after the description helper is built, so its unit setting is in place before
        // any description is produced.
        descriptionMethods.setUnits(); //Set descript to tell which units
        listView = (ListView)findViewById(R.id.list); // Get list view
        progress = (ProgressBar)findViewById(R.id.progressBar); // Get progress bar
        progress = (ProgressBar)findViewById(R.id.progressBar); // Get progress bar
        listView = (ListView)findViewById(R.id.list); // Get list view
        centerText = (TextView)findViewById(R.id.center_text); // Gets center text

        // Initialize views
        progress.setVisibility(View.GONE); // Hide progress bar

        // A station with a name gets it as the subtitle under the title; otherwise only the plain
        // title shows. A station must be selected for this check to work.
        if (appDelegate.getStationSelected().getName() != null) {
            setNavTitle(); //Show name
        } else {
            changeTitle(mContext.getString(R.string.disease_risk)); //Show normal title
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater(); // Inflate options sub menu (more icon thing)
        inflater.inflate(R.menu.menu_disease_risk, menu); // Set menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId(); // Get menu item id

        // While gettingData is true, the home button does not close the screen here and falls
        // through to the default handling.
        if (!gettingData) {
            if (id == android.R.id.home) {
                // The static fragment handles are cleared before finishing, so they do not keep
                // pointing at fragments of a closed screen.
                if (AnthracnoseDiseaseRiskFragment.getActivityInstance() != null) {
                    AnthracnoseDiseaseRiskFragment.setActivityInstance(null); // Close fragment instance
                }

                if (BotrytisDiseaseRiskFragment.getActivityInstance() != null) {
                    BotrytisDiseaseRiskFragment.setActivityInstance(null); // Close fragment instance
                }

                finish(); // Exit view controller
                setActivityInstance(null);
                return true;
            }

            super.onOptionsItemSelected(menuItem); // Used to select items in a sub menu
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void setNavTitle() {
        changeTitle(mContext.getString(R.string.disease_risk));
        changeSubtitle(appDelegate.getStationSelected().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Clear fragment instances when going back
        if (AnthracnoseDiseaseRiskFragment.getActivityInstance() != null) {
            AnthracnoseDiseaseRiskFragment.setActivityInstance(null); // Close fragment instance
        }

        if (BotrytisDiseaseRiskFragment.getActivityInstance() != null) {
            BotrytisDiseaseRiskFragment.setActivityInstance(null); // Close fragment instance
        }

        finish();
        setActivityInstance(null);
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title); // Set title
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle); // Set subtitle
    }


    public static DiseaseRiskViewController getActivityInstance() { return activityInstance; }

    public static void setActivityInstance(DiseaseRiskViewController activityInstance) { DiseaseRiskViewController.activityInstance = activityInstance; }
}
