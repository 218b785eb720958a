/*
 * Shows the details of one product taken from the shared AppDelegate as a flat list of typed Item
 * rows: a header, one row per recommended disease, an optional dose section, a restrictions
 * section and a blank footer row. An anonymous ArrayAdapter draws each row by switching on the
 * item's type id. Dose edits arrive through list taps and the public callbacks inputDataValueSet,
 * rateValueChanged and productRateUnitSet. Each of these changes productSelected in place, tells
 * the live RecommendationsViewController through productUpdated, and rebuilds the whole list with
 * setupList. A static activityInstance lets other screens and dialogs reach this one; it is set in
 * configureView and cleared when the screen is left by the up button, back or productRemoved.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.DeleteProductBottomSheetFragment;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemDose;
import org.valtebex.sas.list_setup.ListItemProductDetailHeader;
import org.valtebex.sas.list_setup.ListItemProductRateRestriction;
import org.valtebex.sas.list_setup.ListItemRecommended;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemStepper;
import org.valtebex.sas.list_setup.ListItemTextOption;
import org.valtebex.sas.model.Group;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommended;
import org.valtebex.sas.model.Restriction;
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

/**
 * Most fields are package-private and are written both by the setup methods and by the adapter's
 * getView, so their values reflect whichever row or call ran last.
 */
public class ProductDetailViewController extends AppCompatActivity {

    //Views
    ListView listView;
    ProgressBar progress;

    //Labels
    TextView centerText;

    //MenuButtons
    Menu mainMenu;

    //Fragments
    DeleteProductBottomSheetFragment bottomSheetFragment;

    //Lists
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Fixed unit choices in display order, with the localized "other" string always last; list
     * taps and getView detect the "other" choice by comparing an index with size() - 1, so any new
     * unit must be inserted before that entry.
     */
    ArrayList<String> productUnits;

    //Adapter and context
    ArrayAdapter adapter;
    /**
     * Set to this activity at the start of configureView; every helper and the adapter are built
     * from it, so it must be assigned before any of them.
     */
    Context mContext;

    //Objects
    AppDelegate appDelegate = AppDelegate.getInstance();
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    Messages messageMethods;
    SavePreferences savePreferences = new SavePreferences();
    DescriptionMethods descriptionMethods;
    User user;

    //Booleans
    Boolean isRefreshing = false;
    /**
     * gettingData is set to true only by getData; while it is true, the home branch in
     * onOptionsItemSelected, which clears the selection and the static instance, is skipped.
     */
    boolean gettingData,gettingUser;

    /**
     * Written only by haveNetworkConnection, which resets both to false before scanning, so they
     * describe the most recent scan.
     */
    boolean haveConnectedWifi = false, haveConnectedMobile = false;

    /**
     * Set back to false by peakOfBloomNotChecked.
     */
    Boolean peakOfBloomActive = false;

    //Doubles
    Double rateValue;

    //Product shown on this screen
    Product productSelected = new Product();

    //View Components
    View codeViewA,codeViewB,codeViewC,codeViewD,mobilityViewA,mobilityViewB;
    /**
     * Badge views of the most recently drawn header or recommended row; getView reassigns them
     * each time it inflates such a row, so they never refer to more than one row at a time.
     */
    TextView codeLabelA, codeLabelB, codeLabelC, codeLabelD, mobilityLabelA, mobilityLabelB;

    /**
     * Static handle to the live screen so other classes can call its public callbacks; it keeps a
     * strong reference until setActivityInstance(null) runs on one of the exit paths.
     */
    private static ProductDetailViewController activityInstance;

    /**
     * The layout must be set before configureView, because configureView looks up the list and
     * progress bar by id in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_product_detail);
        configureView();
    }

    /**
     * Does all one-time setup in a fixed order: context and static instance first, then action bar
     * styling, then the helpers that need the context, then views, units, and finally data
     * followed by list building.
     */
    public void configureView(){
        mContext = this;
        // Registered first so that callbacks fired by anything created below can already reach
        // this screen.
        setActivityInstance(this);
        ActionBar ab = getSupportActionBar();

        // The light status bar flag only exists from API 23, so the white status bar is applied
        // only where the icons can be switched to a dark color and stay visible on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        // Assumes the theme provides a support action bar, since getSupportActionBar returns null
        // when it does not.
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setElevation(4);

        // Each helper takes mContext, which is why they are built here and not in field
        // initializers, where mContext is still null.
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new Messages(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);

        //Initialize Fragments
        bottomSheetFragment = new DeleteProductBottomSheetFragment();

        //UnitList
        productUnits = new ArrayList<>();
        // Positions matter: a text option row's index selects a unit from this list, so index 1
        // means "lb/acre" and index 5 means the "other" entry.
        productUnits.add("oz/acre");
        productUnits.add("lb/acre");
        productUnits.add("qt/acre");
        productUnits.add("pt/acre");
        productUnits.add("fl oz/acre");
        // The "other" entry must stay last, because its position is found as productUnits.size() -
        // 1.
        productUnits.add(mContext.getString(R.string.other));
        descriptionMethods.setUnits();

        // Starts with an empty title; setNavTitle can fill in the product name and groups later.
        changeTitle("");
        // initializeData must run before setupList: it loads productSelected from the delegate and
        // decides shouldShowDose, and setupList reads both.
        initializeData();
        setupList();
    }

