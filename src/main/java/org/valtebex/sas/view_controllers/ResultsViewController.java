/*
 * Shows the results screen for the recommendation held in the shared AppDelegate. onCreate sets
 * the layout and locks portrait, then configureView styles the status and action bars, builds the
 * helper objects, inflates a footer and calls setupList. setupList first runs setFooterInfo, which
 * resets and refills the delegate's conditions and remarks lists and writes them into the footer.
 * It then builds typed Item rows: one recommendation row and, for action "S", a section header,
 * one row per disease and a blank spacer. An ArrayAdapter binds these rows and inflates a layout
 * for each row type. A static activityInstance exposes the live screen; configureView sets it and
 * onDestroy clears it.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemRecommendation;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemSelectProductsRecommended;
import org.valtebex.sas.model.DiseaseRecommendation;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.RecommendationResult;
import org.valtebex.sas.model.Restriction;
import org.valtebex.sas.model.SprayRestriction;
import org.valtebex.sas.model.Tuple;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.TopAlignSuperscriptSpan;

/**
 * Nearly all data shown here is read from AppDelegate at build time, so the screen only reflects
 * the delegate's state as of the last setupList call.
 */
public class ResultsViewController extends AppCompatActivity {

    /*
    *   Current instance of this Activity
    */
    private static ResultsViewController activityInstance;

    /*
    * Auxiliary Methods
    * */
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * These helpers are built in configureView with this activity as context and stay null before
     * that, so setupList must not run earlier.
     */
    DateMethods dateMethods;
    Messages messageMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;

    /*
    * Elements from the View
    * */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * The adapter and the items list are both recreated on every setupList call; getView reads the
     * items field at draw time, so the two must be replaced together.
     */
    ArrayAdapter adapter;
    Context mContext;
    TextView centerText;

    /*
    * Configuration
    * */
    ActionBar actionBar;
    /**
     * Holds only the size bits of the screen layout, for example SCREENLAYOUT_SIZE_NORMAL, as
     * masked in configureView.
     */
    int screenSize;

    /*
    * UI Elements
    * */
    ListView listView;
    /**
     * Made visible at the start of configureView and hidden by setupList just before the adapter
     * is attached.
     */
    ProgressBar progress;

    /*
    * Footer Elements
    * */
    View footerView;
    /**
     * setFooterInfo fills this label with the numbered remarks, separated by blank lines, or hides
     * it.
     */
    TextView footerLabel;


