/*
 * Shows a registration form as a list of section headers, input rows and a grey spacer, and copies
 * each keystroke into a User object and a retyped-password string. On Save, setData validates
 * those values, stores the user in the shared AppDelegate, shows a spinner and passes the user to
 * SetUser. The outcome arrives through the public callbacks userSet, userSetFailed and
 * userAlreadyRegistered, which other classes reach through the static activity instance. On
 * success, the login flag, email and an MD5 hash of the password are saved to preferences, and the
 * login screen is told. The static instance is set in configureView and cleared when the screen
 * closes by Up, Back or success.
 */
package org.valtebex.sas.view_controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.LoginViewController;
import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemInput;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.model.User;
import org.valtebex.sas.model.ValidationReturn;
import org.valtebex.sas.set.SetUser;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Md5Encrypt;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;
import org.valtebex.sas.util.ValidationMethods;

public class RegisterViewController extends AppCompatActivity {

    /**
     * Static handle that lets code outside this activity call its callback methods. It is reset to
     * null on every exit path shown here (home, back, userSet).
     */
    private static RegisterViewController activityInstance;
    Context mContext;
    TextView centerText;
    ListView listView;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    Messages messageMethods;
    ValidationMethods validationMethods;
    ProgressDialog pg;
    ArrayAdapter adapter;
    Menu mainMenu;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Rows in display order; the adapter's getView reads this field directly, so setupList
     * replaces it before building the adapter.
     */
    ArrayList<Item> items = new ArrayList<>();
    SavePreferences savePreferences = new SavePreferences();
    /**
     * Filled field by field by the text watchers as the user types; the same object is handed to
     * appDelegate when validation passes.
     */
    User user = new User();
    /**
     * Stays null until the tag-4 field is edited, and is passed to validateUser alongside user.
     */
    String retypedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        descriptionMethods = new DescriptionMethods(mContext);
        setContentView(R.layout.view_register);
        // Must run after setContentView, because configureView looks up the list and center_text
        // views by id.
        configureView();
    }

    public void configureView(){
        // Assigned before anything else, because every helper constructor and resource lookup
        // below uses mContext.
        mContext = this;
        setActivityInstance(this);
        //Toolbar setup
        ActionBar ab = getSupportActionBar();
        // Dark status-bar icons need API 23. Both calls sit under this check so the icons stay
        // visible on the white bar, while the action bar is made white on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        ab.setDisplayHomeAsUpEnabled(true);
        messageMethods = new Messages(mContext);
        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        listView = (ListView) findViewById(R.id.list);
        centerText = (TextView) findViewById(R.id.center_text);
        changeTitle(mContext.getString(R.string.registration));

        setupList();
    }

    public void setupList(){
        // A fresh list on each call, so calling setupList again does not duplicate rows.
        items = new ArrayList<>();

        //Section Register setup
        final ListItemSection registerSection = new ListItemSection();
        registerSection.setFirstText(mContext.getString(R.string.account_personal_information));
        registerSection.setHideTapEffect(true);
        Item itemSection = new Item(registerSection, registerSection.getType());
        items.add(itemSection);

        //Input Name setup
        final ListItemInput name = new ListItemInput();
        name.setSecondText(mContext.getString(R.string.account_name));
        // The tag drives two switches in getView: one picks the keyboard type, and one picks which
        // value the typed text is written to. Tags 0 to 4 map to name, last name, email, password
        // and retyped password.
        name.setTag(0);
        Item itemName = new Item(name, name.getType());
        items.add(itemName);

        //Input Last Name setup
        final ListItemInput lastName = new ListItemInput();
        lastName.setSecondText(mContext.getString(R.string.account_lastname));
        lastName.setTag(1);
        Item itemLastName = new Item(lastName, lastName.getType());
        items.add(itemLastName);

        //Section Access setup
        final ListItemSection accessSection = new ListItemSection();
        accessSection.setFirstText(mContext.getString(R.string.account_access));
        accessSection.setHideTapEffect(true);
        Item itemAccessSection = new Item(accessSection, accessSection.getType());
        items.add(itemAccessSection);

        //Input Email setup
        final ListItemInput email = new ListItemInput();
        email.setSecondText(mContext.getString(R.string.account_email));
        email.setTag(2);
        Item itemEmail = new Item(email, email.getType());
        items.add(itemEmail);

        //Input Password setup
        final ListItemInput password = new ListItemInput();
        password.setSecondText(mContext.getString(R.string.account_password));
        password.setTag(3);
        Item itemPassword = new Item(password, password.getType());
        items.add(itemPassword);

        //Input RetypePassword setup
        final ListItemInput retypePassword = new ListItemInput();
        retypePassword.setSecondText(mContext.getString(R.string.account_retype_password));
        retypePassword.setTag(4);
        Item itemRetypePassword = new Item(retypePassword, retypePassword.getType());
        items.add(itemRetypePassword);

        //Blank Space setup
        final ListItemBlankGrey50 blankGrey50 = new ListItemBlankGrey50();
        Item itemBlankGrey50 = new Item(blankGrey50, blankGrey50.getType());
        items.add(itemBlankGrey50);

        //Adapter setup
        adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                //We must create a View:
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v;

                Item object = items.get(position);
                // The type comes from the wrapped item's getType and is compared with the section
                // and input resource ids. Any other value is treated as the blank spacer and cast
                // to it.
                switch (object.getType()){
                    case R.integer.list_item_section:
                        ListItemSection sectionItem = (ListItemSection) object.getItem();
                        v = inflater.inflate(R.layout.list_item_section, null);
                        TextView tv = (TextView) v.findViewById(R.id.text1);
                        tv.setText(sectionItem.getFirstText());
                        // A clickable child consumes taps, so the ListView's press highlight does
                        // not show. Because setHideTapEffect(true) was set, section headers give
                        // no tap feedback.
                        v.setClickable(sectionItem.getHideTapEffect());
                        // The centered placeholder text is hidden as soon as any section or input
                        // row is drawn.
                        centerText.setVisibility(View.GONE);
                        break;
                    case R.integer.list_item_input:
                        final ListItemInput inputItem = (ListItemInput) object.getItem();
                        v = inflater.inflate(R.layout.list_item_input, null);
                        final EditText editText = (EditText)v.findViewById(R.id.main_text);
                        editText.setHint(inputItem.getSecondText());
                        centerText.setVisibility(View.GONE);

                        // Tags 0 and 1 capitalise words and tag 2 uses the email keyboard. Tags 3,
                        // 4 and any unknown tag become password fields. The password input type
                        // switches EditText to a monospace font, so the typeface is set back to
                        // the default.
                        switch (inputItem.getTag()){
                            case 0:
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                break;
                            case 1:
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                editText.setTypeface(Typeface.DEFAULT);
                                break;
                            case 2:
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                break;
                            case 3:
                            case 4:
                            default:
                                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                editText.setTypeface(Typeface.DEFAULT);
                                break;
                        }

                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Copies the full current text, not just the change, into the
                                // target chosen by the row's tag, so user always holds the latest
                                // value of each field. Tag 4 and any unknown tag write to
                                // retypedPassword.
                                switch (inputItem.getTag()){
                                    case 0:
                                        user.setName(editText.getText().toString());
                                        break;
                                    case 1:
                                        user.setLastName(editText.getText().toString());
                                        break;
                                    case 2:
                                        user.setEmail(editText.getText().toString());
                                        break;
                                    case 3:
                                        user.setPassword(editText.getText().toString());
                                        break;
                                    case 4:
                                    default:
                                        retypedPassword = editText.getText().toString();
                                        break;
                                }
                            }
                        });
                        break;
                    default:
                        // Assumes that every type other than section or input is a
                        // ListItemBlankGrey50; a different item class here would fail this cast.
                        ListItemBlankGrey50 blankItem = (ListItemBlankGrey50) object.getItem();
                        v = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        v.setClickable(blankItem.getHideTapEffect());
                        break;
                }
                return v;
            }
        };
        listView.setAdapter(adapter);
    }

    //Menu setup
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        // Kept so that enableMenuButtons and disableMenuButton can toggle item 0, the first item
        // of menu_register. Those methods check for null because they can run before the menu
        // exists.
        mainMenu = menu;
        mainMenu.getItem(0).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The Up arrow closes the screen and clears the static instance, so outside callers no
        // longer reach this activity.
        if(id == android.R.id.home){
            finish();
            RegisterViewController.setActivityInstance(null);
            return true;
        }

        if (id == R.id.action_save) {
            setData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Logic Methods

    public void userSet(){
        // Success path: it dismisses the spinner and saves a login flag, the email and the MD5 of
        // the password. It reads these from appDelegate's user, which setData stored. It then
        // calls the login screen's userSet through its static instance, which must be set at this
        // point, and closes this screen.
        if(pg != null)
            pg.dismiss();
        savePreferences.SavePreferencesBoolean("hasLoginKey", true, mContext);
        savePreferences.SavePreferencesString("kSecAttrService", appDelegate.getUser().getEmail(), mContext);
        Md5Encrypt md5Encrypt = new Md5Encrypt();
        savePreferences.SavePreferencesString("kSecValueData", md5Encrypt.md5(appDelegate.getUser().getPassword()), mContext);
        LoginViewController.getActivityInstance().userSet();
        finish();
        RegisterViewController.setActivityInstance(null);
    }

    /**
     * Failure path: it dismisses the spinner and re-enables Save so the user can try again.
     */
    public void userSetFailed(){
        if(pg != null)
            pg.dismiss();
        enableMenuButtons();
        // The message is shown only while this window is actually on screen.
        if(RegisterViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown())
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }


    /**
     * Only shows the connection error; it neither dismisses the spinner nor re-enables Save.
     */
    public void user(){
        if(RegisterViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown())
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Same steps as userSetFailed, but the message tells the user that the account already exists.
     */
    public void userAlreadyRegistered(){
        if(pg != null)
            pg.dismiss();
        enableMenuButtons();
        if(RegisterViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown())
            messageMethods.showMessage(mContext, mContext.getString(R.string.user_already_registered));
    }

    /**
     * Like user(), this shows the connection error only, leaving the spinner and the Save state
     * unchanged.
     */
    public void userFailed(){
        if(RegisterViewController.getActivityInstance().getWindow().getDecorView().getRootView().isShown())
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    //Logic Methods

    public void setData(){
        // Save is disabled first so repeated taps cannot start a second submission. It is
        // re-enabled on invalid input or by a failure callback.
        disableMenuButton();
        // The result carries a validity flag and, when invalid, the message shown to the user.
        ValidationReturn validationReturn = validationMethods.validateUser(user, retypedPassword);

        if(validationReturn.getValid()){
            disableMenuButton();
            // Stored on the shared delegate so that userSet can later read the email and password
            // from it.
            appDelegate.setUser(user);
            // ProgressDialog.show already displays the dialog. It stays up until a callback
            // dismisses pg.
            pg = ProgressDialog.show(mContext, null , mContext.getResources().getString(R.string.registering));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.show();
            SetUser setUser = new SetUser();
            // Nothing is returned here; the method ends with the spinner showing and Save
            // disabled.
            setUser.set(mContext, appDelegate.getUser());
        }else{
            enableMenuButtons();
            messageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    public void enableMenuButtons(){
        if(mainMenu != null){
            mainMenu.getItem(0).setEnabled(true);
        }
    }

    public void disableMenuButton(){
        if(mainMenu != null)
            mainMenu.getItem(0).setEnabled(false);
    }

    /**
     * Replaces only the delegate's user with an empty one; the user field of this activity keeps
     * its typed values.
     */
    public void initializeData(){
        appDelegate.setUser(new User());
    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public static RegisterViewController getActivityInstance(){
        return activityInstance;
    }

    public static void setActivityInstance(RegisterViewController aActivityInstance){
        activityInstance = aActivityInstance;
    }

    /**
     * The Back button clears the static instance as well, matching the Up and success paths.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        RegisterViewController.setActivityInstance(null);
    }
}
