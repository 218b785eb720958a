/*
 * Exercises the product part of the recommendation form. It covers the products screen, where
 * products are searched and toggled, the detail screen showing a product's label, and the rate
 * screen, where a chosen product's rate and unit are set or the product is removed. The static
 * helpers are shared with other tests. `openProducts`, `choose`, `openRate` and `remove` start
 * from a form opened by `RecommendationTest.openForm`. `stepper`, `unit` and `marked` find rows by
 * their views instead of fixed positions. Each test reads a choice back from the form's list text
 * and from `AppDelegate`'s selection, so the screen and the shared state are checked together.
 */
package org.valtebex.sas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import org.valtebex.sas.fragment_setup.AllProductsFragment;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.view_controllers.ProductDetailViewController;
import org.valtebex.sas.view_controllers.RecommendationsViewController;
import org.valtebex.sas.view_controllers.SelectProductRateViewController;
import org.valtebex.sas.view_controllers.SelectProductsViewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.valtebex.sas.RecommendationTest.list;
import static org.valtebex.sas.RecommendationTest.openForm;

public class ProductsTest extends AppTestBase {

    static SelectProductsViewController openProducts(RecommendationsViewController form) {
        tap(list(form), form.getString(R.string.select_products));
        return follow(SelectProductsViewController.class);
    }

    /**
     * The products list lives in the view of `AllProductsFragment`, reached through its static
     * instance, so this only works after a products screen has been opened.
     */
    static ListView products() {
        return AllProductsFragment.getActivityInstance().getView().findViewById(R.id.list);
    }

    /** Picks products on the products screen and saves the choice. */
    static void choose(RecommendationsViewController form, String... names) {
        // The products screen must be open before tapping, because `products()` needs its
        // fragment; the Done item is what saves the choice.
        SelectProductsViewController screen = openProducts(form);
        for (String name : names) tap(products(), name);
        shadowOf(screen).clickMenuItem(R.id.action_done);
    }

    static boolean marked(ListView list, int position) {
        // Builds a fresh row view from the adapter, so the result reflects the adapter's current
        // state even for rows that are off screen. A visible disclosure indicator marks a chosen
        // item.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.disclosure_indicator).getVisibility() == View.VISIBLE;
    }

    static SelectProductRateViewController openRate(RecommendationsViewController form, String name) {
        tap(list(form), name);
        return follow(SelectProductRateViewController.class);
    }

