package org.valtebex.sas;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensSignInWithEmailAndPasswordInputs() {
        launch(MainActivity.class);
        LoginViewController login = follow(LoginViewController.class);
        ListView list = login.findViewById(R.id.list);
        EditText email = rows(list).get(1).findViewById(R.id.main_text);
        EditText password = rows(list).get(2).findViewById(R.id.main_text);
        assertEquals(login.getString(R.string.email), email.getHint().toString());
        assertEquals(login.getString(R.string.password), password.getHint().toString());
    }
}
