/*
 * Tests account registration from the sign-in list: row 5 opens the register screen, and `save`
 * fills the fields by row and presses Save. A valid entry must show the activation message, close
 * the screen and leave a user on the test server whose stored password is the MD5 of the typed
 * one. Invalid input must be refused on the device, one check at a time, before any request is
 * sent, and an email that is already registered must be refused by the server.
 */
package org.valtebex.sas;

import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.valtebex.sas.util.Md5Encrypt;
import org.valtebex.sas.view_controllers.RegisterViewController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    static RegisterViewController openRegister() {
        ListView list = loginList();
        // The row is clicked with 5 as both its position and its id.
        list.performItemClick(rows(list).get(5), 5, 5);
        return follow(RegisterViewController.class);
    }

    static void save(RegisterViewController register, String name, String email, String password, String retype) {
        ListView list = register.findViewById(R.id.list);
        // Rows 1, 2, 4, 5 and 6 take the name, last name, email, password and retype; row 3 is not
        // typed into, and the last name is always "Runner".
        type(list, 1, name);
        type(list, 2, "Runner");
        type(list, 4, email);
        type(list, 5, password);
        type(list, 6, retype);
        shadowOf(register).clickMenuItem(R.id.action_save);
    }

    @Test
    public void createAccountRegistersAndReturnsToSignInWithTheActivationMessage() throws Exception {
        RegisterViewController register = openRegister();
        save(register, "Rita", "rita@example.com", "straw456", "straw456");
        waitForMessage(register.getString(R.string.an_activation_link_was_sent_to) + " rita@example.com. " + register.getString(R.string.check_junk_folder_message));
        assertTrue(register.isFinishing());
        JSONObject user = server.users().get("rita@example.com");
        assertEquals("Rita", user.getString("name"));
        assertEquals("Runner", user.getString("lastName"));
        assertEquals(new Md5Encrypt().md5("straw456"), user.getString("passwd"));
    }

    @Test
    public void registrationChecksTheInputAndRefusesAKnownEmail() {
        RegisterViewController register = openRegister();
        int mark = server.log().size();
        // The order of the checks is blank name, email without a domain ending, a three-letter
        // password, then mismatched passwords, each with its own message.
        save(register, " ", "ron@example.com", "straw456", "straw456");
        waitForMessage(register.getString(R.string.type_name_message));
        save(register, "Ron", "ron@example", "straw456", "straw456");
        waitForMessage(register.getString(R.string.type_valid_email));
        save(register, "Ron", "ron@example.com", "abc", "abc");
        waitForMessage(register.getString(R.string.type_valid_password));
        save(register, "Ron", "ron@example.com", "straw456", "straw457");
        waitForMessage(register.getString(R.string.password_doesnt_match));
        // None of the four refused saves reached the register request.
        assertFalse(sentSince(mark).contains("register"));
        // This email already belongs to a seeded user, so the server refuses it.
        save(register, "Ron", "grower@example.com", "straw456", "straw456");
        waitForMessage(register.getString(R.string.user_already_registered));
    }
}
