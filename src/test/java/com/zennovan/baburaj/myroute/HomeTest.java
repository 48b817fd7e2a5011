/*
 * Launches the app through its "myroute" launcher entry and checks the home screen. It covers the
 * slogan fetched from ApiServer, the toasts on a bad or missing reply, the wait dialog on
 * rotation, the stored name, the place suggestions, the search intent and the offline dialog. Each
 * test inherits AppTest's proxy and inline AsyncTask setup, and some replace them for one case.
 */
package com.zennovan.baburaj.myroute;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void launcherShowsHomeWithTheLastSloganFromTheService() throws Exception {
        FragmentActivity home = launch("myroute");
        assertTrue(home instanceof MainActivity);
        assertTrue(home.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
        // ApiServer returns every slogan row in file order, and the screen is expected to show the
        // last one.
        assertEquals("Your bus, your route.", ((TextView) home.findViewById(R.id.slogan)).getText().toString());
    }

    @Test
    public void sloganFailuresToast() throws Exception {
        // badJsonServer also repoints the proxy, so this launch reads "not json" and toasts a
        // parse error.
        HttpServer bad = badJsonServer();
        launch("myroute");
        bad.stop(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));

        // Nothing is expected to listen on port 1, so the fetch fails, HttpHandler returns null,
        // and the no-response toast appears.
        proxyTo(1);
        launch("myroute");
        assertEquals("Couldn't get json from server. Check LogCat for possible errors!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatingWhileTheSloganLoadsClosesItsDialogAndTheOldFetchStillToasts() {
        List<Runnable> pending = new ArrayList<>();
        // Collecting tasks instead of running them holds the slogan fetch after onPreExecute, so
        // its wait dialog is still up when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        proxyTo(1);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        // recreate destroys the old activity, and its cleanup must close the dialog.
        home.recreate();
        assertFalse(wait.isShowing());
        // Running the held task after its activity is gone checks that its failure toast still
        // appears.
        pending.get(0).run();
        assertEquals("Couldn't get json from server. Check LogCat for possible errors!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welcomeShowsTheStoredName() throws Exception {
        // commit writes synchronously, so the name is stored before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE)
                .edit().putString("nameKey", "Ravi").commit();
        FragmentActivity home = launch("myroute");
        assertEquals("Ravi", ((TextView) home.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void fromAndToSuggestTheirOwnPlacesFromTheFirstLetter() throws Exception {
        FragmentActivity home = launch("myroute");
        // The two fields use different place lists: typing "Y" offers one place in from and three
        // in to, in list order.
        assertEquals(Arrays.asList("Yercaud"), suggestions(home.findViewById(R.id.etfrom), "Y"));
        assertEquals(Arrays.asList("Yercaud", "Yethapur", "Yellayur"), suggestions(home.findViewById(R.id.etto), "Y"));
    }

    /**
     * Filtering runs on a background thread and posts its result to the main looper. This polls up
     * to 250 times, 20 ms apart (about 5 s), idling the looper each time, until the count differs
     * from the unfiltered total. If the filtered count equals the total, the loop runs out and
     * returns the full list.
     */
    private static List<String> suggestions(AutoCompleteTextView field, String typed) throws InterruptedException {
        ListAdapter adapter = field.getAdapter();
        int all = adapter.getCount();
        field.setText(typed);
        for (int i = 0; i < 250 && adapter.getCount() == all; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((String) adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void searchNeedsAtLeastOnePlaceAndPassesThemNormalised() throws Exception {
        FragmentActivity home = launch("myroute");
        // With both fields empty, the search is refused and nothing starts.
        home.findViewById(R.id.btnsearch).performClick();
        assertEquals("Please enter the from and to place", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((TextView) home.findViewById(R.id.etto)).setText("Salem Old Bustand");
        home.findViewById(R.id.btnsearch).performClick();
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("", result.getStringExtra("from"));
        assertEquals("salemoldbustand", result.getStringExtra("to"));
    }

    @Test
    public void offlineDialogComesBackUntilOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch("myroute");
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertEquals("Please check your internet connection and try again..", ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
        // The dialog can't be cancelled; its positive button is the only way on.
        assertFalse(shadowOf(offline).isCancelable());

        ((AlertDialog) offline).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(offline, again);
        assertTrue(again.isShowing());

        // Once a connected Wi-Fi network is reported, the button closes the dialog and no new one
        // appears.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }
}
