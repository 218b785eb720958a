/*
 * Lists every product held in AppDelegate in a swipe-to-refresh list and lets the user tap
 * products in and out of a selection that is passed on to SelectProductsViewController. When the
 * fragment is visible, getData either uses the cached products or starts GetProducts. Then
 * initializeData seeds the selection, and setAllItems builds the full list or setItems builds a
 * list filtered by search text. Both end in setupList, which makes a new adapter that draws
 * section, product and blank rows. The selection lives in productsSelected and is matched by
 * product id. A static activityInstance lets other classes reach the fragment whose view was
 * created last.
 */
package org.valtebex.sas.fragment_setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.get.GetProducts;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlankGrey50;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListSelectProducts;
import org.valtebex.sas.model.ActionProductRecommended;
import org.valtebex.sas.model.Group;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommended;
import org.valtebex.sas.model.SprayRestriction;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.Messages;
import org.valtebex.sas.view_controllers.ProductDetailViewController;
import org.valtebex.sas.view_controllers.SelectProductsViewController;

public class AllProductsFragment extends Fragment {
    /**
     * Set in onCreateView, so it points at the fragment whose view was inflated most recently, not
     * necessarily one still shown.
     */
    private static AllProductsFragment activityInstance;
    private View view;
    Context mContext;
    ConversionMethods conversionMethods;
    DescriptionMethods descriptionMethods;
    Messages messageMethods;
    DateMethods dateMethods;
    TextView centerText;
    ArrayAdapter adapter;
    SwipeRefreshLayout swipeRefreshView;
    ProgressBar progress;
    Product restrictedProduct;
    private ListView listView;
    ArrayList<Item> items;
    /**
     * These badge views are reassigned for every product row in getView, so after drawing they
     * refer to the last row built.
     */
    View codeViewA, codeViewB, codeViewC, codeViewD;
    View mobilityViewA, mobilityViewB;
    TextView codeLabelA, codeLabelB, codeLabelC, codeLabelD;
    TextView mobilityLabelA, mobilityLabelB;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayList<ActionProductRecommended> recommendedProducts = new ArrayList<>();
    ArrayList<String> restrictedGroups = new ArrayList<>();
    ArrayList<Product> productsSelected = new ArrayList<>();
    Boolean showAll = false;

    /**
     * items is replaced again in onActivityCreated and on every list rebuild, so this first list
     * is only a placeholder.
     */
    public AllProductsFragment(){
        items = new ArrayList<>();
    }