    /**
     * The stepper row is found as the first row holding a plus button. If no row has one, the test
     * fails instead of reading a wrong row.
     */
    static int stepper(ListView list) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).findViewById(R.id.plus_button) != null) return i;
        }
        throw new AssertionError("no stepper");
    }

    static String rate(ListView list) {
        // The stepper row reads as minus, value with unit, plus, for example "-\n15.4 fl
        // oz/acre\n+\n".
        return texts(rows(list).get(stepper(list)));
    }

    /** The row of a unit option, by its exact label. */
    static int unit(ListView list, String label) {
        // Uses an exact match, so "oz/acre" does not hit "fl oz/acre". Rows without a main label
        // are skipped.
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            TextView text = rows.get(i).findViewById(R.id.main_label);
            if (text != null && text.getText().toString().equals(label)) return i;
        }
        throw new AssertionError("no unit " + label);
    }

    /** Types into the latest input dialog and sets it. */
    static void typeAndSet(String text) {
        // The latest alert dialog's view is taken as its input field. Idling the main looper after
        // pressing the positive button lets the screen's posted updates run before the caller
        // asserts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Holds a stepper button down for ten seconds and lets go. */
    static void hold(View button) {
        // Idling the main looper for ten seconds runs every repeat queued while the button is
        // held. The ACTION_UP event ends the press.
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Deletes the product from its rate screen through the sheet's remove button. */
    static void remove(SelectProductRateViewController screen) {
        // The delete item opens a sheet as a dialog fragment. Idling lets that fragment be added,
        // so it is the first fragment when its remove button is clicked.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) screen.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.remove_product).performClick();
    }

    @Test
    public void productsAreSearchedToggledAndSaved() {
        RecommendationsViewController form = openForm(this, "Balm");
        SelectProductsViewController screen = openProducts(form);
        // Lets the screen's posted work run before the search action is expanded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MenuItem item = ((Toolbar) screen.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Each pair is a query and the product expected in the first row. Every query in the loop
        // leaves exactly two rows.
        String[][] found = {{"azo", "Azorel 2.08SC"}, {"90103", "Cyflu 62.5WG"}, {"sulfur", "Sulfora 80DF"}};
        for (String[] f : found) {
            search.setQuery(f[0], false);
            assertEquals(2, products().getAdapter().getCount());
            assertEquals(f[1], texts(products()).split("\n")[0]);
        }
        search.setQuery("", false);
        // Clearing the query brings back all seven rows.
        assertEquals(7, products().getAdapter().getCount());

        tap(products(), "Pyrabos");
        tap(products(), "Cyflu");
        // A second tap on the same product toggles it off again.
        tap(products(), "Cyflu");
        assertTrue(marked(products(), row(products(), "Pyrabos")));
        assertFalse(marked(products(), row(products(), "Cyflu")));
        // The info button of a row opens the detail screen.
        products().getAdapter().getView(row(products(), "Thiramix"), null, products()).findViewById(R.id.info).performClick();
        assertTrue(texts(list(follow(ProductDetailViewController.class))).startsWith("Thiramix 65WP"));

        // Only the product still marked reaches the form, shown with its default rate of 23
        // oz/acre.
        shadowOf(screen).clickMenuItem(R.id.action_done);
        String rows = texts(list(form));
        assertTrue(rows, rows.contains("Pyrabos 38WG \u2022 23 oz/acre"));
        assertFalse(rows, rows.contains("Cyflu") || rows.contains("Thiramix"));
    }

    @Test
    public void productDetailsShowTheLabel() {
        RecommendationsViewController form = openForm(this, "Balm");
        openProducts(form);
        products().getAdapter().getView(row(products(), "Azorel"), null, products()).findViewById(R.id.info).performClick();
        ProductDetailViewController detail = follow(ProductDetailViewController.class);
        // The detail list holds the product's label fields, dose range and restrictions; its 6.2
        // to 15.4 fl oz/acre range bounds the rate tests below.
        assertEquals("Azorel 2.08SC\nazoxystrobin\nEPA Reg. No. 90102-4\nFRAC\n11\nRECOMMENDED\nAnthracnose\nSYSTEMIC\n"
                + "DOSE\n6.2 - 15.4 fl oz/acre\nRESTRICTIONS\nMaximum rate per application\n15.4 fl oz/acre\nRate\n"
                + "Maximum consecutive applications\n2 consecutive applications\nSpray\nMinimum period before harvest\nSame day\nHarvest\n"
                + "Alternate with a fungicide of another group after two applications.\nNote\n", texts(list(detail)));
        // Going back finishes the detail screen and clears the product selected in `AppDelegate`.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        assertNull(AppDelegate.getInstance().getProductSelected());
    }

    @Test
    public void rateIsSteppedAndTheProductRemoved() {
        RecommendationsViewController form = openForm(this, "Balm");
        choose(form, "Azorel");
        SelectProductRateViewController screen = openRate(form, "Azorel");
        ListView list = list(screen);
        // The rate starts at the maximum, 15.4, and one minus step lowers it by 0.1 to 15.3. The
        // form row shows the change without saving.
        assertEquals("-\n15.4 fl oz/acre\n+\n", rate(list));
        rows(list).get(stepper(list)).findViewById(R.id.minus_button).performClick();
        assertEquals("-\n15.3 fl oz/acre\n+\n", rate(list));
        assertTrue(texts(list(form)).contains("Azorel 2.08SC \u2022 15.3 fl oz/acre"));

        // Removing finishes the rate screen and empties the shared selection.
        remove(screen);
        assertTrue(screen.isFinishing());
        assertTrue(AppDelegate.getInstance().getProductsSelected().isEmpty());
        assertFalse(texts(list(form)).contains("Azorel"));
    }

    @Test
    public void typedRateIsClampedLongPressStopsAtTheLimitAndUnitsFollowTheRules() {
        RecommendationsViewController form = openForm(this, "Balm");
        choose(form, "Azorel", "Sulfora", "Berrycap");
        SelectProductRateViewController screen = openRate(form, "Azorel");
        ListView list = list(screen);
        // Azorel's rate screen has no unit section header.
        assertFalse(texts(list).contains(form.getString(R.string.select_rate_unit).toUpperCase()));
        tap(list, stepper(list));
        // A typed 999 is clamped to the maximum of 15.4.
        typeAndSet("999");
        assertEquals("-\n15.4 fl oz/acre\n+\n", rate(list));
        tap(list, stepper(list));
        // Typing 1 and 2 shows 1.2; a backspace leaves 1.
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        input.append("12");
        input.getText().delete(2, 3);
        assertEquals("1", input.getText().toString());
        // A typed 1 is below the 6.2 minimum, so it is clamped up to 6.2.
        typeAndSet("1");
        assertEquals("-\n6.2 fl oz/acre\n+\n", rate(list));
        assertTrue(texts(list(form)).contains("Azorel 2.08SC \u2022 6.2 fl oz/acre"));

        View plus = rows(list).get(stepper(list)).findViewById(R.id.plus_button);
        // Holding plus for ten seconds stops at 15.4, and a further click stays there.
        hold(plus);
        plus.performClick();
        assertEquals("-\n15.4 fl oz/acre\n+\n", rate(list));
        shadowOf(screen).clickMenuItem(R.id.action_done);
        // Resuming the form makes it rebuild its rows from the saved rate.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
        assertTrue(texts(list(form)).contains("Azorel 2.08SC \u2022 15.4 fl oz/acre"));

        list = list(openRate(form, "Sulfora"));
        // Sulfora starts on the oz/acre unit.
        assertTrue(marked(list, unit(list, "oz/acre")));
        // Switching to lb/acre resets the rate to 1, while the form row shows "--" for the rate.
        tap(list, unit(list, "lb/acre"));
        assertEquals("-\n1 lb/acre\n+\n", rate(list));
        assertTrue(texts(list(form)).contains("Sulfora 80DF \u2022 -- lb/acre"));
        tap(list, unit(list, form.getString(R.string.other)));
        // A custom unit typed under Other is shown shortened, "gallons/acre" as "gallons/ac", and
        // Other stays marked.
        typeAndSet("gallons/acre");
        assertEquals("-\n1 gallons/ac\n+\n", rate(list));
        assertTrue(marked(list, unit(list, form.getString(R.string.other))));
        tap(list, unit(list, form.getString(R.string.other)));
        // A blank custom unit drops back to oz/acre.
        typeAndSet(" ");
        assertEquals("-\n1 oz/acre\n+\n", rate(list));

        list = list(openRate(form, "Berrycap"));
        tap(list, stepper(list));
        typeAndSet("372");
        // Starting near each end, a held plus stops at 3.75 and a held minus at 1.5 lb/acre.
        hold(rows(list).get(stepper(list)).findViewById(R.id.plus_button));
        assertEquals("-\n3.75 lb/acre\n+\n", rate(list));
        tap(list, stepper(list));
        typeAndSet("153");
        hold(rows(list).get(stepper(list)).findViewById(R.id.minus_button));
        assertEquals("-\n1.5 lb/acre\n+\n", rate(list));
    }

    @Test
    public void selectionIsKeptAcrossTheProductScreens() {
        RecommendationsViewController form = openForm(this, "Balm");
        choose(form, "Berrycap", "Sulfora");
        SelectProductsViewController screen = openProducts(form);
        assertTrue(marked(products(), row(products(), "Berrycap")));
        assertTrue(marked(products(), row(products(), "Sulfora")));
        assertFalse(marked(products(), row(products(), "Azorel")));
        // Untoggling Berrycap and then leaving with Home instead of Done does not save, so the
        // form still lists it.
        tap(products(), "Berrycap");
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(texts(list(form)).contains("Berrycap"));

        SelectProductRateViewController rate = openRate(form, "Sulfora");
        tap(list(rate), stepper(list(rate)));
        // A typed 25 is kept as 2.5 oz/acre when the rate screen is reopened.
        typeAndSet("25");
        shadowOf(rate).clickMenuItem(R.id.action_done);
        rate = openRate(form, "Sulfora");
        assertEquals("-\n2.5 oz/acre\n+\n", rate(list(rate)));
        // Removing Sulfora on its rate screen also unmarks it on the products screen.
        remove(rate);

        openProducts(form);
        assertTrue(marked(products(), row(products(), "Berrycap")));
        assertFalse(marked(products(), row(products(), "Sulfora")));
    }
}
