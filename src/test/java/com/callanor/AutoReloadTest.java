/*
 * Tests the auto-reload settings screen against the fake server, whose fixture holds a worldpay
 * setting of amount 20, recurring $10.00 and card ending 1111, switched off. Each test waits for
 * the form to load, edits it and submits it. It then reads the saved setting back from the
 * server's autoReload entries by gateway.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AutoReloadTest extends WalletScreenTest {

    /**
     * The submit button turns visible once the setting has loaded, so tests only touch the form
     * after that.
     */
    private AutoReloadActivity loaded() throws InterruptedException {
        AutoReloadActivity screen = open(AutoReloadActivity.class);
        waitFor(() -> screen.findViewById(R.id.buttonSubmit).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void loadsTheSettingAndSavesAChange() throws Exception {
        signInDriver();
        AutoReloadActivity screen = loaded();
        EditText amount = screen.findViewById(R.id.editTextAmount);
        Switch status = screen.findViewById(R.id.switchStatus);

        assertShown("20", amount);
        assertShown("$10.00", screen.findViewById(R.id.textViewRecurringAmountOption));
        assertShown("XXXX XXXX XXXX 1111", screen.findViewById(R.id.textViewCardOption));
        assertFalse(status.isChecked());

        // Raising the amount to 50 and switching it on must save both and finish the screen with
        // the activation toast.
        amount.setText("50");
        status.setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();

        waitFor(screen::isFinishing);
        assertEquals(context.getString(R.string.auto_reload_activated_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject setting = server.find("autoReload", "gateway", "worldpay");
        assertEquals(50.0, setting.get("amount").getAsDouble(), 0);
        assertTrue(setting.get("flag").getAsBoolean());
    }

    @Test
    public void refusesAnEmptyAmount() throws Exception {
        signInDriver();
        AutoReloadActivity screen = loaded();

        ((EditText) screen.findViewById(R.id.editTextAmount)).setText("");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // An empty amount shows the minimum of $20.00 as an error; the screen stays open and the
        // stored amount is still 20.
        waitForText(screen, String.format(context.getString(R.string.enter_amount_min_s), "$20.00"));
        assertFalse(screen.isFinishing());
        assertEquals(20.0, server.find("autoReload", "gateway", "worldpay").get("amount").getAsDouble(), 0);
    }

    @Test
    public void savesANewStripeSettingChosenFromThePickers() throws Exception {
        // With Stripe chosen the save goes to a separate stripe entry, built from the typed amount
        // and the two picker choices.
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        signInDriver();
        AutoReloadActivity screen = loaded();

        ((EditText) screen.findViewById(R.id.editTextAmount)).setText("30");
        screen.findViewById(R.id.textViewRecurringAmountOption).performClick();
        clickListItem("$20.00");
        screen.findViewById(R.id.textViewCardOption).performClick();
        // Picking the card by its masked label stores that card's cardId card_local_4242 and
        // cardNo 4242.
        clickListItem("XXXX XXXX XXXX 4242");
        ((Switch) screen.findViewById(R.id.switchStatus)).setChecked(true);
        screen.findViewById(R.id.buttonSubmit).performClick();

        waitFor(screen::isFinishing);
        JsonObject setting = server.find("autoReload", "gateway", "stripe");
        assertEquals(30.0, setting.get("amount").getAsDouble(), 0);
        assertEquals(20.0, setting.get("recurringAmount").getAsDouble(), 0);
        assertEquals("card_local_4242", setting.get("cardId").getAsString());
        assertEquals("4242", setting.get("cardNo").getAsString());
    }
}
