/*
 * Signs a driver in, opens the account menu and walks its rows in order, checking each row's title
 * and the screen that its tap starts.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The 800dp-tall screen qualifier gives the list room to lay out all eight rows, since
 * getChildCount and getChildAt only see rows that are laid out.
 */
@Config(qualifiers = "h800dp")
public class AccountTest extends ScreenTest {

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        signIn("driver@example.com", "secret1");
        AccountActivity account = open(AccountActivity.class);
        RecyclerView menu = account.findViewById(R.id.recyclerViewMenu);
        // titles and screens are parallel arrays: row i must show titles[i] and open screens[i].
        int[] titles = {R.string.my_profile, R.string.my_ev, R.string.my_wallet, R.string.manage_rfid_cards,
                R.string.rfid_requests, R.string.promocode, R.string.promocode_history, R.string.change_password};
        Class<?>[] screens = {MyProfileActivity.class, EVListActivity.class, WalletActivity.class, RFIDListActivity.class,
                RFIDRequestListActivity.class, PromoCodeActivity.class, PromoCodeHistoryActivity.class, ChangePasswordActivity.class};

        waitFor(() -> menu.getChildCount() == titles.length);
        for (int i = 0; i < titles.length; i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.textView);
            assertEquals(context.getString(titles[i]), title.getText().toString());
            menu.getChildAt(i).performClick();
            Intent next = nextScreen(account);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
