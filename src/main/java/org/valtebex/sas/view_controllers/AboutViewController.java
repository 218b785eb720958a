/*
 * Builds an information screen as a list. The list has a header entry with texts and a link, then
 * organization rows grouped by each organization's type code, two tappable entries, and a footer
 * with a date line and a fixed version string. setupList fills the items list, a custom
 * ArrayAdapter reads that same list to choose a layout per entry type, and the click listener
 * reads it again to open a web link or another screen. configureView must run before setupList,
 * because setupList writes into the footer labels and the list view that configureView creates. A
 * static field keeps the live instance reachable from other classes; configureView sets it, and
 * the up button, the back button or onDestroy clears it.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import java.util.Date;

import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemAbout;
import org.valtebex.sas.list_setup.ListItemAboutClickable;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemOrganization;
import org.valtebex.sas.list_setup.ListItemOrganizationCentered;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.model.Organization;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;

/**
 * The fields below are filled in configureView. items is replaced on every setupList call and is
 * the list that getView and the click listener both read.
 */
public class AboutViewController extends AppCompatActivity {

    // Context
    Context mContext;

    // Methods
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    // Views
    ListView listView;
    /**
     * Created only on the first setupList call; later calls refill this same adapter instead of
     * replacing it.
     */
    ArrayAdapter adapter;
    /**
     * Added to the list as a footer, so its position comes right after the last entry in items.
     */
    View footerView;
    TextView footerLabel;
    TextView versionLabel;
    /**
     * Null until onCreateOptionsMenu has run.
     */
    Menu mainMenu;

    // AppDelegate
    AppDelegate appDelegate = AppDelegate.getInstance();

    // Items
    ArrayList<Item> items = new ArrayList<>();

