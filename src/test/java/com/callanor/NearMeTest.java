/*
 * Tests the near-me station list: nearest-first order, row text, and opening station info from a
 * row. It also checks that port changes seen by station info reach the list, shows the empty
 * state, and has StationAdapter rebind a recycled row. openNearMe signs in through
 * ScreenTest.signIn, opens the screen and returns once at least one row is laid out.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Adapter.StationAdapter;
import com.callanor.Class.Station;
import com.callanor.Utils.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class NearMeTest extends ScreenTest {

    private NearMeActivity openNearMe() throws Exception {
        // The screen is opened with a signed-in user, so signIn runs first.
        signIn("driver@example.com", "secret1");
        NearMeActivity activity = open(NearMeActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerViewStation);
        waitFor(() -> list.getChildCount() > 0);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStationsNearestFirstAndARowOpensStationInfo() throws Exception {
        NearMeActivity activity = openNearMe();
        RecyclerView list = activity.findViewById(R.id.recyclerViewStation);
        View first = list.getChildAt(0);

        // Five stations are listed, with CN1001 at 0.15 miles first and CN1002 next.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Station ID: CN1001", text(first, R.id.textViewStationId));
        assertEquals("0.15 miles", text(first, R.id.textViewDistance));
        assertEquals("Station ID: CN1002", text(list.getChildAt(1), R.id.textViewStationId));

        first.findViewById(R.id.constraintLayout).performClick();
        Intent next = nextScreen(activity);
        assertEquals(StationInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("stationId", 0));
    }

    @Test
    public void stationInfoPortUpdatesReachTheList() throws Exception {
        NearMeActivity activity = openNearMe();
        View first = ((RecyclerView) activity.findViewById(R.id.recyclerViewStation)).getChildAt(0);
        assertEquals(context.getString(R.string.available), text(first, R.id.textViewPort1Status));
        synchronized (server) {
            // "Finishing" on the server is shown with the finishing string.
            server.station(1).getAsJsonArray("ports").get(0).getAsJsonObject().addProperty("status", "Finishing");
        }

        // A separate station info screen opens for station 1; the near-me list itself is never
        // refreshed by the test, so the change can only reach it from there.
        ActivityController<StationInfoActivity> stationInfo = Robolectric.buildActivity(StationInfoActivity.class,
                new Intent(context, StationInfoActivity.class).putExtra("stationId", 1)).setup();
        try {
            waitFor(() -> context.getString(R.string.finishing).equals(
                    text(((RecyclerView) activity.findViewById(R.id.recyclerViewStation)).getChildAt(0), R.id.textViewPort1Status)));
        } finally {
            // Tearing down in finally ends the station info screen and its work even when the wait
            // times out.
            stationInfo.pause().stop().destroy();
        }
    }

    /** A station with three ports priced per unit but with no unit. */
    private static Station withoutPriceUnits(String distance) {
        Station station = new Station();
        station.stationId = 9;
        station.referNo = "CN1009";
        station.distance = distance;
        station.currencyCode = "USD";
        station.currencySymbol = "$";
        for (int i = 0; i < 3; i++) {
            Station.Port port = new Station.Port();
            // With a price of 0.5 and no unit, each port is shown as "$0.50" in the test below.
            port.portPrice = 0.5;
            port.portPriceUnit = null;
            port.status = AppConfig.AVAILABLE;
            station.ports.add(port);
        }
        return station;
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnStation() throws Exception {
        NearMeActivity activity = openNearMe();
        RecyclerView list = activity.findViewById(R.id.recyclerViewStation);
        View row = list.getChildAt(0);
        // Uses the holder and row the live list already bound, so the new binding has to overwrite
        // what is shown there.
        StationAdapter.StationViewHolder holder = (StationAdapter.StationViewHolder) list.getChildViewHolder(row);
        ArrayList<Station> stations = new ArrayList<>();
        stations.add(withoutPriceUnits("1.00"));
        stations.add(withoutPriceUnits(""));
        // This adapter is never attached; it is only used to bind the borrowed holder by hand.
        StationAdapter adapter = new StationAdapter(activity, stations, true, false);

        // Station 0 has a distance, so all three port prices are bound: the symbol and two
        // decimals, "$0.50".
        adapter.onBindViewHolder(holder, 0);
        assertEquals("$0.50", text(row, R.id.textViewPort1Price));
        assertEquals("$0.50", text(row, R.id.textViewPort2Price));
        assertEquals("$0.50", text(row, R.id.textViewPort3Price));

        // No distance: the binding stops, and nothing of the row's last station stays.
        adapter.onBindViewHolder(holder, 1);
        // The empty distance leaves the text empty and port 1 hidden.
        assertEquals("", text(row, R.id.textViewDistance));
        assertEquals(View.GONE, row.findViewById(R.id.constraintLayoutPort1).getVisibility());
        row.findViewById(R.id.constraintLayout).performClick();
        // The click starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noStationsShowsNotFound() throws Exception {
        while (server.array("stations").size() > 0) server.array("stations").remove(0);
        signIn("driver@example.com", "secret1");
        NearMeActivity activity = open(NearMeActivity.class);

        waitFor(() -> activity.findViewById(R.id.textViewNotFound).getVisibility() == View.VISIBLE);
    }
}
