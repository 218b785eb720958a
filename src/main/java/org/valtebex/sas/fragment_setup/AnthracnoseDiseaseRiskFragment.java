/*
 * Shows the last seven days of infection-risk simulations for the first disease held by
 * AppDelegate, as one section row per day followed by that day's risk rows. getData builds the
 * list from that disease's cached seven-day simulation actions. When they are empty, it starts a
 * GetSimulations request instead, and simulationsLoaded, simulationsFailed or simulationsNotFound
 * then update the spinners and center message. Opening the view and a pull to refresh both empty
 * every disease's cached actions before calling getData, so each makes a new request. A static
 * reference to the fragment is kept while its view exists.
 */
package org.valtebex.sas.fragment_setup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetSimulations;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemDiseaseRisk;
import org.valtebex.sas.list_setup.ListItemSectionDiseaseRisk;
import org.valtebex.sas.model.ActionDiseaseSimulation;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;

public class AnthracnoseDiseaseRiskFragment extends Fragment {

    /**
     * The same text is passed as a literal, not through this constant, as the last argument to
     * GetSimulations in getData.
     */
    private static final String TAG = "AnthracnoseDiseaseRiskF";
    /**
     * Set in onCreateView and exposed through getActivityInstance. It holds the fragment whose
     * view was created most recently, until that view is destroyed.
     */
    private static AnthracnoseDiseaseRiskFragment activityInstance;
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    private View view;
    private ListView listView = null;

    ArrayAdapter adapter;
    /**
     * True only during a pull to refresh; it keeps the center progress bar hidden. The callbacks
     * and the no-disease branch of getData reset it.
     */
    Boolean isRefreshing = false;
    ProgressBar progress;
    TextView centerText;
    /**
     * Rebuilt by setupList; the adapter's getView reads rows from this field by position, so the
     * field and the adapter must describe the same list.
     */
    ArrayList<Item> items = new ArrayList<>();

