/*
 * Runs the sign-in screen: on creation it either starts an automatic login from credentials kept
 * in default SharedPreferences or builds a list-based form with email and password inputs and two
 * action rows. Typing writes straight into the user field, and both the sign-in menu action and
 * the automatic path call getData, which validates, shows a spinner and hands user to GetUser.
 * Outcome methods such as userLoaded, userNotFound and the userCheck handlers close dialogs,
 * re-enable the first menu item, rebuild the form and show messages, while userFailed makes a
 * second lookup through UserCheck. Those handlers read the static activityInstance, so
 * configureView must have run first.
 */
package org.valtebex.sas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.valtebex.sas.get.GetUser;
import org.valtebex.sas.get.UserCheck;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemAction;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemInput;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.Token;
import org.valtebex.sas.model.User;
import org.valtebex.sas.model.ValidationReturn;
import org.valtebex.sas.set.SetToken;
import org.valtebex.sas.set.SetUserStations;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.Md5Encrypt;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;
import org.valtebex.sas.util.ValidationMethods;
import org.valtebex.sas.view_controllers.RegisterViewController;

public class LoginViewController extends AppCompatActivity {
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Sign-in spinner created in getData; it stays null until the first attempt, which is why each
     * handler checks it before dismissing.
     */
    ProgressDialog pg;

    ValidationMethods validationMethods;
    ListView listView;

    Context mContext;
    SearchView searchView;
    ArrayAdapter adapter;
    /**
     * Rows backing the adapter; setupList replaces the list, and both getView and the click
     * listener index into it by position.
     */
    ArrayList<Item> items = new ArrayList<>();
    ConversionMethods conversionMethods = new ConversionMethods(this);
    MenuItem searchMenuItem;
    Menu mainMenu;
    /**
     * Credentials being tried: filled from preferences in configureView or by the text watchers,
     * with the password set to null after each failed attempt.
     */
    User user = new User();
    /**
     * Passed on to GetUser; true when the credentials came from preferences, and reset to false
     * when the user taps sign in.
     */
    Boolean automaticLogin = false;
    SavePreferences savePreferences = new SavePreferences();
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    Bitmap ImageBit;
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;
    /**
     * True while a UserCheck lookup is pending; checkIfUserIsFromOldDatabase sets it and each
     * userCheck handler clears it.
     */
    Boolean checkingUser = false;
    /**
     * Static handle on the screen that was last configured; configureView sets it, userLoaded
     * clears it, and the outcome handlers use it to test visibility.
     */
    private static LoginViewController activityInstance;

    SharedPreferences app_preferences;

