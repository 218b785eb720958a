/*
 * Lists the products of the disease recommendation held in the shared AppDelegate in a recommended
 * section and a mixed section, and opens a product's detail screen when a row is tapped. onCreate
 * runs configureView. That styles the action bar, builds helper objects and sets a flag for each
 * section that has products. It then starts a product fetch when the shared catalogue is empty and
 * copies the shared selection, after which setupList builds the rows and the adapter. The items
 * list backs both the adapter's getView and the click handler, so both read rows by the same
 * position. A static reference to the live screen is set on creation and cleared on each closing
 * path here, and other screens reach it through getActivityInstance.
 */
package org.valtebex.sas.view_controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.CustomViewPager;
import org.valtebex.sas.get.GetProducts;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListSelectProducts;
import org.valtebex.sas.model.ActionProductRecommended;
import org.valtebex.sas.model.Group;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommended;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

public class ResultProductDetailViewController extends AppCompatActivity {

    //************************************************************************************************************************************
    // Private Variables
    //************************************************************************************************************************************

    private static ResultProductDetailViewController activityInstance;
    /**
     * appDelegate is the shared singleton that supplies the selected disease recommendation, the
     * product catalogue and the user's selection; this screen reads them and writes back only the
     * tapped product.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferences savePreferences = new SavePreferences();
    Context mContext;

    //************************************************************************************************************************************
    // Helpers
    //************************************************************************************************************************************

    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    Messages messageMethods;

    //************************************************************************************************************************************
    // GUI objects
    //************************************************************************************************************************************

    //Menu
    Menu mainMenu;
    MenuItem searchMenuItem;

    //Views
    SearchView searchView;
    SwipeRefreshLayout swipeRefreshView;

    //Labels or Text Views
    TextView centerText;
    /**
     * These label and container fields are reassigned in getView for each product row built, so
     * after drawing they point at the views of the most recently built row, not at any fixed one.
     */
    TextView codeLabelA, codeLabelB, codeLabelC, codeLabelD;
    TextView mobilityLabelA, mobilityLabelB;

    //List View
    ListView listView;

    //Progress Bars
    ProgressBar progress;

    //Lines && Views
    View codeViewA, codeViewB, codeViewC, codeViewD;
    View mobilityViewA, mobilityViewB;

    //Tab View Pager
    CustomViewPager viewPager;
    //Tab Layout
    TabLayout tabLayout;

    //************************************************************************************************************************************
    // List items
    //************************************************************************************************************************************

    ArrayAdapter adapter;
    /**
     * Rows in display order. setupList rebuilds this as a new list each time, and the adapter made
     * there wraps that same list, so the adapter, getView and the click handler all index it by
     * position.
     */
    ArrayList<Item> items = new ArrayList<>();

    //************************************************************************************************************************************
    // Data
    //************************************************************************************************************************************

    ArrayList<ActionProductRecommended> recommendedProducts = new ArrayList<>();
    ArrayList<String> restrictedGroups = new ArrayList<>();
    /**
     * Local copy of the user's selected products, compared by product id in
     * isProductAlreadySelected to decide whether a row shows its disclosure indicator.
     */
    ArrayList<Product> productsSelected = new ArrayList<>();

    //************************************************************************************************************************************
    // Flags
    //************************************************************************************************************************************

    Boolean showRecommendedProducts = false;
    /**
     * Set in configureView when the recommendation has recommended or mixed products. setupList
     * adds a section only when its flag is true, and the click handler uses the recommended flag
     * to map positions back to lists.
     */
    Boolean showMixedProducts = false;
    /**
     * Set to true whenever this screen starts a product fetch in getData or refreshData.
     */
    Boolean isRefreshing = false;

    //************************************************************************************************************************************
    // Initialization
    //************************************************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before configureView, which looks up the list, progress bar and
        // refresh views by id from it.
        setContentView(R.layout.view_select_result_products_detail);

