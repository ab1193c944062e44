/*
 * Tests the guest charging form, reached by tapping a port on a station's guest screen, over the
 * card path and the Freeven path, with the Stripe double paid or not. A guest on a free port
 * either starts a session, which the server marks as charging, or gets a dialog that explains the
 * refusal. Station 5 takes the Freeven path with no card, and station 1 asks for a card. The fake
 * server is read under its own lock because requests are served on another thread while the test
 * reads it.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Class.Guest;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class GuestFormTest extends ScreenTest {

    @Before
    public void guest() {
        // The guest's device token, which the started session must carry.
        AppConfig.DEVICE_TOKEN = "guest-device-1";
    }

    /** The guest form as a tap on the station's port opens it. */
    private GuestFormActivity form(int stationId, int portIndex) throws Exception {
        // Opens the station screen for stationId, taps the port row once it is laid out, and opens
        // the form with the intent that tap started; the station screen is paused first.
        ActivityController<GuestStationInfoActivity> controller = Robolectric.buildActivity(GuestStationInfoActivity.class,
                new Intent(context, GuestStationInfoActivity.class).putExtra("stationId", stationId)).setup();
        RecyclerView ports = controller.get().findViewById(R.id.recyclerViewPort);
        waitFor(() -> ports.getLayoutManager().findViewByPosition(portIndex) != null);
        ports.getLayoutManager().findViewByPosition(portIndex).performClick();
        Intent intent = nextScreen(controller.get());
        controller.pause();
        return open(GuestFormActivity.class, intent);
    }

    private static void fill(GuestFormActivity form, String phone, String email) {
        ((EditText) form.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) form.findViewById(R.id.editTextEmail)).setText(email);
        form.findViewById(R.id.buttonContinue).performClick();
    }

    private static void payByCard(GuestFormActivity form) throws Exception {
        // The card sheet is a dialog shown after Continue, and it is awaited until it holds the
        // card widget.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cardInputWidget) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        CardInputWidget card = sheet.findViewById(R.id.cardInputWidget);
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2030);
        card.setCvcCode("123");
        sheet.findViewById(R.id.buttonPay).performClick();
    }

    /**
     * Reads ports in fixture order, so index 0 of station 5 is port 51.
     */
    private JsonObject port(int stationId, int index) {
        synchronized (server) {
            return server.station(stationId).getAsJsonArray("ports").get(index).getAsJsonObject();
        }
    }

    private int preAuthorizations() {
        synchronized (server) {
            return server.array("preAuthorizations").size();
        }
    }

    @Test
    public void anEmptyPhoneAsksForTheMobile() throws Exception {
        GuestFormActivity form = form(5, 0);

        fill(form, "", "guest@example.com");

        waitForText(form, context.getString(R.string.enter_mobile));
    }

    @Test
    public void theFreevenPathStartsTheChargeOverTheWebSocket() throws Exception {
        GuestFormActivity form = form(5, 0);

        fill(form, "9495557777", "guest@example.com");

        assertEquals(GuestChargingSessionActivity.class.getName(), nextScreen(form).getComponent().getClassName());
        // The form sets the shared Guest state: charging is on and the phone is kept.
        assertTrue(Guest.charging);
        assertEquals("9495557777", Guest.mobile);
        assertEquals(AppConfig.CHARGING, port(5, 0).get("status").getAsString());
        synchronized (server) {
            assertEquals("Freeven", server.array("preAuthorizations").get(0).getAsJsonObject().get("gateway").getAsString());
            JsonObject session = server.array("sessions").get(0).getAsJsonObject();
            assertEquals("guest-device-1", session.get("deviceToken").getAsString());
            assertEquals(51, session.get("portId").getAsInt());
        }
    }

    @Test
    public void aStartOnAPortTakenAfterPreAuthorisationIsRejectedAndReported() throws Exception {
        GuestFormActivity form = form(5, 0);

        fill(form, "9495557777", "guest@example.com");
        // the pre-authorisation passes; before its answer reaches the app, another car takes the port
        long end = System.currentTimeMillis() + 10000;
        while (preAuthorizations() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        // After up to 10 s of polling for a recorded pre-authorisation, the port is marked
        // charging under the lock, so the start that follows finds a busy port.
        synchronized (server) {
            port(5, 0).addProperty("status", AppConfig.CHARGING);
        }

        // The rejected start must be reported as one charger issue naming port 51 with an OCPP
        // status of Rejected, with no session made and the guest no longer charging.
        waitForDialog(context.getString(R.string.port_not_available));
        waitFor(() -> server.array("chargerIssues").size() == 1);
        synchronized (server) {
            JsonObject moreInfo = server.array("chargerIssues").get(0).getAsJsonObject().getAsJsonObject("moreInfo");
            assertEquals("Rejected", moreInfo.get("OCPPResponseStatus").getAsString());
            assertEquals(51, moreInfo.get("portId").getAsInt());
            assertEquals(0, server.array("sessions").size());
        }
        assertFalse(Guest.charging);
    }

    @Test
    public void aPhoneOfARegisteredDriverIsAskedToLogIn() throws Exception {
        GuestFormActivity form = form(5, 0);

        // This phone belongs to a registered driver in the fixture, so the guest is sent to log in
        // and no session starts.
        fill(form, "9495550101", "guest@example.com");

        waitForDialog(context.getString(R.string.phone_number_already_registered_login_to_proceed));
        assertEquals(0, server.array("sessions").size());
    }

    @Test
    public void theCardPathWithAPaidCardStartsTheCharge() throws Exception {
        Stripe.setPaid(true);
        GuestFormActivity form = form(1, 0);

        fill(form, "9495557777", "guest@example.com");
        payByCard(form);

        assertEquals(GuestChargingSessionActivity.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals(AppConfig.CHARGING, port(1, 0).get("status").getAsString());
        synchronized (server) {
            JsonObject pre = server.array("preAuthorizations").get(0).getAsJsonObject();
            assertEquals("Stripe", pre.get("gateway").getAsString());
            assertEquals("4242", pre.get("cardNo").getAsString());
            assertEquals("2030", pre.get("expiryYear").getAsString());
            // Station 1's card path pre-authorises 40.0 through Stripe, recording cardNo 4242 and
            // expiry year 2030.
            assertEquals(40.0, pre.get("authorizeAmount").getAsDouble(), 0);
        }
    }

    @Test
    public void aPaidCardOnAReservedPortShowsPortReserved() throws Exception {
        Stripe.setPaid(true);
        // Port index 2 of station 1 is reserved, so a paid card still ends in port_reserved and no
        // session.
        GuestFormActivity form = form(1, 2);

        fill(form, "9495557777", "guest@example.com");
        payByCard(form);

        waitForDialog(context.getString(R.string.port_reserved));
        assertEquals(0, server.array("sessions").size());
    }

    @Test
    public void aStatusChangeOnThisPortClosesTheForm() throws Exception {
        GuestFormActivity form = form(5, 0);

        // A status for port 52 on the same charger leaves the form open, and idling the main
        // looper runs any posted handling before that is checked. Only port 51, the one tapped,
        // closes it.
        AutoRefresh.sendPortStatus("CN1005", 52, AppConfig.CHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());

        AutoRefresh.sendPortStatus("CN1005", 51, AppConfig.CHARGING);
        waitFor(form::isFinishing);
    }

    @Test
    public void anUnpaidCardShowsServerFailed() throws Exception {
        // Without Stripe.setPaid the card fails: server_failed shows, no pre-authorisation is
        // recorded and the port stays available.
        GuestFormActivity form = form(1, 0);

        fill(form, "9495557777", "guest@example.com");
        payByCard(form);

        waitForDialog(context.getString(R.string.server_failed));
        assertEquals(0, preAuthorizations());
        assertEquals(AppConfig.AVAILABLE, port(1, 0).get("status").getAsString());
    }
}