    SwipeRefreshLayout swipeRefreshView;

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    /**
     * Replaced in getData by the first disease from AppDelegate; setupList reads its seven-day
     * actions.
     */
    Disease disease = new Disease();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when the fragment becomes visible after it has resumed; visibility before
        // the view exists is handled in onCreateView, since getData touches the views.
        if (isVisibleToUser && isResumed()) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared only if it still points here, so a newer fragment that has already created its
        // view keeps the reference.
        if (activityInstance == this) activityInstance = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.anthracnose_risk_fragment, container, false);

        mContext = container.getContext();
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);

        // Set before getData runs below, so the reference is in place while a request started
        // there is pending.
        activityInstance = this;

        items = new ArrayList<>();

        centerText = (TextView)view.findViewById(R.id.center_text);
        progress = (ProgressBar)view.findViewById(R.id.progressBar);

        listView = (ListView) view.findViewById(R.id.list);

        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        swipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );

        // Emptying every disease's cached actions makes getData request fresh simulations, because
        // it only fetches when the first disease's list is empty.
        if (getUserVisibleHint()) {
            for (int i=0; i < appDelegate.getDiseases().size(); i++) {
                Disease disease = appDelegate.getDiseases().get(i);
                disease.setSevenDaySimulationActions(new ArrayList<>());
            }

            getData();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setupList() {

        items = new ArrayList<>();
        // Stops any pull-to-refresh spinner, whether the rows come from a fetch or from cached
        // actions.
        swipeRefreshView.setRefreshing(false);

        // With no actions, only the center message and the trailing blank row are shown.
        if (disease != null && disease.getSevenDaySimulationActions().size() > 0) {

            centerText.setVisibility(View.GONE);

            // Each action gives a section row followed by one risk row per simulation. For two
            // actions with three and two simulations, that is 1+3+1+2 rows plus the blank row,
            // eight items in all.
            for (int i = 0; i < disease.getSevenDaySimulationActions().size(); i++) {
                ActionDiseaseSimulation item = disease.getSevenDaySimulationActions().get(i);

                ListItemSectionDiseaseRisk sectionItem = new ListItemSectionDiseaseRisk();
                String firstText = descriptionMethods.sprayActionSectionDays(item.getDate());
                sectionItem.setFirstText(firstText);
                items.add(new Item(sectionItem, sectionItem.getType()));

                for (int k = 0; k < item.getDiseaseSimulations().size(); k++) {
                    DiseaseSimulation simulation = item.getDiseaseSimulations().get(k);

                    String aDate = dateMethods.dateToString(simulation.getDate(), appDelegate.getDateFormatHourShort());

                    ListItemDiseaseRisk listItem = new ListItemDiseaseRisk();

                    // Set first text
                    String dateText = aDate + " ";
                    // The row text is the date plus a space in bold, then the infection index
                    // label and its value, formatted with getPrecisionFormatThree(), in normal
                    // weight.
                    String infectionText = mContext.getString(R.string.inf_index) + " " +
                            descriptionMethods.setDescriptionDouble(simulation.getiIndex(), appDelegate.getPrecisionFormatThree());

                    //Create a new SpannableString using the given string
                    SpannableString dateSpannable= new SpannableString(dateText);
                    SpannableString infectionSpannable= new SpannableString(infectionText);

                    // Change dates to Bold
                    StyleSpan ss1 = new StyleSpan(android.graphics.Typeface.BOLD);
                    dateSpannable.setSpan(ss1, 0, dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set range, bold

                    // Change infection index to Normal
                    StyleSpan ss2 = new StyleSpan(android.graphics.Typeface.NORMAL);
                    infectionSpannable.setSpan(ss2, 0, infectionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set range, normal

                    SpannableStringBuilder finalText = new SpannableStringBuilder();
                    finalText.append(dateSpannable);
                    finalText.append(infectionSpannable);

                    listItem.setFirstText(finalText);

                    // Set second text
                    String infectionRisk = simulation.getRiskAbbrv();
                    // The risk abbreviation becomes the second text. getView turns H, M and L into
                    // label strings and reads the same abbreviation from the simulation to pick
                    // the colour.
                    listItem.setSecondText(infectionRisk);

                    // Set disease simulation
                    listItem.setDiseaseSimulation(simulation);


                    items.add(new Item(listItem, listItem.getType()));

                }
            }

        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
        }

        // Add extra blank row
        ListItemBlankGrey50 blankItem = new ListItemBlankGrey50();
        // Added even when there are no actions, so the list always ends with this spacer row.
        items.add(new Item(blankItem, blankItem.getType()));

        // Each getView call inflates a fresh row for the item at that position, choosing the
        // layout from the item's type. Any type other than the two handled ones gets the blank
        // grey row.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.view_disease_risk, R.id.text1, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int infectionRiskColor;
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                Item i = items.get(position);
                int viewType = i.getType();

                View rowView;

                switch (viewType) {

                    case R.integer.list_item_section_disease_risk:

                        ListItemSectionDiseaseRisk listItemSection = (ListItemSectionDiseaseRisk) i.getItem();
                        rowView = inflater.inflate(R.layout.list_item_section_disease_risk, null);
                        TextView lblListHeader = (TextView) rowView.findViewById(R.id.text1);

                        lblListHeader.setText(listItemSection.getFirstText());

                        // A true hide-tap-effect value makes the row clickable, so it takes the
                        // touch itself and the list's press highlight is not drawn on it.
                        rowView.setClickable(listItemSection.getHideTapEffect());

                        break;

                    case R.integer.list_disease_risk:

                        ListItemDiseaseRisk listItem = (ListItemDiseaseRisk) i.getItem();
                        rowView = inflater.inflate(R.layout.list_disease_risk, null);

                        TextView mainText = (TextView) rowView.findViewById(R.id.main_text);
                        mainText.setText(listItem.getFirstText());

                        View rightView = rowView.findViewById(R.id.rightView);

                        GradientDrawable circle = new GradientDrawable();
                        circle.setShape(GradientDrawable.RECTANGLE);

                        // 12 dp is converted to pixels so the rounded corners keep the same size
                        // on every screen density.
                        int cornerRadius = conversionMethods.convertDiptoPixel(12);
                        circle.setCornerRadius(cornerRadius);

                        String infRisk = listItem.getDiseaseSimulation().getRiskAbbrv();
                        // Any value other than H, M or L leaves the background colour unset, and
                        // the label text below is then not set either.
                        switch (infRisk) {
                            case "H":
                                infectionRiskColor = appDelegate.getDefaultRedColor(); // Red
                                circle.setColor(infectionRiskColor);
                                break;
                            case "M":
                                infectionRiskColor = appDelegate.getDefaultOrangeColor(); // Orange
                                circle.setColor(infectionRiskColor);
                                break;
                            case "L":
                                infectionRiskColor = appDelegate.getDefaultGreenColor();
                                circle.setColor(infectionRiskColor);
                                break;
                        }

                        rightView.setBackground(circle);

                        TextView rightViewText = (TextView) rowView.findViewById(R.id.rightViewText);
                        switch (listItem.getSecondText()) {
                            case "H":
                                rightViewText.setText(mContext.getString(R.string.high_risk));
                                break;
                            case "M":
                                rightViewText.setText(mContext.getString(R.string.moderate_risk));
                                break;
                            case "L":
                                rightViewText.setText(mContext.getString(R.string.low_risk));
                                break;
                        }
                        rightView.setVisibility(View.VISIBLE);

                        rowView.setClickable(listItem.getHideTapEffect());

                        break;

                    default:
                        // Reached for the spacer row; it is made clickable so it takes taps itself
                        // instead of acting as a list item.
                        rowView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        rowView.setClickable(true);
                        break;
                }

                return rowView;

            }
        };

        // Hides the first-load progress bar once the adapter is ready.
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);
    }

    public void getData() {
        // Hidden first; setupList or a failure callback shows it again when there is nothing to
        // list.
        centerText.setVisibility(View.GONE);
        Date currentDate = new Date();

        // With no diseases nothing is fetched or shown, and a pull's spinner stops. Only the first
        // disease is ever used.
        if (appDelegate.getDiseases().size() > 0) {

            // Only index 0 is used, so any further diseases never appear here.
            disease = appDelegate.getDiseases().get(0);

            // An empty list means there is no cached result, so a request is made. Otherwise the
            // cached actions are listed without a request.
            if (disease.getSevenDaySimulationActions().size() == 0) {

                // Only show circular progress spinner if it's not a refresh
                if (!isRefreshing) {
                    // During a pull, the SwipeRefreshLayout already shows its own spinner.
                    progress.setVisibility(View.VISIBLE);
                }

                // Get the past 7 days
                Date dateStart = dateMethods.datePlusDays(new Date(), -7);

                // Requests observed simulations in descending order, from seven days before now to
                // currentDate, which is taken at the start of getData.
                new GetSimulations().get(mContext, appDelegate.getStationSelected(),
                        disease,
                        dateStart,
                        currentDate,
                        appDelegate.getSimulationTypeObserved(),
                        "",
                        "",
                        appDelegate.getSimulationOrderDesc(),
                        "AnthracnoseDiseaseRiskF");
            } else {
                setupList();
            }
        } else {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);
        }

    }

    public void simulationsLoaded() {
        // Acts only while the fragment is visible; otherwise the views and isRefreshing stay as
        // they are.
        if (getUserVisibleHint()) {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);

            centerText.setVisibility(View.GONE);

            setupList();
        }
    }

    /**
     * Ends a request with the same message and state changes as simulationsNotFound, hiding both
     * spinners.
     */
    public void simulationsFailed() {
        if (getUserVisibleHint()) {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);
            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when a request finds no simulations; the user sees the same outcome as for a failure.
     */
    public void simulationsNotFound() {
        if (getUserVisibleHint()) {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);
            progress.setVisibility(View.GONE);

            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    public void refreshData() {
        // Set before getData so the center progress bar stays hidden while the pull spinner runs.
        isRefreshing = true;
        // Empties the shown rows at once while the new request runs.
        items.clear();

        if (adapter != null) {
            adapter.clear();
        }

        for (int i=0; i < appDelegate.getDiseases().size(); i++) {
            Disease disease = appDelegate.getDiseases().get(i);
            // Clearing every disease, not just the first, makes getData start a request instead of
            // reusing cached actions.
            disease.setSevenDaySimulationActions(new ArrayList<>());
        }

        getData();
    }

    /**
     * Returns null before any view is created and after the holder's view is destroyed, so callers
     * must check the result.
     */
    public static AnthracnoseDiseaseRiskFragment getActivityInstance() {
        return activityInstance;
    }

    /**
     * Replaces the shared reference directly; onDestroyView clears it only when it still matches
     * the fragment being destroyed.
     */
    public static void setActivityInstance(AnthracnoseDiseaseRiskFragment activityInstance) {
        AnthracnoseDiseaseRiskFragment.activityInstance = activityInstance;
    }
}
