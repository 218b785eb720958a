/*
 * Shows a product picker whose single tab pages over AllProductsFragment, and lets a search action
 * filter that fragment's list as the user types. The fragment is always reached through
 * AllProductsFragment.getActivityInstance(), a static handle. On Done, the fragment's selection is
 * stored in AppDelegate and an open RecommendationsViewController is reset. Products are fetched
 * with GetProducts only when AppDelegate holds none. Home, Done and back each clear both static
 * handles around finish().
 */
package org.valtebex.sas.view_controllers;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.AllProductsFragment;
import org.valtebex.sas.fragment_setup.CustomViewPager;
import org.valtebex.sas.fragment_setup.PageAdapterSelectProduct;
import org.valtebex.sas.get.GetProducts;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.model.ActionProductRecommended;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.util.SavePreferences;

public class SelectProductsViewController extends AppCompatActivity {

    /**
     * Static handle to this screen. It is set in configureView, returned by getActivityInstance,
     * and set to null on home, Done and back.
     */
    private static SelectProductsViewController activityInstance;
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    SavePreferences savePreferences = new SavePreferences();
    ListView listView;
    ArrayList<Item> items = new ArrayList<>();
    ArrayList<ActionProductRecommended> recommendedProducts = new ArrayList<>();
    ArrayAdapter adapter;
    ArrayList<String> restrictedGroups = new ArrayList<>();
    /**
     * Refreshed from AllProductsFragment in updateTabLayout and initializeUpdateTabLayout,
     * replaced with a copy in updateProductsSelected, and returned by getProductsSelected.
     */
    ArrayList<Product> productsSelected = new ArrayList<>();
    Menu mainMenu;
    ProgressBar progress;
    SearchView searchView;
    MenuItem searchMenuItem;
    SwipeRefreshLayout swipeRefreshView;
    /**
     * Set to true before each GetProducts fetch; this class never sets it back to false.
     */
    Boolean isRefreshing = false;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    Messages messageMethods;
    DescriptionMethods descriptionMethods;
    TextView centerText;
    TabLayout tabLayout;
    CustomViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_products);

        configureView();
    }

    public void configureView() {
        mContext = this;
        // The static handle is assigned first, before the fetch in getData can start.
        activityInstance = this;

        FirebaseApp.initializeApp(this);

        // Action Bar Setup
        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag needs API 23 (M). It gives dark status icons that stay
        // readable on the white bar set on the next line. Older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(2);

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        messageMethods = new Messages(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        descriptionMethods.setUnits();

        listView = (ListView) findViewById(R.id.list);
        listView = (ListView) findViewById(R.id.list);
        centerText = (TextView) findViewById(R.id.center_text);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        // Progress starts hidden, and getData leaves it hidden when AppDelegate already holds
        // products.
        progress.setVisibility(View.GONE);

        changeTitle(mContext.getString(R.string.select_products));

        // Tab Layout
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Only one tab exists at this point, so PageAdapterSelectProduct below is built with a
        // count of 1.
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.all_products)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        // This local adapter shadows the adapter field, which this method leaves unset.
        PageAdapterSelectProduct adapter = new PageAdapterSelectProduct(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        // The page listener keeps the tab indicator in step with the pager, and the tab listener
        // below moves the pager when a tab is picked.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Overrides the library listener so the pager scrolls smoothly to the chosen tab's
                // page.
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
        });

        // Runs last because getData sets the visibility of progress, which must already be found.
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_select_products, menu);
        mainMenu = menu;

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // Lets the expanded search field fill the action bar width instead of its default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Links the view to this activity's searchable configuration from SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(mContext.getString(R.string.action_search_products));
        searchView.setFocusable(true);
        searchView.requestFocus();

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the query restores the full list.
                if (newText.length() == 0) {
                    AllProductsFragment.getActivityInstance().setAllItems();
                } else {
                    if (viewPager.getCurrentItem() == 1) {
                        AllProductsFragment.getActivityInstance().setItems(newText);
                    }

                    // From page 0 the pager first moves to page 1 and then filters. The check
                    // above already ran on page 0, so filtering happens only once, and the label
                    // check below then sees page 1.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(1);
                        AllProductsFragment.getActivityInstance().setItems(newText);
                    }

                    // A filtered list of exactly one row is labelled as no match, and any other
                    // count shows the searching label. For example, a query that leaves 1 row sets
                    // no_product_found on tab 0.
                    if (viewPager.getCurrentItem() == 1) {
                        if (AllProductsFragment.getActivityInstance().getItems().size() == 1) {
                            tabLayout.getTabAt(0).setText(mContext.getString(R.string.no_product_found));
                        } else {
                            tabLayout.getTabAt(0).setText(mContext.getString(R.string.searching_alL_products));
                        }
                    }
                }

                // Returning true tells SearchView the change was handled.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, since filtering already ran on each change in
                // onQueryTextChange.
                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing search rebuilds the tab bar and reloads the fragment with the current
                // selection.
                initializeUpdateTabLayout();

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // With two tabs, the tab for the page not on screen is removed. For example, on
                // page 1 tab 0 goes, so the remaining tab is at index 0 and is relabelled below.
                if (tabLayout.getTabCount() == 2) {
                    if (viewPager.getCurrentItem() == 1) {
                        tabLayout.removeTabAt(0);
                    } else if (viewPager.getCurrentItem() == 0) {
                        tabLayout.removeTabAt(1);
                    }
                }

                tabLayout.getTabAt(0).setText(mContext.getString(R.string.showing_alL_products));
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Same order as save and onBackPressed: clear the fragment handle, finish, then
                // clear this handle.
                AllProductsFragment.setActivityInstance(null);
                finish();
                setActivityInstance(null);
                return true;

            case R.id.action_done:
                save();
                return true;

            default:
                super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    public void connectionError() {
        // Show Pull to Refresh hint
        centerText.setText(mContext.getString(R.string.pull_to_refresh));
        centerText.setVisibility(View.VISIBLE);

        // Show Toast
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    public void refreshData() {
        // Unlike getData, this fetches whatever AppDelegate already holds.
        isRefreshing = true;
        (new GetProducts()).get(mContext);
    }

    public void save() {
        // The selection is copied to AppDelegate before the fragment handle is cleared below. With
        // no fragment, AppDelegate keeps its earlier selection.
        if (AllProductsFragment.getActivityInstance() != null) {
            appDelegate.setProductsSelected(AllProductsFragment.getActivityInstance().getProductsSelected());
        }

        // When the recommendations screen is open, its three calls run in this order before this
        // screen closes.
        if (RecommendationsViewController.getActivityInstance() != null) {
            RecommendationsViewController.getActivityInstance().cleanItems();
            RecommendationsViewController.getActivityInstance().scrollToProducts();
            RecommendationsViewController.getActivityInstance().removeItems();
        }

        AllProductsFragment.setActivityInstance(null);
        finish();
        setActivityInstance(null);
    }

    public void updateTabLayout(ArrayList<ActionProductRecommended> recommendations) {
        if (AllProductsFragment.getActivityInstance() != null) {
            // The selection is read only while the fragment is visible to the user. Otherwise
            // productsSelected keeps its last value.
            if (AllProductsFragment.getActivityInstance().getUserVisibleHint()) {
                productsSelected = AllProductsFragment.getActivityInstance().getProductsSelected();
            }
        }

        if (tabLayout.getTabCount() == 2) {
            // With two tabs and an empty recommendation list, the first tab is dropped and the
            // pager shows page 1. A non-empty list leaves the tabs unchanged.
            if (recommendations.size() <= 0) {
                tabLayout.removeTabAt(0);
                viewPager.setCurrentItem(1);
            }
        }
    }

    public void initializeUpdateTabLayout() {
        // Requires a non-null fragment handle, which is used three times without a check. The
        // selection is read and pushed back before refreshData, so the refresh runs with it.
        tabLayout.removeAllTabs();
        productsSelected = AllProductsFragment.getActivityInstance().getProductsSelected();
        tabLayout.addTab(tabLayout.newTab().setText(mContext.getString(R.string.all_products)));

        AllProductsFragment.getActivityInstance().updateProductsSelected(productsSelected);
        AllProductsFragment.getActivityInstance().refreshData();
        viewPager.setCurrentItem(1);
    }

    public void updateProductsSelected(ArrayList<Product> theProductsSelected) {
        // A new list, so later changes to the caller's list do not reach this field, though the
        // Product objects are shared. A null argument throws at size().
        productsSelected = new ArrayList<>();

        for (int i = 0; i < theProductsSelected.size(); i ++) {
            productsSelected.add(theProductsSelected.get(i));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void getData() {
        // Check for Products from AppDelegate
        if (appDelegate.getProducts().size() > 0) {
            progress.setVisibility(View.GONE);
        } else {
            isRefreshing = true;
            (new GetProducts()).get(mContext);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AllProductsFragment.setActivityInstance(null);
        finish();
        setActivityInstance(null);
    }

    public void changeTitle(String title) {
        SelectProductsViewController.this.getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle) {
        SelectProductsViewController.this.getSupportActionBar().setSubtitle(subtitle);
    }

    public static SelectProductsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectProductsViewController instance) {
        activityInstance = instance;
    }

    public ArrayList<Product> getProductsSelected() {
        return productsSelected;
    }

    public void setProductsSelected(ArrayList<Product> productsSelected) {
        // Stores the caller's list itself, unlike updateProductsSelected, which copies it.
        this.productsSelected = productsSelected;
    }

}
