/*
 * Screen for choosing the application rate and unit of the product held by AppDelegate. onCreate
 * calls configureView, which sets up the action bar and helpers. It then copies the product and
 * its starting rate in initializeData and builds the rows in setupList, where an anonymous
 * ArrayAdapter renders each Item by its type. Rate changes come from the stepper buttons, from
 * press-and-hold through RateRepeatUpdater, from the value dialog via inputDataValueSet, and from
 * unit taps. Each writes the dose on productSelected, tells RecommendationsViewController if one
 * is open, and rebuilds the list. The static activityInstance lets other screens reach the open
 * instance; it is cleared when the screen closes through its own actions or is destroyed.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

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

public class SelectProductRateViewController extends AppCompatActivity {

    /**
     * Set to this activity in configureView; the adapter, the helpers and the string lookups use
     * it as their Context.
     */
    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferences savePreferences = new SavePreferences();

    //USER
    User user;

    //TEXTVIEW
    TextView codeLabelA, codeLabelB, codeLabelC, codeLabelD;
    /**
     * Reassigned each time a recommended row is rendered, so these refer to the last row inflated
     * rather than to any particular one.
     */
    TextView mobilityLabelA, mobilityLabelB;

    //VIEW
    View codeViewA, codeViewB, codeViewC, codeViewD;
    /**
     * Rebound per rendered row like the labels above; mobilityViewB is hidden on every render and
     * never made visible.
     */
    View mobilityViewA, mobilityViewB;

    //LISTS
    ListView listView;

    //PROGRESSBAR
    ProgressBar progress;

    //******DATA STRUCTURES
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Created on the first setupList call around the first items list; later calls refill it
     * instead of replacing it.
     */
    ArrayAdapter adapter;
    /**
     * Placeholder until initializeData replaces it with AppDelegate's selected product; every rate
     * and unit change on this screen is written to the object held here.
     */
    Product productSelected = new Product();

    //******METHODS
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    Messages messageMethods;
    DescriptionMethods descriptionMethods;
    /**
     * One instance, made in configureView and shown again on each delete tap.
     */
    DeleteProductBottomSheetFragment bottomSheetFragment;

    //MENU
    Menu mainMenu;
    /**
     * While gettingData is true, onOptionsItemSelected skips home, delete and done; getData sets
     * it.
     */
    boolean gettingData, gettingUser;
    /**
     * Set in configureView and cleared on home, done, product removal and destroy. onItemClick
     * dereferences it, so it must stay set while the list is live.
     */
    private static SelectProductRateViewController activityInstance;

    //******ARRAYS
    ArrayList<String> productUnits;
    TextView centerText;

    //******REFRESH HANDLERS
    Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press on plus or minus and cleared when that button sees ACTION_UP or
     * ACTION_CANCEL. RateRepeatUpdater keeps reposting only while one of the two is true, and it
     * checks increment first.
     */
    boolean mAutoIncrement = false;
    boolean mAutoDecrement = false;
    /**
     * True when the last touch on the stepper row fell in its right-hand cancel area (see
     * handleTouch); a tap on the stepper row then does not open the value dialog.
     */
    Boolean shouldCancelClick = false;
    /**
     * Decided once in initializeData and read by setupList to decide whether the dose rows are
     * added.
     */
    Boolean shouldShowDose = false;
    /**
     * Rate chosen on this screen. Null means none yet, and the stepper and both buttons then start
     * from appDelegate.getDoseDefaultValue().
     */
    Double rateValue;
    Boolean isRefreshing = false;
    /**
     * Written as a side effect of haveNetworkConnection.
     */
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    //******PEAK OF BLOOM
    Boolean peakOfBloomActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_product_rate);

        // Runs after setContentView because configureView looks up the list and the progress bar
        // in that layout.
        configureView();
    }

    public void configureView() {

        mContext = this;
        // Registered before the list exists, because onItemClick dereferences activityInstance
        // when the stepper row is tapped.
        setActivityInstance(this);
        ActionBar ab = getSupportActionBar();
        // The light status bar flag needs API 23, so older devices keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));

        }
        // Expects the theme to supply an action bar; changeTitle and changeSubtitle use the same
        // bar.
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        ab.setDisplayHomeAsUpEnabled(true);

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new Messages(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        bottomSheetFragment = new DeleteProductBottomSheetFragment();

        // Order matters: each unit row stores its index into this list, and getView and
        // onItemClick treat the last entry as the free-entry option.
        productUnits = new ArrayList<>();
        productUnits.add("oz/acre");
        productUnits.add("lb/acre");
        productUnits.add("qt/acre");
        productUnits.add("pt/acre");
        productUnits.add("fl oz/acre");
        productUnits.add(mContext.getString(R.string.other));
        descriptionMethods.setUnits();


        // Starts with an empty title; setNavTitle can later set the product name and groups.
        changeTitle("");

        // initializeData must come first, because setupList reads productSelected's dose and
        // rateValue.
        initializeData();
        setupList();
    }

    /**
     * Rebuilds every row from scratch. The order is header, recommended diseases, optional dose,
     * the rate stepper, restrictions or unit picker, then a blank trailing row. It is called after
     * every unit or rate change.
     */
    public void setupList() {

        // A fresh list is needed rather than clearing this one. The adapter keeps the list it was
        // first built with. If that same list were emptied and refilled here, adapter.clear() in
        // the refill branch below would empty it again before addAll copied it, leaving no rows.
        // getView and onItemClick read this field, so they see the new list.
        items = new ArrayList<>();

        ListItemProductDetailHeader productDetailHeader = new ListItemProductDetailHeader();
        productDetailHeader.setFirstText(productSelected.getName());
        if (productSelected.getActiveIngredients() != null) {
            // Without active ingredients the second header line is an empty string rather than
            // null.
            productDetailHeader.setSecondText(descriptionMethods.setDescriptionActiveIngredients(productSelected.getActiveIngredients()));
        } else {
            productDetailHeader.setSecondText("");
        }

        if (productSelected.getCode() != null) {
            // A missing code still shows the EPA label, followed by an underscore.
            productDetailHeader.setThirdText(mContext.getString(R.string.epa) + " " + productSelected.getCode());
        } else {
            productDetailHeader.setThirdText(mContext.getString(R.string.epa) + " _");
        }

        productDetailHeader.setFourthText(mContext.getString(R.string.frac));
        productDetailHeader.setFifthText(mContext.getString(R.string.recommended).toUpperCase());

        // The header is always row 0.
        items.add(new Item(productDetailHeader, productDetailHeader.getType()));

        // A null getRecommended() adds no recommended rows.
        for (int i = 0; productSelected.getRecommended() != null && i < productSelected.getRecommended().size(); i++) {

            Recommended recommended = productSelected.getRecommended().get(i);

            ListItemRecommended listItemRecommended = new ListItemRecommended();
            listItemRecommended.setFirstText(recommended.getDisease().getName());
            listItemRecommended.setMobility(recommended.getMobility());

            items.add(new Item(listItemRecommended, listItemRecommended.getType()));
        }


        // Together with the else-if below, a dose section appears whenever shouldShowDose is set,
        // the dose is non-null and getDoseInfo() is not 6. Both branches build the same rows and
        // differ only in whether getRecommended() is null.
        if (productSelected.getRecommended() != null && shouldShowDose && productSelected.getDose() != null && !Objects.equals(productSelected.getDoseInfo(), 6)) {

            ListItemSection section = new ListItemSection();
            section.setFirstText(mContext.getString(R.string.dose).toUpperCase());
            section.setHideTapEffect(true);
            items.add(new Item(section, section.getType()));

            ListItemDose itemDose = new ListItemDose();

            // getDoseInfo() picks which bounds appear: 0 gives min to max, 1 gives current value
            // to max, 2 gives min to current value, 3 gives max alone, 4 gives min alone, and any
            // other value gives the current value. The unit is joined to the format argument of
            // the last setDescriptionDouble call, not to the returned text.
            switch (productSelected.getDoseInfo()) {

                case 0:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(), appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 1:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(), appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 2:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(), appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 3:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 4:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                default:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;
            }

            items.add(new Item(itemDose, itemDose.getType()));

        } else if (shouldShowDose && productSelected.getDose() != null && !Objects.equals(productSelected.getDoseInfo(), 6)) {

            ListItemSection section = new ListItemSection();
            section.setFirstText(mContext.getString(R.string.dose).toUpperCase());
            section.setHideTapEffect(true);
            items.add(new Item(section, section.getType()));

            ListItemDose itemDose = new ListItemDose();

            switch (productSelected.getDoseInfo()) {

                case 0:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(), appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 1:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(), appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 2:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(), appDelegate.getPrecisionFormatGeneral()) + " - " + descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 3:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMax(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                case 4:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getMin(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;

                default:
                    itemDose.setFirstText(descriptionMethods.setDescriptionDouble(productSelected.getDose().getValue(), appDelegate.getPrecisionFormatGeneral() + " " + productSelected.getDose().getUnit()));
                    break;
            }

            items.add(new Item(itemDose, itemDose.getType()));
        }

        // The stepper row is added unconditionally and reads getDose() with no null check, so
        // setupList expects a dose to exist. Tag 0 is the value onItemClick checks before opening
        // the value dialog.
        ListItemStepper stepper = new ListItemStepper();
        stepper.setTag(0);
        stepper.setFirstText(productSelected.getDose().getUnit());
        // Shows the chosen rate, or the app default when none has been set.
        stepper.setValue(rateValue != null ? rateValue : appDelegate.getDoseDefaultValue());
        stepper.setMinimumValue(productSelected.getDose().getMin());
        stepper.setMaximumValue(productSelected.getDose().getMax());
        stepper.setStepValue(productSelected.getDose().getStepperValue());
        items.add(new Item(stepper, stepper.getType()));

        // With a rate present, only restrictions follow the stepper. Without one, the unit picker
        // comes first and restrictions are added only when the list is non-null. In this branch
        // getRestrictions() is read with no null check.
        if (productSelected.getRatePresent()) {

            ListItemSection section = new ListItemSection();
            section.setFirstText(mContext.getString(R.string.restrictions).toUpperCase());
            section.setHideTapEffect(true);
            items.add(new Item(section, section.getType()));

            for (int i = 0; i < productSelected.getRestrictions().size(); i++) {

                Restriction restriction = productSelected.getRestrictions().get(i);
                ListItemProductRateRestriction productRateRestriction = new ListItemProductRateRestriction();

                // Each restriction becomes one row even when no case matches; its texts then stay
                // unset. Matched cases fill the second text with the remarks when non-blank or
                // else a default string, the third text with the formatted value, and the fourth
                // text with the category label that getView colors by. A String switch throws
                // NullPointerException on null, so type, condition, threshold and, for Period,
                // unit must be non-null when reached.
                switch (restriction.getType()) {

                    case "Spray":
                        switch (restriction.getCondition()) {

                            case "Consecutive":
                                switch (restriction.getThreshold()) {

                                    case "max":
                                        if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                            productRateRestriction.setSecondText(restriction.getRemarks());
                                        } else {
                                            productRateRestriction.setSecondText(mContext.getString(R.string.maximum_consecutive_applications)
                                            );
                                        }
                                        // intValue() truncates, so a value of 2.9 is passed as 2.
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionConsecutiveApplication(restriction.getValue().intValue(), ""));
                                        productRateRestriction.setFourthText(mContext.getString(R.string.spray));
                                        productRateRestriction.setRestriction(restriction);
                                        break;
                                }
                                break;

                            case "Season":
                                switch (restriction.getThreshold()) {

                                    case "max":
                                        if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                            productRateRestriction.setSecondText(restriction.getRemarks());
                                        } else {
                                            productRateRestriction.setSecondText(mContext.getString(R.string.maximum_total_spray_application_season));
                                        }

                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionApplication(restriction.getValue().intValue(), ""));
                                        productRateRestriction.setFourthText(mContext.getString(R.string.spray));
                                        productRateRestriction.setRestriction(restriction);
                                        break;
                                }
                                break;

                        }
                        break;

                    case "Rate":
                        switch (restriction.getCondition()) {

                            case "Application":
                                switch (restriction.getThreshold()) {

                                    case "max":

                                        if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                            productRateRestriction.setSecondText(restriction.getRemarks());
                                        } else {
                                            productRateRestriction.setSecondText(mContext.getString(R.string.maximum_spray_rate_application));
                                        }
                                        // The per-application rate uses getPrecisionFormatOne
                                        // while the season total below uses
                                        // getPrecisionFormatZero; in both, the restriction's unit
                                        // is joined to the format argument.
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatOne() + " " + restriction.getUnit()));
                                        productRateRestriction.setFourthText(mContext.getString(R.string.rate));
                                        productRateRestriction.setRestriction(restriction);
                                        break;
                                }
                                break;

                            case "Season":
                                switch (restriction.getThreshold()) {

                                    case "max":

                                        if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                            productRateRestriction.setSecondText(restriction.getRemarks());
                                        } else {
                                            productRateRestriction.setSecondText(mContext.getString(R.string.maximum_total_spray_rate_season));
                                        }
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatZero() + " " + restriction.getUnit()));
                                        productRateRestriction.setFourthText(mContext.getString(R.string.rate));
                                        productRateRestriction.setRestriction(restriction);
                                        break;
                                }
                                break;

                        }
                        break;


                    // Notes take the remarks as they are, even when blank, with no default text
                    // and no value text.
                    case "Note":
                        if (restriction.getRemarks() != null) {
                            productRateRestriction.setSecondText(restriction.getRemarks());
                        }
                        productRateRestriction.setFourthText(mContext.getString(R.string.note));
                        productRateRestriction.setRestriction(restriction);
                        break;

                    case "Period":
                        switch (restriction.getCondition()) {

                            case "Application":
                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    productRateRestriction.setSecondText(restriction.getRemarks());
                                } else {
                                    productRateRestriction.setSecondText(mContext.getString(R.string.minimum_period_for_applications));
                                }

                                productRateRestriction.setFourthText(mContext.getString(R.string.Application));
                                productRateRestriction.setRestriction(restriction);

                                // Only "day" and "hrs" fill the value text; any other unit leaves
                                // it unset, so getView does not fill that label.
                                switch (restriction.getUnit()) {

                                    case "day":
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;

                                    case "hrs":
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            case "Harvest":

                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    productRateRestriction.setSecondText(restriction.getRemarks());
                                } else {
                                    productRateRestriction.setSecondText(mContext.getString(R.string.minimum_period_for_harvest));
                                }

                                productRateRestriction.setFourthText(mContext.getString(R.string.harvest));
                                productRateRestriction.setRestriction(restriction);

                                switch (restriction.getUnit()) {

                                    case "day":
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;

                                    case "hrs":
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            case "Reentry":

                                if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                    productRateRestriction.setSecondText(restriction.getRemarks());
                                } else {
                                    productRateRestriction.setSecondText(mContext.getString(R.string.minimum_period_for_field_reentry));
                                }

                                productRateRestriction.setFourthText(mContext.getString(R.string.Reentry));
                                productRateRestriction.setRestriction(restriction);

                                switch (restriction.getUnit()) {

                                    case "day":
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                        break;

                                    case "hrs":
                                        productRateRestriction.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                        break;
                                }
                                break;

                            // Planting rows carry only the remarks and the label, with no value
                            // text.
                            case "Planting":

                                if (restriction.getRemarks() != null) {
                                    productRateRestriction.setSecondText(restriction.getRemarks());
                                }
                                productRateRestriction.setFourthText(mContext.getString(R.string.planting));
                                productRateRestriction.setRestriction(restriction);

                                break;

                        }

                        break;
                }

                // getView passes this flag to setClickable. False leaves the row view unclickable
                // so the list shows its tap highlight; section rows set true, so the row view
                // takes the touch itself.
                productRateRestriction.setHideTapEffect(false);
                items.add(new Item(productRateRestriction, productRateRestriction.getType()));
            }

        } else {

            // Unit picker: one row per productUnits entry, in list order.
            ListItemSection section = new ListItemSection();
            section.setFirstText(mContext.getString(R.string.select_rate_unit).toUpperCase());
            section.setHideTapEffect(true);
            items.add(new Item(section, section.getType()));

            for (int i = 0; i < productUnits.size(); i++) {

                final String unit = productUnits.get(i);
                ListItemTextOption itemTextOption = new ListItemTextOption();
                itemTextOption.setFirstText(unit);
                itemTextOption.setSecondText(null);
                // getView compares the target with the dose unit to place the check mark, and
                // onItemClick uses the index to look the unit up again.
                itemTextOption.setTarget(unit);
                itemTextOption.setIndex(i);
                items.add(new Item(itemTextOption, itemTextOption.getType()));
            }

            // Here restrictions are optional; a null list adds neither the section nor any rows.
            if (productSelected.getRestrictions() != null) {

                ListItemSection restrictionsSection = new ListItemSection();
                restrictionsSection.setFirstText(mContext.getString(R.string.restrictions).toUpperCase());
                restrictionsSection.setHideTapEffect(true);
                items.add(new Item(restrictionsSection, restrictionsSection.getType()));

                for (int i = 0; i < productSelected.getRestrictions().size(); i++) {

                    Restriction restriction = productSelected.getRestrictions().get(i);
                    ListItemProductRateRestriction productRateRestriction = new ListItemProductRateRestriction();

                    // Same mapping as the rate-present branch above, case for case. A change to
                    // one block needs the same change in the other to keep both layouts alike.
                    switch (restriction.getType()) {

                        case "Spray":
                            switch (restriction.getCondition()) {

                                case "Consecutive":
                                    switch (restriction.getThreshold()) {

                                        case "max":
                                            if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                                productRateRestriction.setSecondText(restriction.getRemarks());
                                            } else {
                                                productRateRestriction.setSecondText(mContext.getString(R.string.maximum_consecutive_applications)
                                                );
                                            }
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionConsecutiveApplication(restriction.getValue().intValue(), ""));
                                            productRateRestriction.setFourthText(mContext.getString(R.string.spray));
                                            productRateRestriction.setRestriction(restriction);
                                            break;
                                    }
                                    break;

                                case "Season":
                                    switch (restriction.getThreshold()) {

                                        case "max":
                                            if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                                productRateRestriction.setSecondText(restriction.getRemarks());
                                            } else {
                                                productRateRestriction.setSecondText(mContext.getString(R.string.maximum_total_spray_application_season));
                                            }

                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionApplication(restriction.getValue().intValue(), ""));
                                            productRateRestriction.setFourthText(mContext.getString(R.string.spray));
                                            productRateRestriction.setRestriction(restriction);
                                            break;
                                    }
                                    break;

                            }
                            break;

                        case "Rate":
                            switch (restriction.getCondition()) {

                                case "Application":
                                    switch (restriction.getThreshold()) {

                                        case "max":

                                            if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                                productRateRestriction.setSecondText(restriction.getRemarks());
                                            } else {
                                                productRateRestriction.setSecondText(mContext.getString(R.string.maximum_spray_rate_application));
                                            }
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatOne() + " " + restriction.getUnit()));
                                            productRateRestriction.setFourthText(mContext.getString(R.string.rate));
                                            productRateRestriction.setRestriction(restriction);
                                            break;
                                    }
                                    break;

                                case "Season":
                                    switch (restriction.getThreshold()) {

                                        case "max":

                                            if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                                productRateRestriction.setSecondText(restriction.getRemarks());
                                            } else {
                                                productRateRestriction.setSecondText(mContext.getString(R.string.maximum_total_spray_rate_season));
                                            }
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionDouble(restriction.getValue(), appDelegate.getPrecisionFormatZero() + " " + restriction.getUnit()));
                                            productRateRestriction.setFourthText(mContext.getString(R.string.rate));
                                            productRateRestriction.setRestriction(restriction);
                                            break;
                                    }
                                    break;

                            }
                            break;

                        case "Note":
                            if (restriction.getRemarks() != null) {
                                productRateRestriction.setSecondText(restriction.getRemarks());
                            }
                            productRateRestriction.setFourthText(mContext.getString(R.string.note));
                            productRateRestriction.setRestriction(restriction);
                            break;

                        case "Period":
                            switch (restriction.getCondition()) {

                                case "Application":
                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        productRateRestriction.setSecondText(restriction.getRemarks());
                                    } else {
                                        productRateRestriction.setSecondText(mContext.getString(R.string.minimum_period_for_applications));
                                    }

                                    productRateRestriction.setFourthText(mContext.getString(R.string.Application));
                                    productRateRestriction.setRestriction(restriction);

                                    switch (restriction.getUnit()) {

                                        case "day":
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                            break;

                                        case "hrs":
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                            break;
                                    }
                                    break;

                                case "Harvest":

                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        productRateRestriction.setSecondText(restriction.getRemarks());
                                    } else {
                                        productRateRestriction.setSecondText(mContext.getString(R.string.minimum_period_for_harvest));
                                    }

                                    productRateRestriction.setFourthText(mContext.getString(R.string.harvest));
                                    productRateRestriction.setRestriction(restriction);

                                    switch (restriction.getUnit()) {

                                        case "day":
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                            break;

                                        case "hrs":
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                            break;
                                    }
                                    break;

                                case "Reentry":

                                    if (restriction.getRemarks() != null && !restriction.getRemarks().trim().isEmpty()) {
                                        productRateRestriction.setSecondText(restriction.getRemarks());
                                    } else {
                                        productRateRestriction.setSecondText(mContext.getString(R.string.minimum_period_for_field_reentry));
                                    }

                                    productRateRestriction.setFourthText(mContext.getString(R.string.Reentry));
                                    productRateRestriction.setRestriction(restriction);

                                    switch (restriction.getUnit()) {

                                        case "day":
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionDays(restriction.getValue().intValue(), ""));
                                            break;

                                        case "hrs":
                                            productRateRestriction.setThirdText(descriptionMethods.setDescriptionHours(restriction.getValue().intValue(), ""));
                                            break;
                                    }
                                    break;

                                case "Planting":

                                    if (restriction.getRemarks() != null) {
                                        productRateRestriction.setSecondText(restriction.getRemarks());
                                    }
                                    productRateRestriction.setFourthText(mContext.getString(R.string.planting));
                                    productRateRestriction.setRestriction(restriction);
                                    break;

                            }

                            break;
                    }

                    productRateRestriction.setHideTapEffect(false);
                    items.add(new Item(productRateRestriction, productRateRestriction.getType()));
                }
            }
        }


        // Every list ends with a blank grey row.
        ListItemBlankGrey50 grey50 = new ListItemBlankGrey50();
        items.add(new Item(grey50, grey50.getType()));

        // The adapter is built once; later rebuilds go through the else branch, so the ListView
        // keeps the same adapter.
        if (listView.getAdapter() == null) {
            // The layout and text id given to ArrayAdapter are used only by its own getView, which
            // is overridden here. Each call inflates a new view without using convertView. It
            // reads the items field rather than the adapter's list.
            adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View view = null;
                    Item item = items.get(position);

                    // Types are R.integer ids stored on each Item; anything unmatched falls to the
                    // default case.
                    switch (item.getType()) {

                        case R.integer.list_item_section:
                            ListItemSection section = (ListItemSection) item.getItem();
                            view = inflater.inflate(R.layout.list_item_section, null);
                            TextView sectionTextView = (TextView) view.findViewById(R.id.text1);
                            sectionTextView.setText(section.getFirstText());
                            view.setClickable(section.getHideTapEffect());
                            break;

                        case R.integer.list_item_text_option:
                            final ListItemTextOption listItemTextOption = (ListItemTextOption) item.getItem();
                            view = inflater.inflate(R.layout.list_item_text_option, null);

                            TextView textOptionFirstLabel = (TextView) view.findViewById(R.id.main_label);
                            TextView textOptionSecondLabel = (TextView) view.findViewById(R.id.second_label);
                            ImageView textOptionImageView = (ImageView) view.findViewById(R.id.disclosure_indicator);

                            textOptionFirstLabel.setText(listItemTextOption.getFirstText());
                            textOptionSecondLabel.setText(listItemTextOption.getSecondText());

                            String textOptionValue = listItemTextOption.getTarget();
                            textOptionImageView.setVisibility(View.INVISIBLE);

                            // If the dose unit matches none of productUnits, the last row is
                            // checked; otherwise the row whose target equals the unit is checked.
                            // For "gal/acre" the last row gets the mark, and for "lb/acre" the row
                            // at index 1. A null unit throws inside isOtherOptionSelected.
                            if (isOtherOptionSelected(productSelected.getDose().getUnit())) {
                                if (listItemTextOption.getIndex().equals(productUnits.size() - 1)) {
                                    textOptionImageView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (productSelected.getDose().getUnit().equals(textOptionValue)) {
                                    textOptionImageView.setVisibility(View.VISIBLE);
                                }
                            }
                            view.setClickable(listItemTextOption.getHideTapEffect());
                            break;

                        case R.integer.list_item_stepper:
                            final ListItemStepper listItemStepper = (ListItemStepper) item.getItem();
                            view = inflater.inflate(R.layout.list_item_stepper, null);

                            // Records where the finger is on the row, which onItemClick then reads
                            // through shouldCancelClick.
                            view.setOnTouchListener(handleTouch);

                            final TextView stepperFirstLabel = (TextView) view.findViewById(R.id.main_label);

                            final Button minusButton = (Button) view.findViewById(R.id.minus_button);
                            final Button addButton = (Button) view.findViewById(R.id.plus_button);
                            // Same pattern RateRepeatUpdater uses, so held and tapped changes
                            // print alike.
                            DecimalFormat df = new DecimalFormat("##.###");

                            minusButton.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {

                                    mAutoDecrement = true;
                                    // Starts the repeat chain from the stepper's current value
                                    // toward its minimum. It passes this row's label so each step
                                    // can update the label without a rebuild.
                                    repeatUpdateHandler.post(new RateRepeatUpdater(SelectProductRateViewController.this, listItemStepper.getValue(), listItemStepper.getMinimumValue(), stepperFirstLabel, listItemStepper));

                                    // Returning false leaves the long press unconsumed, so Android
                                    // still delivers onClick when the finger lifts; that applies
                                    // one more step and rebuilds the list.
                                    return false;
                                }
                            });

                            minusButton.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {

                                    // Lifting or cancelling ends the hold, and the next
                                    // RateRepeatUpdater run sees the flag off and stops reposting.
                                    // Returning false keeps the normal click and long-click
                                    // handling.
                                    if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                                        mAutoDecrement = false;
                                    }

                                    return false;
                                }
                            });

                            minusButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Falls back to the same default the stepper shows, so the
                                    // first tap steps from the value the user sees.
                                    if (rateValue == null) {
                                        rateValue = appDelegate.getDoseDefaultValue();
                                    }

                                    // Rounding to two places first keeps float drift away from the
                                    // bounds: 0.1 + 0.2 gives 0.30000000000000004, which rounds
                                    // back to 0.3.
                                    rateValue = round(rateValue, 2);

                                    // At or below the minimum, nothing changes and the list is not
                                    // rebuilt. For example, minimum 0.5, step 0.25 and rate 0.6
                                    // give 0.35, which is clamped to 0.5.
                                    if (rateValue > listItemStepper.getMinimumValue()) {

                                        rateValue = rateValue - listItemStepper.getStepValue();

                                        if (rateValue < listItemStepper.getMinimumValue()) {
                                            rateValue = listItemStepper.getMinimumValue();
                                        }

                                        // rateValueChanged sets the dose again, notifies the
                                        // recommendations screen and rebuilds the list, so the new
                                        // stepper row is built from rateValue.
                                        listItemStepper.setValue(rateValue);
                                        productSelected.getDose().setValue(rateValue);
                                        rateValueChanged(rateValue);
                                    }
                                }
                            });

                            addButton.setOnLongClickListener(new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {

                                    mAutoIncrement = true;
                                    // Same chain as the minus button, but toward the stepper's
                                    // maximum.
                                    repeatUpdateHandler.post(new RateRepeatUpdater(SelectProductRateViewController.this, listItemStepper.getValue(), listItemStepper.getMaximumValue(), stepperFirstLabel, listItemStepper));

                                    return false;
                                }
                            });

                            addButton.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {

                                    if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                                        mAutoIncrement = false;
                                    }

                                    return false;
                                }
                            });

                            addButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {

                                    if (rateValue == null) {
                                        rateValue = appDelegate.getDoseDefaultValue();
                                    }

                                    rateValue = round(rateValue, 2);

                                    // Mirror of the minus logic: maximum 10, step 3 and rate 9
                                    // give 12, clamped to 10; at 10 a tap does nothing.
                                    if (rateValue < listItemStepper.getMaximumValue()) {

                                        rateValue = rateValue + listItemStepper.getStepValue();

                                        if (rateValue > listItemStepper.getMaximumValue()) {
                                            rateValue = listItemStepper.getMaximumValue();
                                        }

                                        listItemStepper.setValue(rateValue);
                                        productSelected.getDose().setValue(rateValue);
                                        rateValueChanged(rateValue);
                                    }
                                }
                            });

                            // The unit is copied into unity on each render, because
                            // RateRepeatUpdater reads getUnity() for its label.
                            listItemStepper.setUnity(listItemStepper.getFirstText());
                            String centerLabelText = listItemStepper.getUnity();
                            stepperFirstLabel.setText(df.format(listItemStepper.getValue()) + " " + centerLabelText);
                            view.setClickable(listItemStepper.getHideTapEffect());
                            break;

                        case R.integer.list_item_recommended:
                            ListItemRecommended listItemRecommended = (ListItemRecommended) item.getItem();
                            view = inflater.inflate(R.layout.list_item_recommended, null);

                            TextView recommendedFirstLabel = (TextView) view.findViewById(R.id.first_label);
                            mobilityLabelA = (TextView) view.findViewById(R.id.mobilityLabelA);
                            mobilityLabelB = (TextView) view.findViewById(R.id.mobilityLabelB);

                            mobilityViewA = view.findViewById(R.id.mobilityViewA);
                            mobilityViewB = view.findViewById(R.id.mobilityViewB);

                            // Both mobility pills start hidden; only A is ever shown, and only
                            // when mobility is not "NA".
                            mobilityViewA.setVisibility(View.GONE);
                            mobilityViewB.setVisibility(View.GONE);

                            GradientDrawable mobilityShape = new GradientDrawable();
                            mobilityShape.setCornerRadius(conversionMethods.convertDiptoPixel(50));
                            mobilityShape.setColor(getResources().getColor(R.color.grey_400));

                            // getMobility() must be non-null here; the pill shows it upper-cased.
                            if (!listItemRecommended.getMobility().equals("NA")) {
                                mobilityViewA.setVisibility(View.VISIBLE);
                                mobilityViewA.setBackground(mobilityShape);
                                mobilityLabelA.setText(listItemRecommended.getMobility().toUpperCase());
                            }

                            recommendedFirstLabel.setText(listItemRecommended.getFirstText());
                            view.setClickable(listItemRecommended.getHideTapEffect());
                            break;

                        case R.integer.list_item_dose:
                            ListItemDose listItemDose = (ListItemDose) item.getItem();
                            view = inflater.inflate(R.layout.list_item_dose, null);

                            TextView doseTitle = (TextView) view.findViewById(R.id.first_label);
                            doseTitle.setText(listItemDose.getFirstText());
                            view.setClickable(listItemDose.getHideTapEffect());
                            break;

                        case R.integer.list_item_product_detail_header:
                            ListItemProductDetailHeader listItemProductDetailHeader = (ListItemProductDetailHeader) item.getItem();
                            view = inflater.inflate(R.layout.list_item_product_detail_header, null);

                            final TextView mainLabel = (TextView) view.findViewById(R.id.main_label);
                            final TextView secondLabel = (TextView) view.findViewById(R.id.second_label);
                            final TextView thirdLabel = (TextView) view.findViewById(R.id.third_label);
                            final TextView fourthLabel = (TextView) view.findViewById(R.id.fourth_label);
                            final TextView fifthLabel = (TextView) view.findViewById(R.id.fifth_label);

                            codeLabelA = (TextView) view.findViewById(R.id.codeLabelA);
                            codeLabelB = (TextView) view.findViewById(R.id.codeLabelB);
                            codeLabelC = (TextView) view.findViewById(R.id.codeLabelC);
                            codeLabelD = (TextView) view.findViewById(R.id.codeLabelD);

                            codeViewA = view.findViewById(R.id.codeViewA);
                            codeViewB = view.findViewById(R.id.codeViewB);
                            codeViewC = view.findViewById(R.id.codeViewC);
                            codeViewD = view.findViewById(R.id.codeViewD);

                            // All four code pills start hidden. Groups 0 to 3 fill A to D in
                            // order, and any group past the fourth is not shown.
                            codeViewA.setVisibility(View.GONE);
                            codeViewB.setVisibility(View.GONE);
                            codeViewC.setVisibility(View.GONE);
                            codeViewD.setVisibility(View.GONE);

                            mainLabel.setText(listItemProductDetailHeader.getFirstText());
                            secondLabel.setText(listItemProductDetailHeader.getSecondText());
                            thirdLabel.setText(listItemProductDetailHeader.getThirdText());
                            fourthLabel.setText(listItemProductDetailHeader.getFourthText());
                            fifthLabel.setText(listItemProductDetailHeader.getFifthText());

                            GradientDrawable codeShape;
                            codeShape = new GradientDrawable();
                            codeShape.setCornerRadius(conversionMethods.convertDiptoPixel(8));
                            codeShape.setColor(mContext.getResources().getColor(R.color.grey_400));

                            if (productSelected.getGroup() != null) {

                                for (int i = 0; i < productSelected.getGroup().size(); i++) {

                                    Group group = productSelected.getGroup().get(i);

                                    switch (i) {

                                        case 0:
                                            codeViewA.setVisibility(View.VISIBLE);
                                            codeViewA.setBackground(codeShape);
                                            // getCode() must be non-null on each of the first four
                                            // groups.
                                            codeLabelA.setText(group.getCode().toUpperCase());
                                            break;

                                        case 1:
                                            codeViewB.setVisibility(View.VISIBLE);
                                            codeViewB.setBackground(codeShape);
                                            codeLabelB.setText(group.getCode().toUpperCase());
                                            break;

                                        case 2:
                                            codeViewC.setVisibility(View.VISIBLE);
                                            codeViewC.setBackground(codeShape);
                                            codeLabelC.setText(group.getCode().toUpperCase());
                                            break;

                                        case 3:
                                            codeViewD.setVisibility(View.VISIBLE);
                                            codeViewD.setBackground(codeShape);
                                            codeLabelD.setText(group.getCode().toUpperCase());
                                            break;
                                    }
                                }
                            }

                            view.setClickable(listItemProductDetailHeader.getHideTapEffect());
                            break;

                        case R.integer.list_item_product_rate_restriction:
                            ListItemProductRateRestriction restrictionItem = (ListItemProductRateRestriction) item.getItem();
                            view = inflater.inflate(R.layout.list_item_product_rate_restriction, null);

                            TextView restrictionSecondLabel = (TextView) view.findViewById(R.id.text2);
                            TextView restrictionThirdLabel = (TextView) view.findViewById(R.id.text3);
                            View colorView = view.findViewById(R.id.rightView);
                            TextView colorTextView = (TextView) view.findViewById(R.id.rightViewText);

                            GradientDrawable shape;
                            shape = new GradientDrawable();
                            shape.setShape(GradientDrawable.RECTANGLE);
                            shape.setCornerRadius(conversionMethods.convertDiptoPixel(10));

                            // The color is chosen by label text, so red appears only when the
                            // spray or rate string resource reads exactly "Spray" or "Rate". Other
                            // labels get gray, and a null label leaves the shape with no color
                            // set.
                            if (restrictionItem.getFourthText() != null) {

                                switch (restrictionItem.getFourthText()) {

                                    case "Spray":
                                        shape.setColor(appDelegate.getDefaultRedColor());
                                        break;

                                    case "Rate":
                                        shape.setColor(appDelegate.getDefaultRedColor());
                                        break;

                                    default:
                                        shape.setColor(appDelegate.getGrayColor());
                                        break;
                                }
                            }

                            colorView.setBackground(shape);

                            restrictionSecondLabel.setText(restrictionItem.getSecondText());

                            // The value label is made visible only when it has text.
                            if (restrictionItem.getThirdText() != null && !restrictionItem.getThirdText().isEmpty() && restrictionItem.getThirdText().length() > 0) {
                                restrictionThirdLabel.setVisibility(View.VISIBLE);
                                restrictionThirdLabel.setText(restrictionItem.getThirdText());
                            }

                            colorTextView.setText(restrictionItem.getFourthText());

                            // Empty labels are hidden, so a row with only remarks or only a
                            // category label collapses to that content.
                            if (restrictionSecondLabel.getText().length() == 0) {

                                restrictionSecondLabel.setVisibility(View.GONE);
                            }

                            if (restrictionThirdLabel.getText().length() == 0) {

                                restrictionThirdLabel.setVisibility(View.GONE);
                            }

                            if (colorTextView.getText().length() == 0) {

                                colorTextView.setVisibility(View.GONE);
                            }

                            view.setClickable(restrictionItem.getHideTapEffect());
                            break;

                        default:
                            // Any type not matched above is cast to ListItemBlankGrey50, so a new
                            // row type needs its own case.
                            ListItemBlankGrey50 grey50item = (ListItemBlankGrey50) item.getItem();
                            view = inflater.inflate(R.layout.list_item_blank_grey50, null);
                            view.setClickable(grey50item.getHideTapEffect());
                            break;
                    }

                    return view;
                }
            };

            listView.setAdapter(adapter);

        } else {
            // Refills the adapter's own list from items; see the first step of this method for why
            // items has to be a new list.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        // Set again on every rebuild, replacing the previous listener; it reads items at click
        // time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the items field, which holds the same rows as the adapter after
                // each refill.
                Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_stepper:
                        ListItemStepper listItemStepper = (ListItemStepper) item.getItem();

                        switch (listItemStepper.getTag()) {
                            case 0:
                                // activityInstance must still be set here, and the dialog opens
                                // only while this window is shown.
                                if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {

                                    // Taps that end in the right-hand cancel area set
                                    // shouldCancelClick and do not open the dialog.
                                    if (shouldCancelClick == false) {
                                        // The "P" tag matches the only case inputDataValueSet
                                        // handles.
                                        messageMethods.inputDataMessage(mContext, "P", productSelected);
                                    }
                                }
                                break;
                        }

                        break;

                    case R.integer.list_item_text_option:
                        ListItemTextOption listItemTextOption = (ListItemTextOption) item.getItem();

                        // Unit rows act only when no rate is present, which is also the only case
                        // in which setupList adds them.
                        if (productSelected.getRatePresent() == false) {
                            // The last row, the free-entry option, shows an input message instead
                            // of setting a unit. The other rows set the unit, notify the
                            // recommendations screen and rebuild.
                            if (listItemTextOption.getIndex().equals(productUnits.size() - 1)) {
                                Messages.showMessageOtherRateUnitInput(mContext);
                            } else {
                                // The unit comes from productUnits by the row's index rather than
                                // from its target, though both hold the same string.
                                productSelected.getDose().setUnit(productUnits.get(listItemTextOption.getIndex()));

                                if (RecommendationsViewController.getActivityInstance() != null) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_select_product_rate, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // While gettingData is set, every menu action is skipped and only the final super call
        // runs.
        if (!gettingData) {

            if (id == android.R.id.home) {
                // The static handle is cleared right after finish(); onDestroy clears it too if it
                // still points here.
                finish();
                setActivityInstance(null);
                return true;
            } else if (id == R.id.action_delete) {
                showBottomSheetDialog();
            } else if (id == R.id.action_done) {
                finish();
                // Done closes the screen the same way as home, then falls through to the super
                // call.
                setActivityInstance(null);
            } else {
                super.onOptionsItemSelected(item);
            }

        }
        // Home returns true above; the other actions reach this super result.
        return super.onOptionsItemSelected(item);
    }

    public void productRemoved() {

        // Drops from AppDelegate's selected products the entries whose id matches this product,
        // then tells the recommendations screen and closes.
        for (int i = 0; i < appDelegate.getProductsSelected().size(); i++) {

            Product product = appDelegate.getProductsSelected().get(i);

            // getProductId() is compared with equals, so it must be non-null on each selected
            // product.
            if (product.getProductId().equals(productSelected.getProductId())) {
                appDelegate.getProductsSelected().remove(appDelegate.getProductsSelected().get(i));
            }
        }

        if (RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productRemoved();
        }
        finish();
        setActivityInstance(null);
    }

    /**
     * Both title setters rely on the action bar supplied by the theme.
     */
    public void changeTitle(String text) {
        getSupportActionBar().setTitle(text);
    }

    public void changeSubtitle(String text) {
        getSupportActionBar().setSubtitle(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public static SelectProductRateViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectProductRateViewController instance) {

        activityInstance = instance;
    }

    /**
     * Rounds half up to the given places through a BigDecimal built from the exact binary value of
     * the double. So round(2.675, 2) gives 2.67, because 2.675 is stored just below itself, and
     * round(0.30000000000000004, 2) gives 0.3. A negative places throws IllegalArgumentException.
     */
    public static double round(double value, int places) {

        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Resets both flags, then sets each one when any network whose type name is "WIFI" or
     * "MOBILE", ignoring case, reports connected. The result is true if either flag is set.
     */
    private boolean haveNetworkConnection() {
        haveConnectedWifi = false;
        haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;

            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }

        return haveConnectedWifi || haveConnectedMobile;
    }


    /**
     * Marks a load in progress and empties both items and the adapter, leaving an empty list until
     * setupList runs again.
     */
    public void getData() {

        gettingData = true;
        items.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Only values above 1 get the plural word, so 1.0 and 0.5 take the singular. The Double is
     * concatenated as is, so 3.0 shows as "3.0" before the word. daysLeft must be non-null.
     */
    public String peakOfBloomDaysLeft(Double daysLeft) {

        if (daysLeft > 1) {
            return daysLeft + " " + mContext.getString(R.string.days);
        } else {
            return daysLeft + " " + mContext.getString(R.string.day);
        }
    }

    public void peakOfBloomNotChecked() {

        peakOfBloomActive = false;
        // Needs the adapter, so this must run after setupList has built it.
        adapter.notifyDataSetChanged();
    }

    public void initializeData() {

        // Every later change on this screen is made on the object getProductSelected() returns.
        this.productSelected = appDelegate.getProductSelected();

        // Products whose name contains GENERIC, in any case, never show the dose rows. Others show
        // them only when the dose maximum differs from the app's default maximum. getName() must
        // be non-null.
        if (!productSelected.getName().toUpperCase().contains("GENERIC")) {
            if (productSelected.getDose() != null && !productSelected.getDose().getMax().equals(appDelegate.getDoseMaximumValue())) {
                shouldShowDose = true;
            }
        }

        // Reset first, so a product without a dose value starts with no chosen rate.
        rateValue = null;

        if (productSelected.getDose() != null && productSelected.getDose().getValue() != null) {
            // The dose's own value becomes the starting rate for the stepper and the buttons.
            rateValue = productSelected.getDose().getValue();
        }
    }

    /**
     * Returns the index of the last productUnits entry exactly equal to unit, or -1: "lb/acre"
     * gives 1 and "LB/acre" gives -1. A null unit throws.
     */
    public Integer isRateUnitAlreadySelected(String unit) {

        Integer index = -1;

        for (int i = 0; i < productUnits.size(); i++) {

            String pUnit = productUnits.get(i);

            if (unit.equals(pUnit)) {
                index = i;
            }
        }

        return index;
    }

    public void setNavTitle() {

        String productName = productSelected.getName();
        String productGroups = descriptionMethods.setDescriptionGroups(productSelected.getGroup());

        // A subtitle is set only when the groups text has non-blank content; otherwise any
        // subtitle already shown stays.
        if (productGroups.length() > 0 && !productGroups.trim().isEmpty()) {
            changeTitle(productName);
            changeSubtitle(productGroups);
        } else {
            changeTitle(productName);
        }

    }

    /**
     * Only tag "P" changes the rate, but any tag still notifies the recommendations screen and
     * rebuilds the list.
     */
    public void inputDataValueSet(String tag, Double value) {

        switch (tag) {

            case "P":

                rateValue = value;
                // The entered value is stored on the dose before the bounds are computed, because
                // both bound methods receive getValue().
                productSelected.getDose().setValue(rateValue);

                Double maximumProductRate = descriptionMethods.setDescriptionProductRateMaxValue(productSelected.getDose().getMax(), productSelected.getDose().getValue());
                Double minimumProductRate = descriptionMethods.setDescriptionProductRateMinValue(productSelected.getDose().getMin(), productSelected.getDose().getValue());

                // Out-of-range values are clamped and stored again: with a computed maximum of 10,
                // an entry of 12 becomes 10. The maximum check runs first, so it wins if both
                // bounds are crossed.
                if (rateValue > maximumProductRate) {

                    findMaximumSprayRateCellIndex();
                    rateValue = maximumProductRate;
                    productSelected.getDose().setValue(rateValue);
                } else if (rateValue < minimumProductRate) {

                    // Below the computed minimum, the value is raised to it and stored again.
                    rateValue = minimumProductRate;
                    productSelected.getDose().setValue(rateValue);
                }
                break;
        }

        if (RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productUpdated();
        }
        setupList();
    }

    /**
     * Returns the index of the first restriction whose condition is "Application" and whose
     * threshold is "max", whatever its type, so a Period row with those values also matches.
     * Returns null when there is none or the list is null. getCondition() must be non-null on
     * every restriction checked.
     */
    public Integer findMaximumSprayRateCellIndex() {

        if (productSelected.getRestrictions() != null) {

            for (int i = 0; i < productSelected.getRestrictions().size(); i++) {

                Restriction restriction = productSelected.getRestrictions().get(i);

                if (restriction.getCondition().equals("Application")) {
                    if (restriction.getThreshold().equals("max")) {

                        return i;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same steps as tapping a fixed unit row: set the unit, notify the recommendations screen if
     * open, rebuild.
     */
    public void productRateUnitSet(String unit) {

        productSelected.getDose().setUnit(unit);

        if (RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productUpdated();
        }
        setupList();
    }

    /**
     * True when unit matches none of productUnits: "gal/acre" gives true and "pt/acre" gives
     * false. The list also holds the other label itself, so a unit equal to that label gives
     * false. A null unit throws.
     */
    public Boolean isOtherOptionSelected(String unit) {

        Boolean shouldShowInput = true;

        for (int i = 0; i < productUnits.size(); i++) {

            String rateUnit = productUnits.get(i);

            if (unit.equals(rateUnit)) {
                shouldShowInput = false;
            }
        }

        return shouldShowInput;
    }

    /**
     * Shows the single fragment created in configureView each time.
     */
    public void showBottomSheetDialog() {
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }




    /**
     * The parameter shadows the rateValue field, which callers set before calling. This stores the
     * dose, notifies the recommendations screen if it is open and rebuilds the list.
     */
    public void rateValueChanged(Double rateValue) {
        productSelected.getDose().setValue(rateValue);

        if (RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().productUpdated();
        }
        setupList();
    }

    /**
     * Runs on each touch event of the stepper row and records whether x lies in the right-hand
     * cancel area, 100 scaled pixels wide. With a width of 1080 and a scaledDensity of 3, the area
     * starts past 780. Returning false lets the row still handle the touch.
     */
    View.OnTouchListener handleTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            Float width = (float) v.getWidth();
            float cancelArea = 100 * getResources().getDisplayMetrics().scaledDensity;

            if (x > width - cancelArea) {
                shouldCancelClick = true;
            } else {
                shouldCancelClick = false;
            }

            return false;
        }
    };
}
