/*
 * Drives the sign-in screen end to end against the server that AppTestBase provides, reading that
 * server's token map, user records, station subscriptions and request log. Most tests record
 * server.log().size() before acting and then check sentSince(mark), so they match only the
 * requests sent by the step under test. Saved login state is read straight from the default shared
 * preferences, both for what sign-in writes and for what sign-out clears.
 */
package org.valtebex.sas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.valtebex.sas.util.AppDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /**
     * User id expected once signIn() has run; it keys server.tokens() and is the user parameter of
     * the start log request.
     */
    static final String GROWER = "5b0000000000000000000001";

    /**
     * Fetched fresh on each call, so every assertion sees what the app has committed by then.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * The dialog's view is cast to EditText, so the forgotten-password dialog must hold an
     * EditText as its own view.
     */
    static void forgotPassword(ListView list, String email) {
        // Row 4 of the sign-in list opens the forgotten-password dialog; position and id are both
        // 4.
        list.performItemClick(rows(list).get(4), 4, 4);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(email);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signInSendsTheTokenKeepsTheLoginAndTheNextStartSignsInByItself() throws Exception {
        // Removing the token first means the later containsKey check can only pass if this sign-in
        // sent it.
        server.tokens().remove(GROWER);
        int mark = server.log().size();
        signIn();
        // Only the log request's prefix up to device= is matched, so any device value passes.
        waitUntil("token and start log", () -> server.tokens().containsKey(GROWER) && sentSince(mark).contains("POST /app/log/main.php?user=" + GROWER + "&device="));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokens().get(GROWER).getString("token"));
        // The password is kept under kSecValueData exactly as the server's user record holds it.
        assertEquals(server.users().get("grower@example.com").getString("passwd"), prefs().getString("kSecValueData", null));

        // A fresh server and lifecycle stand for the next app start; with the saved login the
        // sign-in screen reaches the map with no typing.
        startServerAndLifecycle();
        launch(MainActivity.class);
        follow(LoginViewController.class);
        waitForMap();
        assertEquals(GROWER, AppDelegate.getInstance().getUser().getUserId());
    }

    @Test
    public void firstStartRegistersTheDevice() {
        int mark = server.log().size();
        launch(MainActivity.class);
        // Waited for because first_time becomes "N" only after start-up has finished writing.
        waitUntil("first_time saved", () -> "N".equals(prefs().getString("first_time", null)));
        assertEquals(Build.MODEL, prefs().getString("device", null));
        assertEquals(Build.VERSION.RELEASE, prefs().getString("os", null));
        assertTrue(sentSince(mark).contains("POST /app/set/device.php?device=" + Build.MODEL + "&osversion=" + Build.VERSION.RELEASE));
    }

    @Test
    public void savedLegacyLoginSignsInByItselfAndIsKeptUnderTheNewKeys() {
        // The legacy password is saved as the upper-cased server value, while the new key must end
        // up holding the server value unchanged.
        prefs().edit().putInt("user_id", 7).putString("user_email", "grower@example.com")
                .putString("user_password", server.users().get("grower@example.com").optString("passwd").toUpperCase()).commit();
        launch(MainActivity.class);
        follow(LoginViewController.class);
        waitForMap();
        assertFalse(prefs().contains("user_id"));
        assertEquals("grower@example.com", prefs().getString("kSecAttrService", null));
        assertEquals(server.users().get("grower@example.com").optString("passwd"), prefs().getString("kSecValueData", null));
    }

    @Test
    public void emptyOrMalformedEmailOrNoPasswordShowsTheValidationMessageAndSendsNothing() {
        ListView list = loginList();
        int mark = server.log().size();
        // Three tries in order: no email gives type_email_message, an address without a dot in its
        // domain gives type_valid_email, and a valid email with no password gives type_password.
        signInWith(list, null, null);
        waitForMessage(list.getContext().getString(R.string.type_email_message));
        signInWith(list, "grower@example", null);
        waitForMessage(list.getContext().getString(R.string.type_valid_email));
        signInWith(list, "grower@example.com", null);
        waitForMessage(list.getContext().getString(R.string.type_password));
        // None of the three tries may reach the server's authenticate request.
        assertFalse(sentSince(mark).contains("authenticate"));
    }

    @Test
    public void wrongPasswordShowsUserNotFoundAndStaysOnSignIn() {
        ListView list = loginList();
        signInWith(list, "grower@example.com", "berries124");
        waitForMessage(list.getContext().getString(R.string.user_not_found));
        // No next activity means the app stayed on sign-in.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unknownEmailGoesToTheLegacyCheckWhoseStationsAreAddedAfterSignIn() {
        ListView list = loginList();
        signInWith(list, "nobody@example.com", "legacy123");
        waitForMessage(list.getContext().getString(R.string.email_password_wrong));
        // A legacy account gets the activation-link message, built from the two strings around the
        // address.
        signInWith(list, "legacy@example.com", "legacy123");
        waitForMessage(list.getContext().getString(R.string.an_activation_link_was_sent_to) + " legacy@example.com. " + list.getContext().getString(R.string.check_junk_folder_message));
        signInWith(list, null, "legacy123");
        waitForMap();
        String id = server.users().get("legacy@example.com").optString("_id");
        // The legacy user's id must land in the subscriber lists of both stations.
        waitUntil("stations added", () -> server.subscriptions().get("5f0000000000000000000003").contains(id) && server.subscriptions().get("5f0000000000000000000005").contains(id));
    }

    @Test
    public void forgotPasswordSendsTheLinkToAKnownEmailOnly() {
        ListView list = loginList();
        // A known address gets the email_was_sent message; an unknown one gets email_doesnt_match.
        forgotPassword(list, "grower@example.com");
        waitForMessage(list.getContext().getString(R.string.email_was_sent) + " grower@example.com. " + list.getContext().getString(R.string.please_check_your_inbox));
        forgotPassword(list, "nobody@example.com");
        waitForMessage(list.getContext().getString(R.string.email_doesnt_match));
    }

    @Test
    public void signOutAsksThenShowsSignInWithTheEmailAndNoAutomaticSignIn() {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.action_sign_out);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.sign_out_message), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = waitFor(LoginViewController.class).findViewById(R.id.list);
        // Row 1's main_text is the email field, refilled after signing out.
        assertEquals("grower@example.com", ((EditText) rows(list).get(1).findViewById(R.id.main_text)).getText().toString());
        // Default true, so the check fails unless hasLoginKey is stored as false.
        assertFalse(prefs().getBoolean("hasLoginKey", true));
    }
}
