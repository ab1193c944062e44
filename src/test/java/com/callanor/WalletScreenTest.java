package com.callanor;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.shadows.ShadowDialog;

/**
 * Wallet screens for the signed-in driver (card 1 Stripe, card 2 WorldPay, balance 25.50), with the
 * server's config applied by the splash first.
 */
public abstract class WalletScreenTest extends ScreenTest {

    /** Runs the splash (set server.data config before, e.g. "paymentMethod"), then signs the driver in. */
    protected void signInDriver() throws Exception {
        // Consumes the splash's outgoing intent so it does not count as the next screen of the
        // wallet test.
        nextScreen(open(FullscreenActivity.class));
        signIn("driver@example.com", "secret1");
    }

    /**
     * Handles both AppCompat and framework alert dialogs; any other dialog type throws
     * ClassCastException.
     */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    protected static void clickOk() {
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks the item with this title in the newest open popup list (a PopupMenu or a dialog's item list). */
    @SuppressWarnings("unchecked")
    protected static void clickListItem(String title) throws Exception {
        // Reads every window root through reflection, because popup lists live in windows of their
        // own that the activity's view tree cannot reach.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // Copied into a new list, so the reversal leaves the framework's own list untouched.
        java.util.List<View> roots = new java.util.ArrayList<>((java.util.List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        // Reversed so that, with roots kept in the order windows were added, the newest window is
        // searched first.
        java.util.Collections.reverse(roots);
        for (View root : roots) {
            android.widget.ListView list = findList(root);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    return;
                }
            }
        }
        // Fails the test when no window shows the title, rather than passing silently.
        throw new AssertionError("no item " + title);
    }

    /**
     * Depth-first; the first ListView found wins, so a window with two lists only ever searches
     * the first.
     */
    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The row view at a position, once the list shows that many rows. */
    protected static View row(RecyclerView list, int position) throws InterruptedException {
        // getChildAt sees only laid-out children, so this waits until the row at that position
        // exists.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /**
     * Counts only user 1's cards, since the server also holds cards of other users.
     */
    protected int cardCount() {
        int n = 0;
        for (com.google.gson.JsonElement e : server.array("cards"))
            if (e.getAsJsonObject().get("userId").getAsInt() == 1) n++;
        return n;
    }

    protected double balance() {
        // User 1 is the signed-in driver.
        return server.find("users", "id", 1).get("balance").getAsDouble();
    }

    protected static void assertShown(String expected, android.widget.TextView view) {
        assertEquals(expected, view.getText().toString());
    }
}