    Boolean searching;
    Messages messageMethods;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
        configureView();
    }

    public void configureView() {
        FirebaseApp.initializeApp(this);
        mContext = this;
        // Must be set before any outcome handler runs, because those handlers dereference
        // getActivityInstance().
        activityInstance = this;

        ActionBar actionBar = getSupportActionBar();

        // A light status bar needs API 23 (M); without the flag, light icons would not show
        // against the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(false);

        messageMethods = new Messages(mContext);
        validationMethods = new ValidationMethods(mContext);
        app_preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        listView = (ListView) findViewById(R.id.list);
        changeTitle(mContext.getString(R.string.app_name));

        // There are three start paths: the user_id/user_email/user_password keys, then the
        // hasLoginKey keys that userLoaded writes, and otherwise the manual form.
        if (app_preferences.contains("user_id")) {
            user = new User();
            // A user_id of 0 or below, or a blank email or password, falls back to the form. For
            // example, user_id 42 with both strings non-blank signs in at once.
            if (app_preferences.getInt("user_id", 0) > 0) {
                String email = app_preferences.getString("user_email", "");
                String password = app_preferences.getString("user_password", "");
                if (!email.trim().isEmpty() && !password.trim().isEmpty()) {
                    user.setEmail(email);
                    // This stored password is lowercased before use; the hasLoginKey path passes
                    // its value through unchanged.
                    user.setPassword(password.toLowerCase());
                    automaticLogin = true;
                    getData();
                } else {
                    setupList();
                }
            } else {
                setupList();
            }
        } else {
            // Automatic login is skipped right after a logout, even when hasLoginKey is still
            // true.
            if (Boolean.valueOf(app_preferences.getBoolean("hasLoginKey", false)) && !appDelegate.getLogout()) {
                String kSecAttrService = app_preferences.getString("kSecAttrService", "");
                String kSecValueData = app_preferences.getString("kSecValueData", "");

                user.setEmail(kSecAttrService);
                user.setPassword(kSecValueData);
                automaticLogin = true;
                getData();
            } else {
                // After a logout the email is kept so the form can prefill it, while hasLoginKey
                // is turned off and kSecValueData is blanked so the next launch does not sign in
                // by itself.
                if (appDelegate.getLogout()) {
                    user.setEmail(appDelegate.getUser().getEmail());
                    savePreferences.SavePreferencesBoolean("hasLoginKey", false, mContext);
                    savePreferences.SavePreferencesString("kSecValueData", "", mContext);
                }

                setupList();
            }
        }
    }

    /**
     * Rebuilds the form as seven rows in a fixed order: section header, email input (tag 0),
     * password input (tag 1), spacer, forgot-password action (tag 0), create-account action (tag
     * 1) and a second spacer. The tags, not the positions, decide behaviour in the watcher and the
     * click listener. Calling it again empties the password field, because only the email is
     * prefilled.
     */
    public void setupList() {
        items = new ArrayList<Item>();

        ListItemSection section = new ListItemSection();
        section.setFirstText(mContext.getString(R.string.sas_account));
        items.add(new Item(section, section.getType()));

        ListItemInput emailInput = new ListItemInput();
        emailInput.setSecondText(mContext.getString(R.string.email));
        emailInput.setTag(0);
        items.add(new Item(emailInput, emailInput.getType()));

        ListItemInput passwordInput = new ListItemInput();
        passwordInput.setSecondText(mContext.getString(R.string.password));
        passwordInput.setTag(1);
        items.add(new Item(passwordInput, passwordInput.getType()));

        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        ListItemAction actionForgotPassword= new ListItemAction();
        actionForgotPassword.setFirstText(mContext.getString(R.string.forgot_password));
        actionForgotPassword.setTag(0);
        items.add(new Item(actionForgotPassword, actionForgotPassword.getType()));

        ListItemAction action = new ListItemAction();
        action.setFirstText(mContext.getString(R.string.create_account));
        action.setTag(1);
        items.add(new Item(action, action.getType()));

        ListItemBlankGrey50 listItemBlankGrey501 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey501, listItemBlankGrey501.getType()));

        // getView is overridden, so the layout ids given to the constructor are not used for these
        // rows; every call inflates a fresh view and ignores convertView.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                Item current = items.get(position);
                View view;

                // Case order does not matter here: any type other than action, section or input
                // lands in default and is cast to ListItemBlankGrey50.
                switch (current.getType()) {
                    case R.integer.list_item_action:
                        ListItemAction action = (ListItemAction) current.getItem();
                        view = inflater.inflate(R.layout.list_item_action, null);

                        TextView title = (TextView) view.findViewById(R.id.text1);
                        title.setText(action.getFirstText());
                        // When getHideTapEffect is true, the row view handles touches itself, so
                        // the list shows no highlight and onItemClick does not fire for that row.
                        view.setClickable(action.getHideTapEffect());

                        break;
                    case R.integer.list_item_section:
                        ListItemSection section = (ListItemSection) current.getItem();
                        view = inflater.inflate(R.layout.list_item_section, null);

                        TextView sectionTitle = (TextView) view.findViewById(R.id.text1);
                        sectionTitle.setText(section.getFirstText());
                        view.setClickable(section.getHideTapEffect());

                        break;
                    default:
                        ListItemBlankGrey50 listItemBlankGrey50 = (ListItemBlankGrey50) current.getItem();
                        view = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        view.setClickable(listItemBlankGrey50.getHideTapEffect());

                        break;
                    case R.integer.list_item_input:
                        final ListItemInput listItemInput = (ListItemInput) current.getItem();
                        view = inflater.inflate(R.layout.list_item_input, null);

                        final EditText editText = (EditText) view.findViewById(R.id.main_text);

                        editText.setHint(listItemInput.getSecondText());

                        // Only the email row (tag 0) is prefilled from user; the password row
                        // always starts empty.
                        if (listItemInput.getTag() == 0 && user.getEmail() != null && !user.getEmail().isEmpty()) {
                            editText.setText(user.getEmail());
                        }
                        if (listItemInput.getTag() != 0) {
                            // Any tag other than 0 is treated as the password row. The typeface is
                            // reset because the password variation otherwise switches the field to
                            // a monospace font.
                            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            editText.setTypeface(Typeface.DEFAULT);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }

                        // Each inflated row gets its own watcher, and every edit is copied into
                        // user, so sign-in never has to read the fields separately.
                        editText.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {
                                if (listItemInput.getTag() != 0) {
                                    // After an edit, user holds the result of md5Encrypt.md5 on
                                    // the typed text, not the text itself.
                                    user.setPassword(editText.getText().toString());
                                    user.setPassword(md5Encrypt.md5(user.getPassword()));
                                } else {
                                    user.setEmail(editText.getText().toString());
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {

                            }
                        });

                        break;
                }

                return view;
            }
        };

        listView.setAdapter(adapter);

        // Only action rows respond; taps on the section, input or spacer rows fall through the
        // outer switch.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Item current = items.get(position);
                Intent intent;

                switch (current.getType()) {
                    case R.integer.list_item_action:
                        ListItemAction action = (ListItemAction) current.getItem();

                        switch (action.getTag()) {
                            case 0:
                                // Tag 0 (forgot password) opens an input prompt through Messages
                                // instead of a new screen.
                                Messages.showMessageInput(mContext, mContext.getString(R.string.email_will_be_sent));

                                break;
                            case 1:
                                intent = new Intent(mContext, RegisterViewController.class);
                                mContext.startActivity(intent);

                                break;
                        }

                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        mainMenu = menu;

        // The first menu item is disabled under the same condition that starts automatic login in
        // configureView; both other branches enable it.
        if (Boolean.valueOf(app_preferences.getBoolean("hasLoginKey", false)) && !appDelegate.getLogout()) {
            mainMenu.getItem(0).setEnabled(false);
        } else {
            if (appDelegate.getLogout()) {
                mainMenu.getItem(0).setEnabled(true);
            } else {
                mainMenu.getItem(0).setEnabled(true);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_sign_in:
                // A manual tap sends whatever user holds now and marks the attempt as
                // non-automatic.
                automaticLogin = false;
                getData();

                return true;
            case android.R.id.home:

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Success path: dismisses the spinner, registers the Firebase token, and replaces the user_id,
     * user_email and user_password keys with hasLoginKey, kSecAttrService and kSecValueData taken
     * from appDelegate.getUser(). The next launch then takes the second branch of configureView.
     */
    public void userLoaded() {
        if (pg != null){
            pg.dismiss();
        }

        setToken();

        app_preferences.edit().remove("user_id").apply();
        app_preferences.edit().remove("user_email").apply();
        app_preferences.edit().remove("user_password").apply();
        savePreferences.SavePreferencesBoolean("hasLoginKey", true, mContext);
        savePreferences.SavePreferencesString("kSecAttrService", appDelegate.getUser().getEmail(), mContext);
        savePreferences.SavePreferencesString("kSecValueData", appDelegate.getUser().getPassword(), mContext);

        Intent intent = new Intent(mContext, MainActivity.class);
        // If MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Queued station ids are applied only when they were queued for the email that just signed
        // in. Each id is sent through SetUserStations, then the queue and its owner are cleared so
        // nothing is sent twice. For example, ids queued for account A stay untouched when account
        // B signs in.
        if (appDelegate.getStationsToBeAddedUserAccount() !=null && appDelegate.getUser()!= null && appDelegate.getUser().getEmail() != null) {
            if (appDelegate.getStationsToBeAddedUserAccount().equals(appDelegate.getUser().getEmail())) {
                for (int i = 0; i < appDelegate.getStationsToBeAdded().size(); i++) {
                    String stationId = appDelegate.getStationsToBeAdded().get(i);
                    Station station = new Station();
                    station.setStationId(stationId);
                    new SetUserStations().set(mContext, station);
                }
                appDelegate.setStationsToBeAdded(new ArrayList<>());
                appDelegate.setStationsToBeAddedUserAccount(null);
            }
        }

        // Once the instance is cleared, getActivityInstance returns null, so this screen's outcome
        // handlers must not run again.
        finish();
        setActivityInstance(null);
    }

    /**
     * The sign-in failure handlers follow one pattern. They drop the password, dismiss the
     * spinner, re-enable the first menu item, rebuild the form with the email kept and the
     * password blank, and show a message only while the window is shown.
     */
    public void userNotFound() {
        user.setPassword(null);

        if (pg != null){
            pg.dismiss();
        }

        if (mainMenu != null) {
            mainMenu.getItem(0).setEnabled(true);
        }

        setupList();
        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.email_not_found_or_not_confirmed));
        }
     }

    /**
     * Same steps as userNotFound; only the message differs (user_not_found).
     */
    public void incorrectPassword() {
        user.setPassword(null);

        if (pg != null){
            pg.dismiss();
        }

        if (mainMenu != null) {
            mainMenu.getItem(0).setEnabled(true);
        }

        setupList();
        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.user_not_found));
        }
    }

    /**
     * Closes the static dialog from Messages with dismiss and then cancel, and reports that an
     * email was sent to the given address. The form and the menu are left as they are.
     */
    public void userFound(String email) {
        if (Messages.getPg() != null) {
            Messages.getPg().dismiss();
            Messages.getPg().cancel();
        }

        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, messageMethods.getEmailWasSent() + " " + email + ". " + messageMethods.getPleaseCheckYourInbox());
        }
    }

    /**
     * Like userFound, but it also clears the password and shows the mismatch message.
     */
    public void emailNotFound() {
        user.setPassword(null);

        if (Messages.getPg() != null) {
            Messages.getPg().dismiss();
            Messages.getPg().cancel();
        }

        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, messageMethods.getEmailDoesntMatch());
        }
    }

    /**
     * When GetUser fails, the same email and password are tried once more through UserCheck
     * instead of showing an error here.
     */
    public void userFailed() {
        checkIfUserIsFromOldDatabase();
    }

    /**
     * Takes the user from appDelegate, drops its password, reports that an activation link was
     * sent, and rebuilds the form so it prefills that email.
     */
    public void userSet() {
        if (adapter != null) {
            // ArrayAdapter keeps the list it was given, so clearing the old adapter also empties
            // items before setupList builds new rows.
            adapter.clear();
        }

        user = appDelegate.getUser();
        user.setPassword(null);

        Messages.showMessage(mContext, mContext.getString(R.string.an_activation_link_was_sent_to) + " " + user.getEmail() + ". " + mContext.getString(R.string.check_junk_folder_message));
        items.clear();
        setupList();
    }

    /**
     * Only shows a connection error; the spinner, menu and form stay as they are.
     */
    public void userPasswordChangeRequestFailed() {
        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * All four userCheck handlers share this body and differ only in the message. Each one resets
     * checkingUser, clears the password, dismisses both the Messages dialog and pg, rebuilds the
     * form and shows the message if the window is shown. It then re-enables the first menu item
     * 1000 ms later through a Handler on the current thread's looper.
     */
    public void userCheckLoaded() {
        checkingUser = false;
        user.setPassword(null);

        if (Messages.getPg() != null) {
            Messages.getPg().dismiss();
            Messages.getPg().cancel();
        }

        if (pg != null){
            pg.dismiss();
        }

        setupList();

        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.an_activation_link_was_sent_to) + " " + user.getEmail() + ". " + mContext.getString(R.string.check_junk_folder_message));
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mainMenu != null) {
                    mainMenu.getItem(0).setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * Same sequence as userCheckLoaded; the message says the user is already registered.
     */
    public void userCheckConflict() {
        checkingUser = false;
        user.setPassword(null);

        if (Messages.getPg() != null) {
            Messages.getPg().dismiss();
            Messages.getPg().cancel();
        }

        if (pg != null){
            pg.dismiss();
        }

        setupList();

        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.user_already_registered));
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mainMenu != null) {
                    mainMenu.getItem(0).setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * Same sequence as userCheckLoaded; the message says the email or password is wrong.
     */
    public void userCheckNotFound() {
        checkingUser = false;
        user.setPassword(null);

        if (Messages.getPg() != null) {
            Messages.getPg().dismiss();
            Messages.getPg().cancel();
        }

        if (pg != null){
            pg.dismiss();
        }

        setupList();

        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.email_password_wrong));
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mainMenu != null) {
                    mainMenu.getItem(0).setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * Same sequence as userCheckLoaded; the message reports a connection error.
     */
    public void userCheckFailed() {
        checkingUser = false;
        user.setPassword(null);

        if (Messages.getPg() != null) {
            Messages.getPg().dismiss();
            Messages.getPg().cancel();
        }

        if (pg != null){
            pg.dismiss();
        }

        setupList();

        if (getActivityInstance().getWindow().getDecorView().getRootView().isShown()) {
            Messages.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mainMenu != null) {
                    mainMenu.getItem(0).setEnabled(true);
                }
            }
        }, 1000);
    }

    /**
     * Shared entry point for automatic and manual sign-in. If validateLogin rejects user, only its
     * message is shown and nothing is sent. Otherwise the first menu item is disabled so another
     * tap cannot start a second request, and pg is replaced by a new spinner before GetUser runs.
     */
    public void getData() {
        ValidationReturn validationReturn = validationMethods.validateLogin(user);
        if (validationReturn.getValid()) {
            if (mainMenu != null) {
                mainMenu.getItem(0).setEnabled(false);
            }

            pg = ProgressDialog.show(mContext, null,
                    mContext.getResources().getString(R.string.signing_in));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.show();

            new GetUser().get(mContext, user, automaticLogin);
        } else {
            Messages.showMessage(mContext, validationReturn.getMessage());
        }
    }

    /**
     * Marks a check as pending and sends the current email and password to UserCheck; after
     * typing, the password is the md5Encrypt.md5 result.
     */
    public void checkIfUserIsFromOldDatabase() {
        checkingUser = true;
        new UserCheck().get(mContext, user.getEmail(), user.getPassword());
    }

    /**
     * Sends the Firebase instance token through SetToken. getToken can return null before a token
     * exists, and in that case nothing is sent.
     */
    public void setToken() {
        FirebaseApp.initializeApp(mContext);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Token token = new Token();

        if (refreshedToken != null) {
            token.setToken(refreshedToken);
            new SetToken().set(mContext, token);
        }
    }

    public void changeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Back ends the app instead of returning to an earlier screen: the task moves to the
     * background and the process is killed.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void initializeData() {

    }

    /**
     * Returns the screen last set up by configureView; it is null before that and after
     * userLoaded.
     */
    public static LoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(LoginViewController activityInstance) {
        LoginViewController.activityInstance = activityInstance;
    }
}
