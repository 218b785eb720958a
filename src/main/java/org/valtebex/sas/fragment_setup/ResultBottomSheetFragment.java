/*
 * Shows the current spray recommendation in a bottom sheet as a list built from the shared
 * AppDelegate state. setupList reads the delegate's recommendation result and the selected
 * station's latest anthracnose and botrytis simulations. From these it builds a headline row, then
 * per-disease product rows, then a spray-conditions button when spraying is advised. setFooterInfo
 * runs first and fills the delegate's conditions and numbered remarks from every "Note"
 * restriction, then shows them in a footer under the list. Views are looked up in
 * onActivityCreated, so setupList must run only after that, either from there or from
 * setUserVisibleHint once the fragment is resumed.
 */
package org.valtebex.sas.fragment_setup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemRecommendation;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemSelectProductsRecommended;
import org.valtebex.sas.list_setup.ListItemSprayConditionsButton;
import org.valtebex.sas.model.DiseaseRecommendation;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommendation;
import org.valtebex.sas.model.RecommendationResult;
import org.valtebex.sas.model.Restriction;
import org.valtebex.sas.model.Tuple;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.TopAlignSuperscriptSpan;
import org.valtebex.sas.view_controllers.DiseaseRiskViewController;
import org.valtebex.sas.view_controllers.ResultProductDetailViewController;
import org.valtebex.sas.view_controllers.SprayConditionsViewController;

/**
 * Takes no arguments or saved state; every value it shows is read from the AppDelegate singleton
 * at the time setupList runs.
 */
