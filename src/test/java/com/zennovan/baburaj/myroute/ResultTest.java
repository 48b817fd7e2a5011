/*
 * Tests ResultActivity with the intent that a real home-screen search starts, so the extras are
 * normalised exactly as the app does it. routes builds the result screen on that intent, with
 * AsyncTask running inline, and returns its list adapter. The tests check the rows served by
 * ApiServer, the empty list and toasts on a 404 or non-JSON reply, and the wait dialog on
 * rotation.
 */
package com.zennovan.baburaj.myroute;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultTest extends AppTest {

    /** Searches on the home screen and returns the intent that the search starts. */
    private static Intent search(String from, String to) throws Exception {
        FragmentActivity home = launch("myroute");
        ((TextView) home.findViewById(R.id.etfrom)).setText(from);
        ((TextView) home.findViewById(R.id.etto)).setText(to);
        home.findViewById(R.id.btnsearch).performClick();
        // Robolectric records the started intent without launching it, so routes builds the
        // activity itself.
        return shadowOf(home).getNextStartedActivity();
    }

    private static ListAdapter routes(Intent search) {
        // onCreate starts GetRoutes. With the inline executor and Robolectric idling the main
        // looper during setup, the adapter is set by the time setup returns.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, search).setup().get();
        return ((ListView) result.findViewById(R.id.list)).getAdapter();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsEachRouteOfThePair() throws Exception {
        ListAdapter routes = routes(search("Salem New Bustand", "Chennai"));
        // The data file holds two routes from Salem New Bustand to Chennai, returned in file
        // order.
        assertEquals(2, routes.getCount());
        // getView with no parent inflates list_item for the row, so its TextViews can be read
        // directly.
        View first = routes.getView(0, null, null);
        assertEquals("SETC Ultra Deluxe", text(first, R.id.name));
        assertEquals("21:30", text(first, R.id.time));
        assertEquals("Attur, Viluppuram", text(first, R.id.via));
        assertEquals("TNSTC Express", text(routes.getView(1, null, null), R.id.name));
    }

    @Test
    public void routeFailuresToastAndListNothing() throws Exception {
        // Chennai to Yercaud matches no row, so ApiServer answers 404. HttpHandler returns null,
        // and the screen toasts and lists nothing.
        assertEquals(0, routes(search("Chennai", "Yercaud")).getCount());
        assertEquals("Couldn't get json from server. Check LogCat for possible errors!", ShadowToast.getTextOfLatestToast());

        // The intent is taken before the bad server starts, because badJsonServer repoints the
        // proxy and the home screen's own fetch would otherwise hit it.
        Intent search = search("Salem New Bustand", "Chennai");
        HttpServer bad = badJsonServer();
        assertEquals(0, routes(search).getCount());
        bad.stop(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Json parsing error: "));
    }

    @Test
    public void rotatingWhileRoutesLoadClosesTheOldWaitDialog() throws Exception {
        Intent search = search("Salem New Bustand", "Chennai");
        // A no-op executor drops the task, so it stays where onPreExecute left it, with the wait
        // dialog showing.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, search).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        // Recreating destroys the old activity, and its onDestroy must dismiss the dialog.
        result.recreate();
        assertFalse(wait.isShowing());
    }
}
