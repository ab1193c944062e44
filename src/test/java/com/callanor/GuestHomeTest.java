/*
 * Drives the guest home screen through ScreenTest's open and waitFor helpers. Typing in the
 * station field fills a suggestion list, and picking a suggestion writes its full id into the
 * field. Submit then either starts the station info screen or shows a dialog.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.lang.reflect.Method;

public class GuestHomeTest extends ScreenTest {

    @Test
    public void aSuggestedStationIdOpensThatStation() throws Exception {
        GuestActivity guest = open(GuestActivity.class);
        EditText field = guest.findViewById(R.id.editTextStationId);
        RecyclerView suggestions = guest.findViewById(R.id.recyclerViewStationId);

        field.setText("1005");
        // The list fills later through the adapter's filter, so the test waits until exactly one
        // row matches "1005".
        waitFor(() -> suggestions.getChildCount() == 1);
        // The click goes to the row's constraintLayout, not the row view; picking the row turns
        // the typed "1005" into "CN1005".
        suggestions.getChildAt(0).findViewById(R.id.constraintLayout).performClick();
        assertEquals("CN1005", field.getText().toString());
        guest.findViewById(R.id.buttonSubmit).performClick();

        Intent next = nextScreen(guest);
        assertEquals(GuestStationInfoActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets the number 5, not the "CN1005" text; the default of 0 makes a
        // missing extra fail.
        assertEquals(5, next.getIntExtra("stationId", 0));
    }

    @Test
    public void filteringLeavesTheSuggestionsAloneUntilItsResultIsPublished() throws Exception {
        GuestActivity guest = open(GuestActivity.class);
        RecyclerView.Adapter<?> suggestions = ((RecyclerView) guest.findViewById(R.id.recyclerViewStationId)).getAdapter();
        ((EditText) guest.findViewById(R.id.editTextStationId)).setText("1005");
        waitFor(() -> suggestions.getItemCount() == 1);

        // What the platform runs on the filter's worker thread (Robolectric filters in one go).
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        // performFiltering is protected, so reflection reaches it; calling it directly runs the
        // filtering step without publishResults.
        performFiltering.setAccessible(true);
        performFiltering.invoke(((Filterable) suggestions).getFilter(), "CN");

        // Still one item: filtering on "CN" alone must not change the list the RecyclerView is
        // showing.
        assertEquals(1, suggestions.getItemCount());
    }

    @Test
    public void anUnknownStationIdShowsInvalidStationId() throws Exception {
        GuestActivity guest = open(GuestActivity.class);
        ((EditText) guest.findViewById(R.id.editTextStationId)).setText("CN9999");
        guest.findViewById(R.id.buttonSubmit).performClick();

        // Nothing is started for "CN9999"; the screen answers with the invalid station id dialog.
        waitForDialog(context.getString(R.string.invalid_station_id));
    }
}
