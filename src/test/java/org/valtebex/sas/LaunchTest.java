/*
 * Checks that the launcher, with nobody signed in, leads to the sign-in list, whose rows 1 and 2
 * are the email and password inputs, known by their hints.
 */
package org.valtebex.sas;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensSignInWithEmailAndPasswordInputs() {
        ListView list = loginList();
        EditText email = rows(list).get(1).findViewById(R.id.main_text);
        EditText password = rows(list).get(2).findViewById(R.id.main_text);
        assertEquals(list.getContext().getString(R.string.email), email.getHint().toString());
        assertEquals(list.getContext().getString(R.string.password), password.getHint().toString());
    }
}
