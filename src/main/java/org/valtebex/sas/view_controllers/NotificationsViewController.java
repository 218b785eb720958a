/*
 * Shows the user's notifications as a pull-to-refresh list grouped by section, each section a
 * station with one row per notification. configureView builds the views and helpers, then calls
 * getData, which starts a GetNotifications fetch and shows a spinner or refresh indicator. The
 * public response methods (notificationsLoaded, notificationsFailed, noNotifications,
 * connectionError) update the screen from outside this class. On success, setTotalLabelValues
 * fills the footer count and setupList turns the sections held by the shared AppDelegate into
 * rows: a date header or blank spacer, a station title, then one subtitle row per notification. A
 * static field exposes the live activity, and configureView must run before any other method
 * because it creates every view and helper they use.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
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

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetNotifications;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlank;
import org.valtebex.sas.list_setup.ListItemNotificationSubtitle;
import org.valtebex.sas.list_setup.ListItemNotificationTitle;
import org.valtebex.sas.list_setup.ListItemSectionWhite;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Notification;
import org.valtebex.sas.model.NotificationSection;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;

// Used to list notifications
public class NotificationsViewController extends AppCompatActivity {
    
    /**
     * Shared singleton whose section list is the only data source here: setupList,
     * setTotalLabelValues, getData and the failure handlers all read its
     * getSectionNotifications(), and nothing in this class writes to it.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    ListView listView;
    ArrayAdapter adapter;
    TextView footerLabel;
    View footerView;
    TextView centerText;
    ProgressBar progress;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    Messages messageMethods;
    SwipeRefreshLayout swipeRefreshView;
    Context mContext;
    /**
     * Static handle to the running screen, set in configureView and cleared on home-up; the
     * failure handlers read its window to decide whether to show a message, and
     * getActivityInstance hands it to outside callers.
     */
    private static NotificationsViewController activityInstance;
    Menu mainMenu;
    /**
     * Flattened rows for the adapter, rebuilt from scratch on each setupList call; the adapter's
     * getView reads this field, not the list it was built with, so it always sees the newest rows.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * True while a swipe-triggered fetch is running, which stops getData from also showing the
     * central progress bar on top of the swipe indicator.
     */
    Boolean isRefreshing = false;
    /**
     * configureView already fetches during onCreate, so this flag makes the first onResume skip a
     * second fetch; later resumes refetch.
     */
    Boolean firstLoad = true;
    
    //////////////////////////////
    //                          //
    //    DEFAULT FUNCTIONS     //
    //                          //
    //////////////////////////////
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.view_notifications);
        
        configureView();
        
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        
        // Gets user's notifications
        if (!firstLoad) {
            
            // A resume is not a swipe, so clearing the flag lets getData show the central spinner
            // again if no sections are loaded yet.
            isRefreshing = false;
            
            getData();
            
        }
        
        // Set after the check so that only the onResume immediately following onCreate is skipped.
        firstLoad = false;
        
    }
    
    //////////////////////////////
    //                          //
    //       INITIAL SETUP      //
    //                          //
    //////////////////////////////
    
    // Does the first initiation of the UI and its variables
    public void configureView() {
        
        // The activity itself serves as the context for every helper, inflater and string lookup
        // below.
        mContext = this;
        
        // Set the activity instance
        activityInstance = this;
        
        // Initialize Firebase
        FirebaseApp.initializeApp(this);
        
        // Set action bar
        ActionBar actionBar = getSupportActionBar();
        
        // Uses a light status bar with a white background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), hence the version
            // guard; it makes the status bar icons dark enough to read on the white bar set next.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            
            // setStatusBarColor needs API 21, which the M check above already covers.
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
            
        }
        
        // Sets the color of the action bar
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        
        // Home up button on action bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // Instantiate a message handler
        messageMethods = new Messages(mContext);
        
        // Instantiate the description methods
        descriptionMethods = new DescriptionMethods(mContext);
        
        // Instantiate the conversion methods
        conversionMethods = new ConversionMethods(mContext);
        
        // Instantiate the date methods
        dateMethods = new DateMethods(mContext);
        
        // Set units
        descriptionMethods.setUnits();
        
        // Setup the footer label
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because ListView.addFooterView attaches it later; the footer
        // starts empty and getData hides it until a count is known.
        footerView = inflater.inflate(R.layout.list_item_text_bottom, null, false);
        
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.White));
        
        footerLabel = (TextView) footerView.findViewById(R.id.main_label);
        // The single-argument setTextSize takes scaled pixels, so this is 14sp.
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.White));
        footerLabel.setTypeface(null, Typeface.NORMAL);
        
        // Initiate the listView
        listView = (ListView) findViewById(R.id.list);
        
        // Add footerView to list
        listView.addFooterView(footerView);
        
        // Initiate the progress bar and the center text
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Shown only for an empty or error state; the message handlers set its text, and getView
        // hides it once real rows render.
        centerText = (TextView) findViewById(R.id.center_text);
        
        // Show progress
        progress.setVisibility(View.VISIBLE);
        
        // Sets the title initially
        changeTitle(mContext.getString(R.string.action_notifications));
        
        // Initiate and define listener to refreshButton
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // A swipe goes through refreshData, which marks the fetch as a refresh so the central
        // spinner stays hidden.
        swipeRefreshView.setOnRefreshListener(
                () -> refreshData()
        );
        
        // Gets user's notifications
        getData();
        
    }
    
    // Sets up the list from the notification sections
    public void setupList() {
        
        // Clear items
        items = new ArrayList<>();
        
        // Hide progress bar and refresh icon
        progress.setVisibility(View.GONE);
        // Stops the swipe indicator here as well as in the response handlers, since setupList is
        // the last step of a successful load.
        swipeRefreshView.setRefreshing(false);
        
        // Populate notifications with objects
        for (int i = 0; i < appDelegate.getSectionNotifications().size(); i++) {
            
            // Gets section
            final NotificationSection section = appDelegate.getSectionNotifications().get(i);
            
            // Checks if it should add a date to the section
            if (section.getDate() != null && section.getShouldShowDate()) {
                
                // Header row for sections that carry a date and ask for it; other sections get a
                // blank spacer instead, so every section still starts with one separator row.
                ListItemSectionWhite itemSectionWhite = new ListItemSectionWhite();
                
                // Checks if date is today or yesterday
                if (DateUtils.isToday(section.getDate().getTime())) {
    
                    // Today's sections read "TODAY, " followed by the day-month-hour format, all
                    // in upper case.
                    itemSectionWhite.setFirstText(mContext.getString(R.string.today).toUpperCase() + ", " + dateMethods.dateToString(section.getDate(), appDelegate.getDateFormatDayMonthHourWritten()).toUpperCase());
    
                } else if (DateUtils.isToday(section.getDate().getTime() + DateUtils.DAY_IN_MILLIS)) {
    
                    itemSectionWhite.setFirstText(mContext.getString(R.string.yesterday).toUpperCase() + ", " + dateMethods.dateToString(section.getDate(), appDelegate.getDateFormatDayMonthHourWritten()).toUpperCase());
    
                } else {
    
                    // Older dates drop the relative word and use the extended written format
                    // instead.
                    itemSectionWhite.setFirstText(dateMethods.dateToString(section.getDate(), appDelegate.getDateFormatExtendedWritten()).toUpperCase());
    
                }
    
                // getView passes this flag to setClickable; a clickable row takes the touch
                // itself, so the list's press highlight does not appear on headers.
                itemSectionWhite.setHideTapEffect(true);
                
                items.add(new Item(itemSectionWhite, itemSectionWhite.getType()));
                
            } else {
                
                // Add a blank space
                ListItemBlank itemBlank = new ListItemBlank();
                
                // Spacer row; getView has no case for it unless its type matches one, and any
                // unmatched type falls to the default blank layout.
                items.add(new Item(itemBlank, itemBlank.getType()));
                
            }
            
            // Add station to the list
            final ListItemNotificationTitle listItemNotificationTitle = new ListItemNotificationTitle();
            
            // Public stations drop the " Field" part of their name
            if (!section.getStation().getStationPrivate()) {
                
                // replaceAll treats the pattern as a regex, but " Field" has no special
                // characters, so it just removes every occurrence: "North Field" becomes "North".
                listItemNotificationTitle.setFirstText(section.getStation().getName().replaceAll(" Field", ""));
                
            } else {
                
                listItemNotificationTitle.setFirstText(section.getStation().getName());
                
            }
            
            // Attach the station to the title item
            listItemNotificationTitle.setStation(section.getStation());
            
            // Adds to the list
            items.add(new Item(listItemNotificationTitle, listItemNotificationTitle.getType()));
            
            // Adds notifications to the section
            for (int x = 0; x < section.getNotifications().size(); x++) {
                
                // Gets notification
                final Notification notificationObject = section.getNotifications().get(x);
                // This is the notification's own station, not the section's; getView uses it to
                // read the latest simulation for the right-hand badge.
                final Station stationObject = notificationObject.getStation();
    
                final ListItemNotificationSubtitle listItemNotificationSubtitle = new ListItemNotificationSubtitle();
     
                // Create the object
                listItemNotificationSubtitle.setMainText(notificationObject.getDisease().getName());
                // May be null; getView checks for that before reading simulations and hides the
                // badge in that case.
                listItemNotificationSubtitle.setStation(stationObject);
                
                // Only these two disease names set the secondary text and risk image; any other
                // name leaves both unset on the subtitle item, while the tag below still becomes
                // 2.
                switch (notificationObject.getDisease().getName()) {
                    
                    case "Anthracnose":
                        
                        // Secondary text is the described risk when a simulation with a risk
                        // letter exists, otherwise the "no data available" string.
                        listItemNotificationSubtitle.setSecondaryText(notificationObject.getDiseaseSimulation() != null && notificationObject.getDiseaseSimulation().getRiskAbbrv() != null ? descriptionMethods.setDescriptionRisk(notificationObject.getDiseaseSimulation().getRiskAbbrv()) : mContext.getString(R.string.no_data_available));
                        
                        // Risk letter L, M or H selects the low, moderate or high Anthracnose
                        // drawable; any other letter, or a missing simulation or letter, gives the
                        // gray one.
                        if (notificationObject != null && notificationObject.getDiseaseSimulation() != null && notificationObject.getDiseaseSimulation().getRiskAbbrv() != null) {
                            
                            if (notificationObject.getDiseaseSimulation().getRiskAbbrv().equals("L")) {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.a_low);
                                
                            } else if (notificationObject.getDiseaseSimulation().getRiskAbbrv().equals("M")) {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.a_moderate);
                                
                            } else if (notificationObject.getDiseaseSimulation().getRiskAbbrv().equals("H")) {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.a_high);
                                
                            } else {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.a_gray);
                                
                            }
                            
                        } else {
                            
                            listItemNotificationSubtitle.setImage(R.drawable.a_gray);
                            
                        }
                        
                        break;
                        
                    case "Botrytis":
                        
                        // Same rule as Anthracnose: risk description when available, otherwise the
                        // no-data string.
                        listItemNotificationSubtitle.setSecondaryText(notificationObject.getDiseaseSimulation() != null && notificationObject.getDiseaseSimulation().getRiskAbbrv() != null ? descriptionMethods.setDescriptionRisk(notificationObject.getDiseaseSimulation().getRiskAbbrv()) : mContext.getString(R.string.no_data_available));
                        
                        // Same letter mapping as above, but with the Botrytis drawable set: L, M,
                        // H to low, moderate, high, anything else or missing data to gray.
                        if (notificationObject != null && notificationObject.getDiseaseSimulation() != null && notificationObject.getDiseaseSimulation().getRiskAbbrv() != null) {
                            
                            if (notificationObject.getDiseaseSimulation().getRiskAbbrv().equals("L")) {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.b_low);
                                
                            } else if (notificationObject.getDiseaseSimulation().getRiskAbbrv().equals("M")) {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.b_moderate);
                                
                            } else if (notificationObject.getDiseaseSimulation().getRiskAbbrv().equals("H")) {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.b_high);
                                
                            } else {
                                
                                listItemNotificationSubtitle.setImage(R.drawable.b_gray);
                                
                            }
                            
                        } else {
                            
                            listItemNotificationSubtitle.setImage(R.drawable.b_gray);
                            
                        }
                        
                        break;
                        
                }
                
                // Adds a tag to the listViewItems: 1 for Anthracnose, 2 for Botrytis
                listItemNotificationSubtitle.setTag(notificationObject.getDisease().getName().equals("Anthracnose") ? 1 : 2);
                
                // Adds to the list
                items.add(new Item(listItemNotificationSubtitle, listItemNotificationSubtitle.getType()));
                
            }
            
        }
        
        // Link adapter with listView
        adapter = new ArrayAdapter(mContext, R.layout.view_notifications, R.id.text1, items) {
            
            // Builds a new view for every call and never reuses convertView, choosing the layout
            // by the row's type; the cases compare against R.integer resource identifiers, so each
            // list item's getType must return those same identifiers.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Reads the outer items field, which matches the list given to the adapter because
                // setupList creates both together.
                Item item = items.get(position);
                View view;
                
                switch (item.getType()) {
                    
                    case R.integer.list_item_section_white:
                        
                        final ListItemSectionWhite listItemSectionWhite = (ListItemSectionWhite) item.getItem();
                        view = inflater.inflate(R.layout.list_item_section_white, null);
                        TextView sectionLabel = (TextView) view.findViewById(R.id.text1);
                        sectionLabel.setText(listItemSectionWhite.getFirstText());
                        view.setClickable(listItemSectionWhite.getHideTapEffect());
                        // Drawing any header row means there is data, so the empty or error
                        // message in the center is hidden.
                        centerText.setVisibility(View.GONE);
                        
                        break;
                    
                    case R.integer.list_item_notification_subtitle:
                        
                        final ListItemNotificationSubtitle listItemNotificationSubtitle = (ListItemNotificationSubtitle) item.getItem();
                        view = inflater.inflate(R.layout.list_item_notification_subtitle, null);
                        TextView mainText = (TextView) view.findViewById(R.id.main_text);
                        TextView secondaryText = (TextView) view.findViewById(R.id.second_text);
                        ImageView riskImage = (ImageView) view.findViewById(R.id.imageView);
                        ImageView image = (ImageView) view.findViewById(R.id.image);
                        // This second image slot is never used for notification rows.
                        image.setVisibility(View.GONE);
                        View rightView = view.findViewById(R.id.rightView);
                        TextView rightViewText = (TextView) view.findViewById(R.id.rightViewText);
                        
                        // Gradient Drawables
                        GradientDrawable rightViewDrawable = new GradientDrawable();
                        rightViewDrawable.setShape(GradientDrawable.RECTANGLE);
                        // Rounded badge background with a 12dp corner radius converted to pixels
                        // for this device.
                        rightViewDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue());
                        
                        // Filled only in the case that matches the tag; the default case leaves it
                        // unused.
                        DiseaseSimulation diseaseSimulation;
                        
                        // The tag picks which latest simulation fills the right badge: 1 reads the
                        // Anthracnose one, 2 the Botrytis one, and any other value leaves the
                        // badge as inflated. setupList tags each subtitle by its disease.
                        switch (listItemNotificationSubtitle.getTag()) {
                            
                            case 1:
                                
                                if (listItemNotificationSubtitle.getStation() != null && listItemNotificationSubtitle.getStation().getLatestAnthracnoseSimulation() != null) {
                                    
                                    // Gets simulation
                                    diseaseSimulation = listItemNotificationSubtitle.getStation().getLatestAnthracnoseSimulation();
                                    
                                    // Right view
                                    rightViewDrawable.setColor(appDelegate.getDefaultLightGrayColor().intValue());
                                    
                                    // A simulation without an index still shows the badge, but its
                                    // text stays as the layout inflated it.
                                    if (diseaseSimulation.getiIndex() != null) {
                                        
                                        // The index is formatted with the shared precision format
                                        // from AppDelegate.
                                        rightViewText.setText(descriptionMethods.setDescriptionDouble(diseaseSimulation.getiIndex(), appDelegate.getPrecisionFormatThree()));
                                        
                                    }
                                    
                                    rightView.setBackground(rightViewDrawable);
                                    rightView.setVisibility(View.VISIBLE);
                                    rightViewText.setVisibility(View.VISIBLE);
                                    
                                } else {
                                    
                                    // With no station or no Anthracnose simulation, the badge is
                                    // removed from the layout rather than left blank.
                                    rightView.setVisibility(View.GONE);
                                    rightViewText.setVisibility(View.GONE);
                                    
                                }
                                
                                break;
                                
                            case 2:
                                
                                if (listItemNotificationSubtitle.getStation() != null && listItemNotificationSubtitle.getStation().getLatestBotrytisSimulation() != null) {
    
                                    // Gets simulation
                                    diseaseSimulation = listItemNotificationSubtitle.getStation().getLatestBotrytisSimulation();
                                    
                                    // Right view
                                    rightViewDrawable.setColor(appDelegate.getDefaultLightGrayColor().intValue());
                                    
                                    if (diseaseSimulation.getiIndex() != null) {
                                        
                                        // Same index formatting as the Anthracnose case, but read
                                        // from the latest Botrytis simulation.
                                        rightViewText.setText(descriptionMethods.setDescriptionDouble(diseaseSimulation.getiIndex(), appDelegate.getPrecisionFormatThree()));
                                        
                                    }
                                    
                                    rightView.setBackground(rightViewDrawable);
                                    rightView.setVisibility(View.VISIBLE);
                                    rightViewText.setVisibility(View.VISIBLE);
                                    
                                } else {
                                    
                                    // With no station or no Botrytis simulation, the badge is
                                    // removed the same way.
                                    rightView.setVisibility(View.GONE);
                                    rightViewText.setVisibility(View.GONE);
                                    
                                }
                                
                                break;
                                
                            default:
                                
                                break;
                            
                        }
                        
                        // Update views
                        mainText.setText(listItemNotificationSubtitle.getMainText());
                        // Text and image come from what setupList stored, so for disease names
                        // other than the two handled these show whatever the item holds by
                        // default.
                        secondaryText.setText(listItemNotificationSubtitle.getSecondaryText());
                        riskImage.setImageResource(listItemNotificationSubtitle.getImage());
                        // The flag is forced true here before it is read, so every subtitle row is
                        // clickable and shows no list press highlight.
                        listItemNotificationSubtitle.setHideTapEffect(true);
                        view.setClickable(listItemNotificationSubtitle.getHideTapEffect());
                        
                        break;
                    
                    case R.integer.list_item_notification_title:
    
                        // Title rows always carry a station, because setupList attaches the
                        // section's station to each title.
                        final ListItemNotificationTitle listItemNotificationTitle = (ListItemNotificationTitle) item.getItem();
                        view = inflater.inflate(R.layout.list_item_notification_title, null);
                        TextView mainLabel = (TextView) view.findViewById(R.id.main_label);
                        View rightViewSub = view.findViewById(R.id.rightView);
                        TextView rightViewTextSub = (TextView) view.findViewById(R.id.rightViewText);
                        View leftView = view.findViewById(R.id.leftView);
                        TextView leftViewText = (TextView) view.findViewById(R.id.leftViewText);
                        
                        // Gradient Drawables
                        GradientDrawable rightViewSubDrawable = new GradientDrawable();
                        rightViewSubDrawable.setShape(GradientDrawable.RECTANGLE);
                        rightViewSubDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue());
                        
                        // Setup the view for the station
                        // Right view
                        rightViewSubDrawable.setColor(appDelegate.getDefaultLightGrayColor().intValue());
                        // The badge is always prepared, with upper-cased text and a rounded gray
                        // background, so only its visibility differs between private and public
                        // stations.
                        rightViewTextSub.setText(mContext.getString(R.string.privateBadge).toUpperCase());
                        rightViewSub.setBackground(rightViewSubDrawable);
                        
                        // Private stations show the badge; public stations hide both side views.
                        if (listItemNotificationTitle.getStation().getStationPrivate()) {
                            
                            // Make the private badge visible
                            rightViewSub.setVisibility(View.VISIBLE);
                            rightViewTextSub.setVisibility(View.VISIBLE);
                            
                            // Checks if text size will be too long if the badge is visible as well
                            if (listItemNotificationTitle.getFirstText().length() >= 30) {
                                
                                // Hide the left view
                                leftView.setVisibility(View.GONE);
                                leftViewText.setVisibility(View.GONE);
                                
                            } else {
                                
                                leftView.setVisibility(View.INVISIBLE);
                                leftViewText.setVisibility(View.INVISIBLE);
                                
                            }
                            
                            // Define station's name on the main label
                            mainLabel.setText(listItemNotificationTitle.getFirstText());
                            
                        } else {
                            
                            // Hide the private badge
                            rightViewSub.setVisibility(View.GONE);
                            rightViewTextSub.setVisibility(View.GONE);
                            // Public stations hide both side views with GONE, so the name gets the
                            // full row width.
                            leftView.setVisibility(View.GONE);
                            leftViewText.setVisibility(View.GONE);
                            
                            // Define station's name on the main label
                            mainLabel.setText(listItemNotificationTitle.getFirstText());
                            
                        }
                        
                        // setupList never sets this flag on title items, so clickability follows
                        // the item's own default.
                        view.setClickable(listItemNotificationTitle.getHideTapEffect());
                        centerText.setVisibility(View.GONE);
                        
                        break;
                    
                    default:
                        
                        // Fallback for blank spacers and any type without a case; it is always
                        // clickable, so it shows no press highlight.
                        view = inflater.inflate(R.layout.list_item_blank, null);
                        view.setClickable(true);
                        
                        break;
                    
                }
                
                return view;
                
            }
            
        };
        
        // Hide progressBar and show list
        progress.setVisibility(View.GONE);
        // A new adapter is set on each rebuild, which redraws the whole list from the fresh items.
        listView.setAdapter(adapter);
        
    }
    
    //////////////////////////////
    //                          //
    //        MENU SETUP        //
    //                          //
    //////////////////////////////
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        
        // Keeps the inflated menu; no other method in this class reads it.
        mainMenu = menu;
        
        return true;
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // The action bar's up arrow closes this screen and clears the static instance, so
        // getActivityInstance returns null afterwards.
        if (item.getItemId() == android.R.id.home) {
            
            finish();
            
            // Reset the activity instance
            setActivityInstance(null);
            
            return true;
            
        }
        
        // Other menu items are passed on to the default handling.
        return super.onOptionsItemSelected(item);
        
    }
    
    //////////////////////////////
    //                          //
    //     NOTIFICATION CALL    //
    //                          //
    //////////////////////////////
    
    // Response if notifications fetch succeeded
    public void notificationsLoaded() {
        
        // Clears every loading and empty-state indicator before drawing, then fills the footer
        // count before building the rows; both steps read the same shared sections.
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        centerText.setVisibility(View.GONE);
        
        // Sets total of the list
        setTotalLabelValues();
        
        // Creates the list
        setupList();
        
    }
    
    // Response if notifications fetch failed
    public void notificationsFailed() {
        
        // With nothing loaded, the center shows a connection error; with an older list still on
        // screen, that list stays and the center asks the user to pull to refresh.
        if (appDelegate.getSectionNotifications().size() == 0) {
            
            // If the user doesn't have any notifications, display a message
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.connection_error));
            
        } else {
            
            // If there was an error updating, show an error message
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
            
            
        }
        
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        
        // The toast-style message appears only if the screen's root view is showing, read through
        // the static instance rather than this object.
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
            
        }
        
    }
    
    // Response if notifications fetch succeeded with 0 notifications
    public void noNotifications() {
        
        // Shows the "no recent notifications" text but leaves any list already set and the footer
        // unchanged.
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        centerText.setVisibility(View.VISIBLE);
        centerText.setText(mContext.getString(R.string.no_recent_notifications));
        
    }
    
    
    //////////////////////////////
    //                          //
    //       DATA PROCESSES      //
    //                          //
    //////////////////////////////
    
    // Gets notifications information
    public void getData() {
        
        // The footer stays hidden during every fetch until setTotalLabelValues shows it again with
        // a count.
        footerLabel.setVisibility(View.GONE);
        
        // Gets user's notifications
        if (appDelegate.getSectionNotifications().size() == 0 && !isRefreshing) {
            
            // If the user doesn't have any notifications
            centerText.setVisibility(View.GONE);
            // The central spinner shows only on a non-swipe load with no cached sections; a swipe
            // already has its own indicator, and cached rows stay visible during a background
            // refresh.
            progress.setVisibility(View.VISIBLE);
            
        }
        
        // A new fetcher is made for each call and handed this activity as its context; getData
        // itself gives no result back.
        GetNotifications getNotifications = new GetNotifications();
        getNotifications.get(mContext);
        
    }
    
    // Called when you need to refresh data
    public void refreshData() {
        
        // Set before getData reads it, so this fetch skips the central spinner.
        isRefreshing = true;
        
        getData();
        
    }
    
    // Called when there's a connection error
    public void connectionError() {
        
        // Hidden first, then shown again only if rows exist; unlike notificationsFailed, this
        // leaves the progress bar and swipe indicator as they are.
        centerText.setVisibility(View.GONE);
        
        if (appDelegate.getSectionNotifications().size() > 0) {
            
            // If the user already has notifications listed
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.pull_to_refresh));
            
        }
        
        // Same visibility check as notificationsFailed before showing the connection message.
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
            
        }
        
    }
    
    // Defines the total amount of notifications on footer
    public void setTotalLabelValues() {
        
        // Counters
        Integer counter = 0;
        
        // Counter notifications on list
        for (int i = 0; i < appDelegate.getSectionNotifications().size(); i++) {
            
            // Gets section
            final NotificationSection section = appDelegate.getSectionNotifications().get(i);
            
            // Adds one per notification across all sections; for example, sections holding 2 and 3
            // notifications give 5.
            for (int j = 0; j < section.getNotifications().size(); j++) {
                
                // Sums value
                counter = counter + 1;
                
            }
            
        }
        
        // Define label's text for total
        switch (counter) {
            
            // An empty result shows the "no notifications were found" text instead of a number.
            case 0:
                
                footerLabel.setVisibility(View.VISIBLE);
                footerLabel.setText(mContext.getString(R.string.no_notifications_were_found));
                break;
            
            // A single notification uses its own singular string.
            case 1:
                
                footerLabel.setVisibility(View.VISIBLE);
                footerLabel.setText(mContext.getString(R.string.one_notification_listed));
                break;
            
            default:
                
                footerLabel.setVisibility(View.VISIBLE);
                // Two or more are shown as the count followed by the plural string, for example "5
                // " plus notifications_listed.
                footerLabel.setText(counter + " " + mContext.getString(R.string.notifications_listed));
                break;
            
        }
        
    }
    
    //////////////////////////////
    //                          //
    //     AUXILIARY METHODS    //
    //                          //
    //////////////////////////////
    
    // Changes toolbar text
    public void changeTitle(String newTitle) {
        
        // Sets the toolbar's title
        getSupportActionBar().setTitle(newTitle);
        
    }
    
    /**
     * Sets the action bar subtitle; nothing in this class calls it.
     */
    public void changeSubtitle(String newSubtitle) {
        
        // Sets the toolbar's subtitle
        getSupportActionBar().setSubtitle(newSubtitle);
        
    }
    
    //////////////////////////////
    //                          //
    //         GETTERS          //
    //                          //
    //////////////////////////////
    
    public static NotificationsViewController getActivityInstance() {
        
        // Returns null before the first configureView and after home-up clears it.
        return activityInstance;
        
    }
    
    //////////////////////////////
    //                          //
    //         SETTERS          //
    //                          //
    //////////////////////////////
    
    public static void setActivityInstance(NotificationsViewController activityInstance) {
        
        // Passing null, as onOptionsItemSelected does, detaches the screen from outside callers.
        NotificationsViewController.activityInstance = activityInstance;
        
    }
    
}