    /**
     * setContentView must run before configureView, because every findViewById there depends on
     * the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_results);
        // Locks the screen to portrait, so the recreation that a rotation would cause does not
        // happen while this screen is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.configureView();
    }


    /**
     * Runs once from onCreate. The order matters: the helpers must exist before setupList builds
     * description texts, and the footer must be added before setupList sets the adapter, since
     * before API 19 addFooterView had to precede setAdapter.
     */
    public void configureView() {
        /* Configuring the View */
        this.mContext = this;
        // Writes the class-wide static handle through an instance reference, so
        // getActivityInstance returns this screen until onDestroy clears it or setActivityInstance
        // replaces it.
        this.activityInstance = this;

        /* Setting up the ScreenLayout */
        int screenLayout = this.getResources().getConfiguration().screenLayout;
        // Masking with SCREENLAYOUT_SIZE_MASK strips the other bits, such as the long and
        // layout-direction bits, leaving only the size class.
        this.screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Initializes the default Firebase app with this context before the rest of the setup
        // runs.
        FirebaseApp.initializeApp(this);

        /* Setting automatically the color of accessory items: Status Bar and Action Bar */
        ActionBar supportActionBar = this.getSupportActionBar();
        // The light-status-bar flag requires API 23. It switches the status bar icons to dark so
        // they stay visible on the white bar color set next.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this.mContext, R.color.White));

        }
        // Requires the theme to supply an action bar, because getSupportActionBar is used here
        // without a null check.
        supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.mContext, R.color.White)));
        // The up arrow arrives as android.R.id.home and is handled in onOptionsItemSelected by
        // finishing this activity.
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        /* Setting up the Auxiliary Methods */
        this.conversionMethods = new ConversionMethods(this.mContext);
        this.dateMethods = new DateMethods(this.mContext);
        this.messageMethods = new Messages(this.mContext);
        this.descriptionMethods = new DescriptionMethods(this.mContext);
        // Called once, before any description text is produced by setupList.
        this.descriptionMethods.setUnits();

        /* Setting up UI Elements */
        this.listView = (ListView) this.findViewById(R.id.list);
        this.progress = (ProgressBar) this.findViewById(R.id.progressBar);
        this.centerText = (TextView) this.findViewById(R.id.center_text);

        // The spinner stays visible until setupList has built every row and attached the adapter.
        this.progress.setVisibility(View.VISIBLE);

        // Inflating with a null parent means the XML root's layout params are not applied, which
        // is why the footer's colors and text style are set in code below.
        this.footerView = ((LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_recommendation_footer, null, false);
        this.footerView.setBackgroundColor(this.mContext.getResources().getColor(R.color.grey_50));
        this.footerLabel = (TextView) this.footerView.findViewById(R.id.main_label);
        // The single-argument setTextSize interprets 14 as scaled pixels (sp).
        this.footerLabel.setTextSize(14);
        this.footerLabel.setTextColor(ContextCompat.getColor(this.mContext, R.color.iOSActionGray));
        this.footerLabel.setBackgroundColor(this.mContext.getResources().getColor(R.color.grey_50));
        this.footerLabel.setTypeface(null, Typeface.NORMAL);
        // Added before any adapter is set; ListView then wraps the adapter, so footer positions
        // never reach getView.
        this.listView.addFooterView(this.footerView);


        /* Setting up the primary config of the View */
        this.changeTitle(this.mContext.getString(R.string.results));

        /* Setting the List of Elements */
        this.setupList();

    }


    /**
     * Returns true without inflating a menu, so the action bar carries no menu items, only the up
     * arrow enabled in configureView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing pops this screen and returns to whatever activity started it; every other item
        // goes to the default handling.
        if(item.getItemId() == android.R.id.home){
            this.finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /********************************************************* SETUP ITEMS ******************************************************************/

    /**
     * Setting up the List
     */
    public void setupList() {

        // setupList rebuilds the footer text and every row from the current AppDelegate state. The
        // footer is computed first, and dividers are switched off because the footer has its own
        // grey background.
        this.listView.setFooterDividersEnabled(false);
        this.setFooterInfo();

        // A fresh list on each call means calling setupList again replaces the rows instead of
        // appending duplicates.
        this.items = new ArrayList<>();
        RecommendationResult recommendationResult;

        /* Day Recommendation */
        ListItemRecommendation recommendation = new ListItemRecommendation();
        // The result may be null; that case produces a single "NA" row carrying an update notice.
        recommendationResult = this.appDelegate.getRecommendationResult();

        /* Setting up the Recommendation */
        recommendation.setFirstText(this.descriptionMethods.setDescriptionAction((recommendationResult != null && recommendationResult.getAction() != null) ? recommendationResult.getAction() : "SAS"));

        // With a result present, the action's own text and color replace those set above. Where
        // neither simulation exists, only the action text and color end up set.
        if(recommendationResult != null) {

            /* Set the Descriptions and the Colors */
            recommendation.setFirstText(this.descriptionMethods.setDescriptionAction(recommendationResult.getAction()));
            // If setColorAction yields null, getView falls back to the delegate's default light
            // gray.
            recommendation.setIndicatorViewColor(this.descriptionMethods.setColorAction(recommendationResult.getAction()));

            DiseaseSimulation latestAnthracnoseSimulation = null;
            DiseaseSimulation latestBotrytisSimulation = null;

            // Each simulation stays null when the selected station has none, and
            // getStationSelected must be non-null here. The condition below takes the "despite"
            // texts only when the action is "N" and at least one present simulation has a risk
            // abbreviation other than "L". For example, anthracnose at "L" with no botrytis goes
            // to the general texts. Anthracnose at "L" with botrytis at any other abbreviation
            // goes to the despite texts.
            if(this.appDelegate.getStationSelected().getLatestAnthracnoseSimulation() != null){
                latestAnthracnoseSimulation = this.appDelegate.getStationSelected().getLatestAnthracnoseSimulation();
            }

            // In the despite branch, every sub-case sets the same fourth, fifth and sixth texts.
            // The second text appends the days since the last application, read from the last
            // entry of appDelegate.getRecommendations(), so that list must be non-empty there.
            if(this.appDelegate.getStationSelected().getLatestBotrytisSimulation() != null){
                latestBotrytisSimulation = this.appDelegate.getStationSelected().getLatestBotrytisSimulation();
            }

            /* Recommendation "no-action spray" texts labels */
            if((recommendationResult.getAction().equals("N")) && !(recommendationResult.getAction().equals("N") && latestAnthracnoseSimulation != null && latestAnthracnoseSimulation.getRiskAbbrv().equals("L") && latestBotrytisSimulation != null && latestBotrytisSimulation.getRiskAbbrv().equals("L")) &&
                    !(recommendationResult.getAction().equals("N") && latestAnthracnoseSimulation == null && latestBotrytisSimulation != null && latestBotrytisSimulation.getRiskAbbrv().equals("L")) &&
                    !(recommendationResult.getAction().equals("N") && latestAnthracnoseSimulation != null && latestAnthracnoseSimulation.getRiskAbbrv().equals("L") && latestBotrytisSimulation == null) &&
                    !(recommendationResult.getAction().equals("N") && latestAnthracnoseSimulation == null && latestBotrytisSimulation == null)){

                /* Anthracnose and Botrytis */
                if(latestAnthracnoseSimulation != null && latestBotrytisSimulation != null) {
                    /* Despite */
                    recommendation.setFourthText(this.mContext.getString(R.string.despite));

                    /* Infection Risk Observed */
                    recommendation.setFifthText(this.mContext.getString(R.string.infection_risk_observed));

                    /* , This */
                    recommendation.setSixthText(", " + this.mContext.getString(R.string.This));

                    /* Field is protected by fungicide application */
                    recommendation.setSecondText(this.mContext.getString(R.string.field_is_protected_by_fungicide_application) + " " + this.descriptionMethods.setDespiteInfectionRiskObserved(this.appDelegate.getRecommendations().get(this.appDelegate.getRecommendations().size() - 1).getDaysLastAppl()));
                }

                /* Anthracnose */
                else if(latestAnthracnoseSimulation != null) {
                    /* Despite */
                    recommendation.setFourthText(this.mContext.getString(R.string.despite));

                    /* Infection Risk Observed */
                    recommendation.setFifthText(this.mContext.getString(R.string.infection_risk_observed));

                    /* , This */
                    recommendation.setSixthText(", " + this.mContext.getString(R.string.This));

                    /* Field is protected by fungicide application */
                    recommendation.setSecondText(this.mContext.getString(R.string.field_is_protected_by_fungicide_application) + " " + this.descriptionMethods.setDespiteInfectionRiskObserved(this.appDelegate.getRecommendations().get(this.appDelegate.getRecommendations().size() - 1).getDaysLastAppl()));
                }

                /* Botrytis */
                else if(latestBotrytisSimulation != null) {
                    /* Despite */
                    recommendation.setFourthText(this.mContext.getString(R.string.despite));

                    /* Infection Risk Observed */
                    recommendation.setFifthText(this.mContext.getString(R.string.infection_risk_observed));

                    /* , This */
                    recommendation.setSixthText(", " + this.mContext.getString(R.string.This));

                    /* Field is protected by fungicide application */
                    recommendation.setSecondText(this.mContext.getString(R.string.field_is_protected_by_fungicide_application) + " " + this.descriptionMethods.setDespiteInfectionRiskObserved(this.appDelegate.getRecommendations().get(this.appDelegate.getRecommendations().size() - 1).getDaysLastAppl()));
                }
            }
            /* General Texts Recommendations Labels */
            else {
                /* Anthracnose and Botrytis */
                if(latestAnthracnoseSimulation != null && latestBotrytisSimulation != null) {
                    /* Anthracnose and Botrytis Results Label */
                    if(latestAnthracnoseSimulation != null && latestBotrytisSimulation != null && latestAnthracnoseSimulation.getRisk() != null && latestBotrytisSimulation.getRisk() != null) {
                        // This is reached only when both simulations exist and both risks are
                        // non-null; if either risk is null, no texts beyond the action are set. On
                        // equal risk strings, anthracnose is described alone and the fifth button
                        // shows just the botrytis name. Otherwise, each description is built with
                        // the other simulation passed as its second argument.
                        if(latestAnthracnoseSimulation.getRisk().equals(latestBotrytisSimulation.getRisk())) {
                            recommendation.setThirdText(this.descriptionMethods.setDescriptionAnthracnose(latestAnthracnoseSimulation, null));
                            recommendation.setFifthText(this.mContext.getString(R.string.botrytis));
                        }
                        else {
                            recommendation.setThirdText(this.descriptionMethods.setDescriptionAnthracnose(latestAnthracnoseSimulation, latestBotrytisSimulation));
                            recommendation.setFifthText(this.descriptionMethods.setDescriptionBotrytis(latestBotrytisSimulation, latestAnthracnoseSimulation));
                        }

                        /* Final Texts and Anthracnose/Botrytis labels */

                        /* And */
                        recommendation.setFourthText(this.mContext.getString(R.string.and));

                        /* Infection risk observed */
                        recommendation.setSecondText(this.mContext.getString(R.string.infection_risk_observed) + " " + this.mContext.getString(R.string.lowercase_today));
                    }

                }
                /* Anthracnose only */
                else if(latestAnthracnoseSimulation != null) {
                    /* Anthracnose Results Label */
                    recommendation.setThirdText(this.descriptionMethods.setDescriptionAnthracnose(latestAnthracnoseSimulation, null));

                    /* Infection risk observed */
                    recommendation.setSecondText(this.mContext.getString(R.string.infection_risk_observed) + " " + this.mContext.getString(R.string.lowercase_today));
                }
                /* Botrytis only */
                else if(latestBotrytisSimulation != null) {
                    /* Botrytis Results Label */
                    recommendation.setFifthText(this.descriptionMethods.setDescriptionBotrytis(latestBotrytisSimulation, null));

                    /* Infection risk observed */
                    recommendation.setSecondText(this.mContext.getString(R.string.infection_risk_observed) + " " + this.mContext.getString(R.string.lowercase_today));
                }
            }
        }
        else {
            // "NA" feeds both the text and color helpers, the same way a real action code would.
            recommendation.setFirstText(this.descriptionMethods.setDescriptionAction("NA"));
            recommendation.setIndicatorViewColor(this.descriptionMethods.setColorAction("NA"));

            /* Anthracnose and Botrytis Infection Risks update notice */
            recommendation.setSecondText(this.mContext.getString(R.string.anthracnose_and_botrytis_infection_risks) + " " + this.mContext.getString(R.string.are_updated_every));
        }

        // The recommendation row is always the first item (index 0), whichever branch filled it.
        this.items.add(new Item(recommendation, recommendation.getType()));



        /* Products to be Recommended */
        if(recommendationResult != null && recommendationResult.getAction().equals("S") && recommendationResult.getDiseaseRecommendations().size() > 0) {

            // The block this line belongs to requires a non-null action on the result and runs
            // only for action "S" with at least one disease recommendation. The header text is
            // upper-cased with the device's default locale.
            ListItemSection listItemSection = new ListItemSection();
            listItemSection.setFirstText(this.mContext.getString(R.string.products_recommended).toUpperCase());
            this.items.add(new Item(listItemSection, listItemSection.getType()));

            /* Getting the list of Diseases and the Products to be recommended */
            for (int i = 0; i < recommendationResult.getDiseaseRecommendations().size(); i++) {
                // An entry whose disease is null gets no row at all, so the row count can be lower
                // than the number of recommendations.
                DiseaseRecommendation diseaseRecommendation = recommendationResult.getDiseaseRecommendations().get(i);

                if (diseaseRecommendation.getDisease() != null) {

                    ListItemSelectProductsRecommended item = new ListItemSelectProductsRecommended();

                    // A disease with an empty getrProducts list gets its name followed by the
                    // no-products text instead of a dose list.
                    if (diseaseRecommendation.getrProducts().size() > 0) {
                        /* Getting all the products to be recommended for the specific disease */
                        ArrayList<Product> products = diseaseRecommendation.getrProducts();
                        ArrayList<Product> mixedProducts = diseaseRecommendation.getmProducts();

                        if (products.size() > 0) {
                            /* Setting the name of the Disease */
                            String diseaseName = diseaseRecommendation.getDisease().getName() + " \u2022 ";

                            /* Setting up the Products Description */
                            ArrayList<Tuple> recommendations = this.descriptionMethods.setDescriptionProductRecommendation(products, mixedProducts);

                            /* Concatenating the Description */
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            SpannableString nameSpan = new SpannableString(diseaseName);
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold style from extending over
                            // text appended after the name.
                            nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, diseaseName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(nameSpan);

                            // Tuples are appended in order, as dose then units, with no separator
                            // added here; any spacing must already be in the strings.
                            for(int j = 0; j < recommendations.size(); j++) {

                                Tuple tuple = recommendations.get(j);
                                String dose = tuple.getFirstObject().toString();
                                String units = tuple.getSecondObject().toString();

                                SpannableString doseSpan = new SpannableString(dose);
                                SpannableString unitsSpan = new SpannableString(units);

                                doseSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, dose.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Only the units text receives the TopAlignSuperscriptSpan (built
                                // with 0.35); the dose keeps normal style.
                                unitsSpan.setSpan(new TopAlignSuperscriptSpan((float) 0.35), 0, units.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                                ssb.append(doseSpan);
                                ssb.append(unitsSpan);
                            }

                            // The styled builder is stored as the row's text, so the spans survive
                            // until getView sets it on the TextView.
                            item.setFirstText(ssb);
                        }
                        else {
                            /* Setting the name of the Disease */
                            String diseaseName = diseaseRecommendation.getDisease().getName() + " \u2022 ";
                            String restrictions = this.mContext.getString(R.string.spray_restrictions_applied);

                            /* Concatenating the Description */
                            SpannableString nameSpan = new SpannableString(diseaseName);
                            SpannableString textSpan = new SpannableString(restrictions);

                            nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, diseaseName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, restrictions.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            ssb.append(nameSpan);
                            ssb.append(textSpan);

                            item.setFirstText(ssb);
                        }
                    }
                    else {
                        /* Setting the name of the Disease */
                        String diseaseName = diseaseRecommendation.getDisease().getName() + " \u2022 ";
                        // Same layout as the product rows: a bold name and bullet, then a plain
                        // message.
                        String noProducts = this.mContext.getString(R.string.no_products_recommended);

                        /* Concatenating the Description */
                        SpannableString nameSpan = new SpannableString(diseaseName);
                        SpannableString textSpan = new SpannableString(noProducts);

                        nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, diseaseName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, noProducts.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(nameSpan);
                        ssb.append(textSpan);

                        item.setFirstText(ssb);
                    }

                    // One row is added per disease recommendation that has a non-null disease.
                    this.items.add(new Item(item, item.getType()));
                }
            }

            // The grey spacer closes the products section; it only appears when that section was
            // built.
            ListItemBlankGrey50 blank = new ListItemBlankGrey50();
            this.items.add(new Item(blank, blank.getType()));
        }


        /* Setting up the Items in the list */
        this.adapter = new ArrayAdapter(this.mContext, R.layout.view_results, R.id.text1, this.items) {
            // Overriding getView means the layout and text id passed to the constructor are never
            // used for drawing. No convertView is reused, so every call inflates a new row view.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View resultView;
                // mContext, items, conversionMethods and appDelegate are read from the enclosing
                // activity when each row is drawn, not when the adapter is created.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Footer positions are served by the list's wrapping adapter, so position here
                // always indexes into items.
                Item rowItem = items.get(position);

                // Row types are R.integer resource ids used as tags. Any unlisted type falls to
                // default and is cast to ListItemBlankGrey50, so a new row type needs its own case
                // or that cast throws ClassCastException.
                switch (rowItem.getType()) {
                    /* Showing the day recommendation */
                    case R.integer.list_item_recommendation: {

                        ListItemRecommendation listItemRecommendation = (ListItemRecommendation) rowItem.getItem();

                        /* Setting up the View */
                        resultView = inflater.inflate(R.layout.list_item_recommendation, null);

                        /* Setting up the View properties */
                        TextView textPosition1 = resultView.findViewById(R.id.text1);
                        TextView textPosition2 = resultView.findViewById(R.id.text2);
                        // Positions three and five are Buttons, so the disease descriptions they
                        // hold can be tapped to open the detail screen.
                        Button textPosition3 = resultView.findViewById(R.id.text3);
                        TextView textPosition4 = resultView.findViewById(R.id.text4);
                        Button textPosition5 = resultView.findViewById(R.id.text5);
                        TextView textPosition6 = resultView.findViewById(R.id.text6);
                        View indicatorView = resultView.findViewById(R.id.indicatorField);

                        /* Buttons Actions for details pages */
                        textPosition3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent nextController = new Intent(mContext, DiseaseRiskViewController.class);
                                // Index 0 is sent from the third text and index 1 from the fifth,
                                // whatever text each holds; a hidden button cannot be tapped.
                                nextController.putExtra("diseaseRiskIndex", 0);
                                startActivity(nextController);
                            }
                        });

                        textPosition5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent nextController = new Intent(mContext, DiseaseRiskViewController.class);
                                nextController.putExtra("diseaseRiskIndex", 1);
                                startActivity(nextController);
                            }
                        });

                        // The indicator is an oval filled with the row's color.
                        GradientDrawable colorDrawable = new GradientDrawable();
                        colorDrawable.setShape(GradientDrawable.OVAL);
                        colorDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(10));

                        // A row without a color, such as one whose action helper returned null,
                        // shows the delegate's default light gray.
                        if(listItemRecommendation.getIndicatorViewColor() != null) {
                            colorDrawable.setColor(listItemRecommendation.getIndicatorViewColor());
                        }
                        else {
                            colorDrawable.setColor(appDelegate.getDefaultLightGrayColor());
                        }

                        indicatorView.setBackground(colorDrawable);

                        textPosition1.setText(listItemRecommendation.getFirstText());
                        textPosition2.setText(listItemRecommendation.getSecondText());
                        textPosition3.setText(listItemRecommendation.getThirdText());
                        textPosition4.setText(listItemRecommendation.getFourthText());
                        textPosition5.setText(listItemRecommendation.getFifthText());
                        textPosition6.setText(listItemRecommendation.getSixthText());

                        // Positions two to six are set to GONE when their text is empty, so unset
                        // labels take no space; position one always stays visible.
                        if(textPosition2.getText().equals("")) {
                            textPosition2.setVisibility(View.GONE);
                        }

                        if(textPosition3.getText().equals("")) {
                            textPosition3.setVisibility(View.GONE);
                        }

                        if(textPosition4.getText().equals("")) {
                            textPosition4.setVisibility(View.GONE);
                        }

                        if(textPosition5.getText().equals("")) {
                            textPosition5.setVisibility(View.GONE);
                        }

                        if(textPosition6.getText().equals("")) {
                            textPosition6.setVisibility(View.GONE);
                        }

                        break;
                    }

                    /* Showing a Section Title */
                    case R.integer.list_item_section: {

                        // Section header rows show their text and take their clickability from the
                        // item.
                        ListItemSection listItemSection = (ListItemSection) rowItem.getItem();

                        /* Setting up the View */
                        resultView = inflater.inflate(R.layout.list_item_section, null);

                        /* Setting up the View properties */
                        TextView textPosition = (TextView) resultView.findViewById(R.id.text1);
                        textPosition.setText(listItemSection.getFirstText());

                        // A clickable row view handles touches itself, so the list's highlight and
                        // item click listener do not fire for it; true therefore hides the tap
                        // effect.
                        resultView.setClickable(listItemSection.getHideTapEffect());

                        break;
                    }

                    /* Showing the products to be recommended for specific diseases */
                    case R.integer.list_item_select_products_recommended: {
                        // Disease rows show the styled text built in setupList, with bold names
                        // and superscript units intact.
                        ListItemSelectProductsRecommended listItemSelectProductsRecommended = (ListItemSelectProductsRecommended) rowItem.getItem();

                        /* Setting up the View */
                        resultView = inflater.inflate(R.layout.list_item_select_products_recommended, null);

                        TextView textPosition = (TextView) resultView.findViewById(R.id.main_text);
                        textPosition.setText(listItemSelectProductsRecommended.getFirstText());

                        resultView.setClickable(listItemSelectProductsRecommended.getHideTapEffect());

                        break;
                    }

                    /* Blank space with no tap effect - Grey 50 */
                    default: {
                        // The default branch assumes every other type is the blank spacer.
                        ListItemBlankGrey50 listItemBlankGrey50 = (ListItemBlankGrey50) rowItem.getItem();

                        /* Setting up the View */
                        resultView = inflater.inflate(R.layout.list_item_blank_grey50, null);

                        resultView.setClickable(listItemBlankGrey50.getHideTapEffect());

                        break;
                    }
                }

                // Every branch assigns resultView, so a view is always returned.
                return resultView;
            }
        };


        // The spinner is hidden before the adapter is attached, so the list replaces it in one
        // step.
        this.progress.setVisibility(View.GONE);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The footer's position equals items.size(), which has no entry in items.
                if (position >= items.size()) {
                    return;
                }

                // Disabling the whole list after a tap drops further taps for the next 500 ms.
                listView.setEnabled(false);

                int listItemType = items.get(position).getType();
                switch (listItemType) {
                    default: {

                        break;
                    }
                }

                // Created on the UI thread, this Handler posts to the main looper, so the
                // re-enable runs on the thread that owns the list.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setEnabled(true);
                    }
                }, 500);
            }
        });
    }


    /*
    *   Remove from the list the products restricted by the spray restrictions of the selected field season
    * */
    public ArrayList<Product> removeRestrictedProduct(ArrayList<Product> products) {
        Integer index = 0;
        // The method returns a new list holding the products that share no group code with any
        // spray restriction of the selected field season, keeping the original order; the input
        // list is not modified. For example, with products [A, B, C] where one of B's group codes
        // matches such a restriction, the result is [A, C]. It requires a selected field season
        // and non-null group codes.
        ArrayList<Product> productsCopy = new ArrayList<>(products);
        ArrayList<Integer> removeProducts = new ArrayList<>();

        for(int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            for(int j = 0; j < this.appDelegate.getFieldSeasonSelected().getSprayRestrictions().size(); j++) {
                SprayRestriction sprayRestriction = this.appDelegate.getFieldSeasonSelected().getSprayRestrictions().get(j);
                // Restrictions with a null restriction are skipped. The type is compared with the
                // localized R.string.spray text, so the match follows the app's current language
                // resources.
                if(sprayRestriction.getRestriction() != null &&
                        sprayRestriction.getRestriction().getType().equals(this.mContext.getString(R.string.spray))) {
                    for(int k = 0; k < product.getGroup().size(); k++) {
                        if(product.getGroup().get(k).getCode().equals(sprayRestriction.getGroup().getCode())) {
                            // A product matching several restrictions is recorded more than once;
                            // the second pass only tests membership, so duplicates are harmless.
                            removeProducts.add(i);
                        }
                    }
                }
            }

            index++;
        }

        // The second pass keeps each product whose index was never recorded in the first pass.
        ArrayList<Product> validProducts = new ArrayList<>();
        for(int i = 0; i < productsCopy.size(); i++) {
            Product product = productsCopy.get(i);
            Boolean check = false;
            for(int j = 0; j < removeProducts.size(); j++) {
                if(i == removeProducts.get(j)) {
                    check = true;
                }
            }

            if(!check) {
                validProducts.add(product);
            }
        }

        return validProducts;
    }


    /*
    *   Setting up the Footer Information within the list
    * */
    public void setFooterInfo() {
        // With no result, nothing here runs and the footer label keeps whatever visibility and
        // text it had.
        if(this.appDelegate.getRecommendationResult() != null) {

            // Both lists are reset on every call, so remark numbering restarts at 1 and remarks
            // are not repeated when setupList runs again.
            this.appDelegate.setConditions(new ArrayList<String>());
            this.appDelegate.setRemarksMessages(new ArrayList<String>());

            // Notes are gathered only for action "S"; any other action hides the footer.
            if(this.appDelegate.getRecommendationResult().getAction().equals("S")) {
                for(int i = 0; i < this.appDelegate.getRecommendationResult().getDiseaseRecommendations().size(); i++) {
                    DiseaseRecommendation diseaseRecommendation = this.appDelegate.getRecommendationResult().getDiseaseRecommendations().get(i);

                    ArrayList<Product> rProducts = diseaseRecommendation.getrProducts();
                    ArrayList<Product> mProducts = diseaseRecommendation.getmProducts();

                    // For each disease, getrProducts is scanned before getmProducts, so remark
                    // numbers follow disease order, then that order within each disease.
                    for(int j = 0; j < rProducts.size(); j++) {
                        Product product = rProducts.get(j);

                        for(int k = 0; k < product.getRestrictions().size(); k++) {
                            Restriction restriction = product.getRestrictions().get(k);
                            // Only restrictions whose type is exactly "Note" contribute remarks.
                            if(restriction.getType().equals("Note")) {

                                Boolean check = false;
                                // A condition counts as already listed if any stored condition
                                // contains it as a substring. With "AB" stored, a new "B" is
                                // skipped, but with "B" stored, a new "AB" is still added.
                                for(int l = 0; l < this.appDelegate.getConditions().size(); l++) {
                                    String condition = this.appDelegate.getConditions().get(l);
                                    check = false;

                                    if(condition.contains(restriction.getCondition())) {
                                        check = true;
                                        break;
                                    }
                                }

                                if(!check) {
                                    this.appDelegate.getConditions().add(restriction.getCondition());
                                    // The number is the condition count after adding, so the third
                                    // distinct condition yields "3 - " followed by that
                                    // restriction's remarks.
                                    this.appDelegate.getRemarksMessages().add(String.valueOf(this.appDelegate.getConditions().size()) + " - " + restriction.getRemarks());
                                }
                            }
                        }
                    }

                    // Mixed products share the same conditions list, so their remarks continue the
                    // numbering.
                    for(int j = 0; j < mProducts.size(); j++) {
                        Product product = mProducts.get(j);

                        for(int k = 0; k < product.getRestrictions().size(); k++) {
                            Restriction restriction = product.getRestrictions().get(k);
                            if(restriction.getType().equals("Note")) {

                                Boolean check = false;
                                for(int l = 0; l < this.appDelegate.getConditions().size(); l++) {
                                    String condition = this.appDelegate.getConditions().get(l);
                                    check = false;

                                    if(condition.contains(restriction.getCondition())) {
                                        check = true;
                                        break;
                                    }
                                }

                                if(!check) {
                                    this.appDelegate.getConditions().add(restriction.getCondition());
                                    this.appDelegate.getRemarksMessages().add(String.valueOf(this.appDelegate.getConditions().size()) + " - " + restriction.getRemarks());
                                }
                            }
                        }
                    }
                }

                // Messages are joined with a blank line between them; for example, two remarks
                // give "1 - x", a blank line, then "2 - y".
                if(this.appDelegate.getRemarksMessages().size() > 0) {
                    for (int i = 0; i < this.appDelegate.getRemarksMessages().size(); i++) {
                        if(i == 0) {
                            this.footerLabel.setVisibility(View.VISIBLE);
                            this.footerLabel.setText(this.appDelegate.getRemarksMessages().get(i));
                            this.listView.setFooterDividersEnabled(false);
                        }
                        else {
                            this.footerLabel.setVisibility(View.VISIBLE);
                            this.footerLabel.setText(this.footerLabel.getText() + "\n\n" + this.appDelegate.getRemarksMessages().get(i));
                            this.listView.setFooterDividersEnabled(false);
                        }
                    }
                }
                else {
                    // The action is "S" but no Note restrictions were found, so the footer is
                    // hidden.
                    this.footerLabel.setVisibility(View.GONE);
                }
            }
            else {
                // Any action other than "S" leaves no remarks to show.
                this.footerLabel.setVisibility(View.GONE);
            }
        }
    }


    /********************************************************** AUXILIARY METHODS *****************************************************************/


    /**
     * Change the Main Title from the Action Bar
     * @param title - Setting up the Title
     */
    public void changeTitle(String title) {
        // Requires the theme's action bar, because the result of getSupportActionBar is not
        // null-checked.
        this.getSupportActionBar().setTitle(title);
    }


    /**
     * Change subtitle from the Action Bar
     * @param subtitle - Setting up the Subtitle
     */
    public void changeSubtitle(String subtitle) {
        // Also relies on the action bar being present, just like changeTitle.
        this.getSupportActionBar().setSubtitle(subtitle);
    }


    /********************************************************** MISCELLANEOUS *****************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, it drops the static handle if it still points here.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * Returns null before configureView runs and after this screen is destroyed, so callers must
     * check for null.
     */
    public static ResultsViewController getActivityInstance(){
        return activityInstance;
    }

    public static void setActivityInstance(ResultsViewController activityInstance) {
        // Replaces the handle unconditionally; onDestroy clears it only if it still points at the
        // activity being destroyed.
        ResultsViewController.activityInstance = activityInstance;
    }
}
