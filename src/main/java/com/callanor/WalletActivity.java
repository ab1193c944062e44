/*
 * Shows the user's balance and checks an amount before passing it to AddMoneyActivity. setBalance
 * always draws the label from User.accountBalance. It runs in onCreate and again whenever the
 * receiver gets a USER_INFO or ADD_MONEY broadcast. onResume asks AutoRefresh for a fresh balance.
 * The preset buttons only fill the amount field; Continue reads it and checks it.
 */
package com.callanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.callanor.Utils.Utils;

/**
 * Wallet: shows the balance, takes an amount to add (three preset options, min/max checked) and
 * opens the card and auto-reload screens.
 */
public class WalletActivity extends AppCompatActivity {
    private TextView textViewBalance;
    private EditText editTextAmount;
    private Button buttonOption1, buttonOption2, buttonOption3, buttonContinue, buttonManageCards, buttonAutoReload;

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this class's own action is handled. A missing action extra throws inside the
            // try, and the broadcast is ignored.
            if (intent.getAction().equals(WalletActivity.class.getName())) {
                try {
                    // USER_INFO comes from AutoRefresh.accountBalance, ADD_MONEY from AddMoneyActivity.
                    if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.USER_INFO)
                            || intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.ADD_MONEY)) {
                        setBalance();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        textViewBalance = findViewById(R.id.textViewBalance);
        editTextAmount = findViewById(R.id.editTextAmount);
        buttonOption1 = findViewById(R.id.buttonOption1);
        buttonOption2 = findViewById(R.id.buttonOption2);
        buttonOption3 = findViewById(R.id.buttonOption3);
        buttonContinue = findViewById(R.id.buttonContinue);
        buttonManageCards = findViewById(R.id.buttonManageCards);
        buttonAutoReload = findViewById(R.id.buttonAutoReload);

        // Drawn from the value already stored, before any refresh has replied.
        setBalance();
        // The hint and the buttons show the currency symbol, but the field gets only the formatted
        // number, so Continue can parse it.
        editTextAmount.setHint(String.format(getString(R.string.amount_min_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.ADD_MONEY_MINIMUM_AMOUNT)));
        buttonOption1.setText(Utils.fromHtml(User.currencySymbol) + Utils.inputAmountFormat(AppConfig.ADD_MONEY_OPTION_1));
        buttonOption2.setText(Utils.fromHtml(User.currencySymbol) + Utils.inputAmountFormat(AppConfig.ADD_MONEY_OPTION_2));
        buttonOption3.setText(Utils.fromHtml(User.currencySymbol) + Utils.inputAmountFormat(AppConfig.ADD_MONEY_OPTION_3));

        buttonOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever was typed with the preset amount.
                editTextAmount.setText(Utils.inputAmountFormat(AppConfig.ADD_MONEY_OPTION_1));
            }
        });

        buttonOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextAmount.setText(Utils.inputAmountFormat(AppConfig.ADD_MONEY_OPTION_2));
            }
        });

        buttonOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextAmount.setText(Utils.inputAmountFormat(AppConfig.ADD_MONEY_OPTION_3));
            }
        });

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(WalletActivity.this);
                // Empty text is checked first because Double.valueOf would throw on it. It gets
                // the same minimum-amount message as an amount that is too small.
                if (editTextAmount.getText().toString().length() == 0) {
                    Alert.snackbarOk(v, String.format(getString(R.string.enter_amount_min_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.ADD_MONEY_MINIMUM_AMOUNT)));
                } else if (Double.valueOf(editTextAmount.getText().toString()) < AppConfig.ADD_MONEY_MINIMUM_AMOUNT) {
                    Alert.snackbarOk(v, String.format(getString(R.string.enter_amount_min_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.ADD_MONEY_MINIMUM_AMOUNT)));
                } else if (Double.valueOf(editTextAmount.getText().toString()) > AppConfig.ADD_MONEY_MAXIMUM_AMOUNT) {
                    Alert.snackbarOk(v, String.format(getString(R.string.enter_amount_max_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.ADD_MONEY_MAXIMUM_AMOUNT)));
                } else {
                    // Reached only for amounts within both bounds, and the bounds are inclusive:
                    // an amount equal to the minimum or the maximum passes. The text is parsed
                    // again and sent as a double extra named amount.
                    double amount = Double.parseDouble(editTextAmount.getText().toString());
                    startActivity(new Intent(getBaseContext(), AddMoneyActivity.class).putExtra("amount", amount));
                }
            }
        });

        buttonManageCards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens card management with the paymentSwitch extra set to false.
                startActivity(new Intent(getBaseContext(), ManageCardActivity.class).putExtra("paymentSwitch", false));
            }
        });

        buttonAutoReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), AutoReloadActivity.class));
            }
        });

        // Registered last, after the first setBalance; RECEIVER_NOT_EXPORTED limits it to
        // broadcasts from this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(WalletActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A session that has ended closes the screen instead of refreshing the balance.
        if (!User.session()) {
            finish();
        } else {
            // The reply updates User.accountBalance and comes back as a USER_INFO broadcast.
            AutoRefresh.accountBalance(WalletActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Errors from unregistering are ignored so onDestroy completes.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    private void setBalance() {
        // The currency symbol goes through Utils.fromHtml and is placed before the formatted
        // balance.
        textViewBalance.setText(Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(User.accountBalance));
    }
}