public class ResultBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Holds the instance whose view was inflated most recently; onCreateView overwrites it on each
     * inflation.
     */
    private static ResultBottomSheetFragment activityInstance;
    private View view;

    /**
     * Shared singleton that supplies the recommendation result, selected station and
     * recommendation history, and receives the conditions, remarks and selected disease
     * recommendation written here.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;

    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    DateMethods dateMethods;
    Messages messageMethods;

    ListView listView;
    ArrayAdapter adapter;
    /**
     * Replaced by setupList on every rebuild. The adapter's getView reads this field, not its own
     * copy, so the field and the adapter must always be replaced together, as setupList does.
     */
    ArrayList<Item> items = new ArrayList<>();
    ProgressBar progress;
    TextView centerText;

    View footerView;
    TextView footerLabel;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only when resumed, because onActivityCreated must already have found the list, progress
        // bar and footer views that setupList uses.
        if (isVisibleToUser && isResumed()) {
            setupList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_results_fragment, container, false);
        activityInstance = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helpers are bound to the context. setUnits is called before any description text is
        // built from them.
        mContext = getContext();
        conversionMethods = new ConversionMethods(getContext());
        dateMethods = new DateMethods(getContext());
        messageMethods = new Messages(getContext());
        descriptionMethods = new DescriptionMethods(getContext());
        descriptionMethods.setUnits();

        listView = (ListView) view.findViewById(R.id.list);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        centerText = (TextView) view.findViewById(R.id.center_text);
        // Stays visible until setupList has built the rows and hides it just before setting the
        // adapter.
        progress.setVisibility(View.VISIBLE);

        // The footer holds the numbered remarks. It is styled on the grey 50 background with 14 sp
        // gray text of normal weight, and setFooterInfo fills or hides it later.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.list_item_recommendation_footer, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel = (TextView) footerView.findViewById(R.id.main_label);
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(ContextCompat.getColor(mContext, R.color.iOSActionGray));
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel.setTypeface(null, Typeface.NORMAL);

        // Added before any setAdapter call, which older platform versions require for footer
        // views. It is not selectable, so a tap on the remarks is no item click.
        listView.addFooterView(footerView, null, false);

        // Covers the case where the fragment is already visible before its activity is created,
        // when setUserVisibleHint would have skipped setupList.
        if (getUserVisibleHint()) {
            setupList();
        }
    }

    /**
     * Rebuilds the whole list from the delegate each time it is called, so calling it twice gives
     * the same rows without duplicates. The footer text is refreshed first, then the headline,
     * product and button rows are collected into a new items list, and finally a new adapter and
     * click listener are installed.
     */
    public void setupList() {

        listView.setFooterDividersEnabled(false);
        // Runs before the rows are built, so the delegate's conditions and remarks are recomputed
        // on every rebuild.
        setFooterInfo();

        items = new ArrayList<>();

        RecommendationResult recommendationResult = appDelegate.getRecommendationResult();

        ListItemRecommendation listItemRecommendation = new ListItemRecommendation();
        listItemRecommendation.setFirstText(descriptionMethods.setDescriptionAction(recommendationResult != null && recommendationResult.getAction() != null ? recommendationResult.getAction() : "SAS"));

        if (recommendationResult != null) {
            listItemRecommendation.setFirstText(descriptionMethods.setDescriptionAction(recommendationResult.getAction()));
            listItemRecommendation.setIndicatorViewColor(descriptionMethods.setColorAction(recommendationResult.getAction()));

            // Set 2nd text
            DiseaseSimulation currentAnthracnose = null;
            DiseaseSimulation currentBotrytis = null;
            if (appDelegate.getStationSelected().getLatestAnthracnoseSimulation() != null) {
                currentAnthracnose = appDelegate.getStationSelected().getLatestAnthracnoseSimulation();
            }
            if (appDelegate.getStationSelected().getLatestBotrytisSimulation() != null) {
                currentBotrytis = appDelegate.getStationSelected().getLatestBotrytisSimulation();
            }

            // With action "N", the four later clauses reduce to this: at least one simulation
            // exists and not every existing one has risk abbreviation "L". Example: action "N",
            // anthracnose "M", botrytis "L" takes this branch. Action "N" with both at "L", or
            // with only botrytis at "L", falls through to the branches below.
            if ((recommendationResult.getAction().equals("N")) &&
                    ((!recommendationResult.getAction().equals("N")) || (currentAnthracnose == null) || (!currentAnthracnose.getRiskAbbrv().equals("L")) || (currentBotrytis == null) || (!currentBotrytis.getRiskAbbrv().equals("L"))) &&
                    ((!recommendationResult.getAction().equals("N")) || (currentAnthracnose != null) || (currentBotrytis == null) || (!currentBotrytis.getRiskAbbrv().equals("L"))) &&
                    ((!recommendationResult.getAction().equals("N")) || (currentAnthracnose == null) || (!currentAnthracnose.getRiskAbbrv().equals("L")) || (currentBotrytis != null)) &&
                    ((!recommendationResult.getAction().equals("N")) || (currentAnthracnose != null) || (currentBotrytis != null))
                    ) {

                // The condition above guarantees at least one simulation is present, so one of
                // these three sub-branches always runs, and all three set the same texts. The
                // second text ends with a phrase built from the days since last application of the
                // last entry in the delegate's recommendations list, so that list must not be
                // empty here.
                if (currentAnthracnose != null && currentBotrytis != null) {

                    listItemRecommendation.setFourthText(mContext.getString(R.string.despite));
                    listItemRecommendation.setFifthText(mContext.getString(R.string.infection_risk_observed));
                    listItemRecommendation.setSixthText(", " + mContext.getString(R.string.This));
                    listItemRecommendation.setSecondText(mContext.getString(R.string.field_is_protected_by_fungicide_application) + " " + descriptionMethods.setDespiteInfectionRiskObserved(appDelegate.getRecommendations().get(appDelegate.getRecommendations().size() - 1).getDaysLastAppl()));

                } else if (currentAnthracnose != null) {

                    listItemRecommendation.setFourthText(mContext.getString(R.string.despite));
                    listItemRecommendation.setFifthText(mContext.getString(R.string.infection_risk_observed));
                    listItemRecommendation.setSixthText(", " + mContext.getString(R.string.This));
                    listItemRecommendation.setSecondText(mContext.getString(R.string.field_is_protected_by_fungicide_application) + " " + descriptionMethods.setDespiteInfectionRiskObserved(appDelegate.getRecommendations().get(appDelegate.getRecommendations().size() - 1).getDaysLastAppl()));

                } else if (currentBotrytis != null) {

                    listItemRecommendation.setFourthText(mContext.getString(R.string.despite));
                    listItemRecommendation.setFifthText(mContext.getString(R.string.infection_risk_observed));
                    listItemRecommendation.setSixthText(", " + mContext.getString(R.string.This));
                    listItemRecommendation.setSecondText(mContext.getString(R.string.field_is_protected_by_fungicide_application) + " " + descriptionMethods.setDespiteInfectionRiskObserved(appDelegate.getRecommendations().get(appDelegate.getRecommendations().size() - 1).getDaysLastAppl()));
                }

            } else if (currentAnthracnose != null && currentBotrytis != null) {

                if (currentAnthracnose != null && currentBotrytis != null) {

                    if (currentAnthracnose.getRisk() != null && currentBotrytis.getRisk() != null) {

                        // With equal risks, anthracnose is described alone and the fifth slot
                        // shows only the botrytis name, so both diseases share one risk phrase
                        // joined by "and". With different risks, each description is given the
                        // other simulation for comparison.
                        if (currentAnthracnose.getRisk().equals(currentBotrytis.getRisk())) {
                            listItemRecommendation.setThirdText(descriptionMethods.setDescriptionAnthracnose(currentAnthracnose, null));
                            listItemRecommendation.setFifthText(mContext.getString(R.string.botrytis));
                        } else {
                            listItemRecommendation.setThirdText(descriptionMethods.setDescriptionAnthracnose(currentAnthracnose, currentBotrytis));
                            listItemRecommendation.setFifthText(descriptionMethods.setDescriptionBotrytis(currentBotrytis, currentAnthracnose));
                        }

                        listItemRecommendation.setFourthText(mContext.getString(R.string.and));
                        listItemRecommendation.setSecondText(mContext.getString(R.string.infection_risk_observed) + " " + mContext.getString(R.string.lowercase_today));
                    }
                }

            } else if (currentAnthracnose != null) {
                listItemRecommendation.setThirdText(descriptionMethods.setDescriptionAnthracnose(currentAnthracnose, null));
                listItemRecommendation.setSecondText(mContext.getString(R.string.infection_risk_observed) + " " + mContext.getString(R.string.lowercase_today));
            } else if (currentBotrytis != null) {
                listItemRecommendation.setFifthText(descriptionMethods.setDescriptionBotrytis(currentBotrytis, null));
                listItemRecommendation.setSecondText(mContext.getString(R.string.infection_risk_observed) + " " + mContext.getString(R.string.lowercase_today));
            }

        } else {
            listItemRecommendation.setFirstText(descriptionMethods.setDescriptionAction("CE"));
            listItemRecommendation.setIndicatorViewColor(descriptionMethods.setColorAction("NA"));
            listItemRecommendation.setSecondText(mContext.getString(R.string.connection_error_message_rf) + " " + mContext.getString(R.string.connection_error_message_rs));
        }
        // The headline row is always added, so it is always at position 0 in the list.
        items.add(new Item(listItemRecommendation, listItemRecommendation.getType()));

        // Product rows and the spray-conditions button are added only for action "S" with at least
        // one disease recommendation. Any other action shows the headline row alone.
        if (recommendationResult != null && recommendationResult.getAction().equals("S") && recommendationResult.getDiseaseRecommendations().size() > 0) {

            ListItemSection firstSection = new ListItemSection();
            firstSection.setFirstText(mContext.getString(R.string.products_recommended).toUpperCase());
            items.add(new Item(firstSection, firstSection.getType()));

            for (int index = 0; index < recommendationResult.getDiseaseRecommendations().size(); index++) {

                DiseaseRecommendation diseaseRecommendation = recommendationResult.getDiseaseRecommendations().get(index);

                // Recommendations without a disease get no row, so the row index and the list
                // position can differ. That is why each row stores its own index.
                if (diseaseRecommendation.getDisease() == null) {
                    continue;
                }

                ListItemSelectProductsRecommended listItemSelectProductsRecommended = new ListItemSelectProductsRecommended();
                // Keeps the position in the result's disease recommendations list, not the
                // list-view position. The click handler uses it to find the recommendation again.
                listItemSelectProductsRecommended.setIndex(index);

                if (diseaseRecommendation.getrProducts().size() > 0) {

                    // get normal and multisite recommended products
                    ArrayList<Product> normalProductlist = diseaseRecommendation.getrProducts();
                    ArrayList<Product> multisiteProductlist = diseaseRecommendation.getmProducts();

                    // if there are recommended products
                    if (normalProductlist.size() > 0) {

                        // The disease name is shown in bold, followed by a bullet and a space,
                        // before the product text.
                        String stringToBold = diseaseRecommendation.getDisease().getName() + " \u2022" + " ";
                        ArrayList<Tuple> description = descriptionMethods.setDescriptionProductRecommendation(normalProductlist, multisiteProductlist);
                        SpannableStringBuilder spannablePart = new SpannableStringBuilder();
                        SpannableString ssBold = new SpannableString(stringToBold);
                        ssBold.setSpan(new StyleSpan(Typeface.BOLD), 0, stringToBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannablePart.append(ssBold);

                        // Each tuple from the description helper becomes a normal-weight part
                        // followed by its second part, marked with TopAlignSuperscriptSpan given
                        // 0.35f.
                        for (int i = 0; i < description.size(); i++) {
                            Tuple value = description.get(i);
                            String first = value.getFirstObject().toString();
                            String second = value.getSecondObject().toString();

                            SpannableString ssFirst = new SpannableString(first);
                            SpannableString ssSecond = new SpannableString(second);

                            ssFirst.setSpan(new StyleSpan(Typeface.NORMAL), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssSecond.setSpan(new TopAlignSuperscriptSpan(.35f), 0, second.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spannablePart.append(ssFirst);
                            spannablePart.append(ssSecond);

                        }

                        listItemSelectProductsRecommended.setFirstText(spannablePart);

                    } else {
                        // No Recommended Products
                        String stringToBold = diseaseRecommendation.getDisease().getName() + " \u2022" + " ";
                        String stringToNonBold = mContext.getString(R.string.spray_restrictions_applied);

                        SpannableString spannablePart1 = new SpannableString(stringToBold);
                        SpannableString spannablePart2 = new SpannableString(stringToNonBold);

                        spannablePart1.setSpan(new StyleSpan(Typeface.BOLD), 0, stringToBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannablePart2.setSpan(new StyleSpan(Typeface.NORMAL), 0, stringToNonBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        SpannableStringBuilder finalSpannable = new SpannableStringBuilder();
                        finalSpannable.append(spannablePart1);
                        finalSpannable.append(spannablePart2);

                        listItemSelectProductsRecommended.setFirstText(finalSpannable);
                    }
                } else {
                    // No Recommended Products
                    String stringToBold = diseaseRecommendation.getDisease().getName() + " \u2022" + " ";
                    String stringToNonBold = mContext.getString(R.string.no_products_recommended);

                    SpannableString spannablePart1 = new SpannableString(stringToBold);
                    SpannableString spannablePart2 = new SpannableString(stringToNonBold);

                    spannablePart1.setSpan(new StyleSpan(Typeface.BOLD), 0, stringToBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablePart2.setSpan(new StyleSpan(Typeface.NORMAL), 0, stringToNonBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder finalSpannable = new SpannableStringBuilder();
                    finalSpannable.append(spannablePart1);
                    finalSpannable.append(spannablePart2);

                    listItemSelectProductsRecommended.setFirstText(finalSpannable);
                }
                items.add(new Item(listItemSelectProductsRecommended, listItemSelectProductsRecommended.getType()));
            }

            // Always the last row, added only in the spray case after every disease row.
            ListItemSprayConditionsButton listItemSprayConditionsButton = new ListItemSprayConditionsButton();
            listItemSprayConditionsButton.setFirstText(mContext.getString(R.string.spray_conditions));
            items.add(new Item(listItemSprayConditionsButton, listItemSprayConditionsButton.getType()));
        }

        // defining adapter
        adapter = new ArrayAdapter<Item>(mContext, R.layout.view_results, R.id.text1, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Reads the outer items field, which setupList fills before creating this adapter.
                Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_recommendation:

                        ListItemRecommendation listItemRecommendation = (ListItemRecommendation) item.getItem();
                        view = inflater.inflate(R.layout.list_item_recommendation, null);

                        TextView primaryText = (TextView) view.findViewById(R.id.text1);
                        TextView secondaryText = (TextView) view.findViewById(R.id.text2);
                        Button thirdText = (Button) view.findViewById(R.id.text3);
                        TextView fourthText = (TextView) view.findViewById(R.id.text4);
                        Button fifthText = (Button) view.findViewById(R.id.text5);
                        TextView sixthText = (TextView) view.findViewById(R.id.text6);
                        View indicatorField = view.findViewById(R.id.indicatorField);

                        // Opens the disease-risk screen with index 0, the slot that setupList
                        // fills with the anthracnose description.
                        thirdText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, DiseaseRiskViewController.class);
                                intent.putExtra("diseaseRiskIndex", 0);
                                startActivity(intent);
                            }
                        });

                        fifthText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, DiseaseRiskViewController.class);
                                intent.putExtra("diseaseRiskIndex", 1);
                                startActivity(intent);
                            }
                        });

                        // Set indicator color
                        GradientDrawable shape = new GradientDrawable();
                        shape.setShape(GradientDrawable.OVAL);
                        shape.setCornerRadius(conversionMethods.convertDiptoPixel(10).intValue());
                        if (listItemRecommendation.getIndicatorViewColor() != null) {
                            shape.setColor(listItemRecommendation.getIndicatorViewColor());
                        } else {
                            shape.setColor(appDelegate.getDefaultLightGrayColor());
                        }

                        indicatorField.setBackground(shape);

                        primaryText.setText(listItemRecommendation.getFirstText());
                        secondaryText.setText(listItemRecommendation.getSecondText());
                        thirdText.setText(listItemRecommendation.getThirdText());
                        fourthText.setText(listItemRecommendation.getFourthText());
                        fifthText.setText(listItemRecommendation.getFifthText());
                        sixthText.setText(listItemRecommendation.getSixthText());

                        // Each part whose text compares equal to "" is set to GONE, so the
                        // headline sentence collapses around only the pieces setupList filled.
                        if (secondaryText.getText().equals("")) {
                            secondaryText.setVisibility(View.GONE);
                        }

                        if (thirdText.getText().equals("")) {
                            thirdText.setVisibility(View.GONE);
                        }

                        if (fourthText.getText().equals("")) {
                            fourthText.setVisibility(View.GONE);
                        }

                        if (fifthText.getText().equals("")) {
                            fifthText.setVisibility(View.GONE);
                        }

                        if (sixthText.getText().equals("")) {
                            sixthText.setVisibility(View.GONE);
                        }

                        break;

                    case R.integer.list_item_section:

                        ListItemSection listItemSection = (ListItemSection) item.getItem();
                        view = inflater.inflate(R.layout.list_item_section, null);

                        primaryText = (TextView) view.findViewById(R.id.text1);
                        primaryText.setText(listItemSection.getFirstText());
                        // When getHideTapEffect returns true, the row view becomes clickable and
                        // takes its own touches. The list then neither highlights it nor reports
                        // an item click for it.
                        view.setClickable(listItemSection.getHideTapEffect());

                        break;

                    case R.integer.list_item_select_products_recommended:

                        ListItemSelectProductsRecommended listItemSelectProductsRecommended = (ListItemSelectProductsRecommended) item.getItem();
                        view = inflater.inflate(R.layout.list_item_select_products_recommended, null);

                        TextView description = (TextView) view.findViewById(R.id.main_text);
                        description.setText(listItemSelectProductsRecommended.getFirstText());
                        // For product rows this decides whether onItemClick can fire at all. A
                        // clickable row would keep taps away from the list listener that opens the
                        // product detail.
                        view.setClickable(listItemSelectProductsRecommended.getHideTapEffect());

                        break;

                    case R.integer.list_item_spray_condition_button:

                        ListItemSprayConditionsButton listItemSprayConditionsButton = (ListItemSprayConditionsButton) item.getItem();
                        view = inflater.inflate(R.layout.list_item_spray_condition_button, null);

                        TextView buttonText = (TextView) view.findViewById(R.id.text1);
                        buttonText.setText(listItemSprayConditionsButton.getFirstText());
                        // Only the button's text view gets the listener, so taps elsewhere on the
                        // row do nothing here.
                        buttonText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Records on the delegate that the spray-conditions screen is
                                // being opened from this result sheet, before that activity is
                                // started.
                                appDelegate.setOpeningSprayConditionFromResult(true);
                                Intent intent = new Intent(mContext, SprayConditionsViewController.class);
                                startActivity(intent);
                            }
                        });

                        view.setClickable(listItemSprayConditionsButton.getHideTapEffect());

                        break;

                    // Any other type tag must belong to a ListItemBlankGrey50, because the item is
                    // cast to that class without a check.
                    default:

                        ListItemBlankGrey50 listItemBlankGrey50 = (ListItemBlankGrey50) item.getItem();
                        view = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        view.setClickable(listItemBlankGrey50.getHideTapEffect());
                        break;
                }

                return view;
            }
        };

        // Hidden before the adapter is set, so the spinner disappears as soon as the rows exist.
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {

                // The whole list is disabled for 500 ms after any tap, including taps on rows that
                // open nothing. A second quick tap can therefore not start the detail screen
                // twice.
                listView.setEnabled(false);
                // Positions map straight onto items because no header views are added. The footer
                // comes after the last item and, not being selectable, sends no click.
                Item item = items.get(index);

                // Only product rows react; taps on the headline or section rows only trigger the
                // short disable.
                if (item.getType() == R.integer.list_item_select_products_recommended) {

                    // ProductsRecommended Cell
                    final ListItemSelectProductsRecommended listItemSelectProductsRecommended = (ListItemSelectProductsRecommended) item.getItem();

                    // Getting Products
                    if (appDelegate.getRecommendationResult() != null && appDelegate.getRecommendationResult().getDiseaseRecommendations() != null) {

                        // Re-reads the result from the delegate and uses the stored index, not the
                        // click position. If the delegate's result changed since the list was
                        // built, the index refers to the new list.
                        DiseaseRecommendation diseaseRecommendation = appDelegate.getRecommendationResult().getDiseaseRecommendations().get(listItemSelectProductsRecommended.getIndex());

                        // Opens the detail screen when either the normal or the multisite product
                        // list has entries. The selection is stored on the delegate first, so it
                        // is already in place when the activity starts.
                        if (diseaseRecommendation.getrProducts().size() > 0 || diseaseRecommendation.getmProducts().size() > 0) {

                            appDelegate.setDiseaseRecommendationSelected(diseaseRecommendation);
                            Intent intent = new Intent(mContext, ResultProductDetailViewController.class);
                            startActivity(intent);

                        } else {
                            Messages.showMessage(mContext, mContext.getString(R.string.no_products_recommended_disease));
                        }
                    }
                }

                // The Handler is created on the thread running this click, which is the main
                // thread, so the re-enable runs there after the delay.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        listView.setEnabled(true);
                    }
                };
                handler.postDelayed(r, 500);
            }
        });
    }

    /**
     * Recomputes the numbered remarks into the delegate and into the footer label. It does nothing
     * at all when there is no result, which leaves the footer as it was.
     */
    public void setFooterInfo() {
        if (appDelegate.getRecommendationResult() != null) {

            // Fresh lists replace the delegate's old ones on every call, so repeated rebuilds
            // never add the same remarks twice.
            ArrayList<String> conditionSets = new ArrayList<>();
            appDelegate.setConditions(conditionSets);
            appDelegate.setRemarksMessages(new ArrayList<String>());

            // Only the spray action gathers remarks; for other actions the lists stay empty and
            // the footer is hidden.
            if (appDelegate.getRecommendationResult().getAction().equals("S")) {

                for (int i = 0; i < appDelegate.getRecommendationResult().getDiseaseRecommendations().size(); i++) {

                    DiseaseRecommendation diseaseRecommendation = appDelegate.getRecommendationResult().getDiseaseRecommendations().get(i);
                    ArrayList<Product> normalProductlist = diseaseRecommendation.getrProducts();
                    ArrayList<Product> multisiteProductlist = diseaseRecommendation.getmProducts();

                    // Processing normal restrictions
                    for (int j = 0; j < normalProductlist.size(); j++) {
                        Product product = normalProductlist.get(j);

                        for (int k = 0; k < product.getRestrictions().size(); k++) {

                            Restriction restriction = product.getRestrictions().get(k);

                            // Only restrictions whose type is exactly "Note" add remarks; the
                            // comparison is case-sensitive.
                            if (restriction.getType().equals("Note")) {

                                Boolean conditionFound = false;

                                for (int l = 0; l < appDelegate.getConditions().size(); l++) {

                                    conditionFound = false;

                                    // This is a substring test, not equality. A new condition is
                                    // skipped if any stored condition contains it. For example,
                                    // with "rain within 2h" stored, a new condition "rain" is
                                    // treated as already present.
                                    if (appDelegate.getConditions().get(l).contains(restriction.getCondition())) {
                                        conditionFound = true;
                                        break;
                                    }
                                }

                                if (conditionFound == false) {
                                    appDelegate.getConditions().add(restriction.getCondition());
                                    // The number is the conditions list size just after the add,
                                    // so remarks run 1, 2, 3 in the order first seen. Example: the
                                    // first new condition gives "1 - " followed by its remarks.
                                    appDelegate.getRemarksMessages().add(String.valueOf(appDelegate.getConditions().size()) + " - " + restriction.getRemarks());
                                }
                            }
                        }
                    }

                    // Processing multisite restrictions
                    for (int j = 0; j < multisiteProductlist.size(); j++) {

                        Product product = multisiteProductlist.get(j);

                        for (int k = 0; k < product.getRestrictions().size(); k++) {

                            Restriction restriction = product.getRestrictions().get(k);

                            if (restriction.getType().equals("Note")) {
                                Boolean conditionFound = false;

                                for (int l = 0; l < appDelegate.getConditions().size(); l++) {
                                    conditionFound = false;

                                    if (appDelegate.getConditions().get(l).contains(restriction.getCondition())) {
                                        conditionFound = true;
                                        break;
                                    }
                                }

                                if (conditionFound == false) {
                                    appDelegate.getConditions().add(restriction.getCondition());
                                    appDelegate.getRemarksMessages().add(String.valueOf(appDelegate.getConditions().size()) + " - " + restriction.getRemarks());
                                }
                            }
                        }
                    }
                }

                if (appDelegate.getRemarksMessages().size() > 0) {

                    for (int i = 0; i < appDelegate.getRemarksMessages().size(); i++) {

                        // The first remark replaces any text left from an earlier call. Each later
                        // remark is appended after a blank line, giving "1 - …\n\n2 - …".
                        if (i == 0) {
                            footerLabel.setVisibility(View.VISIBLE);
                            footerLabel.setText(appDelegate.getRemarksMessages().get(i));
                            listView.setFooterDividersEnabled(false);
                        } else {
                            footerLabel.setVisibility(View.VISIBLE);
                            footerLabel.setText(footerLabel.getText() + "\n\n" + appDelegate.getRemarksMessages().get(i));
                            listView.setFooterDividersEnabled(false);
                        }
                    }

                } else {
                    // With action "S" but no "Note" restrictions, the footer is hidden, so no
                    // empty grey block shows.
                    footerLabel.setVisibility(View.GONE);
                }
            } else {
                footerLabel.setVisibility(View.GONE);
            }
        }
    }
}
