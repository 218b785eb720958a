/*
 * Shows a contact list screen whose rows start a mail message. onCreate inflates the layout, and
 * configureView styles the bars, asks GetContacts to load contacts into the shared AppDelegate,
 * and then calls setupList. setupList turns AppDelegate's contacts into Item rows, one per
 * contact, with grey blank spacer rows between them. Its adapter picks a layout by row type, and
 * tapping a contact row opens a mailto intent for that contact's email. A static field holds the
 * running instance; configureView sets it, and the up button or back clears it.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetContacts;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemContact;
import org.valtebex.sas.model.Contact;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;

public class ContactViewController extends AppCompatActivity {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Menu mainMenu;
    Context mContext;
    /**
     * Other code can reach the running screen through getActivityInstance; it is null again after
     * the user leaves by up or back.
     */
    private static ContactViewController activityInstance;
    Messages messageMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;

    ListView listView;
    /**
     * Positions in this list are the same as ListView positions, because both getView and
     * onItemClick index it directly.
     */
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contact);
        configureView();
    }

    public void configureView() {
        mContext = this;
        setActivityInstance(this);
        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag needs API 23 (M). On older devices only the action bar turns
        // white, and the status bar keeps its default colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        listView = (ListView)findViewById(R.id.list);

        changeTitle(mContext.getString(R.string.contact));

        //Get contacts
        GetContacts getContacts = new GetContacts();
        // setupList reads AppDelegate's contacts right after this call, so the list shows whatever
        // contacts are stored there at that moment.
        getContacts.get(mContext);

        setupList();
    }

    public void setupList() {
        // A new list object replaces the old one, so a new adapter is built below to match it;
        // calling setupList again rebuilds every row.
        items = new ArrayList<>(); //clear list

        ListItemBlankGrey50 blankItem = new ListItemBlankGrey50();
        // Example: two contacts give five rows (blank, contact, blank, contact, blank). No
        // contacts give just this one blank row.
        items.add(new Item(blankItem, blankItem.getType()));

        for (int i = 0; i < appDelegate.getContacts().size(); i++) {
            Contact person = appDelegate.getContacts().get(i);

            ListItemContact contact = new ListItemContact();
            contact.setFirstText(person.getName());
            contact.setSecondText(person.getPosition());
            contact.setThirdText(person.getOrganization());
            contact.setFourthText(person.getDepartment());
            // The email goes in the fifth text because the click handler builds the mailto address
            // from it.
            contact.setFifhtText(person.getEmail());
            items.add(new Item(contact, contact.getType()));

            ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
            items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));
        }

        //Finish
        adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_contact, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                Item i = items.get(position);
                // Any type other than a contact is cast as a blank spacer, so a new row type must
                // get its own branch before this cast.
                if (i.getType() != R.integer.list_item_contact) {
                    ListItemBlankGrey50 listItem = (ListItemBlankGrey50)i.getItem();
                    view = vi.inflate(R.layout.list_item_blank_grey50, null);
                    // A clickable row view takes the touch itself, so the ListView shows no tap
                    // effect and does not call onItemClick for spacer rows.
                    view.setClickable(true);
                } else {
                    ListItemContact contact = (ListItemContact)i.getItem();
                    view = vi.inflate(R.layout.list_item_contact, null);
                    TextView text1 = (TextView) view.findViewById(R.id.text1);
                    TextView text2 = (TextView) view.findViewById(R.id.text2);
                    TextView text3 = (TextView) view.findViewById(R.id.text3);
                    TextView text4 = (TextView) view.findViewById(R.id.text4);
                    TextView text5 = (TextView) view.findViewById(R.id.text5);
                    text1.setText(contact.getFirstText());
                    text2.setText(contact.getSecondText());
                    text3.setText(contact.getThirdText());
                    text4.setText(contact.getFourthText());
                    text5.setText(contact.getFifhtText());
                    // When getHideTapEffect returns true, the contact row also takes its own taps,
                    // so tapping it does not open the mail screen.
                    view.setClickable(contact.getHideTapEffect());
                }
                return view;
            }


        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes items directly, and only contact rows act on the tap.
                Item i = items.get(position);

                if (i.getType() == R.integer.list_item_contact) {
                    ListItemContact contact = (ListItemContact)i.getItem();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // For an email value E, the URI is mailto:E followed by a fixed, already
                    // URL-encoded subject and an empty body.
                    intent.setData(Uri.parse("mailto:" + contact.getFifhtText() + "?subject=Strawberry%20Advisory%20System%20App&body="));
                    startActivity(intent);
                }
            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_contact, menu);
        mainMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up button finishes the screen and clears the static instance; any other menu item
        // goes to the default handling.
        if (id == android.R.id.home) {
            finish();
            setActivityInstance(null);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes the activity, and then the static instance is cleared
        // so it never points at a closed screen.
        setActivityInstance(null);
    }


    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        getSupportActionBar().setSubtitle(subtitle);
    }

    public static ContactViewController getActivityInstance() { return activityInstance; }

    public static void setActivityInstance(ContactViewController activityInstance) { ContactViewController.activityInstance = activityInstance; }

}
