package org.valtebex.sas;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import org.valtebex.sas.util.AppDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the local replacement server and the app as its launcher does, and follows its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static LocalServer server;

    @Before
    public void startServerAndLifecycle() throws Exception {
        if (server == null) {
            server = LocalServer.start(0);
        }
        System.setProperty("sas.server.url", server.url());
        // The app's loads call back whichever screen an earlier test left open.
        resetSingleton(AppDelegate.class);
        for (ActivityInfo screen : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            resetSingleton(Class.forName(screen.name));
        }
        // The phone's clock starts at now, so that "today" is the server's today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Field initialized = Class.forName("android.arch.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        Object owner = ProcessLifecycleOwner.get();
        setField(owner, "mStartedCounter", 0);
        setField(owner, "mResumedCounter", 0);
        setField(owner, "mPauseSent", true);
        setField(owner, "mStopSent", true);
        setField(owner, "mRegistry", new LifecycleRegistry((LifecycleOwner) owner));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Drops a singleton or an open screen's handle, so that each test starts with a fresh one. */
    private static void resetSingleton(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks answer on it). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Builds the activity that the app started last, checking its class. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits for the activity that the app starts next. */
    protected static <T extends Activity> T waitFor(Class<T> type) {
        final Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Opens the sign-in screen from the launcher, with nobody signed in, and returns its list. */
    protected static ListView loginList() {
        launch(MainActivity.class);
        return follow(LoginViewController.class).findViewById(R.id.list);
    }

    /** Types what is given into the sign-in inputs and taps Sign in. */
    protected static void signInWith(ListView list, String email, String password) {
        if (email != null) type(list, 1, email);
        if (password != null) type(list, 2, password);
        shadowOf(LoginViewController.getActivityInstance()).clickMenuItem(R.id.action_sign_in);
    }

    /** Signs in as the seeded grower from the launcher and returns the map once its markers show. */
    protected MainActivity signIn() {
        signInWith(loginList(), "grower@example.com", "berries123");
        return waitForMap();
    }

    /** The requests the server has had since the mark (a size of its log). */
    protected static String sentSince(int mark) {
        return server.log().subList(mark, server.log().size()).toString();
    }

    /** Waits for the map that the app opens next, until its data has loaded (the stations show). */
    protected static MainActivity waitForMap() {
        MainActivity main = waitFor(MainActivity.class);
        waitUntil("the map's markers", () -> main.map != null && !main.map.getMarkers().isEmpty());
        return main;
    }

    /** Picks an item of the map's menu as a user would: it must be in the menu and enabled. */
    protected static void choose(MainActivity main, int id) {
        android.view.MenuItem item = main.mainMenu.findItem(id);
        assertNotNull("not in the menu", item);
        if (!item.isEnabled()) fail("disabled in the menu");
        main.onOptionsItemSelected(item);
    }

    /** Pulls a list down to refresh it, as a user's swipe does. */
    protected static void pull(View refreshView) {
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(refreshView, "mListener")).onRefresh();
    }

    /** Waits until the app's latest alert shows the message. */
    protected static void waitForMessage(String message) {
        waitUntil(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Types into the input of a list's row. */
    protected static void type(ListView list, int row, String text) {
        ((EditText) list.getAdapter().getView(row, null, list).findViewById(R.id.main_text)).setText(text);
    }

    /** The position of the first row of a list that shows the text. */
    protected static int row(ListView list, String text) {
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (texts(rows.get(i)).contains(text)) return i;
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Taps a list's row as a user does. */
    protected static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static void tap(ListView list, String text) {
        tap(list, row(list, text));
    }

    /** The row views a list's adapter makes, as the list shows them. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Every text a view shows, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ListView) {
            for (View row : rows((ListView) view)) out.append(texts(row));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
