/*
 * Lets a signed-in user view and change automatic balance reload settings: a reload amount, a
 * recurring amount, a saved payment card and an on/off switch. onResume checks the session and
 * calls getAutoReload. That fetches the current settings and card list from the WorldPay or the
 * Stripe endpoint, chosen by AppConfig.PAYMENT_METHOD, then fills the form and switches among the
 * loading, error and form views. The submit listener validates the form and rebuilds the shared
 * autoReloadRequest from the inputs and the parallel card lists. It then calls setAutoReload,
 * which posts the request and closes the screen on success. A broadcast whose action equals this
 * class name also closes the screen.
 */
package com.callanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.AutoReloadRequest;
import com.callanor.API.AutoReloadResponse;
import com.callanor.API.StatusResponse;
import com.callanor.Class.Card;
import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoReloadActivity extends AppCompatActivity {

    //Initialize variable
    private ApiInterface apiService;

    private ImageButton imageButtonBack;

    private ProgressBar progressBar;
    private ConstraintLayout constraintLayoutError;
    private ImageView imageViewError;
    private TextView textViewErrorTitle;
    private TextView textViewErrorDescription;
    private Button buttonTryAgain;

    private ScrollView scrollView;
    private EditText editTextAmount;
    private TextView textViewRecurringAmountOption;
    private TextView textViewCardOption;
    private Switch switchStatus;
    private Button buttonSubmit;
    private ConstraintLayout constraintLayoutActionBar;

    /**
     * Holds the settings last loaded from the server, then is replaced by a fresh object built
     * from the form on submit; setAutoReload sends whatever this field holds when it is called.
     */
    private AutoReloadRequest autoReloadRequest = new AutoReloadRequest();
    /**
     * cardList and cardNoList are filled together in getAutoReload, so index i in one matches
     * index i in the other; the submit listener relies on this to map the chosen masked number
     * back to that card's ids.
     */
    private ArrayList<Card> cardList = new ArrayList<>();
    private ArrayList<String> cardNoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_reload);

        //Assign variable
        constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
        imageButtonBack = findViewById(R.id.imageButtonBack);

        progressBar = findViewById(R.id.progressBar);
        constraintLayoutError = findViewById(R.id.constraintLayoutError);
        imageViewError = findViewById(R.id.imageViewError);
        textViewErrorTitle = findViewById(R.id.textViewErrorTitle);
        textViewErrorDescription = findViewById(R.id.textViewErrorDescription);
        buttonTryAgain = findViewById(R.id.buttonTryAgain);

        scrollView = findViewById(R.id.scrollView);
        editTextAmount = findViewById(R.id.editTextAmount);
        textViewRecurringAmountOption = findViewById(R.id.textViewRecurringAmountOption);
        textViewCardOption = findViewById(R.id.textViewCardOption);
        switchStatus = findViewById(R.id.switchStatus);
        buttonSubmit = findViewById(R.id.buttonSubmit);

        //Set status bar height to margin top of action bar
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutActionBar.getLayoutParams();
        // Pushes the custom action bar down by the status bar height so it is not drawn underneath
        // the status bar.
        layoutParams.topMargin = Utils.getStatusBarHeight(this);
        constraintLayoutActionBar.setLayoutParams(layoutParams);

        //Initialize
        apiService = ApiClient.getAuthClient().create(ApiInterface.class);

        // Starting visibility only; onResume runs after onCreate, and getAutoReload then replaces
        // this arrangement with the loading view.
        progressBar.setVisibility(View.GONE);
        constraintLayoutError.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        buttonSubmit.setVisibility(View.GONE);

        // The hint shows the minimum reload amount with the user's currency symbol, in the same
        // form as the below-minimum validation message.
        editTextAmount.setHint(String.format(getString(R.string.amount_min_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT)));
        // Caps typed characters at the length of the maximum amount's string form; if that string
        // were 500, at most three characters could be entered. Values still go through the range
        // checks in the submit listener.
        editTextAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT).length())});

        //Set listener
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same load that onResume runs.
                getAutoReload(AutoReloadActivity.this);
            }
        });

        textViewRecurringAmountOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Convert arraylist to array
                CharSequence[] items = AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.toArray(new CharSequence[AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.size()]);

                // Each configured recurring amount is parsed as a number and replaced by its
                // display form, the currency symbol followed by currencyFormatForPayment output;
                // submit later strips the symbol and parses this text back, so the formatted text
                // must stay parseable as a double.
                for (int i = 0; i < items.length; i++) {
                    items[i] = Utils.fromHtml(User.currencySymbol).toString() + Utils.currencyFormatForPayment(Double.valueOf(items[i].toString()));
                }

                //Initialize alert dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(AutoReloadActivity.this);
                //Set title
                builder.setTitle(getString(R.string.select_recurring_amount));
                //Set item
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    // Writes the chosen entry's text into the option view; that text is the only
                    // record of the choice and is what the submit listener reads and parses.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Set text to select option from item list
                        textViewRecurringAmountOption.setText(items[which]);
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        // Offers the masked card numbers from the last successful load; if no load has filled
        // cardNoList, the dialog has no entries.
        textViewCardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Convert arraylist to array
                CharSequence[] items = cardNoList.toArray(new CharSequence[cardNoList.size()]);

                //Initialize alert dialog
                final AlertDialog.Builder builder = new AlertDialog.Builder(AutoReloadActivity.this);
                //Set title
                builder.setTitle(getString(R.string.select_card));
                //Set item
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Set text to select option from item list
                        textViewCardOption.setText(items[which]);
                        // The chosen masked number is later looked up in cardNoList by exact text
                        // to find the card's ids.
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(AutoReloadActivity.this);
                // Checks run in order and stop at the first failure, each shown as a snackbar:
                // empty amount, below minimum, above maximum, no recurring amount, no card. An
                // amount equal to the minimum or the maximum passes because both comparisons are
                // strict.
                if (editTextAmount.getText().toString().length() == 0) {
                    Alert.snackbarOk(v, String.format(getString(R.string.enter_amount_min_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT)));
                } else if (Double.valueOf(editTextAmount.getText().toString()) < AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT) {
                    Alert.snackbarOk(v, String.format(getString(R.string.enter_amount_min_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT)));
                } else if (Double.valueOf(editTextAmount.getText().toString()) > AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT) {
                    Alert.snackbarOk(v, String.format(getString(R.string.enter_amount_max_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT)));
                } else if (textViewRecurringAmountOption.getText().toString().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.select_recurring_amount));
                } else if (textViewCardOption.getText().toString().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.select_card));
                } else {
                    // Removes the mask prefix to leave the bare card number that is sent to the
                    // server.
                    String cardNo = textViewCardOption.getText().toString().replace(AppConfig.CARD_MASK, "");
                    // Both ids come from the card at the position of the displayed text in
                    // cardNoList, which works because the two lists were filled in step.
                    String cardId = cardList.get(cardNoList.indexOf(textViewCardOption.getText().toString())).cardId;
                    String paymentId = cardList.get(cardNoList.indexOf(textViewCardOption.getText().toString())).paymentAccountId;

                    // Rebuilt from the current inputs; the flag taken from the switch also decides
                    // which success message setAutoReload shows.
                    autoReloadRequest = new AutoReloadRequest();
                    autoReloadRequest.amount = Double.valueOf(editTextAmount.getText().toString());
                    // Turns display text, the symbol followed by an amount, back into a number by
                    // removing the symbol and parsing the rest.
                    autoReloadRequest.recurringAmount = Double.valueOf(textViewRecurringAmountOption.getText().toString().replace(Utils.fromHtml(User.currencySymbol), ""));
                    autoReloadRequest.cardNo = cardNo;
                    autoReloadRequest.flag = switchStatus.isChecked();
                    autoReloadRequest.paymentId = paymentId;
                    autoReloadRequest.cardId = cardId;

                    setAutoReload(AutoReloadActivity.this);
                }
            }
        });

        //Register broadcast receiver
        registerReceiver(broadcastReceiver, new IntentFilter(AutoReloadActivity.class.getName()));
    }

    /**
     * Back, whether from the system or from imageButtonBack, only finishes this activity.
     */
    @Override
    public void onBackPressed() {
        //Override onBackPressed method to close activity
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning here after the session has ended closes the
        // screen; otherwise settings and cards are reloaded each time the screen comes back.
        if (!User.session()) {
            //Close activity if user session expired
            finish();
        } else {
            //Get auto reload settings and cards
            getAutoReload(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Unregister receiver
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so destruction continues.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Registered in onCreate with a filter whose action is this class's name, so another component
     * can close this screen by sending a broadcast with that action.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AutoReloadActivity.class.getName())) {
                //Close activity if receiver intent action matches the class name
                finish();
            }
        }
    };

    /**
     * Makes a network call only when Utils.isOnline reports a connection; otherwise it shows the
     * network error view at once.
     */
    private void getAutoReload(Context context) {
        if (Utils.isOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            constraintLayoutError.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // Shows the retry button again in case a previous empty-card result hid it.
            buttonTryAgain.setVisibility(View.VISIBLE);
            buttonSubmit.setVisibility(View.GONE);

            // Builds the WorldPay call first and swaps it for the Stripe call when PAYMENT_METHOD
            // equals Stripe in any letter case; only the chosen call is enqueued.
            Call<AutoReloadResponse> callAutoReload = apiService.worldPayAutoReload(User.userId, User.accountId, AppConfig.timestamp());
            if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                callAutoReload = apiService.stripeAutoReload(User.userId, User.accountId, AppConfig.timestamp());
            }
            // On Android, Retrofit's enqueue delivers these callbacks on the main thread, so the
            // views are updated directly.
            callAutoReload.enqueue(new Callback<AutoReloadResponse>() {
                @Override
                public void onResponse(Call<AutoReloadResponse> call, Response<AutoReloadResponse> response) {
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // HTTP success is not enough; the status inside the body must also be 200.
                        if (response.body().getStatus() == 200) {
                            // Cleared before refilling so repeated loads, such as one on each
                            // resume, do not duplicate cards.
                            cardList.clear();
                            cardNoList.clear();

                            autoReloadRequest = new AutoReloadRequest();

                            // Stays empty unless a returned card matches the saved payment account
                            // id, or on Stripe the saved card id; an empty value leaves the card
                            // option text as it was.
                            String nickName = "";
                            // Any exception while reading the data, such as a missing data object
                            // or card list, is ignored; fields keep the new request's defaults,
                            // and only cards added before the failure remain.
                            try {
                                autoReloadRequest.id = response.body().getData().getId();
                                autoReloadRequest.amount = response.body().getData().getAmount();
                                autoReloadRequest.recurringAmount = response.body().getData().getRecurringAmount();
                                autoReloadRequest.cardNo = response.body().getData().getCardNo();
                                autoReloadRequest.paymentId = response.body().getData().getPaymentId();
                                autoReloadRequest.cardId = response.body().getData().getCardId();
                                autoReloadRequest.flag = response.body().getData().getFlag();

                                ArrayList<com.callanor.API.Card> cardResult = response.body().getData().getCardList();
                                for (int i = 0; i < cardResult.size(); i++) {
                                    Card card = new Card();
                                    // The display number is the mask prefix followed by the
                                    // returned number, and this same string goes into both lists
                                    // so the option text can later be matched with indexOf.
                                    card.cardNo = AppConfig.CARD_MASK + cardResult.get(i).getCardNo();
                                    card.paymentAccountId = cardResult.get(i).getPaymentAccountId();
                                    card.cardId = cardResult.get(i).getCardId();

                                    cardList.add(card);
                                    cardNoList.add(card.cardNo);

                                    // Both checks run for every card and the last match wins; on
                                    // Stripe, a cardId match on a later card overrides an earlier
                                    // paymentAccountId match.
                                    if (card.paymentAccountId.equalsIgnoreCase(autoReloadRequest.paymentId)) {
                                        nickName = card.cardNo;
                                    }

                                    if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                                        if (card.cardId.equalsIgnoreCase(autoReloadRequest.cardId)) {
                                            nickName = card.cardNo;
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }

                            // Only positive values are written, so a zero amount leaves the field
                            // as it was and, when it is empty, the hint stays visible.
                            if (autoReloadRequest.amount > 0) {
                                editTextAmount.setText(Utils.inputAmountFormat(autoReloadRequest.amount));
                            }

                            if (autoReloadRequest.recurringAmount > 0) {
                                // Shows the saved recurring amount as the symbol followed by the
                                // amount, the same shape the picker produces, so submit parses it
                                // the same way.
                                textViewRecurringAmountOption.setText(Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(autoReloadRequest.recurringAmount));
                            }

                            if (nickName.length() > 0) {
                                textViewCardOption.setText(nickName);
                            }

                            // The switch always follows the loaded flag, which stays at the new
                            // request's default when the data could not be read.
                            switchStatus.setChecked(autoReloadRequest.flag);

                            // The form and submit button appear only when at least one card
                            // exists; with none, a not-found message is shown and retry is hidden.
                            if (cardList.size() > 0) {
                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                                buttonSubmit.setVisibility(View.VISIBLE);
                            } else {
                                imageViewError.setImageResource(R.drawable.ic_item_not_found);
                                textViewErrorTitle.setText(getString(R.string.record_not_found));
                                textViewErrorDescription.setText(getString(R.string.item_not_found_in_card_list_info));

                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                                buttonTryAgain.setVisibility(View.GONE);
                            }
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.ACCOUNT_NOT_EXIST)) {
                            // A non-200 body status whose message equals
                            // ResponseMessage.ACCOUNT_NOT_EXIST clears the stored user and shows
                            // an alert that finishes the activity; other statuses show the generic
                            // error view.
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.account_not_exist));
                        } else {
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.somthing_went_wrong));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));

                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    } else if (response.code() == 401) {
                        // HTTP 401 is treated as an expired session, and stored user data is
                        // cleared before the finishing alert.
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                    } else {
                        imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                        textViewErrorTitle.setText(getString(R.string.server_failed));
                        textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));

                        progressBar.setVisibility(View.GONE);
                        constraintLayoutError.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<AutoReloadResponse> call, Throwable t) {
                    // Network or parsing failures show the throwable's message as the error
                    // description.
                    imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                    textViewErrorTitle.setText(getString(R.string.server_failed));
                    textViewErrorDescription.setText(t.getMessage());

                    progressBar.setVisibility(View.GONE);
                    constraintLayoutError.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            });
        } else {
            imageViewError.setImageResource(R.drawable.ic_network_error);
            textViewErrorTitle.setText(getString(R.string.no_internet_connection));
            textViewErrorDescription.setText(getString(R.string.no_internet_connection_info));

            progressBar.setVisibility(View.GONE);
            constraintLayoutError.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the autoReloadRequest built by the submit listener; a progress indicator is shown
     * first and hidden in both callbacks.
     */
    private void setAutoReload(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            // Uses the same provider choice as getAutoReload, so loading and saving go to the same
            // provider.
            Call<StatusResponse> callAutoReload = apiService.worldPayAutoReload(autoReloadRequest);
            if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                callAutoReload = apiService.stripeAutoReload(autoReloadRequest);
            }
            Log.d("setAutoReload", new Gson().toJson(autoReloadRequest));
            callAutoReload.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // On body status 200 the toast reports activation or deactivation from the
                        // flag that was sent, and then the screen closes.
                        if (response.body().getStatus() == 200) {
                            if (autoReloadRequest.flag) {
                                Toast.makeText(context, getString(R.string.auto_reload_activated_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getString(R.string.auto_reload_deactivated_successfully), Toast.LENGTH_SHORT).show();
                            }

                            finish();
                        } else if (response.body().getStatus() == 401) {
                            // A 401 can arrive either as the body status or as the HTTP code; both
                            // clear the user and finish through the alert.
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                        }
                    } else if (response.code() == 401) {
                        User.clear(context);
                        Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    // Failures keep the screen open with the form intact, so the user can submit
                    // again.
                    Alert.snackbarOk(buttonSubmit, getString(R.string.server_failed));
                }
            });
        } else {
            // When offline nothing is sent and the form stays as entered.
            Alert.snackbarOk(buttonSubmit, getString(R.string.no_internet_connection));
        }
    }
}