        configureView();
    }

    //************************************************************************************************************************************
    // View Controller Methods
    //************************************************************************************************************************************

    public void configureView() {
        // This activity serves as the context for every helper and as the static instance that
        // other classes can reach.
        mContext = this;
        activityInstance = this;
        FirebaseApp.initializeApp(this);
        ActionBar actionBar = getSupportActionBar();
        // On API 23 and up the status bar is made white, and the light-status-bar flag draws its
        // icons dark so they stay visible on that background; older versions keep the theme's bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(8f);

        // The helpers take this context and must exist before setupList, which formats rates,
        // disease texts and ingredient lists through descriptionMethods and sizes row labels
        // through conversionMethods.
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new Messages(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        // Runs once, before any description text is built below.
        descriptionMethods.setUnits();

        listView = findViewById(R.id.list);

        listView = findViewById(R.id.list);
        centerText = findViewById(R.id.center_text);

        progress = findViewById(R.id.progressBar);
        // The spinner starts hidden, and getData does not show it even when it starts a fetch.
        progress.setVisibility(View.GONE);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // Pulling down starts a new product fetch through refreshData; setupList, productsLoaded
        // and productsLoadFailed each stop the refresh animation.
        swipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                }
        );

        // The title is the selected disease's name, so this screen assumes a recommendation is
        // already set in appDelegate before it starts.
        changeTitle(appDelegate.getDiseaseRecommendationSelected().getDisease().getName());

        // A section is shown only if its list has at least one product; for example, two
        // recommended and zero mixed products give a recommended header, two rows and the footer.
        if(appDelegate.getDiseaseRecommendationSelected().getrProducts().size()>0) {
            showRecommendedProducts = true;
        }

        if(appDelegate.getDiseaseRecommendationSelected().getmProducts().size()>0) {
            showMixedProducts = true;
        }

        // Order matters: the flags above and the selection copied by initializeData must be in
        // place before setupList, which reads both to build rows and disclosure indicators.
        // getData may start a fetch, but the list is still built at once from the recommendation.
        getData();
        initializeData();
        setupList();
    }

    //************************************************************************************************************************************
    // Options Menu
    //************************************************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result_product_detail, menu);
        mainMenu= menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action bar's up arrow closes the screen and clears the static instance so
            // getActivityInstance no longer returns a finished activity.
            case android.R.id.home:
                finish();
                setActivityInstance(null);
                return true;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupList() {

        // Stops any pull-to-refresh animation, since the list is about to be rebuilt from current
        // data.
        swipeRefreshView.setRefreshing(false);
        // A fresh list replaces the old one, and the adapter built below is tied to this new
        // instance.
        items = new ArrayList<>();

        if(showRecommendedProducts) {

            // Recommended section: a header row, then one row per recommended product in list
            // order, so with n products the rows sit at positions 1 to n.
            ListItemSection listItemSection = new ListItemSection();
            listItemSection.setFirstText(mContext.getString(R.string.recommended).toUpperCase());

            items.add(new Item(listItemSection, listItemSection.getType()));

            // The empty-state message is hidden only here, so a recommendation with mixed products
            // alone leaves it as the layout or an earlier connectionError set it.
            centerText.setVisibility(View.GONE);

            for (int i = 0; i < appDelegate.getDiseaseRecommendationSelected().getrProducts().size(); i++) {

                Product product = appDelegate.getDiseaseRecommendationSelected().getrProducts().get(i);

                ListSelectProducts listSelectProducts = new ListSelectProducts();

                // The index is the product's position within its own list (rProducts here), not
                // its position in the list view; the click handler reads it back against the same
                // list.
                listSelectProducts.setIndex(i);
                listSelectProducts.setFirstText(product.getName());

                // A missing code still gets the EPA label with an underscore, so the row always
                // has a code line.
                if (product.getCode() != null) {
                    listSelectProducts.setThirdText(mContext.getString(R.string.epa) + " " + product.getCode());
                } else {
                    listSelectProducts.setThirdText(mContext.getString(R.string.epa) + " _");
                }

                // The dose, recommendation and ingredient texts are set only when their data
                // exist; otherwise the row keeps whatever ListSelectProducts holds by default.
                if (product.getDose() != null) {
                    listSelectProducts.setSecondText(descriptionMethods.setDescriptionProductRate(product.getDose().getValue(), product.getDose().getUnit(),""));
                }

                listSelectProducts.setProduct(product);

                if (product.getRecommended() != null) {
                    listSelectProducts.setFourthText(descriptionMethods.setDescriptionProductsDisease(product.getRecommended()));
                }

                // getActiveIngredients is read without a null check, so every product is expected
                // to carry a list, possibly empty.
                if (product.getActiveIngredients().size() != 0) {
                    listSelectProducts.setFifthText(descriptionMethods.setDescriptionActiveIngredients(product.getActiveIngredients()));
                }

                items.add(new Item(listSelectProducts, listSelectProducts.getType()));
            }
        }

        if(showMixedProducts) {

            // Mixed section: built the same way as the recommended one, with indexes restarting at
            // 0 for mProducts. With three recommended products its header sits at position 4 and
            // its first row at 5.
            ListItemSection listItemSection = new ListItemSection();
            listItemSection.setFirstText(mContext.getString(R.string.mixed).toUpperCase());

            items.add(new Item(listItemSection, listItemSection.getType()));

            for (int i = 0; i < appDelegate.getDiseaseRecommendationSelected().getmProducts().size(); i++) {

                Product product = appDelegate.getDiseaseRecommendationSelected().getmProducts().get(i);

                ListSelectProducts listSelectProducts = new ListSelectProducts();

                listSelectProducts.setIndex(i);
                listSelectProducts.setFirstText(product.getName());

                if (product.getCode() != null) {
                    listSelectProducts.setThirdText(mContext.getString(R.string.epa) + " " + product.getCode());
                } else {
                    listSelectProducts.setThirdText(mContext.getString(R.string.epa) + " _");
                }

                if (product.getDose() != null) {
                    listSelectProducts.setSecondText(descriptionMethods.setDescriptionProductRate(product.getDose().getValue(), product.getDose().getUnit(),""));
                }

                listSelectProducts.setProduct(product);

                if (product.getRecommended() != null) {
                    listSelectProducts.setFourthText(descriptionMethods.setDescriptionProductsDisease(product.getRecommended()));
                }

                if (product.getActiveIngredients().size() != 0) {
                    listSelectProducts.setFifthText(descriptionMethods.setDescriptionActiveIngredients(product.getActiveIngredients()));
                }

                items.add(new Item(listSelectProducts, listSelectProducts.getType()));
            }
        }

        // A blank grey row always ends the list, even when both sections are empty.
        ListItemBlankGrey50 listItemBlankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(listItemBlankGrey50, listItemBlankGrey50.getType()));

        // Each row view is inflated afresh according to its Item's type tag; convertView is
        // ignored, so no recycled view carries state over from another row.
        adapter = new ArrayAdapter(mContext, R.layout.view_select_products, R.id.text1, items) {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public View getView(int position, View convertView, ViewGroup parent) {

                TextView text1, text2, text3, text4, text5;
                ImageView disclosureView, infoView;
                View rightView;
                TextView rightViewText;

                View view;
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                Item item = items.get(position);

                switch (item.getType()) {
                    // Section header: only its text is set, and its clickability comes from the
                    // item's hideTapEffect flag.
                    case R.integer.list_item_section:
                        ListItemSection listItemSection = (ListItemSection) item.getItem();
                        view = vi.inflate(R.layout.list_item_section, null);
                        text1 = (TextView) view.findViewById(R.id.text1);
                        text1.setText(listItemSection.getFirstText());
                        view.setClickable(listItemSection.getHideTapEffect());
                        break;

                    case R.integer.list_selected_product:
                        ListSelectProducts listSelectProducts = (ListSelectProducts) item.getItem();

                        view = vi.inflate(R.layout.list_selected_product, null);
                        text1 = (TextView) view.findViewById(R.id.text1);
                        text2 = (TextView) view.findViewById(R.id.text2);
                        text3 = (TextView) view.findViewById(R.id.text3);
                        text4 = (TextView) view.findViewById(R.id.text4);
                        text5 = (TextView) view.findViewById(R.id.text5);
                        rightView = view.findViewById(R.id.rightView);
                        rightViewText = (TextView) view.findViewById(R.id.rightViewText);
                        disclosureView = (ImageView) view.findViewById(R.id.disclosure_indicator);

                        infoView = (ImageView) view.findViewById(R.id.info);
                        infoView.setColorFilter(ContextCompat.getColor(mContext, R.color.Black));
                        disclosureView.setColorFilter(ContextCompat.getColor(mContext, R.color.Black));

                        mobilityLabelA = (TextView) view.findViewById(R.id.mobilityLabelA);
                        mobilityLabelB = (TextView) view.findViewById(R.id.mobilityLabelB);

                        codeLabelA = (TextView) view.findViewById(R.id.codeLabelA);
                        codeLabelB = (TextView) view.findViewById(R.id.codeLabelB);
                        codeLabelC = (TextView) view.findViewById(R.id.codeLabelC);
                        codeLabelD = (TextView) view.findViewById(R.id.codeLabelD);

                        mobilityViewA = view.findViewById(R.id.mobilityViewA);
                        mobilityViewB = view.findViewById(R.id.mobilityViewB);

                        codeViewA = view.findViewById(R.id.codeViewA);
                        codeViewB = view.findViewById(R.id.codeViewB);
                        codeViewC = view.findViewById(R.id.codeViewC);
                        codeViewD = view.findViewById(R.id.codeViewD);

                        // Rounded grey background shared by every visible group-code label on this
                        // row; the radius is 8 dp converted to pixels.
                        GradientDrawable headerLabels = new GradientDrawable();
                        headerLabels.setCornerRadius(conversionMethods.convertDiptoPixel(8).intValue());
                        headerLabels.setColor(mContext.getResources().getColor(R.color.grey_400));

                        // All mobility and code containers start hidden and are shown below only
                        // for the values that exist, so a product with one group shows one code
                        // label.
                        mobilityViewA.setVisibility(View.GONE);
                        mobilityViewB.setVisibility(View.GONE);

                        codeViewA.setVisibility(View.GONE);
                        codeViewB.setVisibility(View.GONE);
                        codeViewC.setVisibility(View.GONE);
                        codeViewD.setVisibility(View.GONE);

                        // The spray-restriction badge always gets a red rounded background and its
                        // text; its visibility is left as the layout sets it.
                        GradientDrawable redCircle = new GradientDrawable();
                        redCircle.setShape(GradientDrawable.RECTANGLE);
                        redCircle.setCornerRadius(conversionMethods.convertDiptoPixel(10).intValue());
                        redCircle.setColor(appDelegate.getDefaultRedColor());

                        rightView.setBackground(redCircle);
                        rightViewText.setText(mContext.getString(R.string.spray_restriction).toUpperCase());

                        text1.setText(listSelectProducts.getFirstText());

                        // text2 is shown when the rate text is non-blank. It is never hidden here,
                        // so otherwise its visibility comes from the layout.
                        if (!listSelectProducts.getSecondText().trim().isEmpty()) {
                            text2.setVisibility(View.VISIBLE);
                        }

                        text2.setText(listSelectProducts.getSecondText());
                        text3.setText(listSelectProducts.getThirdText());
                        text4.setText(listSelectProducts.getFourthText());
                        text5.setText(listSelectProducts.getFifthText());

                        Product product = listSelectProducts.getProduct();

                        GradientDrawable recommendedLabels = new GradientDrawable();
                        recommendedLabels.setCornerRadius(conversionMethods.convertDiptoPixel(8).intValue());
                        recommendedLabels.setColor(mContext.getResources().getColor(R.color.grey_400));

                        // Holds the first mobility shown, so the second label appears only when it
                        // differs from it.
                        String previousMobility = "";

                        // Only the first two recommended entries are read. For mobilities
                        // [Systemic, Systemic], only label A shows SYSTEMIC. For [NA, Contact], A
                        // stays hidden and B shows CONTACT, because previousMobility is still
                        // empty. Any third entry is ignored.
                        for (int i = 0; product.getRecommended() != null && i < product.getRecommended().size(); i++) {

                            Recommended recommendedValue = product.getRecommended().get(i);

                            switch (i) {
                                case 0:
                                    if ((!recommendedValue.getMobility().equals("NA"))) {
                                        mobilityViewA.setVisibility(View.VISIBLE);
                                        mobilityViewA.setBackground(recommendedLabels);
                                        previousMobility = recommendedValue.getMobility();
                                        mobilityLabelA.setText(recommendedValue.getMobility().toUpperCase());
                                    }
                                    break;

                                case 1:
                                    if (((!recommendedValue.getMobility().equals(previousMobility)) && (!recommendedValue.getMobility().equals("NA")))) {
                                        mobilityViewB.setVisibility(View.VISIBLE);
                                        mobilityViewB.setBackground(recommendedLabels);
                                        mobilityLabelB.setText(recommendedValue.getMobility().toUpperCase());
                                    }
                                    break;
                                default:break;
                            }
                        }

                        // Up to four group codes fill labels A to D in list order; a fifth or
                        // later group is not shown.
                        if (product.getGroup() != null) {

                            for (int k = 0; k < product.getGroup().size(); k++) {

                                Group group = product.getGroup().get(k);

                                switch (k) {
                                    case 0:
                                        codeViewA.setVisibility(View.VISIBLE);
                                        codeViewA.setBackground(headerLabels);
                                        codeLabelA.setText(group.getCode().toUpperCase());
                                        break;

                                    case 1:
                                        codeViewB.setVisibility(View.VISIBLE);
                                        codeViewB.setBackground(headerLabels);
                                        codeLabelB.setText(group.getCode().toUpperCase());
                                        break;

                                    case 2:
                                        codeViewC.setVisibility(View.VISIBLE);
                                        codeViewC.setBackground(headerLabels);
                                        codeLabelC.setText(group.getCode().toUpperCase());
                                        break;

                                    case 3:
                                        codeViewD.setVisibility(View.VISIBLE);
                                        codeViewD.setBackground(headerLabels);
                                        codeLabelD.setText(group.getCode().toUpperCase());
                                        break;
                                    default:break;
                                }
                            }
                        }

                        // The disclosure arrow marks a product already in productsSelected,
                        // matched by product id; unselected products hide it.
                        if (isProductAlreadySelected(product) < 0) {
                            disclosureView.setVisibility(View.GONE);
                        } else {
                            disclosureView.setVisibility(View.VISIBLE);
                        }

                        // Clickability follows the item's hideTapEffect flag, as for section rows.
                        view.setClickable(listSelectProducts.getHideTapEffect());

                        break;

                    default:
                        // Any other type, here the closing blank row, gets the grey spacer layout
                        // and is made clickable.
                        view = vi.inflate(R.layout.list_item_blank_grey50, null);
                        view.setClickable(true);
                        break;
                }

                return view;
            }
        };

        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);

        // Taps act only on product rows; header and spacer rows fall to the default case and do
        // nothing.
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Item item = items.get(position);

                        switch (item.getType()) {

                            case R.integer.list_selected_product:

                                ListSelectProducts listSelectProducts = (ListSelectProducts) item.getItem();

                                // The product list is chosen by the section the row sits in: the
                                // recommended rows follow their header at positions 1 to the list's
                                // size. The stored index is then read against that list.
                                if(showRecommendedProducts && position <= appDelegate.getDiseaseRecommendationSelected().getrProducts().size()) {
                                    // Example: with two recommended products, position 2 reads
                                    // rProducts at its stored index 1. Position 4, the first mixed
                                    // row after the header at 3, fails the test and reads
                                    // mProducts at index 0. The chosen product is resolved through
                                    // findProduct, stored as the selected product in appDelegate,
                                    // and the detail screen is started to show it.
                                    appDelegate.setProductSelected(descriptionMethods.findProduct(appDelegate.getDiseaseRecommendationSelected().getrProducts().get(listSelectProducts.getIndex())));
                                } else {
                                    appDelegate.setProductSelected(descriptionMethods.findProduct(appDelegate.getDiseaseRecommendationSelected().getmProducts().get(listSelectProducts.getIndex())));
                                }

                                Intent intent = new Intent(mContext, ProductDetailViewController.class);
                                mContext.startActivity(intent);
                                break;

                            default:break;
                        }
                    }
                }
        );
    }

    /**
     * Rebuilds the rows from the current data, then reapplies the selection.
     * updateProductsSelected copies productsSelected into a new list and tells the adapter to
     * redraw, so the disclosure indicators reflect it.
     */
    public void productsLoaded() {
        progress.setVisibility(View.GONE);
        swipeRefreshView.setRefreshing(false);
        setupList();
        updateProductsSelected(productsSelected);
    }

    /**
     * Stops both loading indicators, empties the list and shows the retry message. Because the
     * adapter wraps the items list itself, clear removes the rows from items too, so the click
     * handler sees the same empty list.
     */
    public void productsLoadFailed() {
        swipeRefreshView.setRefreshing(false);
        progress.setVisibility(View.GONE);

        if (adapter != null) {
            adapter.clear();
        }

        connectionError();
    }

    /**
     * Shows the pull-to-refresh prompt in the centre of the screen. The connection error message
     * appears only while this screen's window is showing, so a screen in the background just
     * updates its text.
     */
    public void connectionError() {

        centerText.setText(mContext.getString(R.string.pull_to_refresh));
        centerText.setVisibility(View.VISIBLE);

        if (activityInstance.getWindow().getDecorView().getRootView().isShown() == true) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Starts a new fetch through GetProducts with this screen as context, and isRefreshing records
     * that a fetch was started.
     */
    public void refreshData() {
        isRefreshing = true;
        GetProducts getProducts = new GetProducts();
        getProducts.get(mContext);
    }

    /**
     * Asks the recommendations screen, if it still exists, to clean its items, scroll to its
     * products and remove items, in that order, then closes this screen and clears the static
     * instance.
     */
    public void save() {

        if(RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().cleanItems();
            RecommendationsViewController.getActivityInstance().scrollToProducts();
            RecommendationsViewController.getActivityInstance().removeItems();
        }

        finish();
        setActivityInstance(null);
    }

    /**
     * The list is copied, so later changes to the caller's list do not change which rows show the
     * indicator; passing this screen's own list, as productsLoaded does, replaces it with an equal
     * copy. The adapter redraws only if setupList has already built it.
     */
    public void updateProductsSelected(ArrayList<Product> products) {
        productsSelected = new ArrayList<>(products);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //************************************************************************************************************************************
    // Data Delegate Methods
    //************************************************************************************************************************************

    public void getData() {

        // A non-empty catalogue needs no fetch; otherwise a fetch starts and isRefreshing is set,
        // as in refreshData.
        if(appDelegate.getProducts().size()>0) {
            progress.setVisibility(View.GONE);
        } else {

            isRefreshing = true;
            GetProducts getProducts = new GetProducts();
            getProducts.get(mContext);
        }
    }

    public void initializeData() {
        // The shared selection is copied only when the local list is null or empty, so a selection
        // already set through setProductsSelected or updateProductsSelected is kept. The copy is
        // shallow: the lists differ but hold the same Product objects.
        if ((productsSelected == null) || (productsSelected.size() == 0)) {
            productsSelected = new ArrayList<>(appDelegate.getProductsSelected());
        }
    }

    /**
     * Returns the position of the first product in productsSelected whose product id equals this
     * product's, or -1 when none matches or the list is empty. For a selection whose second entry
     * shares the product's id, it returns 1. Ids are compared with equals on this product's id, so
     * that id must not be null.
     */
    public Integer isProductAlreadySelected(Product product) {
        Integer index = -1;

        for (int i = 0; i < productsSelected.size(); i++) {
            Product productSelected = productsSelected.get(i);

            if (product.getProductId().equals(productSelected.getProductId())) {
                index = i;
                break;
            }
        }

        return index;
    }

    //************************************************************************************************************************************
    // Required methods
    //************************************************************************************************************************************

    @Override
    public void onBackPressed() {
        // After the default back handling, the static instance is cleared, as on the other closing
        // paths, so getActivityInstance returns null once this screen is gone.
        super.onBackPressed();
        finish();
        setActivityInstance(null);
    }

    //************************************************************************************************************************************
    // Navigation Bar
    //************************************************************************************************************************************

    public void changeTitle(String title) {
        // Assumes the activity has a support action bar, as configureView does.
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        // Like changeTitle, this requires the support action bar to be present.
        getSupportActionBar().setSubtitle(subtitle);
    }

    //************************************************************************************************************************************
    // Getter and setter methods
    //************************************************************************************************************************************

    public static ResultProductDetailViewController getActivityInstance() {
        // Returns the live screen set in configureView, or null after a closing path here has
        // cleared it, so callers must check for null.
        return activityInstance;
    }

    public static void setActivityInstance(ResultProductDetailViewController activityInstance) {
        ResultProductDetailViewController.activityInstance = activityInstance;
    }

    public ArrayList<Product> getProductsSelected() {
        // Returns the live list, not a copy, so changes made through it show up in this screen's
        // rows.
        return productsSelected;
    }

    public void setProductsSelected(ArrayList<Product> productsSelected) {
        // Stores the given list itself, not a copy, and does not tell the adapter to redraw, so
        // rows update only on the next drawing.
        this.productsSelected = productsSelected;
    }
}
