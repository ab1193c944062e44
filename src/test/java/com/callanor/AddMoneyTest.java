/*
 * Drives the wallet top-up screen against the fake server, with gateway doubles switched per test:
 * WorldPay approve or timeOut, Stripe paid, and Google Pay ready. Each test signs in and opens
 * AddMoneyActivity with an amount extra. It then pays with a saved card, a new card or Google Pay,
 * and checks the dialog shown and what the server or device recorded. The fixtures start the
 * wallet at 25.5 with two cards on the server, so a 20 top-up reads 45.5 and a failed one leaves
 * 25.5. WorldPay is the default gateway, and tests set config paymentMethod to Stripe to take the
 * Stripe path.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callanor.Utils.AppConfig;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.view.CardInputWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WorldPay;
import okhttp3.mockwebserver.MockResponse;

public class AddMoneyTest extends WalletScreenTest {

    private AddMoneyActivity addMoney(double amount) {
        return open(AddMoneyActivity.class, new Intent().putExtra("amount", amount));
    }

    /**
     * Selecting the first saved card's radio button enables the pay button, which the test waits
     * for before tapping it.
     */
    private void payWithFirstCard(AddMoneyActivity screen) throws InterruptedException {
        row(screen.findViewById(R.id.recyclerViewUsedCards), 0).findViewById(R.id.radioButton).performClick();
        waitFor(() -> screen.findViewById(R.id.buttonAddAmount).isEnabled());
        screen.findViewById(R.id.buttonAddAmount).performClick();
    }

    /**
     * Reads the status of the newest payments entry; an empty payments array makes get(-1) throw,
     * so callers wait for an entry first.
     */
    private String lastPaymentStatus() {
        return server.array("payments").get(server.array("payments").size() - 1).getAsJsonObject().get("status").getAsString();
    }

    @Test
    public void anApprovedSavedWorldPayCardTopsUpTheWallet() throws Exception {
        // Without approve(true) the WorldPay double declines, which the declined test relies on.
        WorldPay.approve(true);
        signInDriver();
        WalletActivity wallet = open(WalletActivity.class);
        AddMoneyActivity screen = addMoney(20);

        payWithFirstCard(screen);
        waitForDialog(context.getString(R.string.amount_added_successfully));
        clickOk();

        // The wallet screen was opened first and is still open, so its balance label shows the
        // refresh: 25.5 plus 20 gives $45.50, and the top-up screen finishes after OK.
        TextView balance = wallet.findViewById(R.id.textViewBalance);
        waitFor(() -> balance.getText().toString().equals("$45.50"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDeclinedWorldPaySaleCreditsNothing() throws Exception {
        signInDriver();
        AddMoneyActivity screen = addMoney(20);

        payWithFirstCard(screen);

        waitForDialog(context.getString(R.string.declined));
        // A decline leaves the 25.5 balance and records one failed transaction.
        assertEquals(25.5, balance(), 0);
        assertEquals(1, server.array("failedTransactions").size());
    }

    @Test
    public void aTimedOutWorldPaySaleIsReversed() throws Exception {
        // A timed-out sale must be undone: the only payments entry is a Reversal and the balance
        // stays 25.5.
        WorldPay.timeOut(true);
        signInDriver();
        AddMoneyActivity screen = addMoney(20);

        payWithFirstCard(screen);

        waitFor(() -> server.array("payments").size() == 1);
        assertEquals("Reversal", lastPaymentStatus());
        assertEquals(25.5, balance(), 0);
    }

    @Test
    public void anApprovedSaleTheServerDoesNotCreditIsKeptOnTheDevice() throws Exception {
        WorldPay.approve(true);
        signInDriver();
        // The credit endpoint answers 500 after WorldPay approves, so the sale is paid but not
        // credited.
        server.route("POST", "worldpay/addAmountWithExistingCard", req -> new MockResponse().setResponseCode(500));
        AddMoneyActivity screen = addMoney(20);

        payWithFirstCard(screen);

        waitForDialog(context.getString(R.string.server_failed));
        // Reads the app's payments.db directly and read-only; the payment table must hold a
        // request containing WP-ACC-1111, which shows the approved sale was kept on the device.
        // The cursor is closed by try-with-resources before the database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("payments.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT request FROM payment", null)) {
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).contains("WP-ACC-1111"));
        }
        db.close();
    }

    @Test
    public void anUnpaidSavedStripeCardShowsPaymentFailed() throws Exception {
        // With Stripe chosen but Stripe.setPaid not called the charge fails, so payment_failed
        // shows and the balance stays 25.5.
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        signInDriver();
        AddMoneyActivity screen = addMoney(20);

        payWithFirstCard(screen);

        waitForDialog(context.getString(R.string.payment_failed));
        assertEquals(25.5, balance(), 0);
    }

    @Test
    public void aNewStripeCardTopsUpTheWalletAndIsSaved() throws Exception {
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        Stripe.setPaid(true);
        signInDriver();
        AddMoneyActivity screen = addMoney(30);

        screen.findViewById(R.id.buttonCardPayment).performClick();
        // The card sheet is a dialog; the widget's root view is used to find both the card input
        // and its submit button.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.cardInputWidget).getRootView();
        CardInputWidget card = sheet.findViewById(R.id.cardInputWidget);
        // A full card number, a future expiry and a CVC complete the widget; 30 added to 25.5
        // gives 55.5, and the new card is saved as the third.
        card.setCardNumber("4242424242424242");
        card.setExpiryDate(12, 2031);
        card.setCvcCode("123");
        sheet.findViewById(R.id.buttonSubmit).performClick();

        waitForDialog(context.getString(R.string.amount_added_successfully));
        assertEquals(55.5, balance(), 0);
        assertEquals(3, cardCount());
    }

    @Test
    public void anIncompleteNewCardIsRefused() throws Exception {
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        Stripe.setPaid(true);
        signInDriver();
        AddMoneyActivity screen = addMoney(30);

        screen.findViewById(R.id.buttonCardPayment).performClick();
        // Submitting the sheet with nothing entered must give the invalid_card_details toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSubmit).performClick();

        assertEquals(context.getString(R.string.invalid_card_details), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewWorldPayCardOpensTheWorldPayPage() throws Exception {
        signInDriver();
        AddMoneyActivity screen = addMoney(20);

        // On the default WorldPay path a new card leaves for WorldPayActivity, carrying a JSON
        // worldPayRequest of type ADD_MONEY with the 20.0 amount and a non-empty
        // transactionSetupID.
        screen.findViewById(R.id.buttonCardPayment).performClick();

        Intent next = nextScreen(screen);
        assertEquals(WorldPayActivity.class.getName(), next.getComponent().getClassName());
        JsonObject request = com.google.gson.JsonParser.parseString(next.getStringExtra("worldPayRequest")).getAsJsonObject();
        assertEquals(AppConfig.ADD_MONEY, request.get("type").getAsString());
        assertEquals(20.0, request.get("amount").getAsDouble(), 0);
        assertTrue(request.get("transactionSetupID").getAsString().length() > 0);
    }

    @Test
    public void deletingACardRemovesIt() throws Exception {
        signInDriver();
        AddMoneyActivity screen = addMoney(20);

        // Deleting the only listed card, once confirmed, sets the list's error title to
        // record_not_found while the server keeps one of its two cards.
        row(screen.findViewById(R.id.recyclerViewUsedCards), 0).findViewById(R.id.imageButtonDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        TextView title = screen.findViewById(R.id.textViewErrorTitle);
        waitFor(() -> title.getText().toString().equals(context.getString(R.string.record_not_found)));
        assertEquals(1, cardCount());
    }

    @Test
    public void deletingAnotherCardClearsTheSelection() throws Exception {
        server.data.getAsJsonObject("config").addProperty("paymentMethod", "Stripe");
        Stripe.setPaid(true);
        // A third card is cloned from card 1 with its own id, cardId, cardNo and customerId, so
        // the Stripe list shows two rows.
        JsonObject second = server.find("cards", "id", 1).deepCopy();
        second.addProperty("id", 3);
        second.addProperty("cardId", "card_local_4444");
        second.addProperty("cardNo", "4444");
        second.addProperty("customerId", "cus_local_3");
        server.array("cards").add(second);
        signInDriver();
        AddMoneyActivity screen = addMoney(20);
        RecyclerView list = screen.findViewById(R.id.recyclerViewUsedCards);

        // Row 1 is selected and row 0 deleted; once the server has two cards and one row shows,
        // paying must ask for select_card and create no payment, so the selection does not survive
        // the deletion.
        row(list, 1).findViewById(R.id.radioButton).performClick();
        row(list, 0).findViewById(R.id.imageButtonDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> cardCount() == 2 && list.getChildCount() == 1);
        screen.findViewById(R.id.buttonAddAmount).performClick();

        waitForText(screen, context.getString(R.string.select_card));
        assertEquals(0, server.array("payments").size());
    }

    @Test
    public void aCardIsNotDeletedWhileCharging() throws Exception {
        signInDriver();
        // A charging session for user 1 must block deletion: the session_going_on dialog shows and
        // both cards stay.
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", "S-1");
        session.addProperty("userId", 1);
        session.addProperty("stationId", 1);
        session.addProperty("portId", 11);
        session.addProperty("isGuest", false);
        session.addProperty("status", AppConfig.CHARGING);
        server.array("sessions").add(session);
        AddMoneyActivity screen = addMoney(20);

        row(screen.findViewById(R.id.recyclerViewUsedCards), 0).findViewById(R.id.imageButtonDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        waitForDialog(context.getString(R.string.session_going_on_try_again_later));
        assertEquals(2, cardCount());
    }

    @Test
    public void googlePayIsHiddenWhenNotReady() throws Exception {
        signInDriver();
        AddMoneyActivity screen = addMoney(20);

        // Waiting for the card list means loading has finished before Google Pay's hidden state is
        // checked; PaymentsClient is not ready unless a test sets it.
        waitFor(() -> screen.findViewById(R.id.recyclerViewUsedCards).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.constraintLayoutGooglePay).getVisibility());
    }

    @Test
    public void googlePayTopsUpTheWallet() throws Exception {
        // Google Pay must be ready to be shown and needs a paid Stripe charge to credit: 25.5 plus
        // 20 gives 45.5.
        PaymentsClient.setReadyToPay(true);
        Stripe.setPaid(true);
        signInDriver();
        AddMoneyActivity screen = addMoney(20);
        View googlePay = screen.findViewById(R.id.constraintLayoutGooglePay);
        waitFor(() -> googlePay.getVisibility() == View.VISIBLE);

        googlePay.performClick();

        waitForDialog(context.getString(R.string.amount_added_successfully));
        assertEquals(45.5, balance(), 0);
    }
}
