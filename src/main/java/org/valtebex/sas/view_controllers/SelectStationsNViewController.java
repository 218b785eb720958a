/*
 * Shows the stations available for notifications, held in the shared AppDelegate, and lets the
 * user add or remove each one with a tap. onCreate sets up the bars and pull-to-refresh and starts
 * a fetch through getData; setupList builds rows from the AppDelegate's list whenever a result
 * method runs. A tap records the station in stationSelected, redraws so its row shows a spinner,
 * and sends SetUserStations or DeleteUserStations depending on whether the station is already
 * included. userStationSet and userStationDeleted fetch the list again, and the load and failure
 * methods clear stationSelected and rebuild the rows.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.delete.DeleteUserStations;
import org.valtebex.sas.get.GetStationNotifications;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemTextOption;
import org.valtebex.sas.list_setup.ListSection;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.set.SetUserStations;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.Messages;

public class SelectStationsNViewController extends AppCompatActivity {
    private static final String TAG = "SelectStationsNViewCont";
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy; connectionError
     * reads it to check whether the window is on screen.
     */
    private static SelectStationsNViewController activityInstance;
    Context mContext;
    ArrayList<Item> items = new ArrayList<Item>();
    ArrayAdapter adapter;
    ListView listView;
    ProgressBar progress;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * When true, getData leaves the central progress bar alone so only the swipe spinner shows;
     * refreshData sets it.
     */
    Boolean isRefreshing = false;
    SwipeRefreshLayout swipeRefreshView;
    /**
     * True from an add or remove result until the re-fetched list arrives or fails.
     */
    Boolean loadingStations = false;
    /**
     * Station whose add or remove request is pending; its row shows a spinner instead of the check
     * indicator. Every result method resets it to null.
     */
    Station stationSelected;
    TextView centerText;
    Messages messageMethods;
    boolean gettingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_stations_notifications);
        mContext = this;
        activityInstance = this;

        ActionBar actionBar = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        listView = (ListView)findViewById(R.id.list);
        progress = (ProgressBar)findViewById(R.id.progressBar);
        centerText = (TextView)findViewById(R.id.center_text);

        //update ui
        progress.setVisibility(View.VISIBLE);
        changeTitle(mContext.getString(R.string.stations));
        changeSubtitle(mContext.getString(R.string.loading));

        //initialize data
        messageMethods = new Messages(mContext);

        swipeRefreshView = (SwipeRefreshLayout)findViewById(R.id.refresh_view);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //setup data
        getData();
    }//end onCreate

    /**
     * Rebuilds the rows: a description section, one text-option row per station carrying its
     * index, then a blank row. With 3 stations that gives 5 rows: description at 0, stations at 1
     * to 3, blank at 4. It also clears the subtitle and stops the swipe spinner.
     */
    public void setupList() {
        updateSubtitle();

        items = new ArrayList<Item>();
        swipeRefreshView.setRefreshing(false);

        ListSection listSection = new ListSection();
        listSection.setFirstText(mContext.getString(R.string.select_station_description));
        items.add(new Item(listSection, listSection.getType()));

        for(int i = 0; i < appDelegate.getArrayStationNotifications().size(); i++) {
            Station station = appDelegate.getArrayStationNotifications().get(i);

            ListItemTextOption listItemTextOption = new ListItemTextOption();
            listItemTextOption.setFirstText(station.getName());
            listItemTextOption.setStation(station);
            listItemTextOption.setIndex(i);
            items.add(new Item(listItemTextOption, listItemTextOption.getType()));
        }

        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        // The first call creates the adapter over the current items list and later calls reuse it.
        // An ArrayAdapter keeps the list it was built with, so clear and addAll refill that
        // original list with the new rows, keeping the adapter's count equal to the size of the
        // items field that getView reads.
        if(listView.getAdapter() == null) {
            adapter = new ArrayAdapter(mContext, R.layout.list_item_text_option ,R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowView = null;
                    Item data = items.get(position);
                    int type = data.getType();

                    if(type == R.integer.list_section){
                        ListSection listSection = (ListSection)data.getItem();
                        rowView = inflater.inflate(R.layout.list_section, null);

                        TextView description = (TextView) rowView.findViewById(R.id.main_text);
                        description.setText(listSection.getFirstText());

                        rowView.setClickable(listSection.getHideTapEffect());
                    }else if(type == R.integer.list_item_text_option) {
                        ListItemTextOption listTextOption = (ListItemTextOption)data.getItem();
                        rowView = inflater.inflate(R.layout.list_item_text_option, null);

                        TextView textView = (TextView) rowView.findViewById(R.id.main_text);
                        ImageView disclosureIndicatorImageView = (ImageView) rowView.findViewById(R.id.disclosure_indicator);
                        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

                        textView.setText(listTextOption.getFirstText());
                        disclosureIndicatorImageView.setVisibility(View.GONE);

                        // Stations already included show the check indicator. A row whose station
                        // id matches the pending station instead hides the check and shows its
                        // spinner; for example an included station tapped for removal shows only
                        // the spinner until a load result clears stationSelected.
                        if (listTextOption.getStation().getContains()) {
                            progressBar.setVisibility(View.GONE);
                            disclosureIndicatorImageView.setVisibility(View.VISIBLE);
                        }

                        if (stationSelected != null) {
                            if (stationSelected.getId().equals(listTextOption.getStation().getId())) {
                                disclosureIndicatorImageView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (listTextOption.getStation().getContains()) {
                                progressBar.setVisibility(View.GONE);
                                disclosureIndicatorImageView.setVisibility(View.VISIBLE);
                            }
                        }

                        // A clickable row view handles its own touches, so taps reach the listener
                        // below only for rows whose flag here is false.
                        rowView.setClickable(listTextOption.getHideTapEffect());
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

            progress.setVisibility(View.GONE);

            listView.setAdapter(adapter);
        }else{
            //refill list
            adapter.clear();
            adapter.addAll(items);

            //dismiss progress
            progress.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
        }

        // Setting the listener on each rebuild replaces the previous one; it reads the items field
        // at tap time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item itemClicked = items.get(position);
                int type = itemClicked.getType();
                if(type == R.integer.list_item_text_option) {
                    ListItemTextOption listTextOptionClicked = (ListItemTextOption)itemClicked.getItem();
                    Station station = listTextOptionClicked.getStation();
                    // The pick is stored and the rows redrawn before the request starts, so the
                    // spinner appears at once.
                    stationSelected = station;

                    adapter.notifyDataSetChanged();

                    // getContains decides the direction: a station not yet included is added, an
                    // included one removed.
                    if(!station.getContains()) {
                        //set station to the user
                        new SetUserStations().set(mContext, station);
                    }else{
                        //delete station from the user
                        new DeleteUserStations().delete(mContext, station);
                    }
                }
            }
        });
    }//end setupList

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        return true;
    }//end onCreateOptionsMenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home only closes; onDestroy then clears the static handle.
            case android.R.id.home: finish(); break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }//end onOptionsItemSelected

    /**
     * Starts a fetch of the station list; the central progress bar is shown unless the fetch came
     * from pull-to-refresh, which has its own spinner.
     */
    public void getData() {
        gettingData = true;
        if(!isRefreshing) {
            progress.setVisibility(View.VISIBLE);
        }
        new GetStationNotifications().get(mContext);
    }//end getData

    /**
     * Pull-to-refresh entry: shows the loading subtitle and marks the fetch as a refresh before
     * starting it.
     */
    public void refreshData() {
        changeSubtitle(mContext.getString(R.string.loading));
        isRefreshing = true;
        getData();
    }//end refreshData

    /**
     * After an add, the list is fetched again so the stations' included flags update; the row
     * keeps its spinner until a load result clears stationSelected.
     */
    public void userStationSet() {
        loadingStations = true;
        new GetStationNotifications().get(mContext);
    }//end userStationSet

    /**
     * On failure the tapped row's spinner is cleared, the list is rebuilt as it stood and a
     * connection error is shown.
     */
    public void userStationSetFailed() {
        stationSelected = null;
        setupList();
        messageMethods.showMessage(mContext, messageMethods.getConnectionError());
    }//end userStationSetFailed

    public void userStationDeleted() {
        loadingStations = true;
        new GetStationNotifications().get(mContext);
    }//end userStationDeleted

    /**
     * Same recovery as userStationSetFailed, for a failed removal.
     */
    public void userStationDeleteFailed() {
        stationSelected = null;
        setupList();
        messageMethods.showMessage(mContext, messageMethods.getConnectionError());
    }//end userStationDeleteFailed

    /**
     * Clears the pending pick and both spinners, then rebuilds the rows. An empty station list
     * shows the connection error label in the centre text, since no stations came back.
     */
    public void stationsLoaded() {
        stationSelected = null;

        loadingStations = false;

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);

        if (appDelegate.getArrayStationNotifications().size() > 0) {
            centerText.setVisibility(View.GONE);
        }else{
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.connection_error_label));
        }

        setupList();
    }//end stationsLoaded

    /**
     * Same steps as stationsLoaded, then connectionError, which with an empty list swaps the
     * centre label for the pull-to-refresh hint.
     */
    public void stationsLoadFailed() {
        stationSelected = null;

        loadingStations = false;

        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);

        if (appDelegate.getArrayStationNotifications().size() > 0) {
            centerText.setVisibility(View.GONE);
        }else{
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.connection_error_label));
        }

        setupList();
        connectionError();
    }//end stationsLoadFailed

    /**
     * Shows the error subtitle and, only with no stations, a pull-to-refresh hint in the centre;
     * the popup message appears only while this screen's window is shown.
     */
    public void connectionError() {
        changeSubtitle(mContext.getString(R.string.connection_error));

        centerText.setVisibility(View.GONE);
        if (appDelegate.getArrayStationNotifications().size() == 0) {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
        }

        if(activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }//end connectionError

    /**
     * Clears the subtitle, replacing the loading or error text once rows are built.
     */
    public void updateSubtitle() {
        changeSubtitle("");
    }//end updateSubtitle

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }//end changeTitle

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }//end changeSubtitle

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Returns the live screen, or null after onDestroy.
     */
    public static SelectStationsNViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectStationsNViewController activityInstance) {
        SelectStationsNViewController.activityInstance = activityInstance;
    }
}//end SelectStationsNViewController
