/*
 * Builds the app's alert and text-entry dialogs and turns digit-only rate, area and bloom entries
 * into formatted numbers. Building a Messages loads every localized message string and also stores
 * its context in a static field. The static dialog methods read their titles and button labels
 * from that field, so an instance must exist, or setmContext must have been called, before they
 * run. The entry dialogs pass their results to other screens through those screens' static
 * instance getters, and drop the result when that getter returns null. The rate dialog reformats
 * the field on each keystroke with the decimal helpers below, and the userChanged flag keeps it
 * from looping.
 */
package org.valtebex.sas.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import java.text.DecimalFormat;

import org.valtebex.sas.MainActivity;
import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.AllProductsFragment;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.set.SetPasswordChangeRequest;
import org.valtebex.sas.view_controllers.SelectProductRateViewController;

/**
 * Static state here (context, progress dialog, delegate) is shared by every instance and every
 * static method; per instance there are only the loaded strings, the userChanged flag and
 * descriptionMethods.
 */
public class Messages {
    /**
     * Only the getter and setter below touch this; nothing else in this class assigns it.
     */
    private static Messages activityInstance;
    /**
     * Shared context, reassigned by the constructor, setmContext, showMessageInput,
     * showMessageOtherRateUnitInput and type "P" of inputDataMessage. The static dialogs read
     * their labels from it, so whichever call set it last supplies the resources.
     */
    static Context mContext = null;
    /**
     * Assigned when showMessageInput starts a password-change request, so the spinner stays
     * reachable through getPg after the click handler returns; each new send replaces it.
     */
    static ProgressDialog pg;

    // ApplicationDelegate
    static AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Re-entry guard for the rate field's watcher: true means the next onTextChanged comes from
     * the user and should be reformatted, false while the watcher's own setText runs.
     */
    Boolean userChanged = false;

    // Instance
    DescriptionMethods descriptionMethods = new  DescriptionMethods(mContext);

    // Messages
    String connectionError;
    String typeValidEmail;
    String typeValidPassword;
    String emailOrPasswordDoesNotMatch;
    String anEmailWasSentTo;
    String anEmailWillBeSentTo;
    String userDoesNotMatch;
    String typeUsername;
    String passwordDoesNotMatch;
    String passwordSmall;
    String emailNotValid;
    String enterAllFields;
    String selectProductsUsed;
    String emailWasSent;
    String pleaseCheckYourInbox;
    String emailDoesntMatch;
    String typePassword;
    String passwordDoesntMatch;
    String typeEmail;
    String typeName;
    String typeLastname;
    String sprayProductRestrictedMessage;
    String selectThisProductMessage;
    String selectProduct;

    //Localized Messages
    public Messages(Context context){
        // Field initializers run before this body, so descriptionMethods was built with the static
        // context as it stood before this call, which is null for the first Messages ever created.
        mContext = context;
        connectionError = mContext.getResources().getString(R.string.connection_error);
        typeValidEmail = mContext.getResources().getString(R.string.type_valid_email);
        typeValidPassword = mContext.getResources().getString(R.string.type_valid_password);
        emailOrPasswordDoesNotMatch = mContext.getResources().getString(R.string.email_password_wrong);
        anEmailWasSentTo = mContext.getResources().getString(R.string.email_was_sent);
        anEmailWillBeSentTo = mContext.getResources().getString(R.string.email_will_be_sent);
        userDoesNotMatch = mContext.getResources().getString(R.string.email_doesnt_match);
        typeUsername = mContext.getResources().getString(R.string.type_username);
        passwordDoesNotMatch = mContext.getResources().getString(R.string.password_does_not_match);
        passwordSmall = mContext.getResources().getString(R.string.password_small);
        emailNotValid = mContext.getResources().getString(R.string.email_not_valid);
        enterAllFields = mContext.getResources().getString(R.string.enter_all_fields);
        selectProductsUsed = mContext.getResources().getString(R.string.select_products_used_message);
        // Same resource as anEmailWasSentTo, and emailDoesntMatch below reuses the resource of
        // userDoesNotMatch, so each pair starts out with identical text.
        emailWasSent = mContext.getString(R.string.email_was_sent);
        pleaseCheckYourInbox = mContext.getString(R.string.please_check_your_inbox);
        emailDoesntMatch = mContext.getString(R.string.email_doesnt_match);
        typePassword = mContext.getString(R.string.type_password);
        passwordDoesntMatch = mContext.getString(R.string.password_doesnt_match);
        typeEmail = mContext.getString(R.string.type_email_message);;
        typeName = mContext.getString(R.string.type_name_message);
        typeLastname = mContext.getString(R.string.type_lastname);
        sprayProductRestrictedMessage = mContext.getString(R.string.spray_product_restricted_message);
        selectThisProductMessage = mContext.getString(R.string.select_this_product);
        selectProduct = mContext.getString(R.string.select_product);
    }

