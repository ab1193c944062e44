/*
 * Tests the driver's EV list screen: listing, editing and removing EVs through each row's popup
 * menu, against a fake server that starts with two EVs, a Nissan with evId 1 and a Ford with evId
 * 2. Helpers wait for rows to be laid out, reach the popup's ListView by searching its views, and
 * confirm removal through the alert dialog. Removal is checked both on screen and in the server's
 * evs array, including when the last EV goes and when the server copy was already deleted.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.EV;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EVListTest extends ScreenTest {

    private EVListActivity openList() throws Exception {
        signIn("driver@example.com", "secret1");
        return open(EVListActivity.class);
    }

    private static RecyclerView list(EVListActivity activity) {
        return activity.findViewById(R.id.recyclerViewEV);
    }

    /**
     * Waits until the row at position exists before returning it, since rows appear only after the
     * list loads and lays out.
     */
    private static View row(EVListActivity activity, int position) throws InterruptedException {
        RecyclerView list = list(activity);
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a row's popup menu and taps the item at index (0 Edit, 1 Remove). */
    private static void menu(EVListActivity activity, int position, int index) throws InterruptedException {
        row(activity, position).findViewById(R.id.imageButtonMore).performClick();
        // The popup's content view wraps its items, so find searches it for the ListView; the
        // click waits until the wanted item is laid out.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        waitFor(() -> items.getChildCount() > index);
        items.performItemClick(items.getChildAt(index), index, items.getItemIdAtPosition(index));
    }

    /**
     * Depth-first search that returns the first ListView it meets, or null when the tree has none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps Remove and presses the positive button of the confirmation, whose message is awaited
     * first so that the right dialog is clicked.
     */
    private void remove(EVListActivity activity, int position) throws InterruptedException {
        menu(activity, position, 1);
        waitForDialog(context.getString(R.string.do_you_want_to_remove_ev_from_ev_list));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheDriversEVs() throws Exception {
        EVListActivity activity = openList();

        // Waiting for row 1 makes sure both rows exist before the count is checked.
        row(activity, 1);
        View first = list(activity).getChildAt(0);
        assertEquals(2, list(activity).getChildCount());
        assertEquals("Nissan", text(first, R.id.textViewMake));
        // Model and year share one line joined by a comma, and so do the type values.
        assertEquals("Leaf, 2022", text(first, R.id.textViewModel));
        assertEquals("BEV, CHAdeMO", text(first, R.id.textViewType));
        assertEquals("Ford", text(list(activity).getChildAt(1), R.id.textViewMake));
    }

    @Test
    public void removesAnEVHereAndOnTheServer() throws Exception {
        EVListActivity activity = openList();

        remove(activity, 0);

        waitFor(() -> context.getString(R.string.ev_removed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list(activity).getChildCount() == 1);
        assertEquals("Ford", text(list(activity).getChildAt(0), R.id.textViewMake));
        // The removal also reaches the server: evId 1 is gone and one EV remains.
        assertNull(server.find("evs", "evId", 1));
        assertEquals(1, server.array("evs").size());
    }

    @Test
    public void editOpensTheEditScreenWithThatEV() throws Exception {
        EVListActivity activity = openList();

        menu(activity, 1, 0);

        Intent next = nextScreen(activity);
        assertEquals(EditEVActivity.class.getName(), next.getComponent().getClassName());
        EV ev = new Gson().fromJson(next.getStringExtra("ev"), EV.class);
        assertEquals(2, ev.evId);
        assertEquals("Mustang Mach-E", ev.model);
    }

    @Test
    public void removingTheLastEVReloadsToAnEmptyList() throws Exception {
        // Only the first EV is left, so removing it empties the list and the not-found label
        // shows.
        server.array("evs").remove(1);
        EVListActivity activity = openList();
        TextView notFound = activity.findViewById(R.id.textViewNotFound);

        remove(activity, 0);

        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getChildCount());
    }

    @Test
    public void anEVAlreadyGoneFromTheServerIsReported() throws Exception {
        EVListActivity activity = openList();
        // The list is loaded before the server copy is deleted, so the screen still shows the EV;
        // removing it then reports record_not_found and both rows stay.
        row(activity, 0);
        server.array("evs").remove(0);

        remove(activity, 0);

        waitForDialog(context.getString(R.string.record_not_found));
        assertEquals(2, list(activity).getChildCount());
    }
}
