/*
 * Shows the form as a flat list of section, option and action rows that setupList rebuilds from
 * the answers map and from the products held in AppDelegate, which other screens change. Tapping
 * an option toggles its answer. Send validates the answers, builds one Recommendation per disease
 * of the station and starts the request with a spinner. The outcome arrives through
 * recommendationsLoaded or recommendationsLoadFailed; both show the result sheet, and a held
 * result is also logged. A static instance lets other screens call back into the live activity.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.ResultBottomSheetFragment;
import org.valtebex.sas.get.GetRecommendations;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemAction;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemTextOption;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseRecommendation;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommendation;
import org.valtebex.sas.model.RecommendationResult;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.set.SetLogRecommendation;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;

/**
 * Recommendation form for the selected station: last fungicide application (3 or 7 days) and the
 * products applied, symptoms present and peak of bloom. Answers are kept by question key ("days",
 * "symptoms", "bloom"; yes = 1, no = 0). Action rows are told apart by tag: 1 select products,
 * 2 a selected product, 3 send, 4 results.
 */
public class RecommendationsViewController extends AppCompatActivity {

    /**
     * Set in configureView and cleared in onDestroy; it is null while no instance is alive.
     */
    private static RecommendationsViewController activityInstance;
    /**
     * This shared object carries the selected station, the selected products, the recommendations
     * sent and the result between screens.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DescriptionMethods descriptionMethods;
    Messages messageMethods;
    ListView listView;
    ProgressBar progress;
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter<Item> adapter;
    /**
     * A missing key means the question is unanswered. Values are 3 or 7 for days, and 1 or 0 for
     * the others.
     */
    HashMap<String, Integer> answers = new HashMap<>();
    /**
     * This is the row index of the select-products action. It is recomputed on each setupList and
     * used by scrollToProducts.
     */
    int productsPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_recommendations);

        configureView();
    }

    public void configureView() {
        mContext = this;
        activityInstance = this;

        ActionBar actionBar = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(2);
        actionBar.setTitle(mContext.getString(R.string.recommendations));

        descriptionMethods = new DescriptionMethods(mContext);
        messageMethods = new Messages(mContext);

        listView = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progressBar);

        // A result left from an earlier visit may belong to another station.
        appDelegate.setRecommendationResult(null);

        // The rows are not filled here; onResume calls setupList, which fills them.
        adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_action, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Item item = items.get(position);
                View view;

                // The type is one of the R.integer ids. Every other type falls to default and is
                // treated as an action row.
                switch (item.getType()) {
                    case R.integer.list_item_section:
                        ListItemSection section = (ListItemSection) item.getItem();
                        view = getLayoutInflater().inflate(R.layout.list_item_section, null);
                        ((TextView) view.findViewById(R.id.text1)).setText(section.getFirstText());
                        // A clickable row view consumes the touch itself, so the list neither
                        // highlights it nor calls onItemClick. Sections always set this to true.
                        view.setClickable(section.getHideTapEffect());
                        break;

                    case R.integer.list_item_text_option:
                        ListItemTextOption option = (ListItemTextOption) item.getItem();
                        view = getLayoutInflater().inflate(R.layout.list_item_text_option, null);
                        ((TextView) view.findViewById(R.id.main_label)).setText(option.getFirstText());
                        // The check shows only on the option whose value equals the stored answer
                        // for its question. INVISIBLE keeps its space in the layout.
                        view.findViewById(R.id.disclosure_indicator).setVisibility(option.getIndex().equals(answers.get(option.getTarget())) ? View.VISIBLE : View.INVISIBLE);
                        view.setClickable(option.getHideTapEffect());
                        break;

                    default:
                        ListItemAction action = (ListItemAction) item.getItem();
                        view = getLayoutInflater().inflate(R.layout.list_item_action, null);
                        ((TextView) view.findViewById(R.id.text1)).setText(action.getFirstText());
                        view.setClickable(action.getHideTapEffect());
                        break;
                }

                return view;
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);

                // Sections are ignored; option rows toggle an answer and action rows dispatch on
                // their tag.
                if (item.getType() == R.integer.list_item_text_option) {
                    ListItemTextOption option = (ListItemTextOption) item.getItem();
                    // Tapping the chosen answer again clears it.
                    if (option.getIndex().equals(answers.get(option.getTarget()))) {
                        answers.remove(option.getTarget());
                    } else {
                        answers.put(option.getTarget(), option.getIndex());
                    }
                    // The list is rebuilt so the check marks follow the new answer.
                    setupList();
                } else if (item.getType() == R.integer.list_item_action) {
                    ListItemAction action = (ListItemAction) item.getItem();
                    switch (action.getTag()) {
                        case 1:
                            startActivity(new Intent(mContext, SelectProductsViewController.class));
                            break;
                        case 2:
                            // The tapped product is handed to the rate screen through AppDelegate.
                            appDelegate.setProductSelected((Product) action.getItem());
                            startActivity(new Intent(mContext, SelectProductRateViewController.class));
                            break;
                        case 3:
                            sendRecommendations();
                            break;
                        default:
                            startActivity(new Intent(mContext, ResultsViewController.class));
                            break;
                    }
                }
            }
        });
    }

    public void setupList() {
        // Rows are rebuilt from scratch each time. Answers survive because they live in the map,
        // not in the rows.
        items.clear();

        addSection(mContext.getString(R.string.last_fungicide_application));
        addOption("days", 3, mContext.getString(R.string.in_the_past_three_days));
        addOption("days", 7, mContext.getString(R.string.in_the_past_seven_days));
        // With one section and two options before it, this is index 3.
        productsPosition = items.size();
        addAction(1, mContext.getString(R.string.select_products), null);
        for (int i = 0; i < appDelegate.getProductsSelected().size(); i++) {
            Product product = appDelegate.getProductsSelected().get(i);
            // The label reads as the name, a bullet, then the rate text built from the product's
            // dose value and unit.
            addAction(2, product.getName() + " \u2022 " + descriptionMethods.setDescriptionProductRate(product.getDose().getValue(), product.getDose().getUnit(), ""), product);
        }

        addSection(mContext.getString(R.string.symptoms_present));
        addOption("symptoms", 1, mContext.getString(R.string.yes));
        addOption("symptoms", 0, mContext.getString(R.string.no));

        addSection(mContext.getString(R.string.peak_of_bloom));
        addOption("bloom", 1, mContext.getString(R.string.yes));
        addOption("bloom", 0, mContext.getString(R.string.no));

        // An empty section acts as a spacer before the send row.
        addSection("");
        addAction(3, mContext.getString(R.string.send), null);
        // The results row exists only while a result is held. It disappears when the result is
        // cleared.
        if (appDelegate.getRecommendationResult() != null) {
            addAction(4, mContext.getString(R.string.results), null);
        }

        adapter.notifyDataSetChanged();
    }

    void addSection(String text) {
        ListItemSection section = new ListItemSection();
        section.setFirstText(text);
        section.setHideTapEffect(true);
        items.add(new Item(section, section.getType()));
    }

    void addOption(String question, Integer value, String text) {
        ListItemTextOption option = new ListItemTextOption();
        option.setTarget(question);
        option.setIndex(value);
        option.setFirstText(text);
        items.add(new Item(option, option.getType()));
    }

    void addAction(Integer tag, String text, Product product) {
        ListItemAction action = new ListItemAction();
        action.setTag(tag);
        action.setFirstText(text);
        action.setItem(product);
        items.add(new Item(action, action.getType()));
    }

    /**
     * Products applied need the days answer and the days answer needs products; no days and no
     * products means no recent application (daysLastAppl 0). Fills AppDelegate's recommendations
     * with one entry per disease of the selected station and sends them.
     */
    public void sendRecommendations() {
        Integer days = answers.get("days");
        ArrayList<Product> productsSelected = appDelegate.getProductsSelected();

        // For example, symptoms and bloom answered with days and products both empty passes. Days
        // 7 with no products fails the next check.
        if (answers.get("symptoms") == null || answers.get("bloom") == null || (days == null && productsSelected.size() > 0)) {
            Messages.showMessage(mContext, mContext.getString(R.string.answer_questionnaire));
            return;
        }
        if (days != null && productsSelected.size() == 0) {
            Messages.showMessage(mContext, messageMethods.getSelectProductsUsed());
            return;
        }

        Station station = appDelegate.getStationSelected();
        // The list is cleared first, so a second send replaces the earlier entries instead of
        // appending to them.
        appDelegate.getRecommendations().clear();
        for (int i = 0; i < station.getDiseases().size(); i++) {
            Disease disease = station.getDiseases().get(i);
            // The match uses the localized anthracnose name; every other disease uses the botrytis
            // simulation.
            DiseaseSimulation simulation = disease.getName().equals(mContext.getString(R.string.anthracnose)) ? station.getLatestAnthracnoseSimulation() : station.getLatestBotrytisSimulation();

            Recommendation recommendation = new Recommendation();
            recommendation.setDiseaseId(disease.getDiseaseId());
            recommendation.setDaysLastAppl(days != null ? days : 0);
            recommendation.setProductMobility(descriptionMethods.setRecommendationMobility(disease, productsSelected));
            // Both answers were checked non-null above, so unboxing here is safe to rely on.
            recommendation.setSymptomsPresent(answers.get("symptoms") == 1);
            recommendation.setiIndex(simulation.getiIndex());
            recommendation.setPeakOfBloom(answers.get("bloom") == 1);
            appDelegate.getRecommendations().add(recommendation);
        }

        progress.setVisibility(View.VISIBLE);
        // showResult, reached from both completion methods, hides the spinner again.
        new GetRecommendations().get(mContext, appDelegate.getRecommendations());
    }

    public void recommendationsLoaded() {
        showResult();

        // The result may still be null here, and then nothing is logged.
        RecommendationResult result = appDelegate.getRecommendationResult();
        if (result != null) {
            Station station = appDelegate.getStationSelected();
            // Every entry was built from the same answers, so the first one stands for days, bloom
            // and symptoms.
            Recommendation sent = appDelegate.getRecommendations().get(0);
            DiseaseSimulation anthracnose = station.getLatestAnthracnoseSimulation();
            DiseaseSimulation botrytis = station.getLatestBotrytisSimulation();
            String anthracnoseProducts = "";
            String botrytisProducts = "";

            for (int i = 0; i < result.getDiseaseRecommendations().size(); i++) {
                DiseaseRecommendation diseaseRecommendation = result.getDiseaseRecommendations().get(i);
                // Entries without a disease add no product ids.
                if (diseaseRecommendation.getDisease() == null) {
                    continue;
                }
                // A later entry for the same disease overwrites the ids of an earlier one.
                if (diseaseRecommendation.getDisease().getName().equals(mContext.getString(R.string.anthracnose))) {
                    anthracnoseProducts = productIds(diseaseRecommendation.getrProducts());
                } else {
                    botrytisProducts = productIds(diseaseRecommendation.getrProducts());
                }
            }

            // Logs, all as strings, the user and station, the answers, the selected product ids,
            // the result action, the recommended ids per disease, device details, and each
            // disease's latest index and risk abbreviation.
            new SetLogRecommendation().set(mContext, appDelegate.getUser().getUserId(), station.getStationId(),
                    String.valueOf(sent.getDaysLastAppl()), productIds(appDelegate.getProductsSelected()),
                    String.valueOf(sent.getPeakOfBloom()), String.valueOf(sent.getSymptomsPresent()),
                    result.getAction(), result.getAction(), anthracnoseProducts, botrytisProducts,
                    appDelegate.getDevice(), appDelegate.getOsversion(),
                    String.valueOf(anthracnose.getiIndex()), anthracnose.getRiskAbbrv(),
                    String.valueOf(botrytis.getiIndex()), botrytis.getRiskAbbrv());
        }
    }

    /**
     * The result sheet shows a null result as a connection error.
     */
    public void recommendationsLoadFailed() {
        appDelegate.setRecommendationResult(null);
        showResult();
    }

    /**
     * Each call rebuilds the rows, so the results row follows the held result, and opens a new
     * result sheet.
     */
    void showResult() {
        progress.setVisibility(View.GONE);
        setupList();

        ResultBottomSheetFragment resultSheet = new ResultBottomSheetFragment();
        resultSheet.show(getSupportFragmentManager(), resultSheet.getTag());
    }

    /**
     * The ids are joined with commas, so ids 12 and 40 give "12,40", and an empty list gives "".
     */
    String productIds(ArrayList<Product> products) {
        String ids = "";
        for (int i = 0; i < products.size(); i++) {
            ids += (i == 0 ? "" : ",") + products.get(i).getProductId();
        }
        return ids;
    }

    /**
     * This empties the rows without rebuilding them; the next setupList, for example on resume,
     * brings them back.
     */
    public void cleanItems() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * setupList must run first, because it sets productsPosition.
     */
    public void scrollToProducts() {
        setupList();
        listView.setSelection(productsPosition);
    }

    /**
     * The products changed, so a result sent for the earlier ones no longer applies.
     */
    public void removeItems() {
        // Clearing the result before the rebuild drops the results row.
        appDelegate.setRecommendationResult(null);
        setupList();
    }

    /**
     * Unlike productRemoved, this keeps any held result.
     */
    public void productUpdated() {
        setupList();
    }

    /**
     * The rows are built here, on start and on every return: a rate stepped by a long press ends
     * without productUpdated().
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupList();
    }

    public void productRemoved() {
        removeItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static is cleared only if it still points here, so a newer instance created before
        // this one is destroyed stays reachable.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    public static RecommendationsViewController getActivityInstance() {
        return activityInstance;
    }
}