    public static Messages getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(Messages pActivityInstance) {
        activityInstance = pActivityInstance;
    }

    /**
     * Returns null until showMessageInput sends an address or setPg is called.
     */
    public static ProgressDialog getPg() {
        return pg;
    }

    public static void setPg(ProgressDialog pg) {
        Messages.pg = pg;
    }

    //Messages functions
    public static void showMessage(final Context context, String text){
        // The title comes from the context argument, but the OK label comes from the static
        // mContext. If no Messages has been built and setmContext was never called, that label
        // lookup throws a NullPointerException.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(context.getResources().getString(R.string.warning));
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    // cancel() closes the dialog and fires any cancel listener; none is set on
                    // this builder.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Asks for an email address and starts a password-change request for it; the prompt always
     * comes from the email_will_be_sent resource.
     */
    public static void showMessageInput(final Context mContext, final String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Stored before any lookup, so the labels below and the click handlers resolve against
        // this dialog's context.
        Messages.mContext = mContext;
        builder.setMessage(Messages.mContext.getResources().getString(R.string.email_will_be_sent));
        // Set an EditText view to get user input
        final EditText input = new EditText(Messages.mContext);
        input.setHint(Messages.mContext.getResources().getString(R.string.type_email));
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setLines(1);
        input.requestFocus();
        builder.setView(input);
        // Built so the click handler can read the localized validation messages; building it also
        // writes the same context into the static field again.
        final Messages messageMethods = new Messages(Messages.mContext);

        builder.setPositiveButton(Messages.mContext.getResources().getString(R.string.send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String value = input.getText().toString();
                // Empty input shows the type-email message and sends nothing; the button click
                // still closes this dialog, so the user has to reopen it to try again.
                if (value.length() <= 0) {
                    showMessage(Messages.mContext, messageMethods.getTypeEmail());
                } else {
                    if (!value.contains("@") || !value.contains(".") || value.contains(" ")) {
                        showMessage(Messages.mContext, messageMethods.getTypeValidEmail());
                    } else {
                        // Show Progress Dialog
                        pg = ProgressDialog.show(Messages.mContext, null,Messages.mContext.getResources().getString(R.string.sending));
                        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // Not cancelable, so the Back key cannot close the spinner; it stays until
                        // something dismisses it through the static pg reference.
                        pg.setCancelable(false);
                        pg.show();

                        SetPasswordChangeRequest setPasswordChangeRequest = new SetPasswordChangeRequest();
                        // The request receives the shared context and the address that passed the
                        // check above.
                        setPasswordChangeRequest.set(Messages.mContext, value);
                    }
                }
            }
        });
        // Empty handler: the dialog closes by the builder's default button behaviour and nothing
        // is sent.
        builder.setNegativeButton(Messages.mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Confirms sign-out. The title and both button labels come from the static mContext; the
     * context argument only hosts the dialog.
     */
    public static void showMessageLogout(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mContext.getResources().getString(R.string.sign_out_message));

        builder.setCancelable(true);
        builder.setPositiveButton(mContext.getResources().getString(R.string.sign_out_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No null check here, so this relies on MainActivity having a registered
                        // instance when the button is tapped.
                        MainActivity.getActivityInstance().logout();
                    }
                });
        builder.setNegativeButton(mContext.getResources().getString(R.string.sign_out_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Shows the caller's message for a restricted product and captures the product for the
     * positive button.
     */
    public static void showMessageRestrictedProduct(Context context, String message, final Product product){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mContext.getResources().getString(R.string.warning));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(mContext.getResources().getString(R.string.restricted_product_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If the fragment's instance is gone by the time the button is tapped, the
                        // choice is dropped without any message.
                        if(AllProductsFragment.getActivityInstance() != null){
                            AllProductsFragment.getActivityInstance().restrictedProductSelected(product);
                        }
                    }
                });
        builder.setNegativeButton(mContext.getResources().getString(R.string.restricted_product_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    /**
     * Asks for a custom rate unit and hands it to the rate screen.
     */
    public static void showMessageOtherRateUnitInput(Context mContext){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Messages.mContext = mContext;
        builder.setMessage(Messages.mContext.getResources().getString(R.string.type_product_rate_unit));
        // Set an EditText view to get user input
        final EditText input = new EditText(Messages.mContext);
        input.setHint(Messages.mContext.getResources().getString(R.string.product_rate_unit));
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setLines(1);
        // At most 10 characters fit; the filter cuts typed or pasted text beyond that.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        input.requestFocus();
        builder.setView(input);
        new Messages(Messages.mContext);
        builder.setPositiveButton(Messages.mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String value = input.getText().toString();
                // The trim is used only for this test. A blank or whitespace-only entry becomes
                // the delegate's default dose unit, and any other entry is passed exactly as
                // typed, surrounding spaces included.
                if (value.trim().isEmpty()) {
                    value = appDelegate.getDoseDefaultUnit();
                }

                // Delivered only when the rate screen's static instance exists; otherwise the
                // entry is discarded.
                if(SelectProductRateViewController.getActivityInstance() != null){
                    SelectProductRateViewController.getActivityInstance().productRateUnitSet(value);
                }
            }
        });
        builder.setNegativeButton(Messages.mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // create() is used instead of the builder's show() so the window exists and its soft-input
        // mode can be set first, which opens the keyboard together with the dialog.
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Opens a numeric entry dialog for the given type key. Only "P" is handled, and there value
     * must be a Product; any other key builds nothing and shows nothing.
     */
    public void inputDataMessage(Context mContext, final String type, final Object value){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Created before the switch, so it uses the static context as it was before this call;
        // case "P" updates that context only afterwards.
        final EditText input = new EditText(Messages.mContext);
        switch (type){
            case "P" :
                Messages.mContext = mContext;
                // A value that is not a Product throws ClassCastException here.
                final Product product = (Product) value;
                builder.setTitle(Messages.mContext.getResources().getString(R.string.type_rate_applied));
                // The bounds come from DescriptionMethods, using the dose's max, min and current
                // value, and are formatted with the delegate's general precision for the "(min-max
                // unit)" message.
                Double maxValue = descriptionMethods.setDescriptionProductRateMaxValue(product.getDose().getMax(),product.getDose().getValue());
                Double minValue = descriptionMethods.setDescriptionProductRateMinValue(product.getDose().getMin(),product.getDose().getValue());
                String min = descriptionMethods.setDescriptionDouble(minValue, appDelegate.getPrecisionFormatGeneral());
                String max = descriptionMethods.setDescriptionDouble(maxValue, appDelegate.getPrecisionFormatGeneral());
                builder.setMessage("("+min + "-"+max+" "+product.getDose().getUnit()+")");
                // Set an EditText view to get user input
                input.setHint(product.getDose().getUnit());
                input.setGravity(Gravity.CENTER);
                // The number class, with no decimal or sign flag, accepts digits only. The
                // formatter inserts the separator on each change, and the length filter caps the
                // whole field, separator included, at four characters.
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setLines(1);
                input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
                input.requestFocus();
                builder.setView(input);

                // Set before the watcher is attached so that the first user keystroke is
                // reformatted.
                userChanged = true;
                input.addTextChangedListener(new TextWatcher(){
                    public void afterTextChanged(Editable s) {
                        // Re-arms the guard after every change, including the nested one caused by
                        // the watcher's own setText, so the next user keystroke is formatted
                        // again.
                        userChanged = true;
                        // setText moves the cursor to the start, so this puts it back at the end
                        // and typing appends. The end is read from the input, because after the
                        // watcher's own setText, s is the replaced, possibly longer, text.
                        input.setSelection(input.getText().length()); // to place the cursor at the end of text
                    }

                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                        // Clearing the flag before setText matters: setText re-enters this watcher
                        // at once, and the nested onTextChanged sees false and skips it. That way
                        // the field is formatted once per keystroke instead of recursing.
                        if(userChanged){
                            userChanged = false;
                            // A dose maximum of 10 or more allows one decimal place; below 10
                            // allows two. With max 25 the digits 1, 2, 3 read 1, 1.2, 12.3; with
                            // max 5 they read 1, 1.2, 1.23, before the delegate's patterns are
                            // applied.
                            if(product.getDose().getMax() >= 10){
                                input.setText(formatDecimalOneTextDynamically(
                                        input.getText().toString()));
                            }else {
                                input.setText(formatDecimalTwoTextDynamically(
                                        input.getText().toString()));
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
                });

                builder.setPositiveButton(Messages.mContext.getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String value = input.getText().toString();
                        // Empty text leaves the rate unchanged. Commas become dots because
                        // DecimalFormat follows the default locale and may print a decimal comma,
                        // which Double.parseDouble rejects.
                        if (value.length() > 0) {
                            value = value.replaceAll(",",".");
                            // Sends the original type key with the parsed number; skipped when the
                            // rate screen has no instance.
                            if(SelectProductRateViewController.getActivityInstance() != null){
                                SelectProductRateViewController.getActivityInstance().inputDataValueSet(type, Double.parseDouble(value));
                            }
                        }
                    }
                });
                builder.setNegativeButton(Messages.mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                // As in the unit dialog, the dialog is created first so the keyboard can be forced
                // visible when it shows.
                AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.show();
                break;
        }
    }

    /**
     * Reads only the digits of text as a fixed-point number, with one decimal before the last
     * digit once there are two or more. "5" gives 5, "12" gives 1.2, "1.25" (digits 125) gives
     * 12.5 and "1234" gives 123.4. One digit uses the delegate's zero-decimal pattern, more digits
     * its one-decimal pattern.
     */
    public String formatDecimalOneTextDynamically(String text){
        String cleanString = text.replaceAll("\\D+",""); //subst all non-digits with ""
        double parsed = 0;
        if(cleanString.length() > 0){
            if(cleanString.length() == 3){
                // The float round trip, then Math.round(value*10f)/10d, keeps one decimal: 125
                // gives 12.5, then 125, then 12.5. Math.round on a float returns an int, so
                // results above about 214 million clamp to 2147483647 before the division.
                Float value = Float.parseFloat(Double.toString(Double.parseDouble(cleanString) / 10d));
                parsed = Math.round(value*10f) / 10d;
                DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatOne());
                return decimalFormat.format(parsed);
            }else if (cleanString.length() == 1){
                // Both single-digit branches give the digit itself and the same zero-decimal
                // pattern, so "0" and "7" are handled alike.
                if(cleanString.substring(0).equals("0")){
                    parsed = Double.parseDouble(cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                    return decimalFormat.format(parsed);
                }else{
                    Float value = Float.parseFloat(Double.toString(Double.parseDouble(cleanString)));
                    parsed = Math.round(value * 1f) / 1d;
                    DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                    return decimalFormat.format(parsed);
                }
            }else {
                Float value = Float.parseFloat(Double.toString(Double.parseDouble(cleanString) / 10d));
                parsed = Math.round(value*10f) / 10d;
                DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatOne());
                return decimalFormat.format(parsed);
            }
        }else {
            // Input with no digits at all, such as a field emptied by deletion, returns null.
            return null;
        }
    }

    /**
     * Like the one-decimal variant, except that exactly three digits are read as hundredths: "125"
     * gives 1.25 with the two-decimal pattern. Two digits, or four or more, still divide by ten,
     * so "12" gives 1.2 and "1253" gives 125.3.
     */
    public String formatDecimalTwoTextDynamically(String text){
        String cleanString = text.replaceAll("\\D+",""); //subst all non-digits with ""
        double parsed = 0;
        if(cleanString.length() > 0){
            if(cleanString.length() == 3){
                Float value = Float.parseFloat(Double.toString(Double.parseDouble(cleanString) / 100d));
                // Rounds to hundredths: 125/100 = 1.25, times 100f is 125, back to 1.25.
                parsed = Math.round(value*100f) / 100d;
                DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatTwo());
                return decimalFormat.format(parsed);
            }else if (cleanString.length() == 1){
                if(cleanString.substring(0).equals("0")){
                    parsed = Double.parseDouble(cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                    return decimalFormat.format(parsed);
                }else{
                    Float value = Float.parseFloat(Double.toString(Double.parseDouble(cleanString)));
                    parsed = Math.round(value * 1f) / 1d;
                    DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatZero());
                    return decimalFormat.format(parsed);
                }
            }else {
                // Any digit count other than one or three lands here and gets one decimal with the
                // one-decimal pattern.
                Float value = Float.parseFloat(Double.toString(Double.parseDouble(cleanString) / 10d));
                parsed = Math.round(value*10f) / 10d;
                DecimalFormat decimalFormat = new DecimalFormat(appDelegate.getPrecisionFormatOne());
                return decimalFormat.format(parsed);
            }
        }else {
            return null;
        }
    }

    /**
     * Keeps up to three digits as an integer. With four or more, only the first digit is dropped,
     * so "1234" gives 234 and "12345" gives 2345. The number is rendered by DescriptionMethods
     * with pattern "0"; no digits returns null.
     */
    public String formatTextDynamically(String text){
        String cleanString = text.replaceAll("\\D+",""); //subst all non-digits with ""
        double parsed = 0;
        if(cleanString.trim().length() > 0){
            if(cleanString.trim().length() <= 3){
                parsed = Double.parseDouble(cleanString);
                return descriptionMethods.setDescriptionDouble(parsed,"0");
            }else{
                parsed = Double.parseDouble(cleanString.substring(1));
                return descriptionMethods.setDescriptionDouble(parsed, "0");
            }
        }else {
            return null;
        }
    }

    /**
     * Same scheme with a four-digit limit: "1234" stays 1234 and "12345" gives 2345.
     */
    public String formatAreaTextDynamically(String text){
        String cleanString = text.replaceAll("\\D+",""); //subst all non-digits with ""
        double parsed = 0;
        if(cleanString.trim().length() > 0){
            if(cleanString.trim().length() <= 4){
                parsed = Double.parseDouble(cleanString);
                return descriptionMethods.setDescriptionDouble(parsed,"0");
            }else{
                parsed = Double.parseDouble(cleanString.substring(1));
                return descriptionMethods.setDescriptionDouble(parsed, "0");
            }
        }else {
            return null;
        }
    }

    /**
     * Same scheme with a two-digit limit: "42" stays 42 and "123" gives 23.
     */
    public String formatPeakOfBloomTextDinamically(String text){
        String cleanString = text.replaceAll("\\D+",""); //subst all non-digits with ""
        double parsed = 0;
        if(cleanString.trim().length() > 0){
            if(cleanString.trim().length() <= 2){
                parsed = Double.parseDouble(cleanString);
                return descriptionMethods.setDescriptionDouble(parsed,"0");
            }else{
                parsed = Double.parseDouble(cleanString.substring(1));
                return descriptionMethods.setDescriptionDouble(parsed, "0");
            }
        }else {
            return null;
        }
    }

    /**
     * Accessors for the strings loaded in the constructor. A setter changes the text for this
     * instance only, and a new Messages reloads it from resources.
     */
    public String getSelectProduct() {
        return selectProduct;
    }

    public void setSelectProduct(String selectProduct) {
        this.selectProduct = selectProduct;
    }

    public String getSprayProductRestrictedMessage() {
        return sprayProductRestrictedMessage;
    }

    public void setSprayProductRestrictedMessage(String sprayProductRestrictedMessage) {
        this.sprayProductRestrictedMessage = sprayProductRestrictedMessage;
    }

    public String getSelectThisProductMessage() {
        return selectThisProductMessage;
    }

    public void setSelectThisProductMessage(String selectThisProductMessage) {
        this.selectThisProductMessage = selectThisProductMessage;
    }

    public String getConnectionError() {
        return connectionError;
    }

    public void setConnectionError(String connectionError) {
        this.connectionError = connectionError;
    }

    /**
     * Shown by showMessageInput when the address fails the "@", "." and space check.
     */
    public String getTypeValidEmail() {
        return typeValidEmail;
    }

    public void setTypeValidEmail(String typeValidEmail) {
        this.typeValidEmail = typeValidEmail;
    }

    public String getTypeValidPassword() {
        return typeValidPassword;
    }

    public void setTypeValidPassword(String typeValidPassword) {
        this.typeValidPassword = typeValidPassword;
    }

    public String getEmailOrPasswordDoesNotMatch() {
        return emailOrPasswordDoesNotMatch;
    }

    public void setEmailOrPasswordDoesNotMatch(String emailOrPasswordDoesNotMatch) {
        this.emailOrPasswordDoesNotMatch = emailOrPasswordDoesNotMatch;
    }

    public String getAnEmailWasSentTo() {
        return anEmailWasSentTo;
    }

    public void setAnEmailWasSentTo(String anEmailWasSentTo) {
        this.anEmailWasSentTo = anEmailWasSentTo;
    }

    public String getAnEmailWillBeSentTo() {
        return anEmailWillBeSentTo;
    }

    public void setAnEmailWillBeSentTo(String anEmailWillBeSentTo) {
        this.anEmailWillBeSentTo = anEmailWillBeSentTo;
    }

    public String getUserDoesNotMatch() {
        return userDoesNotMatch;
    }

    public void setUserDoesNotMatch(String userDoesNotMatch) {
        this.userDoesNotMatch = userDoesNotMatch;
    }

    public String getTypeUsername() {
        return typeUsername;
    }

    public void setTypeUsername(String typeUsername) {
        this.typeUsername = typeUsername;
    }

    public String getPasswordDoesNotMatch() {
        return passwordDoesNotMatch;
    }

    public void setPasswordDoesNotMatch(String passwordDoesNotMatch) {
        this.passwordDoesNotMatch = passwordDoesNotMatch;
    }

    public String getPasswordSmall() {
        return passwordSmall;
    }

    public void setPasswordSmall(String passwordSmall) {
        this.passwordSmall = passwordSmall;
    }

    public String getEmailNotValid() {
        return emailNotValid;
    }

    public void setEmailNotValid(String emailNotValid) {
        this.emailNotValid = emailNotValid;
    }

    public String getEnterAllFields() {
        return enterAllFields;
    }

    public void setEnterAllFields(String enterAllFields) {
        this.enterAllFields = enterAllFields;
    }

    public String getSelectProductsUsed() {
        return selectProductsUsed;
    }

    public void setSelectProductsUsed(String selectProductsUsed) {
        this.selectProductsUsed = selectProductsUsed;
    }

    /**
     * Shown by showMessageInput when the email field is left empty.
     */
    public String getTypeEmail() {
        return typeEmail;
    }

    public void setTypeEmail(String typeEmail) {
        this.typeEmail = typeEmail;
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * Replaces the shared context read by every static dialog and by the descriptionMethods
     * initializer of the next Messages built.
     */
    public static void setmContext(Context context) {
        mContext = context;
    }

    public String getEmailWasSent() {
        return emailWasSent;
    }

    public void setEmailWasSent(String emailWasSent) {
        this.emailWasSent = emailWasSent;
    }

    public String getPleaseCheckYourInbox() {
        return pleaseCheckYourInbox;
    }

    public void setPleaseCheckYourInbox(String pleaseCheckYourInbox) {
        this.pleaseCheckYourInbox = pleaseCheckYourInbox;
    }

    public String getEmailDoesntMatch() {
        return emailDoesntMatch;
    }

    public void setEmailDoesntMatch(String emailDoesntMatch) {
        this.emailDoesntMatch = emailDoesntMatch;
    }

    public String getTypePassword() {
        return typePassword;
    }

    public void setTypePassword(String typePassword) {
        this.typePassword = typePassword;
    }

    public String getPasswordDoesntMatch() {
        return passwordDoesntMatch;
    }

    public void setPasswordDoesntMatch(String passwordDoesntMatch) {
        this.passwordDoesntMatch = passwordDoesntMatch;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeLastname() {
        return typeLastname;
    }

    public void setTypeLastname(String typeLastname) {
        this.typeLastname = typeLastname;
    }
}