    // Instance
    private static AboutViewController activityInstance;

    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //
    // Overridden Methods
    //
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_about);
        // Runs after setContentView because findViewById for R.id.list needs the inflated layout.
        configureView();
    }

    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //
    // Open Methods
    //
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========

    /* Method that configures the current view. */
    public void configureView() {
        // Context
        mContext = this;

        // This activity
        activityInstance = this;

        // Methods
        descriptionMethods = new DescriptionMethods(this);
        conversionMethods = new ConversionMethods(this);
        dateMethods = new DateMethods(this);

        // Action bar
        ActionBar actionBar = getSupportActionBar();

        // Dark status bar icons on a white status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The light status bar flag exists only from API 23 (M), hence the guard; it keeps the
            // icons readable on the white bar set below.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        // Setting action bar background
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));

        // Back button
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Footer
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and not attached; the ListView gives it list layout params
        // when it is added as a footer.
        footerView = inflater.inflate(R.layout.list_item_text_bottom, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));

        // Footer label
        footerLabel = (TextView) footerView.findViewById(R.id.main_label);
        // The float overload of setTextSize takes scaled pixels (sp).
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        // A null typeface with a style keeps the default font family in normal weight.
        footerLabel.setTypeface(null, Typeface.NORMAL);

        // Version label
        versionLabel = (TextView) footerView.findViewById(R.id.second_label);
        versionLabel.setTextSize(14);
        versionLabel.setTextColor(Color.GRAY);
        versionLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        versionLabel.setTypeface(null, Typeface.NORMAL);

        // List view
        listView = (ListView) findViewById(R.id.list);
        // The footer is added before any adapter is set, because platform versions before API 19
        // do not allow adding a footer afterwards.
        listView.addFooterView(footerView);

        // Setting title
        changeTitle(mContext.getString(R.string.action_about));

        // Setup list
        setupList();
    }

    /* Method that setups the list view. */
    public void setupList() {
        // A new list on every call. On later calls the adapter still holds the list from the first
        // call, so the else branch below copies this list into it.
        items = new ArrayList<>();

        if (true) {
            // The header entry is always first, so it sits at position 0.
            ListItemAbout listItem = new ListItemAbout();
            listItem.setFirstText(mContext.getString(R.string.valtebex));
            listItem.setSecondText(mContext.getString(R.string.about_text));
            listItem.setThirdText(mContext.getString(R.string.valtebex_website));
            listItem.setFourthText(mContext.getString(R.string.realization).toUpperCase());
            listItem.setWebsite(mContext.getString(R.string.ValteBex_website_url));
            items.add(new Item(listItem, listItem.getType()));
        }

        // Organizations of type "R" come right after the header, with no section title. The tag i
        // is the index in appDelegate's list, not the position in items.
        for (int i = 0; i < appDelegate.getOrganizations().size(); i++) {
            Organization organization = appDelegate.getOrganizations().get(i);

            // Each pass scans the whole list, so rows keep list order within a group. An
            // organization whose type is none of "R", "W" or "D" is never shown. Example: types
            // [W, R, D, R] give rows R(1), R(3), the first section, W(0), the second section,
            // D(2).
            if (organization.getType().equals("R")) {
                ListItemOrganization listItem = new ListItemOrganization();
                listItem.setFirstText(organization.getName());
                listItem.setSecondText(organization.getWebsite());
                listItem.setWebsite(organization.getWebsiteUrl());
                listItem.setImage(organization.getImage());
                listItem.setTag(i);
                items.add(new Item(listItem, listItem.getType()));
            }
        }

        // The section title is added even when no organization has type "W".
        if (true) {
            ListItemSection listItem = new ListItemSection();
            listItem.setFirstText(mContext.getString(R.string.weather_data_sources).toUpperCase());
            items.add(new Item(listItem, listItem.getType()));
        }

        for (int i = 0; i < appDelegate.getOrganizations().size(); i++) {
            Organization organization = appDelegate.getOrganizations().get(i);

            if (organization.getType().equals("W")) {
                ListItemOrganization listItem = new ListItemOrganization();
                listItem.setFirstText(organization.getName());
                listItem.setSecondText(organization.getWebsite());
                listItem.setWebsite(organization.getWebsiteUrl());
                listItem.setImage(organization.getImage());
                listItem.setTag(i);
                items.add(new Item(listItem, listItem.getType()));
            }
        }

        // Like the one above, this title appears even if no "D" organization follows it.
        if (true) {
            ListItemSection listItem = new ListItemSection();
            listItem.setFirstText(mContext.getString(R.string.development).toUpperCase());
            items.add(new Item(listItem, listItem.getType()));
        }

        for (int i = 0; i < appDelegate.getOrganizations().size(); i++) {
            Organization organization = appDelegate.getOrganizations().get(i);

            if (organization.getType().equals("D")) {
                ListItemOrganization listItem = new ListItemOrganization();
                listItem.setFirstText(organization.getName());
                listItem.setSecondText(organization.getWebsite());
                listItem.setWebsite(organization.getWebsiteUrl());
                listItem.setImage(organization.getImage());
                listItem.setTag(i);
                items.add(new Item(listItem, listItem.getType()));
            }
        }

        if (true) {
            // A blank spacer; getView draws it through its default branch.
            ListItemBlankGrey50 listItem = new ListItemBlankGrey50();
            items.add(new Item(listItem, listItem.getType()));
        }

        if (true) {
            ListItemAboutClickable listItem = new ListItemAboutClickable();
            listItem.setFirstText(mContext.getString(R.string.terms_of_use));
            // Tag 0 makes the click listener open the terms screen.
            listItem.setTag(0);
            items.add(new Item(listItem, listItem.getType()));
        }

        if (true) {
            ListItemBlankGrey50 listItem = new ListItemBlankGrey50();
            items.add(new Item(listItem, listItem.getType()));
        }

        if (true) {
            ListItemAboutClickable listItem = new ListItemAboutClickable();
            listItem.setFirstText(mContext.getString(R.string.contact));
            // Tag 1 makes the click listener open the contact screen.
            listItem.setTag(1);
            items.add(new Item(listItem, listItem.getType()));
        }

        // Footer
        footerLabel.setVisibility(View.VISIBLE);
        // The text is the string resource, a space, and today's date formatted with appDelegate's
        // year pattern.
        footerLabel.setText(mContext.getString(R.string.at_valtebex) + " " + dateMethods.dateToString(new Date(), appDelegate.getDateFormatYear()));
        versionLabel.setVisibility(View.VISIBLE);
        // A fixed string, not read from the package information.
        versionLabel.setText("v2.0");

        // Setting custom list adapter
        if (listView.getAdapter() == null) {
            // The layout and the text1 id passed here are used only by ArrayAdapter's own getView,
            // which this override replaces.
            adapter = new ArrayAdapter(mContext, R.layout.list_item_about, R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Reads the items field, not the adapter's storage; after the else branch both
                    // hold the same entries.
                    Item item = items.get(position);
                    View view;

                    // The cases compare each entry's getType value with R.integer resource ids,
                    // which are compile-time constants in the app module.
                    switch (item.getType()) {
                        case R.integer.list_item_about:
                            ListItemAbout listItemAbout = (ListItemAbout) item.getItem();
                            // A new row is inflated on every call, and convertView is never
                            // reused.
                            view = inflater.inflate(R.layout.list_item_about, null);

                            TextView firstText = (TextView) view.findViewById(R.id.text1);
                            TextView secondText = (TextView) view.findViewById(R.id.text2);
                            TextView thirdText = (TextView) view.findViewById(R.id.text3);
                            TextView fourthText = (TextView) view.findViewById(R.id.text4);

                            firstText.setText(listItemAbout.getFirstText());
                            secondText.setText(listItemAbout.getSecondText());
                            thirdText.setText(listItemAbout.getThirdText());
                            fourthText.setText(listItemAbout.getFourthText());

                            break;
                        case R.integer.list_item_about_clickable:
                            ListItemAboutClickable listItemAboutClickable = (ListItemAboutClickable) item.getItem();
                            view = inflater.inflate(R.layout.list_item_about_clickable, null);

                            TextView mainText = (TextView) view.findViewById(R.id.main_text);
                            mainText.setText(listItemAboutClickable.getFirstText());

                            // A clickable row view consumes its own touches. So when
                            // getHideTapEffect is true, the row shows no highlight and onItemClick
                            // does not fire for it; when false, the ListView handles the tap.
                            view.setClickable(listItemAboutClickable.getHideTapEffect());

                            break;
                        case R.integer.list_item_organization:
                            ListItemOrganization listItemOrganization = (ListItemOrganization) item.getItem();
                            view = inflater.inflate(R.layout.list_item_organization, null);

                            TextView firstTextOrganization = (TextView) view.findViewById(R.id.text1);
                            TextView secondTextOrganization = (TextView) view.findViewById(R.id.text2);
                            ImageView imageOrganization = (ImageView) view.findViewById(R.id.image);

                            firstTextOrganization.setText(listItemOrganization.getFirstText());
                            secondTextOrganization.setText(listItemOrganization.getSecondText());
                            imageOrganization.setImageBitmap(listItemOrganization.getImage());

                            break;
                        // setupList here adds no entry of this type; the case only handles one if
                        // it appears in items.
                        case R.integer.list_item_organization_centered:
                            ListItemOrganizationCentered listItemOrganizationCentered = (ListItemOrganizationCentered) item.getItem();
                            view = inflater.inflate(R.layout.list_item_organization_centered, null);

                            TextView firstTextOrganizationCentered = (TextView) view.findViewById(R.id.text1);
                            ImageView imageOrganizationCentered = (ImageView) view.findViewById(R.id.image);

                            firstTextOrganizationCentered.setText(listItemOrganizationCentered.getFirstText());
                            imageOrganizationCentered.setImageBitmap(listItemOrganizationCentered.getImage());

                            break;
                        case R.integer.list_item_section:
                            ListItemSection listItemSection = (ListItemSection) item.getItem();
                            view = inflater.inflate(R.layout.list_item_section, null);

                            TextView mainTextSection = (TextView) view.findViewById(R.id.text1);
                            mainTextSection.setText(listItemSection.getFirstText());

                            view.setClickable(listItemSection.getHideTapEffect());

                            break;
                        // Catches every other type, including the blank grey spacer items.
                        default:
                            // Blank grey separator
                            view = inflater.inflate(R.layout.list_item_blank_grey50, null);
                            // Clickable, so a tap on a spacer gives no highlight and no item
                            // click.
                            view.setClickable(true);
                    }

                    return view;
                }
            };

            listView.setAdapter(adapter);
        }
        else {
            // clear empties the adapter's own list (the one from the first call), and addAll
            // copies the new entries into it before the redraw.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        // Setting onitemclick listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view has no matching item
                if (position >= items.size()) {
                    return;
                }

                Item item = items.get(position);

                // Separate ifs rather than else-if; the types differ, so at most one branch runs
                // per tap.
                if (item.getType() == R.integer.list_item_about) {
                    ListItemAbout listItemAbout = (ListItemAbout) item.getItem();

                    String url = listItemAbout.getWebsite();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URL comes from the entry; for organization rows it is the organization's
                    // getWebsiteUrl value.
                    intent.setData(Uri.parse(url));
                    AboutViewController.this.startActivity(intent);
                }

                if (item.getType() == R.integer.list_item_organization) {
                    ListItemOrganization listItemOrganization = (ListItemOrganization) item.getItem();

                    String url = listItemOrganization.getWebsite();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    AboutViewController.this.startActivity(intent);
                }

                if (item.getType() == R.integer.list_item_about_clickable) {
                    ListItemAboutClickable listItemAboutClickable = (ListItemAboutClickable) item.getItem();

                    // Tags come from setupList: 0 for terms, 1 for contact; any other tag does
                    // nothing.
                    switch (listItemAboutClickable.getTag()) {
                        case 0:
                            Intent intentTerms = new Intent(mContext, TermsViewController.class);
                            // mContext is this activity, so the new screen starts in the same
                            // task.
                            mContext.startActivity(intentTerms);
                            break;
                        case 1:
                            Intent intentContact = new Intent(mContext, ContactViewController.class);
                            mContext.startActivity(intentContact);
                            break;
                        default:
                            // Nothing
                    }
                }
            }
        });
    }

    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //
    // Menu Methods
    //
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========

    /* Method that handles the main menu creation. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Setting main menu
        MenuInflater inflater = getMenuInflater();
        // Returning true below makes the inflated menu visible.
        inflater.inflate(R.menu.menu_about, menu);

        // Adding menu to the view
        mainMenu = menu;

        return true;
    }

    /* Method that handles the selection of menu items. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes the screen and clears the static handle at once, without
                // waiting for onDestroy.
                finish();
                AboutViewController.setActivityInstance(null);
                return true;
        }

        // Any other item is handled by the superclass.
        return super.onOptionsItemSelected(item);
    }

    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //
    // Generic Methods
    //
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========
    //  ==========  ==========  ==========  ==========  ==========  ==========  ==========

    /* Method that is called when back button is clicked. */
    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; the handle is then cleared
        // here, ahead of onDestroy.
        super.onBackPressed();

        finish();
        AboutViewController.setActivityInstance(null);
    }

    /* Method that changes the title of the view. */
    public void changeTitle(String title) {
        // Uses the same support action bar that configureView styles; the title shows in it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    /* Method that changes the subtitle of the view. */
    public void changeSubtitle(String subtitle) {
        // The subtitle appears under the title in the support action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(subtitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /* Method that returns the instance of the activity. */
    public static AboutViewController getActivityInstance() {
        // Non-null only between configureView and one of the exits or onDestroy, which clear it.
        return activityInstance;
    }

    /* Method that sets the instance of the activity. */
    public static void setActivityInstance(AboutViewController activityInstance) {
        // Accepts any instance; the exit paths in this class pass null.
        AboutViewController.activityInstance = activityInstance;
    }
}
