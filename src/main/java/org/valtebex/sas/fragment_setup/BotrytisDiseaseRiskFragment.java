/*
 * Shows a seven-day list of botrytis disease simulations, grouped under one section header per
 * action date and coloured by risk level. The simulations are cached on the disease at index 1 of
 * the AppDelegate disease list. getData either builds the list from that cache or starts a
 * GetSimulations request. The request answers through the static activityInstance by calling
 * simulationsLoaded, simulationsFailed or simulationsNotFound. A pull to refresh empties the cache
 * of every disease, which makes getData fetch again.
 */
package org.valtebex.sas.fragment_setup;

import android.content.Context;
import android.graphics.Typeface;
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
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;

/**
 * Visible state is driven from three entry points: onCreateView, setUserVisibleHint and the swipe
 * listener, and all of them end in getData.
 */
public class BotrytisDiseaseRiskFragment extends Fragment
{
    // VARIABLES //
    private static final String TAG = "BotrytisDiseaseRiskFrag";
    private View view;
    private ListView listView;

    /**
     * Shared singleton that supplies the disease list, the selected station, date and precision
     * formats, simulation type and order constants, and the risk colours used here.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;
    ArrayAdapter adapter;
    ProgressBar progress;
    TextView centerText;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    SwipeRefreshLayout swipeRefreshView;

    private static BotrytisDiseaseRiskFragment activityInstance;

    /**
     * Starts as an empty Disease and is replaced by the shared disease at index 1 once getData
     * runs with more than one disease; setupList reads its cached seven-day actions.
     */
    Disease disease = new Disease();

    User user;
    /**
     * Set true only by refreshData and set back to false by the callbacks or by getData's fallback
     * branch; while true, getData leaves the progress bar hidden because the swipe spinner already
     * shows loading.
     */
    Boolean isRefreshing = false;

    /**
     * Rebuilt by setupList, and the adapter's getView reads this field rather than a private copy.
     */
    ArrayList<Item> items = new ArrayList<Item>();

    // SET ACTIVITY INSTANCE //
    public static void setActivityInstance(BotrytisDiseaseRiskFragment diseaseRiskFrag)
    {
        // This is held statically so the asynchronous simulation request can reach
        // simulationsLoaded, simulationsFailed or simulationsNotFound on the most recently created
        // view. Each onCreateView replaces it, and onDestroyView clears it.
        activityInstance = diseaseRiskFrag;
    }

    // GET ACTIVITY INSTANCE //
    public static BotrytisDiseaseRiskFragment getActivityInstance()
    {
        return activityInstance;
    }