    /**
     * Rebuilds every row from the current productSelected on each call, so callers change the
     * product first and then call this. The first call creates the adapter and attaches it. Later
     * calls refill the existing adapter and replace the click listener.
     */
    public void setupList(){
        // A fresh list is assigned here. getView and the click listener read this field, while the
        // adapter keeps the list it was created with and is refilled from this one at the end, so
        // both hold the same rows in the same order.
        items = new ArrayList<>();

        //Header
        ListItemProductDetailHeader headerItem = new ListItemProductDetailHeader();
        headerItem.setFirstText(productSelected.getName());

        // A product with no active ingredients gets an empty second line rather than null text.
        if(productSelected.getActiveIngredients() != null){
            headerItem.setSecondText(descriptionMethods.setDescriptionActiveIngredients(productSelected.getActiveIngredients()));
        }else{
            headerItem.setSecondText("");
        }

        // A missing code still shows the epa label, followed by a "_" placeholder.
        if(productSelected.getCode() != null){
            headerItem.setThirdText(mContext.getString(R.string.epa) + " " + productSelected.getCode());
        }else{
            headerItem.setThirdText(mContext.getString(R.string.epa) + " _");
        }

        headerItem.setFourthText(mContext.getString(R.string.frac));
        headerItem.setFifthText(mContext.getString(R.string.recommended).toUpperCase());

        // Each Item pairs a row model with its type id; getView and the click listener switch on
        // that id to choose the layout and the behavior.
        Item headerRow = new Item(headerItem, headerItem.getType());

        items.add(headerRow);

        //Recommended Diseases
        for(int i = 0; productSelected.getRecommended() != null && i < productSelected.getRecommended().size(); i++) {

            Recommended recommended = productSelected.getRecommended().get(i);

            ListItemRecommended recommendedItem = new ListItemRecommended();
            // Expects every Recommended to carry a disease; its name becomes the row text.
            recommendedItem.setFirstText(recommended.getDisease().getName());
            // The mobility string is later compared with "NA" in getView to decide whether its
            // badge is shown.
            recommendedItem.setMobility(recommended.getMobility());

            Item recommendedRow = new Item(recommendedItem, recommendedItem.getType());

            items.add(recommendedRow);
        }

        // The dose rows need shouldShowDose, a non-null dose and a doseInfo other than 6. This
        // branch and the else-if below build identical rows; which one runs depends only on
        // whether the recommended list is null, so any change to how the dose is shown must be
        // made in both.
        if(productSelected.getRecommended() != null && shouldShowDose && productSelected.getDose() != null && productSelected.getDoseInfo() != 6){

            ListItemSection sectionItem = new ListItemSection();
            sectionItem.setFirstText(mContext.getString(R.string.dose).toUpperCase());
            sectionItem.setHideTapEffect(true);

            Item doseSection = new Item(sectionItem, sectionItem.getType());

            items.add(doseSection);

            ListItemDose doseItem = new ListItemDose();
            // doseInfo picks the text: 0 joins min and max, 1 joins value and max, 2 joins min and
            // value, 3 shows max alone, 4 shows min alone, and any other value shows value alone.
            // For example, info 1 with value 2 and max 4 joins the formatted 2 and 4 with " - ".
            switch (productSelected.getDoseInfo()){
                case 0:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(),appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                break;

                case 1:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(),appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                break;

                case 2:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(),appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                break;

                case 3:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 4:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                default:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                break;
            }

            Item doseRow = new Item(doseItem, doseItem.getType());

            items.add(doseRow);
        }else if(shouldShowDose && productSelected.getDose() != null && productSelected.getDoseInfo() != 6){

            ListItemSection sectionItem = new ListItemSection();
            sectionItem.setFirstText(mContext.getString(R.string.dose).toUpperCase());
            sectionItem.setHideTapEffect(true);

            Item doseSection = new Item(sectionItem, sectionItem.getType());

            items.add(doseSection);

            ListItemDose doseItem = new ListItemDose();
            switch (productSelected.getDoseInfo()){
                case 0:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(),appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 1:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(),appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 2:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(),appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 3:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 4:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                default:
                    doseItem.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(),appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;
            }

            Item doseRow = new Item(doseItem, doseItem.getType());

            items.add(doseRow);
        }

        // Products with the rate flag set get restriction rows whose tap effect is hidden.
        // Otherwise a non-null restrictions list gets the same rows but tappable. With the flag
        // set, the restrictions list is sized without a null check, so it must be non-null in that
        // case.
        if(productSelected.getRatePresent()){

            //Restrictions Section
            ListItemSection sectionItem = new ListItemSection();
            sectionItem.setFirstText(mContext.getString(R.string.restrictions).toUpperCase());
            sectionItem.setHideTapEffect(true);

            Item restrictionsSection = new Item(sectionItem, sectionItem.getType());

            items.add(restrictionsSection);

            //Restrictions
            for(int i = 0; i < productSelected.getRestrictions().size(); i++) {

                Restriction restriction = productSelected.getRestrictions().get(i);

                ListItemProductRateRestriction rateRestrictionItem = new ListItemProductRateRestriction();

                // Switches on the type string; only Rate, Spray, Period and Note fill in text. A
                // row with any other type, condition or threshold is still added with no text, and
                // getView then hides its empty labels.
                switch (restriction.getType()){
                    case "Rate":
                        switch (restriction.getCondition()){
                            case "Season":
                                // Only "max" thresholds are shown for a season rate; any other
                                // threshold leaves this row blank.
                                if (restriction.getThreshold().equals("max")) {
                                    // Non-blank remarks replace the default label; remarks that
                                    // are null or only whitespace fall back to the localized
                                    // default.
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_total_spray_rate_season));
                                    }
                                    // Season totals use the zero-decimal format, while
                                    // per-application rates below use the one-decimal format.
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatZero() + " " + restriction.getUnit()));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.rate));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;

                            case "Application":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_spray_rate_application));
                                    }
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatOne() + " " + restriction.getUnit()));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.rate));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;
                        }

                        break;
                    case "Spray":
                        switch (restriction.getCondition()){
                            case "Season":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_total_spray_application_season));
                                    }
                                    // Spray limits are counts, so the value is cut to an int
                                    // before formatting, for example 3.7 becomes 3.
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionApplication(restriction.getValue().intValue(), ""));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.spray));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;

                            case "Consecutive":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_consecutive_applications));
                                    }
                                    // Consecutive limits are also truncated to whole applications.
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionConsecutiveApplication(restriction.getValue().intValue(), ""));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.spray));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;
                        }


                        break;
                    case "Period":
                        switch (restriction.getCondition()){
                            case "Harvest":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                } else {
                                    rateRestrictionItem.setSecondText(mContext.getString(R.string.minimum_period_for_harvest));
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.harvest));
                                rateRestrictionItem.setRestriction(restriction);

                                // The unit picks an hours or a days formatter; any other unit
                                // leaves the third text unset, and getView then hides that label.
                                switch (restriction.getUnit()){
                                    case "hrs":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;

                                    case "day":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            case "Reentry":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                } else {
                                    rateRestrictionItem.setSecondText(mContext.getString(R.string.minimum_period_for_field_reentry));
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.Reentry));
                                rateRestrictionItem.setRestriction(restriction);

                                switch (restriction.getUnit()){
                                    case "hrs":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;

                                    case "day":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            case "Planting":
                                // Planting rows use the remarks as they are, even if blank, and
                                // have no default label and no value text.
                                if (restriction.getRemarks() != null) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.planting));
                                rateRestrictionItem.setRestriction(restriction);
                                break;

                            case "Application":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                } else {
                                    rateRestrictionItem.setSecondText(mContext.getString(R.string.minimum_period_for_applications));
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.Application));
                                rateRestrictionItem.setRestriction(restriction);

                                switch (restriction.getUnit()){
                                    case "hrs":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;

                                    case "day":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;
                        }


                        break;
                    case "Note":
                        // Note rows, like Planting rows, show their remarks unchanged and carry no
                        // value text.
                        if (restriction.getRemarks() != null) {
                            rateRestrictionItem.setSecondText(restriction.getRemarks());
                        }
                        rateRestrictionItem.setFourthText(mContext.getString(R.string.note));
                        rateRestrictionItem.setRestriction(restriction);
                        break;
                }

                // getView passes this flag to setClickable, and a clickable row view takes its own
                // touches, so the list shows no press highlight and does not call onItemClick for
                // these rows.
                rateRestrictionItem.setHideTapEffect(true);

                Item rateRestrictionRow = new Item(rateRestrictionItem, rateRestrictionItem.getType());

                items.add(rateRestrictionRow);
            }
        }else if(productSelected.getRestrictions() != null){

            //Restrictions Section
            ListItemSection sectionItem = new ListItemSection();
            sectionItem.setFirstText(mContext.getString(R.string.restrictions).toUpperCase());
            sectionItem.setHideTapEffect(true);

            Item restrictionsSection = new Item(sectionItem, sectionItem.getType());

            items.add(restrictionsSection);

            //Restrictions
            for(int i = 0; i < productSelected.getRestrictions().size(); i++) {

                Restriction restriction = productSelected.getRestrictions().get(i);

                ListItemProductRateRestriction rateRestrictionItem = new ListItemProductRateRestriction();

                switch (restriction.getType()){
                    case "Rate":
                        switch (restriction.getCondition()){
                            case "Season":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_total_spray_rate_season));
                                    }
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatZero() + " " + restriction.getUnit()));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.rate));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;

                            case "Application":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_spray_rate_application));
                                    }
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatOne() + " " + restriction.getUnit()));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.rate));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;
                        }

                        break;
                    case "Spray":
                        switch (restriction.getCondition()){
                            case "Season":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_total_spray_application_season));
                                    }
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionApplication(restriction.getValue().intValue(), ""));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.spray));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;

                            case "Consecutive":
                                if (restriction.getThreshold().equals("max")) {
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        rateRestrictionItem.setSecondText(restriction.getRemarks());
                                    } else {
                                        rateRestrictionItem.setSecondText(mContext.getString(R.string.maximum_consecutive_applications));
                                    }
                                    rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionConsecutiveApplication(restriction.getValue().intValue(), ""));
                                    rateRestrictionItem.setFourthText(mContext.getString(R.string.spray));
                                    rateRestrictionItem.setRestriction(restriction);
                                }
                                break;
                        }


                        break;
                    case "Period":
                        switch (restriction.getCondition()){
                            case "Harvest":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                } else {
                                    rateRestrictionItem.setSecondText(mContext.getString(R.string.minimum_period_for_harvest));
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.harvest));
                                rateRestrictionItem.setRestriction(restriction);

                                switch (restriction.getUnit()){
                                    case "hrs":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;

                                    case "day":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            case "Reentry":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                } else {
                                    rateRestrictionItem.setSecondText(mContext.getString(R.string.minimum_period_for_field_reentry));
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.Reentry));
                                rateRestrictionItem.setRestriction(restriction);

                                switch (restriction.getUnit()){
                                    case "hrs":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;

                                    case "day":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            case "Planting":
                                if (restriction.getRemarks() != null) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.planting));
                                rateRestrictionItem.setRestriction(restriction);
                                break;

                            case "Application":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    rateRestrictionItem.setSecondText(restriction.getRemarks());
                                } else {
                                    rateRestrictionItem.setSecondText(mContext.getString(R.string.minimum_period_for_applications));
                                }
                                rateRestrictionItem.setFourthText(mContext.getString(R.string.Application));
                                rateRestrictionItem.setRestriction(restriction);

                                switch (restriction.getUnit()){
                                    case "hrs":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;

                                    case "day":
                                        rateRestrictionItem.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;
                        }


                        break;
                    case "Note":
                        if (restriction.getRemarks() != null) {
                            rateRestrictionItem.setSecondText(restriction.getRemarks());
                        }
                        rateRestrictionItem.setFourthText(mContext.getString(R.string.note));
                        rateRestrictionItem.setRestriction(restriction);
                        break;
                }

                // Left tappable here, so these rows highlight when pressed; the click listener has
                // no case for the restriction type, so a tap changes nothing.
                rateRestrictionItem.setHideTapEffect(false);

                Item rateRestrictionRow = new Item(rateRestrictionItem, rateRestrictionItem.getType());

                items.add(rateRestrictionRow);
            }
        }

        // A blank footer row always closes the list; getView draws it in its default branch.
        ListItemBlankGrey50 blankItem = new ListItemBlankGrey50();

        Item blankRow = new Item(blankItem, blankItem.getType());

        items.add(blankRow);

        // The adapter is created only once per screen. Later rebuilds keep the same adapter and
        // swap its contents, so the list keeps its adapter across rebuilds.
        if(listView.getAdapter() == null) {

            // getView is fully overridden and never calls the superclass, so the layout and text
            // id given here are not used to draw rows.
            adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // convertView is ignored, so every call inflates a new row; with several row
                    // layouts and no view-type count, reusing a recycled view could hand back a
                    // layout of the wrong type.
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    Item currentItem = items.get(position);

                    View rowView = null;
                    GradientDrawable gradientDrawable;

                    switch (currentItem.getType()) {

                        case R.integer.list_item_dose:
                            ListItemDose doseListItem = (ListItemDose) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_dose, null);

                            TextView doseFirst = (TextView) rowView.findViewById(R.id.first_label);

                            doseFirst.setText(doseListItem.getFirstText());

                            // Rows whose hideTapEffect is true become clickable and so take their
                            // own taps, which removes the list highlight and the item click.
                            rowView.setClickable(doseListItem.getHideTapEffect());
                            break;

                        // The disclosure mark goes on the row for the current dose unit; if that
                        // unit is not in productUnits, it goes on the last row, the "other" entry.
                        // For example, a unit of "gal/acre" marks the row at index 5. This branch
                        // requires the product to have a dose.
                        case R.integer.list_item_text_option:
                            ListItemTextOption item = (ListItemTextOption) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_text_option, null);

                            TextView mainLabel = (TextView) rowView.findViewById(R.id.main_label);
                            TextView secondLabel = (TextView) rowView.findViewById(R.id.second_label);

                            ImageView disclosureIndicator = (ImageView) rowView.findViewById(R.id.disclosure_indicator);

                            mainLabel.setText(item.getFirstText());
                            secondLabel.setText(item.getSecondText());

                            String unit = item.getTarget();

                            disclosureIndicator.setVisibility(View.INVISIBLE);

                            if(isOtherOptionSelected(productSelected.getDose().getUnit())){
                                // getIndex returns an Integer, and equals against the boxed size()
                                // - 1 compares the values, for example 5 against 5.
                                if(item.getIndex().equals(productUnits.size() - 1)){
                                    disclosureIndicator.setVisibility(View.VISIBLE);
                                }
                            }else if(productSelected.getDose().getUnit().equals(unit)){
                                disclosureIndicator.setVisibility(View.VISIBLE);
                            }

                            rowView.setClickable(item.getHideTapEffect());
                            break;

                        case R.integer.list_item_section:
                            ListItemSection itemSection = (ListItemSection) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_section, null);

                            TextView currentText1 = (TextView) rowView.findViewById(R.id.text1);

                            currentText1.setText(itemSection.getFirstText());

                            rowView.setClickable(itemSection.getHideTapEffect());
                            break;

                        // The mobility badge A is shown only when mobility is not "NA", and then
                        // shows it in capitals; badge B is always hidden.
                        case R.integer.list_item_recommended:
                            ListItemRecommended recommendedItem = (ListItemRecommended) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_recommended, null);

                            TextView nameLabel = (TextView) rowView.findViewById(R.id.first_label);

                            mobilityLabelA = (TextView) rowView.findViewById(R.id.mobilityLabelA);
                            mobilityLabelB = (TextView) rowView.findViewById(R.id.mobilityLabelB);

                            mobilityViewA = rowView.findViewById(R.id.mobilityViewA);
                            mobilityViewB = rowView.findViewById(R.id.mobilityViewB);

                            mobilityViewA.setVisibility(View.GONE);
                            mobilityViewB.setVisibility(View.GONE);

                            gradientDrawable = new GradientDrawable();
                            // The corner radius is 8dp converted to pixels, so the badge rounding
                            // looks the same on every screen density.
                            gradientDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(8).intValue());
                            gradientDrawable.setColor(mContext.getResources().getColor(R.color.grey_400));

                            if(!recommendedItem.getMobility().equals("NA")){
                                mobilityViewA.setVisibility(View.VISIBLE);
                                mobilityViewA.setBackground(gradientDrawable);
                                mobilityLabelA.setText(recommendedItem.getMobility().toUpperCase());
                            }

                            nameLabel.setText(recommendedItem.getFirstText());

                            rowView.setClickable(recommendedItem.getHideTapEffect());
                            break;

                        // The restriction row shows remarks or the default label, an optional
                        // value line, and a colored tag with the category word.
                        case R.integer.list_item_product_rate_restriction:
                            ListItemProductRateRestriction restrictionItem = (ListItemProductRateRestriction) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_product_rate_restriction, null);
                            TextView txtLabel2 = (TextView) rowView.findViewById(R.id.text2);
                            TextView txtLabel3 = (TextView) rowView.findViewById(R.id.text3);
                            View rightView = rowView.findViewById(R.id.rightView);
                            TextView rightViewText = (TextView) rowView.findViewById(R.id.rightViewText);

                            gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                            gradientDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(10).intValue());

                            // The color is chosen by comparing the shown label with the literal
                            // words "Rate" and "Spray", so the tag turns red only when those
                            // string resources equal these words exactly; other labels are gray,
                            // and with a null label no color is set.
                            if(restrictionItem.getFourthText() != null){
                                switch (restrictionItem.getFourthText()){
                                    case "Rate":
                                        gradientDrawable.setColor(appDelegate.getDefaultRedColor());
                                        break;

                                    case "Spray":
                                        gradientDrawable.setColor(appDelegate.getDefaultRedColor());
                                        break;

                                    default:
                                        gradientDrawable.setColor(appDelegate.getGrayColor());
                                        break;
                                }
                            }

                            rightView.setBackground(gradientDrawable);

                            txtLabel2.setText(restrictionItem.getSecondText());

                            // The value line is made visible only when there is third text;
                            // otherwise the check below hides it.
                            if(restrictionItem.getThirdText() != null && !restrictionItem.getThirdText().isEmpty() && restrictionItem.getThirdText().length() > 0){
                                txtLabel3.setVisibility(View.VISIBLE);
                                txtLabel3.setText(restrictionItem.getThirdText());
                            }

                            rightViewText.setText(restrictionItem.getFourthText());

                            // Labels left empty are set to GONE so the row collapses;
                            // setText(null) also gives a length of 0 here.
                            if(txtLabel2.getText().length() == 0){
                                txtLabel2.setVisibility(View.GONE);
                            }

                            if(txtLabel3.getText().length() == 0){
                                txtLabel3.setVisibility(View.GONE);
                            }

                            if(rightViewText.getText().length() == 0){
                                rightViewText.setVisibility(View.GONE);
                            }

                            rowView.setClickable(restrictionItem.getHideTapEffect());
                            break;

                        // The header shows the product texts plus up to four group code badges,
                        // filled in list order. With two groups only A and B appear, and any group
                        // after the fourth is not shown.
                        case R.integer.list_item_product_detail_header:
                            ListItemProductDetailHeader productDetailHeaderItem = (ListItemProductDetailHeader) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_product_detail_header, null);

                            TextView headerMainLabel = (TextView) rowView.findViewById(R.id.main_label);
                            TextView headerSecondLabel = (TextView) rowView.findViewById(R.id.second_label);
                            TextView headerThirdLabel = (TextView) rowView.findViewById(R.id.third_label);
                            TextView headerFourthLabel = (TextView) rowView.findViewById(R.id.fourth_label);
                            TextView headerFifthLabel = (TextView) rowView.findViewById(R.id.fifth_label);

                            // These assignments overwrite the fields each time a header row is
                            // drawn.
                            codeLabelA = (TextView) rowView.findViewById(R.id.codeLabelA);
                            codeLabelB = (TextView) rowView.findViewById(R.id.codeLabelB);
                            codeLabelC = (TextView) rowView.findViewById(R.id.codeLabelC);
                            codeLabelD = (TextView) rowView.findViewById(R.id.codeLabelD);

                            codeViewA = rowView.findViewById(R.id.codeViewA);
                            codeViewB = rowView.findViewById(R.id.codeViewB);
                            codeViewC = rowView.findViewById(R.id.codeViewC);
                            codeViewD = rowView.findViewById(R.id.codeViewD);

                            // All four badges start hidden so that only badges for groups that
                            // exist are shown.
                            codeViewA.setVisibility(View.GONE);
                            codeViewB.setVisibility(View.GONE);
                            codeViewC.setVisibility(View.GONE);
                            codeViewD.setVisibility(View.GONE);

                            headerMainLabel.setText(productDetailHeaderItem.getFirstText());
                            headerSecondLabel.setText(productDetailHeaderItem.getSecondText());
                            headerThirdLabel.setText(productDetailHeaderItem.getThirdText());
                            headerFourthLabel.setText(productDetailHeaderItem.getFourthText());
                            headerFifthLabel.setText(productDetailHeaderItem.getFifthText());

                            // One drawable is shared as the background of every visible badge in
                            // this row.
                            gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(8).intValue());
                            gradientDrawable.setColor(mContext.getResources().getColor(R.color.grey_400));

                            if(productSelected.getGroup() != null){
                                for(int i = 0; i < productSelected.getGroup().size(); i++) {
                                    Group group = productSelected.getGroup().get(i);

                                    switch (i){
                                        case 0:
                                            codeViewA.setVisibility(View.VISIBLE);
                                            codeViewA.setBackground(gradientDrawable);
                                            // Each group must have a non-null code, which is shown
                                            // in upper case.
                                            codeLabelA.setText(group.getCode().toUpperCase());
                                            break;

                                        case 1:
                                            codeViewB.setVisibility(View.VISIBLE);
                                            codeViewB.setBackground(gradientDrawable);
                                            codeLabelB.setText(group.getCode().toUpperCase());
                                            break;

                                        case 2:
                                            codeViewC.setVisibility(View.VISIBLE);
                                            codeViewC.setBackground(gradientDrawable);
                                            codeLabelC.setText(group.getCode().toUpperCase());
                                            break;

                                        case 3:
                                            codeViewD.setVisibility(View.VISIBLE);
                                            codeViewD.setBackground(gradientDrawable);
                                            codeLabelD.setText(group.getCode().toUpperCase());
                                            break;
                                    }
                                }
                            }

                            rowView.setClickable(productDetailHeaderItem.getHideTapEffect());
                            break;

                        // Every type without its own case is cast to ListItemBlankGrey50, so a row
                        // of any other class reaching this branch would throw ClassCastException.
                        default:
                            ListItemBlankGrey50 blankListItem = (ListItemBlankGrey50) currentItem.getItem();

                            rowView = inflater.inflate(R.layout.list_item_blank_grey50, null);

                            rowView.setClickable(blankListItem.getHideTapEffect());
                            break;
                    }

                    return rowView;
                }
            };

            listView.setAdapter(adapter);
        }else{
            // The adapter still holds its original list, so clearing and adding here refills that
            // list from the new items, keeping both in step.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        // Set again on every rebuild, replacing the previous listener; it reads items by position,
        // so positions must match the adapter's rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Item currentItem = items.get(position);

                switch (currentItem.getType()){

                    // A stepper with tag 0 opens the rate input dialog with type "P", which
                    // matches the case handled in inputDataValueSet. It does this only when the
                    // window is visible and the last touch did not fall in the cancel strip
                    // recorded by handleTouch.
                    case R.integer.list_item_stepper:
                        ListItemStepper stepperItem = (ListItemStepper) currentItem.getItem();

                        int tag = stepperItem.getTag();

                        if(tag == 0){
                            // Goes through the static instance; this would throw if the instance
                            // had already been cleared while a click was still being delivered.
                            if(activityInstance.getWindow().getDecorView().getRootView().isShown()) {
                                if(!shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "P", productSelected);
                                }
                            }
                        }
                        break;

                    case R.integer.list_item_text_option:
                        ListItemTextOption textOption = (ListItemTextOption) currentItem.getItem();

                        // Units can be changed only when the rate flag is off. Picking the last
                        // index opens the custom unit prompt; any other index sets that unit at
                        // once, for example index 1 sets "lb/acre", and then notifies the
                        // recommendations screen and rebuilds the list.
                        if (!productSelected.getRatePresent()) {
                            if (textOption.getIndex().equals(productUnits.size() - 1)) {
                                Messages.showMessageOtherRateUnitInput(mContext);
                            } else {
                                productSelected.getDose().setUnit(productUnits.get(textOption.getIndex()));

                                if(RecommendationsViewController.getActivityInstance() != null) {
                                    RecommendationsViewController.getActivityInstance().productUpdated();
                                }

                                setupList();
                            }
                        }

                        break;

                }
            }
        });
    }

    /**
     * Adds the product detail menu to the action bar; returning true makes it show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();

        // While data is loading the home branch is skipped, so the selection and the static
        // instance stay in place.
        if(!gettingData) {
            if (itemId == android.R.id.home) {
                // Clears the shared selection before closing, so the next screen does not see a
                // stale product.
                appDelegate.setProductSelected(null);
                finish();
                // Cleared after finish so that getActivityInstance returns null once the screen is
                // closing.
                setActivityInstance(null);
                return true;
            }
            super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes every entry in the delegate's selected products whose id matches this product,
     * notifies the recommendations screen, then closes this screen.
     */
    public void productRemoved(){

        for(int i = 0; i < appDelegate.getProductsSelected().size(); i++){
            // Compares ids with equals on the stored entry, so every selected product needs a
            // non-null id.
            if(appDelegate.getProductsSelected().get(i).getProductId().equals(productSelected.getProductId())){
                appDelegate.getProductsSelected().remove(appDelegate.getProductsSelected().get(i));
                // Removal shifts later entries left, so the index steps back once to check the
                // entry that moved into place. For example, with [A, B, A] and A removed, the list
                // becomes [B, A], then B is kept, and then the second A is removed, leaving [B].
                i--;
            }
        }

        if(RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productRemoved();
        }

        finish();
        setActivityInstance(null);
    }

    /**
     * Rounds half up to the given number of decimals, so round(1.25, 1) gives 1.3.
     */
    public static double round(double value, int precision) {
        // A negative precision is rejected with IllegalArgumentException and no message.
        if (precision < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value, so inputs such as 2.345, stored as
        // slightly less than that, round down to 2.34.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(precision, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Reports whether any network whose type name is WIFI or MOBILE, ignoring case, is connected.
     * It also leaves the result for each kind in the two flag fields.
     */
    private boolean haveNetworkConnection() {

        // Reset first so that an earlier scan cannot leave a stale true value.
        haveConnectedWifi = false;
        haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected())
                    haveConnectedWifi = true;
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected())
                    haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Marks a load as in progress and empties the rows; the adapter is cleared only if setupList
     * has already created it.
     */
    public void getData(){
        gettingData = true;
        items.clear();
        if(adapter != null){
            adapter.clear();
        }
    }

    /**
     * Uses the plural word only for values above 1. Double's default text is kept, so 2.0 gives
     * "2.0 days", and both 1.0 and 0.5 use the singular word.
     */
    public String peakOfBloomDaysLeft(Double days){
        if(days > 1){
            return days + " " + mContext.getString(R.string.days);
        }else{
            return days + " " + mContext.getString(R.string.day);
        }
    }

    /**
     * Requires setupList to have run first, because adapter is null until then.
     */
    public void peakOfBloomNotChecked(){
        peakOfBloomActive = false;
        adapter.notifyDataSetChanged();
    }

    //Initial data
    Boolean shouldShowDose = false;

    /**
     * Reads the product to show from the delegate, which must hold a product with a name at this
     * point.
     */
    public void initializeData(){
        productSelected = appDelegate.getProductSelected();

        // The dose is shown only for products whose name, ignoring case, does not contain GENERIC,
        // that have a dose, and whose dose maximum differs from the delegate's maximum value. The
        // flag is only ever set to true here.
        if(!productSelected.getName().toUpperCase().contains("GENERIC") && productSelected.getDose() != null && !productSelected.getDose().getMax().equals(appDelegate.getDoseMaximumValue())){
            shouldShowDose = true;
        }
    }

    /**
     * Returns the position of selected in productUnits, or -1 when absent; for example "pt/acre"
     * gives 3 and "gal/acre" gives -1. The loop keeps the last match, which for these distinct
     * units is the only one.
     */
    public Integer isRateUnitAlreadySelected(String selected){

        Integer index = -1;

        for(int i = 0; i < productUnits.size(); i++){
            if(selected.equals(productUnits.get(i))){
                index = i;
            }
        }

        return index;
    }

    /**
     * The title is always the product name; a subtitle with the group description is added only
     * when that text is not blank.
     */
    public void setNavTitle(){

        String productName = productSelected.getName();
        String productGroups = descriptionMethods.setDescriptionGroups(productSelected.getGroup());

        if(productGroups.length() > 0 && !productGroups.trim().isEmpty()){
            changeTitle(productName);
            changeSubtitle(productGroups);
        }else{
            changeTitle(productName);
        }
    }

    /**
     * Callback for the input dialog. For type "P" it stores the entered rate and clamps it to the
     * bounds worked out from the dose's max and min. Any type then notifies the recommendations
     * screen and rebuilds the list.
     */
    public void inputDataValueSet(String type, Double value){

        switch (type){
            case "P":
                rateValue = value;

                productSelected.getDose().setValue(rateValue);

                Double max = descriptionMethods.setDescriptionProductRateMaxValue(productSelected.getDose().getMax(),productSelected.getDose().getValue());
                Double min = descriptionMethods.setDescriptionProductRateMinValue(productSelected.getDose().getMin(),productSelected.getDose().getValue());

                // Values outside the bounds are replaced by the nearest bound and stored again;
                // for example, with a max of 4, an entry of 5 is saved as 4.
                if(rateValue > max){

                    findMaximumSprayRateCellIndex();

                    rateValue = max;
                    productSelected.getDose().setValue(rateValue);
                }else if(rateValue < min){

                    rateValue = min;
                    productSelected.getDose().setValue(rateValue);
                }
                break;
        }

        if(RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productUpdated();
        }

        setupList();
    }

    /**
     * Returns the position of the first restriction, of any type, whose condition is "Application"
     * with a "max" threshold, or null when there is none or the list is null. For example, [Season
     * max, Application max] gives 1.
     */
    public Integer findMaximumSprayRateCellIndex(){

        Integer index = 0;

        Restriction restriction;

        if(productSelected.getRestrictions() != null) {
            for (int i = 0; i < productSelected.getRestrictions().size(); i++) {

                restriction =  productSelected.getRestrictions().get(i);

                if (restriction.getCondition().equals("Application") && restriction.getThreshold().equals("max")) {
                    index = i;
                    return index;
                }
            }
        }

        return null;
    }

    /**
     * Stores the unit string as given, which may be a custom unit not in productUnits, then
     * notifies the recommendations screen and rebuilds the list.
     */
    public void productRateUnitSet(String value){
        productSelected.getDose().setUnit(value);

        if(RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productUpdated();
        }

        setupList();
    }

    /**
     * True when selectedUnit, which must be non-null, matches none of productUnits; "gal/acre"
     * gives true and "lb/acre" gives false. The "other" label itself is in the list, so it gives
     * false.
     */
    public Boolean isOtherOptionSelected(String selectedUnit){

        for(int i = 0; i < productUnits.size(); i++){
            if(selectedUnit.equals(productUnits.get(i))){
                return false;
            }
        }

        return true;
    }

    /**
     * The same fragment instance, created once in configureView, is shown on each call.
     */
    public void showBottomSheetDialog(){
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Stores the value as given, without the clamping done in inputDataValueSet, then notifies the
     * recommendations screen and rebuilds the list.
     */
    public void rateValueChanged(Double value){
        productSelected.getDose().setValue(value);

        if(RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productUpdated();
        }

        setupList();
    }

    @Override
    public void onBackPressed() {
        // Also clears the shared selection and the static instance, matching the up button's exit
        // path.
        super.onBackPressed();
        appDelegate.setProductSelected(null);
        finish();
        setActivityInstance(null);
    }

    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    private Handler repeatUpdateHandler = new Handler();

    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    /**
     * Set by handleTouch on every touch and read by the stepper tap in the click listener.
     */
    Boolean shouldCancelClick = false;
    // Marks touches in the rightmost 100sp of a row so the following click is ignored
    private View.OnTouchListener handleTouch = new View.OnTouchListener() {
        // Returns false so the touch is not used up here, and the normal click still reaches the
        // list afterwards.
        public boolean onTouch(View v, MotionEvent event) {

            int x = (int) event.getX();
            Float width = (float) v.getWidth();
            // The strip is 100sp in pixels. For example, with a scaledDensity of 3 and a width of
            // 1080, touches with x above 780 cancel the click.
            float cancelArea = getResources().getDisplayMetrics().scaledDensity * 100;
            shouldCancelClick = x > width - cancelArea;

            return false;
        }
    };

    /**
     * Returns null when no detail screen is open, so every caller checks for null before using it.
     */
    public static ProductDetailViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(ProductDetailViewController activityInstance) {
        ProductDetailViewController.activityInstance = activityInstance;
    }
}
