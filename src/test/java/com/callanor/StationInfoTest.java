/*
 * Exercises the station details screen for a signed-in driver against the mock server. launch
 * starts StationInfoActivity for a station id through an ActivityController, and openStation also
 * signs in and waits until the ports have rows and no dialog is showing. Each test then taps a
 * control and checks toasts, dialogs, started intents or the server's arrays. The controller is
 * kept so closeScreen can tear the activity down after every test. Port status tests edit the
 * server's station data and set the polling interval in AppConfig.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.StationShort;
import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

public class StationInfoTest extends ScreenTest {

    /**
     * Set by launch and read by closeScreen; it stays null in a test that never launches the
     * screen.
     */
    private ActivityController<StationInfoActivity> controller;

    /** Stops the screen's port polling, which would otherwise outlive the test. */
    @After
    public void closeScreen() {
        // Walks the rest of the lifecycle in order: pause, then stop, then destroy.
        if (controller != null) controller.pause().stop().destroy();
    }

    private StationInfoActivity launch(int stationId) {
        // setup() takes the activity through create, start and resume, so loading has begun before
        // launch returns.
        controller = Robolectric.buildActivity(StationInfoActivity.class,
                new Intent(context, StationInfoActivity.class).putExtra("stationId", stationId)).setup();
        return controller.get();
    }

    private StationInfoActivity openStation(int stationId) throws Exception {
        signIn("driver@example.com", "secret1");
        StationInfoActivity activity = launch(stationId);
        RecyclerView ports = activity.findViewById(R.id.recyclerViewPort);
        // Waiting for rows and for no showing dialog lets the load finish before a test taps
        // anything.
        waitFor(() -> ports.getChildCount() > 0
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        return activity;
    }

    private void setFinishing(int stationId, int portId) {
        // The mock server answers requests on its own threads, so the port is edited while holding
        // the server's lock.
        synchronized (server) {
            port(stationId, portId).addProperty("status", "Finishing");
        }
    }

    private JsonObject port(int stationId, int portId) {
        // Returns the station's port object with this id, or null when the station has none.
        for (JsonElement e : server.station(stationId).getAsJsonArray("ports"))
            if (e.getAsJsonObject().get("id").getAsInt() == portId) return e.getAsJsonObject();
        return null;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the newest toast is compared, so an earlier toast with the same text does not
        // count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void detailsShowTheStationsIdNamePricesPortsAndReviews() throws Exception {
        StationInfoActivity activity = openStation(1);

        waitForText(activity, "CN1001");
        assertTrue(shows(activity.getWindow().getDecorView(), "Main Street Hub"));
        assertTrue(shows(activity.getWindow().getDecorView(), "$0.35/kWh"));
        assertTrue(shows(activity.getWindow().getDecorView(), "$2.00/Hr"));
        // Station 1 has four ports in the server's data.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerViewPort)).getAdapter().getItemCount());
        assertTrue(shows(activity.getWindow().getDecorView(), "Dana Driver"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Fast and easy."));
    }

    @Test
    public void navigateOpensTheStationsCoordinates() throws Exception {
        StationInfoActivity activity = openStation(1);

        activity.findViewById(R.id.imageButtonNavigate).performClick();

        Intent next = nextScreen(activity);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The navigation URI carries the station's latitude and longitude, here 33.6400 and
        // -117.8500.
        assertEquals("google.navigation:q=33.6400,-117.8500", next.getDataString());

        // With no app that handles the URI
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.imageButtonNavigate).performClick();
        waitForText(activity, context.getString(R.string.no_app_to_navigate));
    }

    @Test
    public void favouriteTogglesAddedThenRemoved() throws Exception {
        StationInfoActivity activity = openStation(1);
        View favourite = activity.findViewById(R.id.imageButtonFavourite);

        favourite.performClick();
        waitForToast(context.getString(R.string.station_added_to_favourite));
        // The first click adds one favourite, and the second removes it, leaving none.
        assertEquals(1, server.array("favourites").size());

        favourite.performClick();
        waitForToast(context.getString(R.string.station_removed_from_favourite));
        assertEquals(0, server.array("favourites").size());
    }

    @Test
    public void notifyMeOnABusyPortSubscribes() throws Exception {
        StationInfoActivity activity = openStation(1);
        View notifyMe = activity.findViewById(R.id.imageButtonNotifyMe);
        // The button shows only once the loaded ports make it visible, so the click waits for
        // that.
        waitFor(() -> notifyMe.getVisibility() == View.VISIBLE);

        notifyMe.performClick();

        waitForToast(context.getString(R.string.you_will_be_notified));
        assertEquals(View.GONE, notifyMe.getVisibility());
        assertEquals(1, server.array("notifyMe").size());
    }

    @Test
    public void aRepeatedNotifyMeStillCountsAsSubscribed() throws Exception {
        StationInfoActivity activity = openStation(1);
        View notifyMe = activity.findViewById(R.id.imageButtonNotifyMe);
        waitFor(() -> notifyMe.getVisibility() == View.VISIBLE);
        // Seeds a subscription after the screen has loaded, so the click meets a record the server
        // already holds and must still end as subscribed.
        JsonObject existing = new JsonObject();
        existing.addProperty("userId", 1);
        existing.addProperty("stationId", 1);
        server.array("notifyMe").add(existing);

        notifyMe.performClick();

        waitForToast(context.getString(R.string.you_will_be_notified));
        assertEquals(View.GONE, notifyMe.getVisibility());
    }

    @Test
    public void noNotifyMeOnceSubscribed() throws Exception {
        JsonObject existing = new JsonObject();
        existing.addProperty("userId", 1);
        existing.addProperty("stationId", 1);
        // Seeded before opening, so the screen sees the subscription while loading and keeps the
        // button hidden.
        server.array("notifyMe").add(existing);

        StationInfoActivity activity = openStation(1);

        assertEquals(View.GONE, activity.findViewById(R.id.imageButtonNotifyMe).getVisibility());
    }

    @Test
    public void aPrivateStationChecksTheDriverGroupAndPassesItToThePorts() throws Exception {
        StationInfoActivity activity = openStation(2);

        waitForText(activity, context.getString(R.string.restricted_access_for_private));
        RecyclerView ports = activity.findViewById(R.id.recyclerViewPort);
        // Tapping the first port row opens PortActivity with the station summary as a JSON extra.
        ports.getChildAt(0).findViewById(R.id.linearLayoutPort).performClick();
        Intent next = nextScreen(activity);
        assertEquals(PortActivity.class.getName(), next.getComponent().getClassName());
        StationShort stationShort = new Gson().fromJson(next.getStringExtra("stationShort"), StationShort.class);
        assertTrue(stationShort.isInDriverGroup);
        assertEquals("CN1002", stationShort.referNo);
    }

    @Test
    public void aFailedDriverGroupCheckIsReported() throws Exception {
        // Launches directly instead of through openStation, whose wait for no showing dialog would
        // never end while the failure dialog is up.
        server.route("GET", "isDrvLinktoDg", req -> new MockResponse().setResponseCode(500));
        signIn("driver@example.com", "secret1");
        launch(2);

        waitForDialog(context.getString(R.string.server_failed));
    }

    @Test
    public void refreshPicksUpAChangedPortStatus() throws Exception {
        // A one-minute interval keeps polling from reaching the changed status first, so only the
        // tap can show it.
        AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL = 60000;
        StationInfoActivity activity = openStation(1);
        // Port 11 is not finishing before the change, so the text found later must come from the
        // refresh.
        assertFalse(shows(activity.getWindow().getDecorView(), context.getString(R.string.finishing)));
        setFinishing(1, 11);

        activity.findViewById(R.id.imageButtonRefresh).performClick();

        waitForText(activity, context.getString(R.string.finishing));
    }

    @Test
    public void pollingPicksUpAChangedPortStatusWithoutATap() throws Exception {
        // A 200 ms interval lets polling alone pick up the change.
        AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL = 200;
        StationInfoActivity activity = openStation(1);
        setFinishing(1, 11);

        waitForText(activity, context.getString(R.string.finishing));
    }

    @Test
    public void aPauseAndResumeLeavesOnePollingLoop() throws Exception {
        AppConfig.PORT_STATUS_AUTO_REFRESH_INTERVAL = 1500;
        openStation(1);

        // After a pause and a resume, polling is expected to run as a single loop, not one more
        // per resume.
        assertEquals(1, pollsAfterAPauseAndResume(controller, 1500));
    }

    @Test
    public void aWrongTokenClosesTheScreenWithSessionExpired() throws Exception {
        signIn("driver@example.com", "secret1");
        // Replaces the token that sign-in gave, so the screen's requests are refused and the
        // session-expired dialog appears.
        User.token = "wrong";
        StationInfoActivity activity = launch(1);

        waitForDialog(context.getString(R.string.session_expired));
        // button1 is the dialog's positive button, and pressing it is expected to finish the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(activity::isFinishing);
    }
}