    // SET VISIBLE HINT //
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // isResumed keeps this from reaching getData before the views exist; it reuses any cached
        // simulations, so switching back to this page rebuilds the list without a new request.
        if (isVisibleToUser && isResumed())
        {
            getData();
        }
    }

    // ON DESTROY VIEW //
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The identity check keeps a newer view's registration when an older view is destroyed
        // after it.
        if (activityInstance == this) activityInstance = null;
    }

    // ON CREATE VIEW //
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.botrytis_risk_fragment, container, false);

        // The helper objects below are created per view from the container's context, and mContext
        // is also used later for strings and inflation.
        mContext = container.getContext();
        conversionMethods = new ConversionMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);

        // setup context instance for returning to fragment from async task
        BotrytisDiseaseRiskFragment.setActivityInstance(this);
        // Emptied here so rows from a previous view are not reused.
        items = new ArrayList<>();

        centerText = (TextView)view.findViewById(R.id.center_text);
        progress = (ProgressBar)view.findViewById(R.id.progressBar);
        listView = (ListView)view.findViewById(R.id.list);

        // get slider refresh view
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);

        // on slide refresh view
        swipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        // update data
                        refreshData();
                    }
                });

        // Clearing the cache of every disease, not only botrytis, means getData always requests
        // fresh data when the view is created while visible.
        if (getUserVisibleHint())
        {
            for (int i = 0; i < appDelegate.getDiseases().size(); i++)
            {
                // clear out list
                appDelegate.getDiseases().get(i).setSevenDaySimulationActions(new ArrayList<ActionDiseaseSimulation>());
            }

            // get recent data
            getData();
        }

        return view;
    }

    // ON ACTIVITY CREATED //
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    // SETUP LIST //
    public void setupList()
    {
        // A new list object is built on every call, and a new adapter is set at the end, so the
        // adapter always reads the list it was built on.
        items = new ArrayList<>();

        // Stops the pull spinner when getData reaches this method from cached data without going
        // through a callback.
        swipeRefreshView.setRefreshing(false);

        // Example: two actions with three and two simulations give section, 3 rows, section, 2
        // rows, then the blank item, which is 8 items; with no actions only the blank item is
        // added and the empty message is shown.
        if (disease != null && disease.getSevenDaySimulationActions().size() > 0)
        {
            centerText.setVisibility(View.GONE);

            for (int i = 0; i < disease.getSevenDaySimulationActions().size(); i++)
            {
                ActionDiseaseSimulation sprayAction = disease.getSevenDaySimulationActions().get(i);

                ListItemSectionDiseaseRisk sectionEmerge = new ListItemSectionDiseaseRisk();
                // The header text is derived from the action's date by DescriptionMethods.
                sectionEmerge.setFirstText(descriptionMethods.sprayActionSectionDays(sprayAction.getDate()));
                items.add(new Item(sectionEmerge, sectionEmerge.getType()));

                for (int j = 0; j < sprayAction.getDiseaseSimulations().size(); j++)
                {
                    DiseaseSimulation diseaseSimulation = sprayAction.getDiseaseSimulations().get(j);

                    // get date string (formatted for listview)
                    String dateFormatted = dateMethods.dateToString(diseaseSimulation.getDate(), appDelegate.getDateFormatHourShort());

                    ListItemDiseaseRisk diseaseRisk = new ListItemDiseaseRisk();

                    String date = dateFormatted + " ";
                    // The infection index is formatted with the app's three-place precision format
                    // and follows the label from the string resources.
                    String inf = mContext.getString(R.string.inf_index) + " " + descriptionMethods.setDescriptionDouble(diseaseSimulation.getiIndex(), appDelegate.getPrecisionFormatThree());

                    SpannableString dateString = new SpannableString(date);
                    SpannableString infString = new SpannableString(inf);

                    // The date part is bold and the index part is normal weight; both are joined
                    // into one CharSequence for the row's main text.
                    dateString.setSpan(new StyleSpan(Typeface.BOLD), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infString.setSpan(new StyleSpan(Typeface.NORMAL), 0, inf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder inflatedMessage = new SpannableStringBuilder();
                    inflatedMessage.append(dateString);
                    inflatedMessage.append(infString);

                    diseaseRisk.setFirstText(inflatedMessage);
                    // The risk abbreviation stored here is later switched on to pick the label
                    // text.
                    diseaseRisk.setSecondText(diseaseSimulation.getRiskAbbrv());
                    diseaseRisk.setDiseaseSimulation(diseaseSimulation);

                    items.add(new Item(diseaseRisk, diseaseRisk.getType()));
                }
            }
        }
        else
        {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
        }

        // A blank grey row is always appended last, including when the empty message is shown.
        ListItemBlankGrey50 blankListItem = new ListItemBlankGrey50();

        // add blank grey list item
        items.add(new Item(blankListItem, blankListItem.getType()));

        // Each row is inflated fresh on every getView call without reusing convertView, and its
        // type picks one of three layouts.
        adapter = new ArrayAdapter(mContext, R.layout.view_disease_risk, R.id.text1, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v;
                Item listViewItem = items.get(position);

                View tapEffect = null;

                // Item types are compared against the resource IDs R.integer.list_disease_risk and
                // R.integer.list_item_section_disease_risk, so the list items must store those
                // same IDs as their type.
                if (listViewItem.getType() == R.integer.list_disease_risk)
                {
                    ListItemDiseaseRisk itemDiseaseRisk = (ListItemDiseaseRisk)listViewItem.getItem();
                    v = inflater.inflate(R.layout.list_disease_risk, null);

                    TextView mainText = (TextView) v.findViewById(R.id.main_text);
                    mainText.setText(itemDiseaseRisk.getFirstText());

                    View rightView = v.findViewById(R.id.rightView);

                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);

                    // The badge background is a rectangle with 12 dp corners, converted to whole
                    // pixels.
                    shape.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue());

                    // Only H, M and L get red, orange or green; any other abbreviation leaves the
                    // shape without a colour set.
                    switch (itemDiseaseRisk.getDiseaseSimulation().getRiskAbbrv())
                    {
                        case "H":
                            shape.setColor(appDelegate.getDefaultRedColor());
                            break;

                        case "M":
                            shape.setColor(appDelegate.getDefaultOrangeColor());
                            break;

                        case "L":
                            shape.setColor(appDelegate.getDefaultGreenColor());
                            break;

                        default:
                            break;
                    }

                    rightView.setBackground(shape);

                    TextView rightViewText = (TextView) v.findViewById(R.id.rightViewText);

                    // Same three codes choose the high, moderate or low label; any other value
                    // leaves the layout's own text in place.
                    switch (itemDiseaseRisk.getSecondText())
                    {
                        case "H":
                            rightViewText.setText(mContext.getString(R.string.high_risk));
                            break;

                        case "M":
                            rightViewText.setText(mContext.getString(R.string.moderate_risk));
                            break;

                        case "L":
                            rightViewText.setText(mContext.getString(R.string.low_risk));
                            break;

                        default:
                            break;
                    }

                    rightView.setVisibility(View.VISIBLE);

                    tapEffect = v;

                    // A clickable row view handles its own touches instead of the ListView, so
                    // getHideTapEffect being true suppresses the list's tap feedback.
                    tapEffect.setClickable(itemDiseaseRisk.getHideTapEffect());
                }
                else if (listViewItem.getType() == R.integer.list_item_section_disease_risk)
                {
                    ListItemSectionDiseaseRisk item_descriptionSectionView = (ListItemSectionDiseaseRisk)listViewItem.getItem();
                    v = inflater.inflate(R.layout.list_item_section_disease_risk, null);
                    TextView sectionTextOne = (TextView)v.findViewById(R.id.text1);
                    sectionTextOne.setText(item_descriptionSectionView.getFirstText());
                    tapEffect = v;

                    tapEffect.setClickable(item_descriptionSectionView.getHideTapEffect());
                }
                else
                {
                    v = inflater.inflate(R.layout.list_item_blank_grey50, null);
                    tapEffect = v;
                    // Blank rows are always clickable, so they take their own touches and never
                    // show the list's tap feedback.
                    tapEffect.setClickable(true);
                }

                return v;
            }
        };

        // The progress bar is hidden only once the list is built, which is how simulationsLoaded
        // clears it.
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);
    }

    // GET DATA //
    public void getData()
    {
        // Any earlier empty message is hidden while loading; a failure callback shows it again.
        centerText.setVisibility(View.GONE);

        Date endDate = new Date();

        // get last week worth of disease simulations (botrytis is the second disease)
        if (appDelegate.getDiseases().size() > 1)
        {
            // Botrytis is read from position 1 of the shared disease list. With one or no diseases
            // this method only hides the center text and stops a pull's spinner, so neither the
            // progress bar nor the list changes.
            disease = appDelegate.getDiseases().get(1);

            // An empty cache is the signal to fetch. The cache is empty after onCreateView or
            // refreshData, and holds data after an earlier load has filled it.
            if (disease.getSevenDaySimulationActions().size() == 0)
            {
                // only show progress if not refreshing data
                if (!isRefreshing) progress.setVisibility(View.VISIBLE);

                // get date of one week previous (go back 7 days)
                Date startDate = dateMethods.datePlusDays(new Date(), -7);

                // Requests observed simulations for the selected station in descending order, from
                // seven days before now up to now. The last argument equals the TAG value.
                new GetSimulations().get(
                        mContext,
                        appDelegate.getStationSelected(),
                        disease,
                        startDate,
                        endDate,
                        appDelegate.getSimulationTypeObserved(),
                        "",
                        "",
                        appDelegate.getSimulationOrderDesc(),
                        "BotrytisDiseaseRiskFrag"
                );
            }
            else
            {
                setupList();
            }
        }
        else
        {
            isRefreshing = false;
            swipeRefreshView.setRefreshing(false);
        }
    }

    // SIMULATIONS LOADED //
    public void simulationsLoaded()
    {
        // Each callback does nothing while the fragment is not the visible page, so isRefreshing,
        // the spinner and the progress bar keep their current state.
        if (getUserVisibleHint())
        {
            this.isRefreshing = false;

            swipeRefreshView.setRefreshing(false);

            centerText.setVisibility(View.GONE);

            // setupList also hides the progress bar, so it is not hidden here.
            setupList();
        }
    }

    // SIMULATIONS FAILED //
    public void simulationsFailed()
    {
        // On failure the list is left as it was and the empty message is shown over it.
        if (getUserVisibleHint())
        {
            this.isRefreshing = false;

            swipeRefreshView.setRefreshing(false);

            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    // SIMULATIONS NOT FOUND //
    public void simulationsNotFound()
    {
        // Handled the same way as a failure: the spinner and progress bar stop and the same empty
        // message appears.
        if (getUserVisibleHint())
        {
            this.isRefreshing = false;

            swipeRefreshView.setRefreshing(false);

            progress.setVisibility(View.GONE);
            centerText.setText(mContext.getString(R.string.no_disease_simulation_found));
            centerText.setVisibility(View.VISIBLE);
        }
    }

    // REFRESH DATA //
    public void refreshData()
    {
        // Set first so that getData skips the progress bar while the swipe spinner is showing.
        isRefreshing = true;

        items.clear();

        // The adapter was built on the same list as items; clear also notifies the ListView so the
        // old rows vanish while data reloads.
        if (adapter != null) adapter.clear();

        // Emptying every disease's seven-day cache forces getData into the request branch rather
        // than rebuilding from stale data.
        for (int i = 0; i < appDelegate.getDiseases().size(); i++)
        {
            // clear out list
            appDelegate.getDiseases().get(i).setSevenDaySimulationActions(new ArrayList<ActionDiseaseSimulation>());
        }

        // reload data
        getData();
    }
}
