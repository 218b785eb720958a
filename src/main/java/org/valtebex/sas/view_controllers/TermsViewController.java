package org.valtebex.sas.view_controllers;

import android.content.Context;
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
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemTermsOfUse;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;

/**
 * Shows the terms of use as a one-row list, built from a single string resource.
 */
public class TermsViewController extends AppCompatActivity {

    private static TermsViewController activityInstance = null;  //static instance of the Terms activity so that it can be reached from other classes
    Context mContext;  //context of the Terms activity

    AppDelegate appDelegate = AppDelegate.getInstance();  //sets the appDelegate to the shared AppDelegate instance

    ListView listView;  //the listView used to show the elements in the list
    Menu mainMenu;  //the options menu
    TextView footerLabel;  //text element for the footer
    View footerView;  //view element for the footer

    DescriptionMethods descriptionMethods;  //instance of the description methods
    ConversionMethods conversionMethods;  //instance of the conversion methods
    DateMethods dateMethods;  //instance of the Date methods

    ArrayAdapter adapter;  //adapter of the list

    ArrayList<Item> items = new ArrayList<Item>();  //sets the items value to be an array of objects of the Item variety

    // Life Cycle                                       //This section of the code is used to configure the view for the Terms activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_terms);

        configureView();

    }

    public void configureView() {
        mContext                        = this;
        activityInstance                = this;

        ActionBar actionBar = getSupportActionBar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        descriptionMethods              = new DescriptionMethods(mContext);
        conversionMethods               = new ConversionMethods(mContext);
        dateMethods                     = new DateMethods();

        listView = (ListView) findViewById( R.id.list);

        changeTitle(mContext.getString(R.string.terms_of_use));  //sets the title using the changeTitle method

        setupList();  //used the setupList method to create a list in the view
    }

    public void setupList() {  //the variables and methods required for adding content to the list view on the terms activity
        // A fresh list on each call, so calling setupList again replaces the row instead of adding
        // a second copy.
        items                           = new ArrayList<Item>();

        ListItemTermsOfUse termsItem = new ListItemTermsOfUse();
        termsItem.setFirstText(mContext.getString(R.string.terms_text));
        items.add(new Item(termsItem, termsItem.getType()));

        // getView is overridden and inflates its own rows, so the layout and text id passed to
        // ArrayAdapter are never used to draw anything.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_terms_of_use, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused. Every call inflates a new row view.
                LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                View view;
                // Reads from items, not from the adapter, so both have to hold the same list. Here
                // they do, because the adapter is built over this list.
                final Item item = items.get(position);

                // Any item that is not a terms-of-use entry is drawn as a blank grey row. Setting
                // it clickable makes the row take the touch itself.
                if (item.getType() != R.integer.list_item_terms_of_use) {
                    view = mInflater.inflate(R.layout.list_item_blank_grey50, null);
                    view.setClickable(true);

                } else {
                    // string item
                    final ListItemTermsOfUse listItem = (ListItemTermsOfUse) item.getItem();
                    view = mInflater.inflate(R.layout.list_item_terms_of_use, null);

                    TextView label = (TextView) view.findViewById(R.id.main_label);
                    label.setText(listItem.getFirstText());

                }

                return view;
            }
        };

        listView.setAdapter(adapter);

    }

    // User Interaction
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terms, menu);
        // Kept so the menu's items can be reached after inflation.
        mainMenu                        = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up closes the screen the same way Back does, and also clears the static instance.
        if (id == android.R.id.home){
            finish();
            setActivityInstance(null);

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. Clearing the static instance stops
        // other classes from reaching a finished screen.
        super.onBackPressed();
        setActivityInstance(null);
    }

    // Activity Methods
    public void changeTitle(String text){
        getSupportActionBar().setTitle(text); //sets the action bar title to the given text
    }

    public void changeSubtitle(String text){
        getSupportActionBar().setSubtitle(text);  //sets the action bar subtitle to the given text
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    // Get and Set Methods
    public static TermsViewController getActivityInstance() {  //allows the grabbing of the private instance variable
        return activityInstance;
    }

    public static void setActivityInstance(TermsViewController activityInstance) {  //allows for setting of the private instance variable allowing it to be changed
        TermsViewController.activityInstance = activityInstance;
    }

}