    /**
     * Handles the tab becoming visible after the fragment is resumed; the first display is handled
     * in onActivityCreated, where isResumed is still false. Order matters: products are loaded or
     * reused, the selection is seeded, then the list is built.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && isResumed()) {
            getData();
            initializeData();
            SelectProductsViewController.getActivityInstance().updateTabLayout(recommendedProducts);
            setAllItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.all_products_fragment, container, false);
        mContext = container.getContext();
        activityInstance = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helpers need a Context, so they are made here rather than in the constructor.
        conversionMethods = new ConversionMethods(this.getContext());
        descriptionMethods = new DescriptionMethods(this.getContext());
        messageMethods = new Messages(this.getContext());
        dateMethods = new DateMethods(this.getContext());
        items = new ArrayList<>();
        centerText = (TextView) view.findViewById(R.id.center_text);
        progress = (ProgressBar) view.findViewById(R.id.progressBar);
        listView = (ListView) view.findViewById(R.id.list);

        //Add Swipe down to reload product data
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        // Set up the Customized OnRefreshListener
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Same load, seed and build sequence as setUserVisibleHint, for a fragment that is already
        // visible when it is created.
        if (this.getUserVisibleHint()) {
            getData();
            initializeData();
            SelectProductsViewController.getActivityInstance().updateTabLayout(recommendedProducts);
            setAllItems();
        }
    }

    /**
     * A new adapter is built on every call because setAllItems and setItems swap items for a new
     * list, and an ArrayAdapter keeps drawing the list it was created with.
     */
    public void setupList() {
        swipeRefreshView.setRefreshing(false);
        adapter = new ArrayAdapter(mContext, R.layout.view_select_products, R.id.text1, items) {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so a fresh view is inflated for every row each time the
                // list redraws.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item i = items.get(position);
                View lv = null;
                switch (i.getType()) {
                    case R.integer.list_item_section:
                        ListItemSection lis = (ListItemSection) i.getItem();
                        lv = inflater.inflate(R.layout.list_item_section, null);
                        TextView sectionText = (TextView) lv.findViewById(R.id.text1);
                        sectionText.setText(lis.getFirstText());
                        // A clickable row view takes the touch itself, so rows whose hide-tap flag
                        // is true never reach onItemClick and show no tap highlight.
                        lv.setClickable(lis.getHideTapEffect());
                        break;
                    case R.integer.list_selected_product:
                        final ListSelectProducts lisp = (ListSelectProducts) i.getItem();
                        lv = inflater.inflate(R.layout.list_selected_product, null);

                        TextView text1 = (TextView) lv.findViewById(R.id.text1);
                        TextView text2 = (TextView) lv.findViewById(R.id.text2);
                        TextView text3 = (TextView) lv.findViewById(R.id.text3);
                        TextView text4 = (TextView) lv.findViewById(R.id.text4);
                        TextView text5 = (TextView) lv.findViewById(R.id.text5);
                        View rightView = lv.findViewById(R.id.rightView);
                        TextView rightViewText = (TextView) lv.findViewById(R.id.rightViewText);

                        ImageView imgLayoutDisclosure = (ImageView) lv.findViewById(R.id.disclosure_indicator);
                        ImageView imgLayoutInfo = (ImageView) lv.findViewById(R.id.info);
                        imgLayoutInfo.setColorFilter(ContextCompat.getColor(mContext, R.color.Black));
                        imgLayoutDisclosure.setColorFilter(ContextCompat.getColor(mContext, R.color.Black));

                        mobilityLabelA = (TextView) lv.findViewById(R.id.mobilityLabelA);
                        mobilityLabelB = (TextView) lv.findViewById(R.id.mobilityLabelB);
                        codeLabelA = (TextView) lv.findViewById(R.id.codeLabelA);
                        codeLabelB = (TextView) lv.findViewById(R.id.codeLabelB);
                        codeLabelC = (TextView) lv.findViewById(R.id.codeLabelC);
                        codeLabelD = (TextView) lv.findViewById(R.id.codeLabelD);
                        mobilityViewA = lv.findViewById(R.id.mobilityViewA);
                        mobilityViewB = lv.findViewById(R.id.mobilityViewB);
                        codeViewA = lv.findViewById(R.id.codeViewA);
                        codeViewB = lv.findViewById(R.id.codeViewB);
                        codeViewC = lv.findViewById(R.id.codeViewC);
                        codeViewD = lv.findViewById(R.id.codeViewD);
                        //Rounded View
                        GradientDrawable gradientDrawableProductViews = new GradientDrawable();
                        gradientDrawableProductViews.setCornerRadius(conversionMethods.convertDiptoPixel(8).intValue());
                        gradientDrawableProductViews.setColor(mContext.getResources().getColor(R.color.grey_400));

                        mobilityViewA.setVisibility(View.GONE);
                        mobilityViewB.setVisibility(View.GONE);
                        codeViewA.setVisibility(View.GONE);
                        codeViewB.setVisibility(View.GONE);
                        codeViewC.setVisibility(View.GONE);
                        codeViewD.setVisibility(View.GONE);

                        // Red restriction badge with 10 dp corners; only its look and text are set
                        // here, not its visibility.
                        GradientDrawable gradientDrawableRightViews = new GradientDrawable();
                        gradientDrawableRightViews.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawableRightViews.setCornerRadius(conversionMethods.convertDiptoPixel(10).intValue());
                        gradientDrawableRightViews.setColor(appDelegate.getDefaultRedColor());
                        rightView.setBackground(gradientDrawableRightViews);
                        rightViewText.setText(mContext.getString(R.string.spray_restriction).toUpperCase());

                        text1.setText(lisp.getFirstText());
                        // text2 is made visible only for non-blank text; otherwise it keeps its
                        // layout visibility.
                        if(!lisp.getSecondText().trim().isEmpty()){
                            text2.setVisibility(View.VISIBLE);
                        }
                        text2.setText(lisp.getSecondText());
                        text3.setText(lisp.getThirdText());
                        text4.setText(lisp.getFourthText());
                        text5.setText(lisp.getFifthText());

                        final Product product = lisp.getProduct();

                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setCornerRadius(conversionMethods.convertDiptoPixel(8).intValue());
                        gradientDrawable.setColor(mContext.getResources().getColor(R.color.grey_400));

                        // Only the first two recommended entries become mobility badges. The first
                        // is shown unless it is "NA". The second is shown only if it differs from
                        // the first and is not "NA". For example, ["Systemic","Systemic"] shows
                        // only A. ["NA","Contact"] leaves mobilityTextSet empty, so only B shows
                        // "CONTACT".
                        String mobilityTextSet = "";
                        for (int j = 0; product.getRecommended() != null && j < product.getRecommended().size(); j++) {
                            Recommended recommended = product.getRecommended().get(j);
                            switch (j) {
                                case 0:
                                    if(!recommended.getMobility().equals("NA")){
                                        mobilityTextSet = recommended.getMobility();
                                        mobilityViewA.setVisibility(View.VISIBLE);
                                        mobilityViewA.setBackground(gradientDrawable);
                                        mobilityLabelA.setText(recommended.getMobility().toUpperCase());
                                    }
                                    break;
                                case 1:
                                    if (!recommended.getMobility().equals(mobilityTextSet) && !recommended.getMobility().equals("NA")) {
                                        mobilityViewB.setVisibility(View.VISIBLE);
                                        mobilityViewB.setBackground(gradientDrawable);
                                        mobilityLabelB.setText(recommended.getMobility().toUpperCase());
                                    }
                                    break;
                            }
                        }
                        // Up to four group codes fill badges A to D in order; a fifth or later
                        // group is never drawn.
                        if(product.getGroup() != null) {
                            for (int j = 0; j < product.getGroup().size(); j++) {
                                Group group = product.getGroup().get(j);
                                switch (j) {
                                    case 0:
                                        codeViewA.setVisibility(View.VISIBLE);
                                        codeViewA.setBackground(gradientDrawableProductViews);
                                        codeLabelA.setText(group.getCode().toUpperCase());
                                        break;
                                    case 1:
                                        codeViewB.setVisibility(View.VISIBLE);
                                        codeViewB.setBackground(gradientDrawableProductViews);
                                        codeLabelB.setText(group.getCode().toUpperCase());
                                        break;
                                    case 2:
                                        codeViewC.setVisibility(View.VISIBLE);
                                        codeViewC.setBackground(gradientDrawableProductViews);
                                        codeLabelC.setText(group.getCode().toUpperCase());
                                        break;
                                    case 3:
                                        codeViewD.setVisibility(View.VISIBLE);
                                        codeViewD.setBackground(gradientDrawableProductViews);
                                        codeLabelD.setText(group.getCode().toUpperCase());
                                        break;
                                }
                            }
                        }

                        // The info icon opens the detail screen separately from a row tap, handing
                        // over the product through AppDelegate.
                        imgLayoutInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appDelegate.setProductSelected(lisp.getProduct());
                                Intent intent = new Intent(mContext, ProductDetailViewController.class);
                                mContext.startActivity(intent);
                            }
                        });
                        // The disclosure icon works as a check mark and is shown only while the
                        // product's id is in productsSelected.
                        if (isProductAlreadySelected(product) < 0) {
                            imgLayoutDisclosure.setVisibility(View.GONE);
                        } else {
                            imgLayoutDisclosure.setVisibility(View.VISIBLE);
                        }
                        lv.setClickable(lisp.getHideTapEffect());
                        break;
                    default:
                        // Any other type, such as the trailing blank row, is drawn as a clickable
                        // spacer so that taps on it are swallowed.
                        lv = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        lv.setClickable(true);
                        break;
                }
                return lv;
            }
        };
        progress.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        // A row tap toggles the product. If its id is missing it is appended, otherwise the entry
        // at the found index is removed. The whole list is then pushed to the host, and the
        // adapter is refreshed so that the check icons update.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Item i = items.get(position);
                if (i.getType() == R.integer.list_selected_product) {
                    ListSelectProducts lisp = (ListSelectProducts) i.getItem();
                    Product product = lisp.getProduct();
                    Integer isSelected = isProductAlreadySelected(product);
                    if (isSelected < 0) {
                        productsSelected.add(product);
                        SelectProductsViewController.getActivityInstance().updateProductsSelected(productsSelected);
                        adapter.notifyDataSetChanged();
                    } else {
                        productsSelected.remove(productsSelected.get(isSelected));
                        SelectProductsViewController.getActivityInstance().updateProductsSelected(productsSelected);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Ignored while the tab is hidden. It rebuilds the rows, then passes its own selection through
     * updateProductsSelected, which copies it and redraws.
     */
    public void productsLoaded() {
        if (this.getUserVisibleHint()) {
            progress.setVisibility(View.GONE);
            swipeRefreshView.setRefreshing(false);
            setAllItems();
            updateProductsSelected(productsSelected);
        }
    }

    /**
     * Clearing the adapter also empties the list it was built on, so no stale rows remain behind
     * the error text.
     */
    public void productsLoadFailed() {
        if (this.getUserVisibleHint()) {
            swipeRefreshView.setRefreshing(false);
            progress.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.clear();
            }
            connectionError();
        }
    }

    /**
     * Casts mContext to Activity, so the context must be an Activity; the popup is skipped while
     * that activity is finishing.
     */
    public void connectionError() {
        centerText.setText(mContext.getString(R.string.pull_to_refresh));
        centerText.setVisibility(View.VISIBLE);

        if (!((Activity) mContext).isFinishing()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Appends without checking for duplicates, so calling this for an already selected product
     * puts it in the list twice.
     */
    public void restrictedProductSelected(Product product) {
        if (this.getUserVisibleHint()) {
            productsSelected.add(product);
            SelectProductsViewController.getActivityInstance().updateProductsSelected(productsSelected);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Because getData reuses cached products, a pull to refresh only stops the spinner once
     * products exist and does not fetch again.
     */
    public void refreshData() {
        getData();
    }

    /**
     * Copies AppDelegate's selection only when the local one is null or empty, so a non-empty
     * local selection survives revisits to the tab.
     */
    public void initializeData() {
        if (productsSelected == null || productsSelected.size() == 0) {
            productsSelected = new ArrayList<>(appDelegate.getProductsSelected());
        }
    }

    /**
     * Any non-empty cached product list counts as loaded; only an empty one starts a GetProducts
     * request.
     */
    public void getData() {
        if (appDelegate.getProducts().size() > 0) {
            swipeRefreshView.setRefreshing(false);
            progress.setVisibility(View.GONE);
        } else {
            GetProducts getProducts = new GetProducts();
            getProducts.get(mContext);
        }
    }

    /**
     * The loop does not stop at a match, so this returns the last matching index, or -1 when none
     * match.
     */
    public Integer isGroupAlreadyInArray(String code) {
        Integer result = -1;
        for (int i = 0; i < restrictedGroups.size(); i++) {
            String group = restrictedGroups.get(i);
            if (group.equals(code)) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns the first index whose product id equals the given one, or -1; callers treat a
     * negative result as not selected.
     */
    public Integer isProductAlreadySelected(Product productCompare) {
        Integer result = -1;
        for (int i = 0; i < productsSelected.size(); i++) {
            Product product = productsSelected.get(i);
            if (productCompare.getProductId().equals(product.getProductId())) {
                return i;

            }
        }
        return result;
    }

    /**
     * Clears the old adapter first, then builds one row per cached product plus a trailing blank
     * row. With no products the list stays empty and the center text explains why. A product
     * without a code gets an underscore after the R.string.epa label.
     */
    public void setAllItems() {
        if (adapter != null) {
            adapter.clear();
        }
        items = new ArrayList<>();
        swipeRefreshView.setRefreshing(false);
        if (appDelegate.getProducts().size() > 0) {
            centerText.setVisibility(View.GONE);
            for (int i = 0; i < appDelegate.getProducts().size(); i++) {
                Product product = appDelegate.getProducts().get(i);

                ListSelectProducts lisp = new ListSelectProducts();
                lisp.setFirstText(product.getName());
                if (product.getCode() != null) {
                    lisp.setThirdText(mContext.getString(R.string.epa) + " " + product.getCode());
                } else {
                    lisp.setThirdText(mContext.getString(R.string.epa) + " _");
                }
                if (product.getDose() != null) {
                    // An empty unit string is passed on to the rate description.
                    String unit = "";
                    lisp.setSecondText(descriptionMethods.setDescriptionProductRate(product.getDose().getValue(), product.getDose().getUnit(), unit));
                }
                lisp.setProduct(product);
                if (product.getRecommended() != null) {
                    lisp.setFourthText(descriptionMethods.setDescriptionProductsDisease(product.getRecommended()));
                }
                // getActiveIngredients is dereferenced without a null check, so each product must
                // supply a list, even an empty one.
                if (product.getActiveIngredients().size() != 0) {
                    lisp.setFifthText(descriptionMethods.setDescriptionActiveIngredients(product.getActiveIngredients()));
                }
                items.add(new Item(lisp, lisp.getType()));
            }
            ListItemBlankGrey50 blankGrey50 = new ListItemBlankGrey50();
            items.add(new Item(blankGrey50, blankGrey50.getType()));
        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.no_products_registered));
        }
        setupList();
    }

    /**
     * Builds the same rows as setAllItems but keeps only matches for newText. Names match without
     * regard to case. If that fails, a product with a code is kept only when the code contains
     * newText, matched with case, and only codeless products fall back to ingredient text. For
     * example, searching "abc" keeps "ABC Fungicide", but drops a coded product whose only match
     * is an ingredient. An empty newText keeps every product.
     */
    public void setItems(String newText) {
        if (adapter != null) {
            adapter.clear();
        }
        items = new ArrayList<>();
        if (appDelegate.getProducts().size() > 0) {
            centerText.setVisibility(View.GONE);
            for (int i = 0; i < appDelegate.getProducts().size(); i++) {
                Product product = appDelegate.getProducts().get(i);

                ListSelectProducts lisp = new ListSelectProducts();
                lisp.setFirstText(product.getName());
                if (product.getCode() != null) {
                    lisp.setThirdText(mContext.getString(R.string.epa) + " " + product.getCode());
                } else {
                    lisp.setThirdText(mContext.getString(R.string.epa) + " _");
                }
                if (product.getDose() != null) {
                    String unit = "";
                    lisp.setSecondText(descriptionMethods.setDescriptionProductRate(product.getDose().getValue(), product.getDose().getUnit(), unit));
                }
                lisp.setProduct(product);
                if (product.getRecommended() != null) {
                    lisp.setFourthText(descriptionMethods.setDescriptionProductsDisease(product.getRecommended()));
                }
                if (product.getActiveIngredients().size() != 0) {
                    lisp.setFifthText(descriptionMethods.setDescriptionActiveIngredients(product.getActiveIngredients()));
                }
                // Ingredient text is computed for every product, even those already matched by
                // name.
                String ingredients = descriptionMethods.setDescriptionActiveIngredients(product.getActiveIngredients());
                if (product.getName().toLowerCase().contains(newText.toLowerCase())) {
                    items.add(new Item(lisp, lisp.getType()));
                } else {
                    if (product.getCode() != null) {
                        if (product.getCode().contains(newText)) {
                            items.add(new Item(lisp, lisp.getType()));
                        }
                    } else if (ingredients.toLowerCase().contains(newText.toLowerCase())) {
                        items.add(new Item(lisp, lisp.getType()));
                    }
                }
            }
            ListItemBlankGrey50 blankGrey50 = new ListItemBlankGrey50();
            items.add(new Item(blankGrey50, blankGrey50.getType()));
        } else {
            centerText.setVisibility(View.VISIBLE);
            centerText.setText(mContext.getString(R.string.no_products_registered));
        }
        setupList();
    }

    /**
     * Returns true as soon as any restriction of type R.string.spray in the selected field season
     * has a group code equal to one of the product's group codes. For example, a spray restriction
     * on group "3" and a product with groups ["11","3"] gives true. Restrictions with a null
     * restriction object are skipped.
     */
    public Boolean setSprayProductRestriction(Product product) {
        for (int i = 0; i < appDelegate.getFieldSeasonSelected().getSprayRestrictions().size(); i++) {
            SprayRestriction sprayRestriction = appDelegate.getFieldSeasonSelected().getSprayRestrictions().get(i);
            if (sprayRestriction.getRestriction() != null && sprayRestriction.getRestriction().getType().equals(mContext.getString(R.string.spray))) {
                for (int j = 0; j < product.getGroup().size(); j++) {
                    Group group = product.getGroup().get(j);
                    if (group.getCode().equals(sprayRestriction.getGroup().getCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps a copy so later changes to the caller's list do not alter this fragment's selection.
     */
    public void updateProductsSelected(ArrayList<Product> productsSelected) {
        this.productsSelected = new ArrayList<>();
        this.productsSelected = new ArrayList<>(productsSelected);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static AllProductsFragment getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(AllProductsFragment activityInstance) {
        AllProductsFragment.activityInstance = activityInstance;
    }


    /**
     * Returns a copy, so callers cannot change the internal selection through it.
     */
    public ArrayList<Product> getProductsSelected() {
        return new ArrayList<>(productsSelected);
    }

    /**
     * Unlike updateProductsSelected, this stores the caller's list itself, so later changes to
     * that list show up here.
     */
    public void setProductsSelected(ArrayList<Product> productsSelected) {
        this.productsSelected = productsSelected;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Replacing items does not rebuild the adapter, which keeps drawing the list it was created
     * with until setupList runs again.
     */
    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }
}
