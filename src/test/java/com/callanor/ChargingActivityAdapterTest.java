/*
 * Hosts ChargingActivityAdapter in a plain activity with one fixed session and checks the row it
 * binds and the details screen its tap opens. A second test checks that the loading footer adds a
 * row of another kind. sessionList builds the list and stores the adapter in a field, which the
 * footer test then uses.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Adapter.ChargingActivityAdapter;
import com.callanor.Class.ChargingActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** ChargingActivityAdapter has no screen in the app, so a bare activity hosts it. */
public class ChargingActivityAdapterTest extends ScreenTest {

    /**
     * Set by sessionList; the footer test calls addLoadingFooter on it after the list is shown.
     */
    private ChargingActivityAdapter adapter;

    private RecyclerView sessionList(Activity host) {
        ChargingActivity session = new ChargingActivity();
        session.sessionId = "S-7";
        session.referNo = "CA-1001";
        session.startTime = "2024-03-01 12:00:00";
        // The row treats duration as minutes: 90.5 minutes is 1 h 30 min 30 s, shown as 01:30:30.
        session.duration = 90.5;
        session.total = 12.5;
        session.currencyCode = "USD";
        session.currencySymbol = "$";
        ArrayList<ChargingActivity> sessions = new ArrayList<>();
        sessions.add(session);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        adapter = new ChargingActivityAdapter(host, sessions);
        list.setAdapter(adapter);
        // Setting the list as content attaches it, so the RecyclerView lays out its rows.
        host.setContentView(list);
        return list;
    }

    @Test
    public void showsASessionAndOpensItsDetails() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = sessionList(host);

        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("CA-1001", ((TextView) row.findViewById(R.id.textViewStationId)).getText().toString());
        // Only part of the date text is checked, so the day and the bracketed part are not fixed
        // here.
        assertTrue(((TextView) row.findViewById(R.id.textViewDate)).getText().toString().contains("Mar, 2024 ("));
        assertEquals("01:30:30 (HH:MM:SS)", ((TextView) row.findViewById(R.id.textViewDuration)).getText().toString());
        // A total of 12.5 with symbol $ is shown to two decimals as $12.50.
        assertEquals("$12.50", ((TextView) row.findViewById(R.id.textViewPrice)).getText().toString());

        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ChargingActivityInfoActivity.class.getName(), next.getComponent().getClassName());
        // The session goes to the details screen as Gson JSON under chargingActivity, so it is
        // decoded to check its id.
        assertEquals("S-7", new Gson().fromJson(next.getStringExtra("chargingActivity"), ChargingActivity.class).sessionId);
    }

    @Test
    public void theLoadingFooterShowsAsProgressNotAsASession() throws Exception {
        RecyclerView list = sessionList(Robolectric.buildActivity(Activity.class).setup().get());

        adapter.addLoadingFooter();

        waitFor(() -> list.getChildCount() == 2);
        assertNull(list.getChildAt(1).findViewById(R.id.textViewStationId));
    }
}
