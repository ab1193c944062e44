/*
 * Tests the guest station info screen, which loads a station from the "stationId" extra and lists
 * its ports with status text. Port status updates by the refresh button, by timed polling and by
 * AutoRefresh broadcasts, and a tapped port opens the guest form. Each test builds the screen
 * through stationInfo, which keeps the controller for the test and for the @After pause.
 * setPortStatus edits a port on the server, and the test waits for the screen to show the new
 * text.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.Station;
import com.callanor.Class.StationShort;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GuestStationInfoTest extends ScreenTest {

    /**
     * Set by stationInfo so tests and stopPolling can drive the screen's lifecycle.
     */
    private ActivityController<GuestStationInfoActivity> controller;

    @Before
    public void guest() {
        // JUnit 4 runs ScreenTest's @Before, which restores AppConfig, ahead of this one, so the
        // token set here lasts through the test.
        AppConfig.DEVICE_TOKEN = "guest-device-1";
    }

    @After
    public void stopPolling() {
        // The controller is null when a test never called stationInfo.
        if (controller != null) controller.pause();
    }

    private GuestStationInfoActivity stationInfo(int stationId) {
        // setup() takes the activity through create, start and resume, so the station starts
        // loading here.
        controller = Robolectric.buildActivity(GuestStationInfoActivity.class,
                new Intent(context, GuestStationInfoActivity.class).putExtra("stationId", stationId)).setup();
        return controller.get();
    }

    /**
     * Returns null while the row at index isn't laid out yet, which callers use to mean "not
     * loaded".
     */
    private static String portStatus(GuestStationInfoActivity activity, int index) {
        RecyclerView ports = activity.findViewById(R.id.recyclerViewPort);
        View cell = ports.getLayoutManager().findViewByPosition(index);
        return cell == null ? null : ((TextView) cell.findViewById(R.id.textViewStatus)).getText().toString();
    }

    private void setPortStatus(int stationId, int index, String status) {
        // The server's JSON is edited while holding the server's monitor, as the open screen may
        // be reading the station at the same time.
        synchronized (server) {
            server.station(stationId).getAsJsonArray("ports").get(index).getAsJsonObject().addProperty("status", status);
        }
    }

    @Test
    public void showsTheStationAndItsPorts() throws Exception {
        GuestStationInfoActivity info = stationInfo(1);
        TextView name = info.findViewById(R.id.textViewStationName);

        // Waiting for the last port's reserved label means the station and all four ports are
        // bound before the checks below.
        waitFor(() -> context.getString(R.string.reserved).equals(portStatus(info, 2)));
        assertEquals("Main Street Hub", name.getText().toString());
        assertEquals("CN1001", ((TextView) info.findViewById(R.id.textViewStationId)).getText().toString());
        assertEquals(4, ((RecyclerView) info.findViewById(R.id.recyclerViewPort)).getAdapter().getItemCount());
        assertEquals(context.getString(R.string.available), portStatus(info, 0));
    }

    @Test
    public void aStationClosedToGuestsShowsTheErrorPanel() throws Exception {
        // Station 2 fails for a guest: the screen shows the error text and hides the content
        // scroll view.
        GuestStationInfoActivity info = stationInfo(2);

        waitForText(info, context.getString(R.string.somthing_went_wrong));
        assertEquals(View.GONE, info.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void refreshShowsAChangedPortStatus() throws Exception {
        GuestStationInfoActivity info = stationInfo(1);
        waitFor(() -> portStatus(info, 0) != null);
        // The screen is paused before the server changes, so the click below, not a timed poll, is
        // what loads the new status.
        controller.pause();
        setPortStatus(1, 0, AppConfig.CHARGING);

        info.findViewById(R.id.imageButtonRefresh).performClick();

        // A CHARGING port is shown with the inuse string.
        waitFor(() -> context.getString(R.string.inuse).equals(portStatus(info, 0)));
    }

    @Test
    public void navigateOpensTheStationsCoordinates() throws Exception {
        GuestStationInfoActivity info = stationInfo(1);
        // The navigate button becomes visible only once the station has loaded.
        waitFor(() -> info.findViewById(R.id.imageButtonNavigate).getVisibility() == View.VISIBLE);

        info.findViewById(R.id.imageButtonNavigate).performClick();

        // The started intent's URI carries the station's latitude and longitude.
        assertEquals("google.navigation:q=33.6400,-117.8500", nextScreen(info).getDataString());

        // With no app that handles the URI
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        info.findViewById(R.id.imageButtonNavigate).performClick();
        waitForText(info, context.getString(R.string.no_app_to_navigate));
    }

    @Test
    public void pollingWhileShownPicksUpPortChanges() throws Exception {
        // A 200 ms interval brings the next poll well inside waitFor's ten seconds; ScreenTest
        // restores the value before the next test.
        AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL = 200;
        GuestStationInfoActivity info = stationInfo(1);
        waitFor(() -> portStatus(info, 0) != null);
        // Nothing is clicked after this change, so only a timed poll can show UNAVAILABLE.
        setPortStatus(1, 0, AppConfig.UNAVAILABLE);

        waitFor(() -> context.getString(R.string.unavailable).equals(portStatus(info, 0)));
    }

    @Test
    public void aPauseAndResumeLeavesOnePollingLoop() throws Exception {
        // With 1500 ms, the helper counts for 2250 ms after the resume: one poll from a single
        // loop, two or three if the old loop still runs.
        AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL = 1500;
        stationInfo(1);

        assertEquals(1, pollsAfterAPauseAndResume(controller, 1500));
    }

    @Test
    public void portStatusBroadcastsUpdateThePortAndAChargeClosesTheScreen() throws Exception {
        GuestStationInfoActivity info = stationInfo(1);
        waitFor(() -> portStatus(info, 0) != null);

        // 11 is the id of the first port; the port at position 1 is 12, as the form test below
        // shows.
        AutoRefresh.sendPortStatus("CN1001", 11, AppConfig.CHARGING);
        waitFor(() -> context.getString(R.string.inuse).equals(portStatus(info, 0)));

        // The broadcast's action is the screen's class name, and its "action" extra,
        // CHARGING_IN_PROGRESS, makes the screen finish.
        context.sendBroadcast(new Intent(GuestStationInfoActivity.class.getName()).putExtra("action", AppConfig.CHARGING_IN_PROGRESS));
        waitFor(info::isFinishing);
    }

    @Test
    public void aPortTapOpensTheGuestFormWithThePort() throws Exception {
        GuestStationInfoActivity info = stationInfo(1);
        waitFor(() -> portStatus(info, 1) != null);

        ((RecyclerView) info.findViewById(R.id.recyclerViewPort)).getLayoutManager().findViewByPosition(1).performClick();

        Intent form = nextScreen(info);
        assertEquals(GuestFormActivity.class.getName(), form.getComponent().getClassName());
        // The station and the port are passed as Gson JSON strings, so they are parsed back to
        // check the id numbers.
        assertEquals("CN1001", new Gson().fromJson(form.getStringExtra("stationShort"), StationShort.class).referNo);
        assertEquals(12, new Gson().fromJson(form.getStringExtra("port"), Station.Port.class).id);
        assertEquals(1, form.getIntExtra("position", -1));
    }
}
