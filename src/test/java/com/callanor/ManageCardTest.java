/*
 * Tests the card management screen, opened with "paymentSwitch" false, using WalletScreenTest's
 * signInDriver, row, cardCount and dialog helpers. The "paymentMethod" in the server's config
 * picks the gateway. On WorldPay, adding a card starts the WorldPay screen; on Stripe, a card
 * sheet opens and enterCardAndSubmit fills it. After adding, removing, switching gateway or
 * toggling auto reload, tests check the list and the server's "cards" and "autoReload" arrays.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Utils.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ManageCardTest extends WalletScreenTest {

    private ManageCardActivity manageCards() {
        return open(ManageCardActivity.class, new Intent().putExtra("paymentSwitch", false));
    }

    private void enterCardAndSubmit() {
        // The sheet is the latest dialog; its root view holds both the card widget and the sheet's
        // own submit button.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.cardInputWidget).getRootView();
        CardInputWidget card = sheet.findViewById(R.id.cardInputWidget);
        // The last four digits, 4444, are what the gateway switch test later reads back as cardNo.
        card.setCardNumber("5555555555554444");
        card.setExpiryDate(6, 2030);
        card.setCvcCode("321");
        sheet.findViewById(R.id.buttonSubmit).performClick();
    }

    /**
     * True if any card on the server is still a WorldPay card.
     */
    private boolean hasWorldPayCard() {
        for (JsonElement e : server.array("cards"))
            if (e.getAsJsonObject().get("paymentGateway").getAsString().equals("WorldPay")) return true;
        return false;
    }

    @Test
    public void addsAStripeCard() throws Exception {
        // Removing the second card leaves one, so the list grows from one row to two after the
        // add.
        server.array("cards").remove(1);
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        // ScreenTest resets this Stripe flag to false before each test, so only tests that set it
        // have it on.
        Stripe.setPaid(true);
        signInDriver();
        ManageCardActivity screen = manageCards();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // row waits for the first row, so the add starts from a loaded list.
        row(list, 0);

        screen.findViewById(R.id.buttonAddCard).performClick();
        enterCardAndSubmit();
        waitForDialog(context.getString(R.string.card_added_successfully));
        clickOk();

        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, cardCount());
    }

    @Test
    public void addingACardOnWorldPayOpensTheWorldPayPage() throws Exception {
        signInDriver();
        ManageCardActivity screen = manageCards();
        row(screen.findViewById(R.id.recyclerView), 0);

        screen.findViewById(R.id.buttonAddCard).performClick();

        Intent next = nextScreen(screen);
        assertEquals(WorldPayActivity.class.getName(), next.getComponent().getClassName());
        // The WorldPay request is passed as a JSON string whose "type" is ADD_CARD.
        assertTrue(next.getStringExtra("worldPayRequest").contains("\"type\":\"" + AppConfig.ADD_CARD + "\""));
    }

    @Test
    public void switchingToStripeReplacesTheWorldPayCards() throws Exception {
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        // These amounts sit on the existing auto-reload setting, and they must end up on the new
        // Stripe one.
        server.find("autoReload", "id", 1).addProperty("amount", 30.0);
        server.find("autoReload", "id", 1).addProperty("recurringAmount", 50.0);
        Stripe.setPaid(true);
        signInDriver();
        ManageCardActivity screen = manageCards();

        // No button is pressed: opening the screen on Stripe brings up the card sheet itself, and
        // the WorldPay cards are already gone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cardInputWidget) != null);
        assertFalse(hasWorldPayCard());
        enterCardAndSubmit();
        waitForDialog(context.getString(R.string.card_added_successfully));
        clickOk();

        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() == 2);
        // The new setting is looked up by its "stripe" gateway.
        JsonObject setting = server.find("autoReload", "gateway", "stripe");
        assertEquals("4444", setting.get("cardNo").getAsString());
        // The saved amounts move to the new card.
        assertEquals(30.0, setting.get("amount").getAsDouble(), 0);
        assertEquals(50.0, setting.get("recurringAmount").getAsDouble(), 0);
    }

    @Test
    public void removesACard() throws Exception {
        signInDriver();
        ManageCardActivity screen = manageCards();

        // Opens the first row's menu, picks remove, and confirms in the dialog.
        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageButtonMore).performClick();
        clickListItem(context.getString(R.string.remove));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        TextView title = screen.findViewById(R.id.textViewErrorTitle);
        // Waits for the empty-list title; by then the server holds one card instead of two.
        waitFor(() -> title.getText().toString().equals(context.getString(R.string.record_not_found)));
        assertEquals(context.getString(R.string.card_removed_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cardCount());
    }

    @Test
    public void aCardIsNotRemovedWithANegativeBalance() throws Exception {
        // A negative balance on user 1 makes the app refuse to remove a card.
        server.find("users", "id", 1).addProperty("balance", -5.0);
        signInDriver();
        ManageCardActivity screen = manageCards();

        row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.imageButtonMore).performClick();
        clickListItem(context.getString(R.string.remove));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        waitForDialog(context.getString(R.string.pay_due_amount_to_delete_the_card));
        // Both cards remain on the server.
        assertEquals(2, cardCount());
    }

    @Test
    public void turnsAutoReloadOnAndOffForACard() throws Exception {
        signInDriver();
        ManageCardActivity screen = manageCards();
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        row(list, 0).findViewById(R.id.imageButtonMore).performClick();
        clickListItem(context.getString(R.string.enable_auto_reload));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The list is bound again; the test waits until its one row shows the auto reload label.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.textViewAutoReload).getVisibility() == View.VISIBLE);
        // The server keeps the flag on the autoReload entry whose paymentId matches this card.
        assertTrue(server.find("autoReload", "paymentId", "WP-ACC-1111").get("flag").getAsBoolean());

        row(list, 0).findViewById(R.id.imageButtonMore).performClick();
        clickListItem(context.getString(R.string.disable_auto_reload));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Turning it off is confirmed by a toast rather than by the label, then the server's flag
        // is read.
        waitFor(() -> context.getString(R.string.auto_reload_deactivated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.find("autoReload", "paymentId", "WP-ACC-1111").get("flag").getAsBoolean());
    }
}
