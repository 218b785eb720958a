/*
 * Robolectric tests that sign in, open the About screen from the menu and compare its rows as
 * newline-joined text. They follow taps into the terms and contact screens and check the intents
 * started for web and mail rows.
 */
package org.valtebex.sas;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valtebex.sas.view_controllers.AboutViewController;
import org.valtebex.sas.view_controllers.ContactViewController;
import org.valtebex.sas.view_controllers.TermsViewController;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppTestBase {

    ListView openAbout() {
        choose(signIn(), R.id.action_about);
        return follow(AboutViewController.class).findViewById(R.id.list);
    }

    static Intent opened() {
        // Returns and removes the next intent recorded by the shadow application, or null if there
        // is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void organizationsByTypeThenTermsContactAndFooterAndAnOrganizationOpensItsWebsite() {
        ListView list = openAbout();
        String shown = texts(list);
        assertTrue(shown, shown.endsWith("\nREALIZATION\nNational Institute of Food and Agriculture\nnifa.usda.gov\nFlorida Strawberry Growers Association\n"
                + "floridastrawberry.org\nUF/IFAS\nifas.ufl.edu\nValteBex\nvaltebex.example.org\nWEATHER DATA SOURCES\nFlorida Automated Weather Network\n"
                + "fawn.ifas.ufl.edu\nNational Weather Service\nweather.gov\nDark Sky\ndarksky.net\nDEVELOPMENT\nValteBex\nvaltebex.example.org\nAustn\n"
                + "austn.example.org\nTerms of use\nContact\n© ValteBex " + LocalDate.now().getYear() + "\nv2.0\n"));
        tap(list, "Florida Automated Weather Network");
        Intent web = opened();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Tapping an organization row starts a view intent for the https form of the host shown
        // under it.
        assertEquals("https://fawn.ifas.ufl.edu", web.getDataString());
    }

    @Test
    public void termsShowTheTermsText() {
        tap(openAbout(), "Terms of use");
        TermsViewController terms = follow(TermsViewController.class);
        // texts ends each row with a newline, so the terms screen must hold the whole terms string
        // as a single row.
        assertEquals(terms.getString(R.string.terms_text) + "\n", texts(terms.findViewById(R.id.list)));
    }

    @Test
    public void contactsListBothAndATapWritesAMailToThatContact() {
        tap(openAbout(), "Contact");
        ListView list = follow(ContactViewController.class).findViewById(R.id.list);
        // Each contact takes five rows: name, title, institution, department and address.
        assertEquals("Clyde Fraisse\nProfessor\nUniversity of Florida\nAgricultural and Biological Engineering\nfraisse@example.org\n"
                + "Natalia Peres\nProfessor\nUniversity of Florida\nGulf Coast Research and Education Center\nperes@example.org\n", texts(list));
        tap(list, "Natalia Peres");
        Intent mail = opened();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // Only the prefix is checked, so the subject text can change without breaking the test.
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:peres@example.org?subject="));
    }
}
