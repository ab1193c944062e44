/*
 * Checks the wallet screen after signInDriver has run the splash and signed the driver in.
 * Choosing an amount opens AddMoney, out-of-range amounts are refused, the balance comes from the
 * server, and a low-balance notification routes through the splash to the wallet.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callanor.Class.LoginCredentials;
import com.callanor.Utils.DataProcessor;
import com.callanor.Utils.Notifications;

import org.junit.Test;

public class WalletTest extends WalletScreenTest {

    @Test
    public void continuesToAddMoneyWithTheChosenOption() throws Exception {
        signInDriver();
        WalletActivity wallet = open(WalletActivity.class);

        // The second preset amount is 30, which is passed on as the "amount" extra.
        wallet.findViewById(R.id.buttonOption2).performClick();
        wallet.findViewById(R.id.buttonContinue).performClick();

        Intent next = nextScreen(wallet);
        assertEquals(AddMoneyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(30.0, next.getDoubleExtra("amount", 0), 0);
    }

    @Test
    public void refusesAmountsOutsideTheLimits() throws Exception {
        signInDriver();
        WalletActivity wallet = open(WalletActivity.class);
        EditText amount = wallet.findViewById(R.id.editTextAmount);

        // The limits are 20 and 999 in the displayed currency: 19 falls below and 1000 above, and
        // neither may start another screen.
        amount.setText("19");
        wallet.findViewById(R.id.buttonContinue).performClick();
        waitForText(wallet, String.format(context.getString(R.string.enter_amount_min_s), "$20.00"));

        amount.setText("1000");
        wallet.findViewById(R.id.buttonContinue).performClick();
        waitForText(wallet, String.format(context.getString(R.string.enter_amount_max_s), "$999.00"));
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void showsTheBalanceTheServerHolds() throws Exception {
        signInDriver();
        // Changed after sign-in but before the screen opens, so the shown $70.00 can only come
        // from the server's current record.
        server.find("users", "id", 1).addProperty("balance", 70.0);
        WalletActivity wallet = open(WalletActivity.class);

        TextView balance = wallet.findViewById(R.id.textViewBalance);
        waitFor(() -> balance.getText().toString().equals("$70.00"));
    }

    @Test
    public void aLowBalanceNotificationOpensTheWallet() throws Exception {
        LoginCredentials credentials = new LoginCredentials();
        credentials.email = "driver@example.com";
        credentials.password = "secret1";
        // Saved credentials let the splash sign in by itself before it handles the notification's
        // action.
        new DataProcessor(context).setLoginCredentials(credentials);
        FullscreenActivity splash = open(FullscreenActivity.class, new Intent().putExtra("action", Notifications.LOW_BALANCE));

        // The wallet is expected as the first screen started and MainActivity as the second.
        assertEquals(WalletActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }
}
