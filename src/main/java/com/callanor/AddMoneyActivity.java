/*
 * Tops up the signed-in user's wallet by the amount passed in the launch intent, using a saved
 * card, a new card or Google Pay. The card list is fetched on every resume and filtered by
 * currency and gateway. The adapter reports row selection back through a local broadcast handled
 * by broadcastReceiver. A saved card is charged either by posting XML straight to the WorldPay
 * endpoint, then recording the outcome with the backend, or by a backend Stripe call using the
 * card's customer id. A new card first passes ReCaptchaVerification: the paymentGateway field, set
 * before verification starts, tells updateReCaptchaStatus whether to open a WorldPay hosted setup
 * or to tokenise the Stripe card, which first loads any auto-reload record. Most successful paths
 * end in addAmountSuccessAlert, which refreshes the balance, notifies WalletActivity and closes
 * this screen.
 */
package com.callanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.AutoReloadRequest;
import com.callanor.API.AutoReloadResponse;
import com.callanor.API.CardListResponse;
import com.callanor.API.FailedTransactionRequest;
import com.callanor.API.StatusResponse;
import com.callanor.API.StripePaymentRequest;
import com.callanor.API.WorldPayPaymentRequest;
import com.callanor.Adapter.CardRadioAdapter;
import com.callanor.Class.Address;
import com.callanor.Class.Card;
import com.callanor.Class.GooglePayWithStripe;
import com.callanor.Class.ReCaptchaDetails;
import com.callanor.Class.User;
import com.callanor.Class.WorldPayRequest;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.callanor.Utils.DataBaseHandler;
import com.callanor.Utils.GooglePaymentsUtil;
import com.callanor.Utils.ReCaptchaVerification;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.callanor.Utils.XmlBuilder;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ReCaptchaVerification.ReCaptchaStatus so that each verification started from this
 * screen reports back through updateReCaptchaStatus, where the pending payment continues.
 */
public class AddMoneyActivity extends AppCompatActivity implements ReCaptchaVerification.ReCaptchaStatus {

    private ApiInterface apiService;
    public static boolean isActivityVisible;
    private ConstraintLayout constraintLayoutActionBar;
    private ImageButton imageButtonBack;
    private ProgressBar progressBar;
    private ConstraintLayout constraintLayoutError;
    private ImageView imageViewError;
    private TextView textViewErrorTitle, textViewErrorDescription;
    private Button buttonTryAgain;
    private TextView textViewAmount;
    private RecyclerView recyclerViewUsedCards;
    private CardRadioAdapter cardRadioAdapter;
    /**
     * Holds only the cards kept by the filter in getCardList; selectedCardPosition indexes into
     * this list, so the two must be reset together whenever the list is rebuilt.
     */
    private ArrayList<Card> cardList = new ArrayList<>();
    /**
     * -1 means no card is chosen. It is set from CARD_SELECTION broadcasts and put back to -1 on
     * every card list reload, and the Add Amount handler refuses to charge while it is negative.
     */
    private int selectedCardPosition = -1;

    private LinearLayoutManager linearLayoutManager;

    private Button buttonCardPayment;
    private ConstraintLayout constraintLayoutGooglePay;
    private Button buttonAddAmount;

    /**
     * Reassigned each time a verification is started for a new-card payment; the outcome is
     * handled in updateReCaptchaStatus, not read from this field.
     */
    private ReCaptchaVerification reCaptchaVerification;
    /**
     * The Stripe card entry sheet built in stripeCard; it stays open during verification and is
     * cancelled only once ReCaptcha passes on the Stripe route.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Top-up amount taken from the "amount" intent extra. Bundle.getDouble returns 0.0 when the
     * key is absent, so a missing key leaves this at 0.0 rather than failing.
     */
    private Double amount = 0.0;
    /**
     * Kept as a field because the card details are read later, after the asynchronous ReCaptcha
     * check and auto-reload lookup, when createStripeToken runs.
     */
    private CardInputWidget cardInputWidget;
    /**
     * Both flags are captured from the sheet's checkboxes on submit and consumed only when
     * getAutoReload hands them to createStripeToken.
     */
    private boolean canSaveCard = false;
    private boolean canEnableAutoReload = false;

    /**
     * Set to "Stripe" or "Worldpay" just before a verification starts and cleared in
     * updateReCaptchaStatus, so a later verification result is never routed to the previous
     * gateway.
     */
    private String paymentGateway = "";
    /**
     * Starts as an empty request; getAutoReload replaces it with the server's record when that
     * record has a positive id, createStripeToken fills it when auto reload is ticked, and
     * setAutoReload sends it.
     */
    private AutoReloadRequest autoReloadRequest = new AutoReloadRequest();

    private PaymentsClient googlePaymentClient;

    /**
     * If the intent has no extras, getExtras returns null and the catch calls onBackPressed, which
     * finishes the activity; onCreate still runs to the end, so the views below are always wired.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_money);

        try {
            Bundle extras = getIntent().getExtras();
            // Bundle.getDouble returns 0.0 when the key is missing, so only a null extras bundle
            // reaches the catch block.
            amount = extras.getDouble("amount");
        } catch (Exception e) {
            onBackPressed();
        }

        constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        progressBar = findViewById(R.id.progressBar);
        constraintLayoutError = findViewById(R.id.constraintLayoutError);
        imageViewError = findViewById(R.id.imageViewError);
        textViewErrorTitle = findViewById(R.id.textViewErrorTitle);
        textViewErrorDescription = findViewById(R.id.textViewErrorDescription);
        buttonTryAgain = findViewById(R.id.buttonTryAgain);
        textViewAmount = findViewById(R.id.textViewAmount);
        recyclerViewUsedCards = findViewById(R.id.recyclerViewUsedCards);

        buttonCardPayment = findViewById(R.id.buttonCardPayment);
        constraintLayoutGooglePay = findViewById(R.id.constraintLayoutGooglePay);
        buttonAddAmount = findViewById(R.id.buttonAddAmount);

        // Adds the status bar height as top margin so the custom action bar sits below the status
        // bar instead of under it.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayoutActionBar.getLayoutParams();
        layoutParams.topMargin = Utils.getStatusBarHeight(AddMoneyActivity.this);
        constraintLayoutActionBar.setLayoutParams(layoutParams);

        // Uses the authenticated Retrofit client; every backend call in this activity goes through
        // this one service instance.
        apiService = ApiClient.getAuthClient().create(ApiInterface.class);

        googlePaymentClient = GooglePaymentsUtil.createPaymentsClient(this);

        // Starts with the error panel shown and the list hidden; getCardList, first run from
        // onResume, replaces this state with progress, list or an error message.
        progressBar.setVisibility(View.GONE);
        constraintLayoutError.setVisibility(View.VISIBLE);
        recyclerViewUsedCards.setVisibility(View.GONE);
        // The adapter begins with an empty list; getCardList later swaps in a fresh adapter for
        // each loaded list, so this instance is only a placeholder.
        cardList = new ArrayList<>();
        cardRadioAdapter = new CardRadioAdapter(AddMoneyActivity.this, cardList);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewUsedCards.setLayoutManager(linearLayoutManager);
        recyclerViewUsedCards.setHasFixedSize(true);
        recyclerViewUsedCards.setAdapter(cardRadioAdapter);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Retry simply reruns the card list request, which resets the panel to the loading state
        // before calling the backend.
        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCardList(AddMoneyActivity.this);
            }
        });

        // The amount label doubles as the source of the payable amount: the click handlers below
        // strip the currency symbol from this text and parse the rest, so the formatting must
        // leave a plain number after the symbol.
        textViewAmount.setText(Utils.fromHtml(User.currencySymbol) + Utils.currencyFormatForPayment(amount));

        // New-card payment. CAD accounts always use the Stripe sheet; for other currencies
        // AppConfig.PAYMENT_METHOD chooses between the Stripe sheet and the WorldPay hosted setup
        // started by newCardPayment.
        buttonCardPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty label means no amount could be shown, so the screen is closed instead
                // of starting a payment.
                if (textViewAmount.getText().toString().length() == 0) {
                    onBackPressed();
                } else if (!User.session()) {
                    User.clear(AddMoneyActivity.this);
                    Alert.alertOkButtonWithFinishActivity(AddMoneyActivity.this, null, getString(R.string.session_expired));
                } else {
                    if (User.currencyCode.equalsIgnoreCase(AppConfig.CAD)) {
                        stripeCard(AddMoneyActivity.this);
                    } else {
                        if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                            stripeCard(AddMoneyActivity.this);
                        } else {
                            newCardPayment();
                        }
                    }
                }
            }
        });

        // Google Pay follows the same empty-label and session checks as the card button before
        // requesting payment data.
        constraintLayoutGooglePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textViewAmount.getText().toString().length() == 0) {
                    onBackPressed();
                } else if (!User.session()) {
                    User.clear(AddMoneyActivity.this);
                    Alert.alertOkButtonWithFinishActivity(AddMoneyActivity.this, null, getString(R.string.session_expired));
                } else {
                    // The label minus the currency symbol goes through Utils.numberFormat and
                    // Long.valueOf, so numberFormat must yield a whole-number string here; if it
                    // yields "25", requestGooglePayment receives 25 and asks for 2500 minor units.
                    requestGooglePayment(Long.valueOf(Utils.numberFormat(textViewAmount.getText().toString().replace(Utils.fromHtml(User.currencySymbol), ""))));
                }
            }
        });

        // Charges the saved card picked in the list; the checks run in order: amount text present,
        // a card selected, then session still valid.
        buttonAddAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textViewAmount.getText().toString().length() == 0) {
                    onBackPressed();
                } else if (selectedCardPosition < 0) {
                    Alert.snackbarOk(v, getString(R.string.select_card));
                } else if (!User.session()) {
                    User.clear(AddMoneyActivity.this);
                    Alert.alertOkButtonWithFinishActivity(AddMoneyActivity.this, null, getString(R.string.session_expired));
                } else {
                    // This local amount is parsed from the label text, not the amount field; a
                    // label of symbol plus "10.50" gives 10.5.
                    Double amount = Double.valueOf(textViewAmount.getText().toString().replace(Utils.fromHtml(User.currencySymbol), ""));

                    // Cards whose paymentMethod is "Worldpay" or empty are charged by a direct
                    // WorldPay XML sale; any other paymentMethod is charged through the backend
                    // Stripe call using only the stored customer id.
                    if (cardList.get(selectedCardPosition).paymentMethod.equalsIgnoreCase("Worldpay") || cardList.get(selectedCardPosition).paymentMethod.equalsIgnoreCase("")) {
                        creditCardSale(AddMoneyActivity.this, cardList.get(selectedCardPosition), amount);
                    } else {
                        StripePaymentRequest stripePaymentRequest = new StripePaymentRequest();
                        stripePaymentRequest.customerId = cardList.get(selectedCardPosition).customerId;
                        stripePaymentRequest.currencyCode = User.currencyCode;
                        stripePaymentRequest.amount = amount;
                        addStripeMoneyWithExistingCard(AddMoneyActivity.this, stripePaymentRequest);
                    }
                }
            }
        });

        // Google Pay stays hidden until the asynchronous readiness check confirms the device can
        // pay.
        showGooglePayButton();

        // Listens for broadcasts whose action is this class's name; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app. It stays registered until onDestroy, so broadcasts
        // are handled even while the activity is in the background.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(AddMoneyActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);  //Registering the receiver
    }

    /**
     * Handles three kinds of broadcast: CARD_SELECTION stores the chosen row and toggles the Add
     * Amount button, DELETE reloads the list, and any other action closes the activity.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AddMoneyActivity.class.getName())) {
                try {
                    if (intent.getExtras().getString("action").equalsIgnoreCase("CARD_SELECTION")) {
                        // A negative position clears the selection and greys out Add Amount; zero
                        // or more enables it with the primary background.
                        selectedCardPosition = intent.getExtras().getInt("position");
                        if (selectedCardPosition >= 0) {
                            buttonAddAmount.setEnabled(true);
                            buttonAddAmount.setBackgroundResource(R.drawable.button_primary);
                        } else {
                            buttonAddAmount.setEnabled(false);
                            buttonAddAmount.setBackgroundResource(R.drawable.button_gray_border_less);
                        }
                    } else if (intent.getExtras().getString("action").equalsIgnoreCase("DELETE")) {
                        getCardList(AddMoneyActivity.this);
                    } else {
                        // Any action other than CARD_SELECTION or DELETE closes this screen.
                        AddMoneyActivity.this.finish();
                    }
                } catch (Exception e) {
                    // Missing extras or a missing "action" string throws here, and such a
                    // broadcast also finishes the activity.
                    AddMoneyActivity.this.finish();
                }
            }
        }
    };

    /**
     * Receives the Google Pay sheet result launched by AutoResolveHelper with
     * PAY_WITH_GOOGLE_REQUEST_CODE; other request codes are left to the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConfig.PAY_WITH_GOOGLE_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // On success the returned PaymentData is parsed and sent to the backend by
                    // handlePaymentSuccess.
                    PaymentData paymentData = PaymentData.getFromIntent(data);
                    handlePaymentSuccess(paymentData);
                    break;

                case Activity.RESULT_CANCELED:
                    // The user cancelled the payment attempt
                    break;

                case AutoResolveHelper.RESULT_ERROR:
                    // The error status message and code are shown together, for example a message
                    // followed by its code in parentheses.
                    Status status = AutoResolveHelper.getStatusFromIntent(data);
                    Alert.alertOkButton(AddMoneyActivity.this, getString(R.string.error), status.getStatusMessage() + " (" + status.getStatusCode() + ")");
                    break;
            }

            // Re-enables the Google Pay button.
            constraintLayoutGooglePay.setEnabled(true);
        }
    }

    /**
     * Back always closes this screen without confirmation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Runs on every return to the screen, so the card list is reloaded after WorldPayActivity or
     * any other screen finishes; an expired session closes the activity instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (User.session() == false) {
            finish();
        } else {
            getCardList(AddMoneyActivity.this);
        }
    }

    /**
     * The receiver was registered in onCreate; any exception thrown while unregistering is
     * swallowed so teardown always completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);  // Unregistering the receiver
        } catch (Exception e) {

        }
    }

    // ---------------- ReCaptcha ----------------
    @Override
    public void updateReCaptchaStatus(ReCaptchaDetails reCaptchaDetails) {
        // A valid check resumes the payment chosen before verification: the Stripe route loads
        // auto-reload settings and then tokenises the card, while the Worldpay route starts a
        // hosted setup that saves the card.
        if (reCaptchaDetails.isValid()) {
            if (paymentGateway.equalsIgnoreCase("Stripe")) {
                // The Stripe route needs the card widget from the sheet; without it no request is
                // made and only a log line records the case.
                if (cardInputWidget != null) {
                    getAutoReload(AddMoneyActivity.this);
                    Log.d("fsdfsdfdfs", "true");
                } else {
                    Log.d("fsdfsdfdfs", "false");
                }
                // The sheet is cancelled only after a successful check, so a failed verification
                // leaves the entered card details in place for another try.
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.cancel();
                }
            } else if (paymentGateway.equalsIgnoreCase("Worldpay")) {
                transactionSetup(AddMoneyActivity.this, true);
            }
            // Cleared after dispatch so the next verification must set its gateway again.
            paymentGateway = "";
        } else {
            paymentGateway = "";
            // Both failure branches show the same no-internet alert; a network failure
            // additionally logs the failure detail.
            if (reCaptchaDetails.isNetworkError()) {
                Log.d("updateReCaptchaStatus", reCaptchaDetails.getFailDetail().getStatusMessage());
                Alert.alertOkButton(AddMoneyActivity.this, null, getString(R.string.no_internet_connection));
            } else {
                Alert.alertOkButton(AddMoneyActivity.this, null, getString(R.string.no_internet_connection));
            }
        }
    }

    // ---------------- Google Pay ----------------
    private void showGooglePayButton() {
        // The button is hidden first and shown only if the readiness task succeeds with true;
        // below API 24 the check is skipped entirely, because it relies on java.util.Optional, so
        // the button stays hidden.
        constraintLayoutGooglePay.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Optional<JSONObject> isReadyToPayJson = GooglePaymentsUtil.getIsReadyToPayRequest();
            if (!isReadyToPayJson.isPresent()) {
                return;
            }

            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());

            // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
            // OnCompleteListener to be triggered when the result of the call is known.
            Task<Boolean> task = googlePaymentClient.isReadyToPay(request);
            task.addOnCompleteListener(
                    this,
                    new OnCompleteListener<Boolean>() {
                        public void onComplete(Task<Boolean> task) {
                            // Both conditions are needed: a failed task has no result, and a
                            // successful task can still report false when Google Pay is not
                            // available.
                            if (task.isSuccessful() && task.getResult()) {
                                constraintLayoutGooglePay.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Converts the whole-unit amount to minor units before building the request, so 25 becomes
     * 2500. resolveTask opens the Google Pay sheet and delivers the result to onActivityResult
     * under PAY_WITH_GOOGLE_REQUEST_CODE, where the button is re-enabled.
     */
    public void requestGooglePayment(Long amount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Disables the button to prevent multiple clicks.
            constraintLayoutGooglePay.setEnabled(false);

            // The request JSON is built by GooglePaymentsUtil; an empty Optional ends the method
            // without launching the sheet.
            Optional<JSONObject> paymentDataRequestJson = GooglePaymentsUtil.getPaymentDataRequest(amount * 100);
            if (!paymentDataRequestJson.isPresent()) {
                return;
            }
            PaymentDataRequest request =
                    PaymentDataRequest.fromJson(paymentDataRequestJson.get().toString());

            if (request != null) {
                AutoResolveHelper.resolveTask(
                        googlePaymentClient.loadPaymentData(request), this, AppConfig.PAY_WITH_GOOGLE_REQUEST_CODE);
            }
        }
    }

    /**
     * The token in the Google Pay JSON is read as a nested object, with its card data inside. The
     * replacements turn quoted, escaped JSON text back into raw JSON so that getJSONObject can
     * walk paymentMethodData, tokenizationData, token and card in turn.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        String paymentResponse = "";
        try {
            if (paymentData.toJson() != null) {
                paymentResponse = paymentData.toJson();
                // Removes the quote before an opening brace and, at the end of this chain, the
                // quote after a closing brace, so a JSON string value becomes an object.
                paymentResponse = paymentResponse.replace("\"{", "{");
                paymentResponse = paymentResponse.replace("\\\\u003d", "");
                paymentResponse = paymentResponse.replace("\\n", "");
                // All remaining backslashes are dropped after the escaped sequences above, so
                // escaped quotes inside the token become plain quotes.
                paymentResponse = paymentResponse.replace("\\", "");
                paymentResponse = paymentResponse.replace("}\"", "}");

                final JSONObject paymentMethodData = new JSONObject(paymentResponse).getJSONObject(
                        "paymentMethodData");
                final JSONObject tokenizationData = paymentMethodData.getJSONObject("tokenizationData");
                final JSONObject stripeToken = tokenizationData.getJSONObject("token");
                final JSONObject stripeCard = stripeToken.getJSONObject("card");

                GooglePayWithStripe googlePayWithStripe = new GooglePayWithStripe();
                googlePayWithStripe.token = stripeToken.getString("id");
                googlePayWithStripe.cardId = stripeCard.getString("id");
                googlePayWithStripe.cardNo = stripeCard.getString("last4");
                googlePayWithStripe.expiryMonth = stripeCard.getString("exp_month");
                // substring(2) keeps the last two characters of a four-digit year, matching the
                // two-digit format used by the Stripe path.
                googlePayWithStripe.expiryYear = stripeCard.getString("exp_year").substring(2);
                googlePayWithStripe.cardName = "";
                googlePayWithStripe.cardType = stripeCard.getString("brand");
                googlePayWithStripe.billingAddress1 = stripeCard.getString("address_line1");
                googlePayWithStripe.billingZipcode = stripeCard.getString("address_zip");
                // The amount is read again from the label and converted to minor units: if
                // numberFormat yields "25", the backend receives 2500.
                googlePayWithStripe.amount = Integer.valueOf(Utils.numberFormat(
                        textViewAmount.getText().toString().replace(Utils.fromHtml(User.currencySymbol),
                                ""))) * 100;

                googlePayWithStripe(AddMoneyActivity.this, googlePayWithStripe);
            }
        } catch (JSONException e) {
            // Any missing key or malformed JSON aborts before the backend call and shows a
            // payment-failed alert.
            Alert.alertOkButton(AddMoneyActivity.this, null, getString(R.string.payment_failed));
        }
    }

    /**
     * Sends the Google Pay token and card details to the backend. A status of 200 with message
     * "success" shows the success dialog; a 401 in the body or the HTTP code clears the user and
     * closes the screen; a PAYMENT_FAILED message gets its own alert.
     */
    private void googlePayWithStripe(Context context, GooglePayWithStripe googlePayWithStripe) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            Call<StatusResponse> call = apiService.googlePayWithStripe(googlePayWithStripe);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call,
                                       Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);

                        // Status 200 with a message other than "success" is treated as a generic
                        // failure, not as a declined payment.
                        if (response.body().getStatus() == 200) {
                            if (response.body().getMessage().equalsIgnoreCase("success")) {
                                addAmountSuccessAlert(context);
                            } else {
                                Alert.alertOkButton(context, null,
                                        getString(R.string.somthing_went_wrong));
                            }
                        } else if (response.body().getStatus() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null,
                                    getString(R.string.session_expired));
                        } else if (response
                                .body()
                                .getMessage()
                                .equalsIgnoreCase(ResponseMessage.PAYMENT_FAILED)) {
                            Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                        } else {
                            Alert.alertOkButton(context, null,
                                    getString(R.string.somthing_went_wrong));
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null,
                                    getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null,
                                    getString(R.string.server_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, getString(R.string.no_internet_connection));
        }
    }

    // ---------------- Card List ----------------
    private void getCardList(Context context) {
        // Switches the panel to loading and calls the card list endpoint with a timestamp; the
        // callback rebuilds cardList, the adapter and the selection together.
        if (Utils.isOnline(AddMoneyActivity.this)) {
            progressBar.setVisibility(View.VISIBLE);
            constraintLayoutError.setVisibility(View.GONE);
            recyclerViewUsedCards.setVisibility(View.GONE);
            buttonTryAgain.setVisibility(View.VISIBLE);

            Call<CardListResponse> call = apiService.creditCardList(User.accountId, AppConfig.timestamp());
            call.enqueue(new Callback<CardListResponse>() {
                @Override
                public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                    if (response.isSuccessful() == true) {
                        // Cleared before refilling so a reload replaces the previous cards instead
                        // of appending to them.
                        cardList.clear();
                        if (response.body().getStatus() == 200) {
                            for (int i = 0; i < response.body().getItems().size(); i++) {
                                Card card = new Card();
                                card.id = response.body().getItems().get(i).getId();
                                card.cardId = response.body().getItems().get(i).getCardId();
                                card.cardNo = response.body().getItems().get(i).getCardNo();
                                card.expiryMonth = response.body().getItems().get(i).getExpiryMonth();
                                card.expiryYear = response.body().getItems().get(i).getExpiryYear();
                                card.cardName = response.body().getItems().get(i).getCardName();
                                card.cardType = response.body().getItems().get(i).getCardType();
                                card.defaultCard = response.body().getItems().get(i).getDefaultCard();
                                card.billingZipcode = response.body().getItems().get(i).getBillingZipcode();
                                card.billingAddress1 = response.body().getItems().get(i).getBillingAddress1();
                                card.paymentAccountId = response.body().getItems().get(i).getPaymentAccountId();
                                card.networkTransactionId = response.body().getItems().get(i).getNetworkTransactionId();
                                card.transactionId = response.body().getItems().get(i).getTransactionId();
                                card.customerId = response.body().getItems().get(i).getCustomerId();
                                card.paymentMethod = response.body().getItems().get(i).getPaymentMethod();
                                card.paymentGateway = response.body().getItems().get(i).getPaymentGateway();
                                // Filter rules: for USD with PAYMENT_METHOD "Stripe", cards whose
                                // paymentMethod is "WorldPay" or empty are dropped; for USD
                                // otherwise, cards whose paymentGateway is "Stripe" are dropped;
                                // any other currency keeps every card. For example, a USD card
                                // with empty paymentMethod under Stripe config is hidden.
                                if (User.currencyCode.equalsIgnoreCase("USD")) {
                                    if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                                        if (!card.paymentMethod.equalsIgnoreCase("WorldPay") && !card.paymentMethod.equalsIgnoreCase("")) {
                                            cardList.add(card);
                                        }
                                    } else {
                                        if (!card.paymentGateway.equalsIgnoreCase("Stripe")) {
                                            cardList.add(card);
                                        }
                                    }
                                } else {
                                    cardList.add(card);
                                }
                            }

                            // A new adapter and a reset selection ensure an old position can never
                            // index into the new list; the user must pick a card again after each
                            // reload.
                            cardRadioAdapter = new CardRadioAdapter(context, cardList);
                            selectedCardPosition = -1;
                            recyclerViewUsedCards.setAdapter(cardRadioAdapter);
                            cardRadioAdapter.notifyDataSetChanged();

                            if (cardList.size() > 0) {
                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.GONE);
                                recyclerViewUsedCards.setVisibility(View.VISIBLE);

                                // Height is 250 px per card for one or two cards and capped at 750
                                // px from three cards on, so two cards give 500 and five still
                                // give 750.
                                ViewGroup.LayoutParams params = recyclerViewUsedCards.getLayoutParams();
                                if (cardList.size() < 3) {
                                    params.height = cardList.size() * 250;
                                } else {
                                    params.height = 750;
                                }
                                recyclerViewUsedCards.setLayoutParams(params);
                            } else {
                                // An empty list shows the not-found message and hides Try Again,
                                // since retrying would return the same empty result.
                                imageViewError.setImageResource(R.drawable.ic_item_not_found);
                                textViewErrorTitle.setText(getString(R.string.record_not_found));
                                textViewErrorDescription.setText(getString(R.string.item_not_found_in_card_list_info));

                                progressBar.setVisibility(View.GONE);
                                constraintLayoutError.setVisibility(View.VISIBLE);
                                recyclerViewUsedCards.setVisibility(View.GONE);
                                buttonTryAgain.setVisibility(View.GONE);
                            }
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.ACCOUNT_NOT_EXIST)) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.account_not_exist));
                        } else {
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.somthing_went_wrong));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));

                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            recyclerViewUsedCards.setVisibility(View.GONE);
                        }
                    } else {
                        // HTTP 401 clears the session; any other unsuccessful HTTP code shows the
                        // server error panel with Try Again still visible.
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                            textViewErrorTitle.setText(getString(R.string.server_failed));
                            textViewErrorDescription.setText(getString(R.string.somthing_went_wrong_info));

                            progressBar.setVisibility(View.GONE);
                            constraintLayoutError.setVisibility(View.VISIBLE);
                            recyclerViewUsedCards.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CardListResponse> call, Throwable t) {
                    // Transport failures show the exception's own message as the description.
                    imageViewError.setImageResource(R.drawable.ic_server_maintenance);
                    textViewErrorTitle.setText(getString(R.string.server_failed));
                    textViewErrorDescription.setText(t.getMessage());

                    progressBar.setVisibility(View.GONE);
                    constraintLayoutError.setVisibility(View.VISIBLE);
                    recyclerViewUsedCards.setVisibility(View.GONE);
                }
            });
        } else {
            // Offline: no request is sent and the network error panel is shown directly.
            imageViewError.setImageResource(R.drawable.ic_network_error);
            textViewErrorTitle.setText(getString(R.string.no_internet_connection));
            textViewErrorDescription.setText(getString(R.string.no_internet_connection_info));

            progressBar.setVisibility(View.GONE);
            constraintLayoutError.setVisibility(View.VISIBLE);
            recyclerViewUsedCards.setVisibility(View.GONE);
        }
    }

    // ---------------- Credit Card Sale ----------------
    private void creditCardSale(Context context, Card card, Double amount) {
        // Charges a saved WorldPay card by posting XML built from its paymentAccountId and
        // networkTransactionId. OkHttp runs the callback on a background thread, so every UI step
        // and backend call that follows is posted with runOnUiThread. The parsed reply decides
        // whether the sale is recorded, reversed or recorded as failed.
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            String xmlBody = XmlBuilder.WorldPay.creditCardSale(card.paymentAccountId, card.networkTransactionId, amount);
            Log.d("response creditCardSale", xmlBody);
            // The body is sent as text while both headers declare text/xml.
            RequestBody body = RequestBody.create(MediaType.parse("text"), xmlBody);
            Request request = new Request.Builder()
                    .url(PaymentConfig.WorldPay.API_URL())
                    .header("Accept", "text/xml")
                    .header("Content-Type", "text/xml")
                    .post(body)
                    .build();

            // A new OkHttpClient per call; FirebasePerfOkHttpClient.enqueue wraps the call so
            // Firebase Performance can time it.
            OkHttpClient client = new OkHttpClient();
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    Alert.hideProgress();

                    Utils.printResponseTime(response);
                    try {
                        String resp = response.body().string();
                        Log.d("dsfsfds response", resp);
                        // An empty body is treated as a failure and no transaction is recorded
                        // with the backend.
                        if (resp.length() > 0) {
                            try {
                                XmlPullParserFactory pullParserFactory;
                                pullParserFactory = XmlPullParserFactory.newInstance();
                                XmlPullParser parser = pullParserFactory.newPullParser();
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                InputStream in_s = new ByteArrayInputStream(resp.getBytes(Charset.forName("UTF-8")));
                                parser.setInput(in_s, null);
                                String networkTransactionID = "";
                                String transactionID = "";
                                String transactionStatus = "";
                                String failedReason = "";
                                String expressResponseCode = "";

                                // Pull-parser state: each start tag turns on the flag for the
                                // element just opened and clears the rest, and the next TEXT event
                                // is stored in the matching variable. An element with no text
                                // leaves its variable as the empty string.
                                boolean inSuccess = false;
                                boolean inFailedReason = false;
                                boolean inNetworkTransactionID = false;
                                boolean inTransactionID = false;
                                boolean inExpressResponseCode = false;

                                // The loop walks every event until END_DOCUMENT; only START_TAG
                                // and TEXT events change state.
                                int event = parser.getEventType();
                                while (event != XmlPullParser.END_DOCUMENT) {
                                    switch (event) {
                                        case XmlPullParser.START_TAG:
                                            if (parser.getName().equals("TransactionStatus")) {   // TransactionStatus
                                                inSuccess = true;
                                                inFailedReason = false;
                                                inNetworkTransactionID = false;
                                                inTransactionID = false;
                                                inExpressResponseCode = false;
                                            } else if (parser.getName().equals("ExpressResponseMessage")) {  // ExpressResponseMessage
                                                inSuccess = false;
                                                inFailedReason = true;
                                                inNetworkTransactionID = false;
                                                inTransactionID = false;
                                                inExpressResponseCode = false;
                                            } else if (parser.getName().equals("NetworkTransactionID")) {  // NetworkTransactionID
                                                inSuccess = false;
                                                inFailedReason = false;
                                                inNetworkTransactionID = true;
                                                inTransactionID = false;
                                                inExpressResponseCode = false;
                                            } else if (parser.getName().equals("TransactionID")) {    // TransactionID
                                                inSuccess = false;
                                                inFailedReason = false;
                                                inNetworkTransactionID = false;
                                                inTransactionID = true;
                                                inExpressResponseCode = false;
                                            } else if (parser.getName().equals("ExpressResponseCode")) {    // ExpressResponseCode  1001 / 1002
                                                inSuccess = false;
                                                inFailedReason = false;
                                                inNetworkTransactionID = false;
                                                inTransactionID = false;
                                                inExpressResponseCode = true;
                                            } else {
                                                inSuccess = false;
                                                inFailedReason = false;
                                                inNetworkTransactionID = false;
                                                inTransactionID = false;
                                                inExpressResponseCode = false;
                                            }
                                            break;
                                        case XmlPullParser.TEXT:
                                            if (inSuccess) {
                                                transactionStatus = parser.getText();
                                            } else if (inFailedReason) {
                                                failedReason = parser.getText();
                                            } else if (inNetworkTransactionID) {
                                                networkTransactionID = parser.getText();
                                            } else if (inTransactionID) {
                                                transactionID = parser.getText();
                                            } else if (inExpressResponseCode) {
                                                expressResponseCode = parser.getText();
                                            }
                                            break;
                                    }
                                    event = parser.next();
                                }

                                // Starts with status "success" and is changed below on the
                                // reversal and failure paths; addMoneyWithExistingCard stores the
                                // request locally only when this stays "success".
                                final WorldPayPaymentRequest worldPayPaymentRequest = new WorldPayPaymentRequest();
                                worldPayPaymentRequest.networkTransactionId = networkTransactionID;
                                worldPayPaymentRequest.paymentAccountId = card.paymentAccountId;
                                worldPayPaymentRequest.transactionId = transactionID;
                                worldPayPaymentRequest.amount = amount;
                                worldPayPaymentRequest.transactionStatus = "success";

                                // Details for Utils.paymentResponse. An empty TransactionID falls
                                // back to the card's stored transactionId, and an empty status
                                // becomes "Failed"; any exception while filling it is ignored.
                                final FailedTransactionRequest failedTransactionRequest = new FailedTransactionRequest();
                                try {
                                    failedTransactionRequest.paymentMethod = "WorldPay";
                                    failedTransactionRequest.amount = amount;
                                    failedTransactionRequest.paymentId = card.paymentAccountId;
                                    failedTransactionRequest.transactionId = transactionID;
                                    failedTransactionRequest.cardType = card.cardType;
                                    failedTransactionRequest.cardNo = card.cardNo;
                                    failedTransactionRequest.expiryMonth = card.expiryMonth;
                                    failedTransactionRequest.expiryYear = card.expiryYear;
                                    failedTransactionRequest.status = transactionStatus;
                                    failedTransactionRequest.message = failedReason;

                                    if (failedTransactionRequest.transactionId.length() == 0) {
                                        failedTransactionRequest.transactionId = card.transactionId;
                                    }

                                    if (failedTransactionRequest.status.length() == 0) {
                                        failedTransactionRequest.status = "Failed";
                                    }
                                    Log.d("creditCardSale", new Gson().toJson(failedTransactionRequest));
                                } catch (Exception e) {

                                }


                                // Three outcomes: "Approved" records the sale as success with no
                                // failure report; ExpressResponseCode 1001 or 1002 starts a
                                // reversal; anything else records the reply's status and reports a
                                // failure.
                                if (transactionStatus.equalsIgnoreCase("Approved")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMoneyWithExistingCard(context, worldPayPaymentRequest);
                                        }
                                    });
                                } else if (expressResponseCode.equals("1001") || expressResponseCode.equals("1002")) {
                                    // The reversal request reuses the sale request;
                                    // creditCardReversal later sets its status to "Reversal" or
                                    // "Reversal Failed" and records it with the backend.
                                    worldPayPaymentRequest.transactionStatus = "Reversal";
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            creditCardReversal(context, worldPayPaymentRequest, card);

                                            Utils.paymentResponse(context, failedTransactionRequest);
                                        }
                                    });
                                } else {
                                    // With no TransactionStatus element the recorded status
                                    // becomes "Failed", and a missing TransactionID is sent as
                                    // "0".
                                    if (transactionStatus.length() == 0) {
                                        transactionStatus = "Failed";
                                    }

                                    if (transactionID.length() == 0) {
                                        worldPayPaymentRequest.transactionId = "0";
                                    }
                                    worldPayPaymentRequest.transactionStatus = transactionStatus;

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMoneyWithExistingCard(context, worldPayPaymentRequest);

                                            Utils.paymentResponse(context, failedTransactionRequest);
                                        }
                                    });
                                }

                                Log.d("sdfsdfdsfsf", new Gson().toJson(worldPayPaymentRequest));
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                }
                            });
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            }
                        });
                    }
                }

                // Network failure: the sale may not have reached WorldPay, so only an error is
                // shown and nothing is recorded.
                public void onFailure(okhttp3.Call call, IOException e) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Reverses a sale using the card's billing address and the amount and paymentAccountId from
     * the sale request. The reply's ExpressResponseMessage decides the recorded status: "Success"
     * gives "Reversal", and any other value, including none, gives "Reversal Failed". Either way
     * the outcome is sent to addMoneyWithExistingCard.
     */
    private void creditCardReversal(Context context, WorldPayPaymentRequest worldPayPaymentRequest, Card card) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            Address address = new Address();
            address.addressLine1 = card.billingAddress1;
            address.zipCode = card.billingZipcode;

            String xmlBody = XmlBuilder.WorldPay.creditCardReversal(worldPayPaymentRequest.paymentAccountId, worldPayPaymentRequest.amount, address);

            RequestBody body = RequestBody.create(MediaType.parse("text"), xmlBody);
            Request request = new Request.Builder()
                    .url(PaymentConfig.WorldPay.API_URL())
                    .header("Accept", "text/xml")
                    .header("Content-Type", "text/xml")
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient();
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    Alert.hideProgress();

                    Utils.printResponseTime(response);
                    try {
                        String resp = response.body().string();
                        if (resp.length() > 0) {
                            try {
                                XmlPullParserFactory pullParserFactory;
                                pullParserFactory = XmlPullParserFactory.newInstance();
                                XmlPullParser parser = pullParserFactory.newPullParser();
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                InputStream in_s = new ByteArrayInputStream(resp.getBytes(Charset.forName("UTF-8")));
                                parser.setInput(in_s, null);
                                // Only the text inside ExpressResponseMessage is kept; every other
                                // start tag turns the flag off.
                                String status = "";

                                boolean inSuccess = false;

                                int event = parser.getEventType();
                                while (event != XmlPullParser.END_DOCUMENT) {
                                    switch (event) {
                                        case XmlPullParser.START_TAG:
                                            if (parser.getName().equals("ExpressResponseMessage")) {   // ExpressResponseMessage
                                                inSuccess = true;
                                            } else {
                                                inSuccess = false;
                                            }
                                            break;
                                        case XmlPullParser.TEXT:
                                            if (inSuccess) {
                                                status = parser.getText();
                                            }
                                            break;
                                    }
                                    event = parser.next();
                                }

                                // Parsing and network failures below do not record anything with
                                // the backend; only a parsed reply leads to
                                // addMoneyWithExistingCard.
                                if (status.equalsIgnoreCase("Success")) {
                                    worldPayPaymentRequest.transactionStatus = "Reversal";
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMoneyWithExistingCard(context, worldPayPaymentRequest);
                                        }
                                    });
                                } else {
                                    worldPayPaymentRequest.transactionStatus = "Reversal Failed";
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addMoneyWithExistingCard(context, worldPayPaymentRequest);
                                        }
                                    });
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                }
                            });
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            }
                        });
                    }
                }

                public void onFailure(okhttp3.Call call, IOException e) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Records a WorldPay outcome (success, reversal or failure) with the backend. When the status
     * is "success" and the backend does not confirm it, for any reason other than a 401, the
     * request is saved locally through DataBaseHandler.savePayment under WORLDPAY, so the charge
     * is not lost from the app's records.
     */
    private void addMoneyWithExistingCard(Context context, WorldPayPaymentRequest worldPayPaymentRequest) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            Log.d("response", new Gson().toJson(worldPayPaymentRequest));
            Call<StatusResponse> call = apiService.addAmountWithExistingWorldPayCard(worldPayPaymentRequest);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // A 200 reply whose message is not "success" shows the backend message
                        // through Utils.worldPayAlert.
                        if (response.body().getStatus() == 200) {
                            if (response.body().getMessage().equalsIgnoreCase("success")) {
                                addAmountSuccessAlert(context);
                            } else {
                                Utils.worldPayAlert(context, response.body().getMessage(), false);
                                // Only a successful charge is kept locally; reversal and failure
                                // records are not saved.
                                if (worldPayPaymentRequest.transactionStatus.equalsIgnoreCase("success")) {
                                    new DataBaseHandler(context).savePayment(AppConfig.WORLDPAY, new Gson().toJson(worldPayPaymentRequest));
                                }
                            }
                        } else if (response.body().getStatus() == 401) {
                            // 401 paths clear the session and close the screen without saving the
                            // payment locally.
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                            if (worldPayPaymentRequest.transactionStatus.equalsIgnoreCase("success")) {
                                new DataBaseHandler(context).savePayment(AppConfig.WORLDPAY, new Gson().toJson(worldPayPaymentRequest));
                            }
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            if (worldPayPaymentRequest.transactionStatus.equalsIgnoreCase("success")) {
                                new DataBaseHandler(context).savePayment(AppConfig.WORLDPAY, new Gson().toJson(worldPayPaymentRequest));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    // Network failure after a successful charge is the case the local copy covers;
                    // the same rule applies in the offline branch below.
                    if (worldPayPaymentRequest.transactionStatus.equalsIgnoreCase("success")) {
                        new DataBaseHandler(context).savePayment(AppConfig.WORLDPAY, new Gson().toJson(worldPayPaymentRequest));
                    }
                }
            });
        } else {
            Alert.alertOkButton(context, null, getString(R.string.no_internet_connection));
            if (worldPayPaymentRequest.transactionStatus.equalsIgnoreCase("success")) {
                new DataBaseHandler(context).savePayment(AppConfig.WORLDPAY, new Gson().toJson(worldPayPaymentRequest));
            }
        }
    }

    // ---------------- WorldPay, For cards which are not save ----------------
    private void newCardPayment() {
        // Starts the WorldPay new-card flow by starting ReCaptcha; updateReCaptchaStatus continues
        // with transactionSetup when verification passes.
        paymentGateway = "Worldpay";
        reCaptchaVerification = new ReCaptchaVerification(AddMoneyActivity.this, AddMoneyActivity.class.getName());
    }

    /**
     * Requests a WorldPay TransactionSetupID for the hosted card page. The only shown caller
     * passes saveCard true, which sends 1.00 with payment type "2"; otherwise the real amount is
     * sent with type "1". WorldPayActivity always receives the real amount in either case.
     */
    private void transactionSetup(Context context, boolean saveCard) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            Double amount = this.amount;
            String paymentType = "1";
            // For a 50.00 top-up with saveCard true, the setup XML carries 1.00 and type "2",
            // while the WorldPayRequest below still carries 50.00.
            if (saveCard) {
                amount = 1.00;
                paymentType = "2";
            }

            String xmlBody = XmlBuilder.WorldPay.transactionSetup(amount, paymentType, User.address);
            RequestBody body = RequestBody.create(MediaType.parse("text"), xmlBody);
            Request request = new Request.Builder()
                    .url(PaymentConfig.WorldPay.API_URL())
                    .header("Accept", "text/xml")
                    .header("Content-Type", "text/xml")
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient();
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new okhttp3.Callback() {
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    Alert.hideProgress();

                    Utils.printResponseTime(response);

                    try {
                        String transactionSetupID = "";

                        String resp = response.body().string();
                        if (resp.length() > 0) {
                            try {
                                XmlPullParserFactory pullParserFactory;
                                pullParserFactory = XmlPullParserFactory.newInstance();
                                XmlPullParser parser = pullParserFactory.newPullParser();
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                                InputStream in_s = new ByteArrayInputStream(resp.getBytes(Charset.forName("UTF-8")));
                                parser.setInput(in_s, null);

                                boolean inTransaction = false;

                                int event = parser.getEventType();
                                while (event != XmlPullParser.END_DOCUMENT) {
                                    switch (event) {
                                        case XmlPullParser.START_TAG:
                                            if (parser.getName().equals("TransactionSetupID")) {   // TransactionSetupID
                                                inTransaction = true;
                                            } else {
                                                inTransaction = false;
                                            }
                                            break;
                                        case XmlPullParser.TEXT:
                                            if (inTransaction) {
                                                transactionSetupID = parser.getText();
                                            }
                                            break;
                                    }
                                    event = parser.next();
                                }

                                // A non-empty ID opens WorldPayActivity with the request
                                // serialised as JSON; when it closes, onResume reloads the card
                                // list.
                                if (transactionSetupID.length() > 0) {
                                    WorldPayRequest worldPayRequest = new WorldPayRequest();
                                    worldPayRequest.canSaveCard = saveCard;
                                    worldPayRequest.type = AppConfig.ADD_MONEY;
                                    // Uses the activity's amount field, not the local amount that
                                    // may have been replaced by 1.00 above.
                                    worldPayRequest.amount = AddMoneyActivity.this.amount;
                                    worldPayRequest.transactionSetupID = transactionSetupID;
                                    worldPayRequest.address = User.address;
                                    Intent intent = new Intent(getBaseContext(), WorldPayActivity.class);
                                    intent.putExtra("worldPayRequest", new Gson().toJson(worldPayRequest));
                                    startActivity(intent);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                        }
                                    });
                                }
                            } catch (XmlPullParserException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                    }
                                });
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                                }
                            });
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            }
                        });
                    }
                }

                // Failures here use a snackbar anchored on the card payment button, unlike the
                // dialogs used by the other WorldPay calls.
                public void onFailure(okhttp3.Call call, IOException e) {
                    Alert.hideProgress();
                    Alert.snackbarOk(buttonCardPayment, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(buttonCardPayment, getString(R.string.no_internet_connection));
        }
    }

    // ---------------- Stripe, For cards which are not save ----------------
    private void stripeCard(Context context) {
        // Builds the Stripe card entry sheet. The save-card box is forced on and hidden, so every
        // new Stripe card is sent to the saving endpoint; auto reload is off by default.
        // Submitting starts ReCaptcha, and the payment continues in updateReCaptchaStatus.
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomDialogThemeInputField);
        View view = getLayoutInflater().inflate(R.layout.layout_stripe_add_card, null);

        ImageButton imageButtonClose = view.findViewById(R.id.imageButtonClose);
        cardInputWidget = view.findViewById(R.id.cardInputWidget);
        CheckBox checkBoxSaveCard = view.findViewById(R.id.checkBoxSaveCard);
        CheckBox checkBoxAutoReload = view.findViewById(R.id.checkBoxAutoReload);
        TextView textViewAutoReloadInfo = view.findViewById(R.id.textViewAutoReloadInfo);
        Button buttonSubmit = view.findViewById(R.id.buttonSubmit);

        checkBoxSaveCard.setChecked(true);
        checkBoxSaveCard.setVisibility(View.GONE);

        // The pay button label shows the currency symbol and the formatted top-up amount from the
        // amount field.
        buttonSubmit.setText(String.format(getString(R.string.pay_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(amount)));

        /*AutoReload*/
        checkBoxAutoReload.setChecked(false);
        checkBoxAutoReload.setVisibility(View.VISIBLE);
        textViewAutoReloadInfo.setVisibility(View.GONE);
        // The info text uses AUTO_RELOAD_MINIMUM_AMOUNT as the trigger balance and the first entry
        // of AUTO_RELOAD_RECURRING_AMOUNT_LIST as the reload amount, the same values
        // createStripeToken sends.
        textViewAutoReloadInfo.setText(String.format(getString(R.string.s_will_be_loaded_to_wallet_once_balance_drop_s), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(Double.valueOf(AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT)), Utils.fromHtml(User.currencySymbol) + Utils.currencyFormat(Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0)))));
        // The info text is shown only while auto reload is ticked.
        checkBoxAutoReload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    textViewAutoReloadInfo.setVisibility(View.VISIBLE);
                } else {
                    textViewAutoReloadInfo.setVisibility(View.GONE);
                }
            }
        });

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCardParams is null while the widget's card details are incomplete or invalid,
                // so no verification starts and only a toast is shown.
                if (cardInputWidget.getCardParams() != null) {
                    Utils.avoidDoubleClick(buttonSubmit);
                    // Checkbox states are copied to fields here because they are needed after the
                    // asynchronous verification and auto-reload lookup.
                    canSaveCard = checkBoxSaveCard.isChecked();
                    canEnableAutoReload = checkBoxAutoReload.isChecked();
                    if (Utils.isOnline(AddMoneyActivity.this)) {
                        paymentGateway = "Stripe";
                        reCaptchaVerification = new ReCaptchaVerification(AddMoneyActivity.this, AddMoneyActivity.class.getName());
                    } else {
                        Alert.alertOkButton(AddMoneyActivity.this, null, getString(R.string.no_internet_connection));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.invalid_card_details), Toast.LENGTH_SHORT).show();
                }
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * PaymentConfiguration is initialised on every call with the publishable key for the user's
     * currency, so a change of currency picks up its own key. The resulting Stripe client turns
     * the widget's card details into a token, and onSuccess builds the backend request from the
     * token's card data and the user's stored address.
     */
    private void createStripeToken(Context context, CardInputWidget cardInputWidget, Boolean saveCard, Boolean autoReload) {
        Alert.showProgress(context);
        PaymentConfiguration.init(this, PaymentConfig.Stripe.PUBLISHABLE_KEY(User.currencyCode));
        Stripe stripe = new Stripe(getApplicationContext(), PaymentConfiguration.getInstance(context).getPublishableKey());
        stripe.createCardToken(cardInputWidget.getCardParams(), new ApiResultCallback<Token>() {
            public void onSuccess(Token token) {
                Alert.hideProgress();

                StripePaymentRequest stripePaymentRequest = new StripePaymentRequest();
                stripePaymentRequest.tokenId = token.getId();
                stripePaymentRequest.cardId = token.getCard().getId();
                stripePaymentRequest.cardNo = token.getCard().getLast4();
                stripePaymentRequest.expiryMonth = token.getCard().getExpMonth().toString();
                // Keeps the last two characters of the expiry year, matching the Google Pay path.
                stripePaymentRequest.expiryYear = token.getCard().getExpYear().toString().substring(token.getCard().getExpYear().toString().length() - 2);
                stripePaymentRequest.cardName = token.getCard().getName();
                stripePaymentRequest.cardType = token.getCard().getBrand().getDisplayName();
                stripePaymentRequest.defaultCard = false;
                stripePaymentRequest.billingAddress1 = User.address.addressLine1;
                stripePaymentRequest.billingZipcode = User.address.zipCode;
                stripePaymentRequest.currencyCode = User.currencyCode;
                stripePaymentRequest.amount = amount;

                // With auto reload ticked, both branches fill the request the same way, with the
                // minimum amount, the first recurring amount and this card. An existing server
                // record keeps its id, so it is updated rather than created; unticked leaves
                // autoReloadRequest untouched and skips setAutoReload.
                boolean hasAutoReload = false;
                if (autoReloadRequest.id == 0) {
                    if (autoReload) {
                        autoReloadRequest.amount = AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT;
                        autoReloadRequest.recurringAmount = Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0));
                        autoReloadRequest.cardNo = stripePaymentRequest.cardNo;
                        autoReloadRequest.cardId = stripePaymentRequest.cardId;
                        autoReloadRequest.flag = true;
                        hasAutoReload = true;
                    }
                } else {
                    if (autoReload) {
                        autoReloadRequest.amount = AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT;
                        autoReloadRequest.recurringAmount = Double.valueOf(AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.get(0));
                        autoReloadRequest.cardNo = stripePaymentRequest.cardNo;
                        autoReloadRequest.cardId = stripePaymentRequest.cardId;
                        autoReloadRequest.flag = autoReload;
                        hasAutoReload = true;
                    }
                }

                // The top-up is sent first; auto reload is saved only after the backend confirms
                // the payment.
                addStripeMoney(context, stripePaymentRequest, saveCard, hasAutoReload);
            }

            public void onError(Exception e) {
                Alert.hideProgress();
                Alert.alertOkButton(context, null, getString(R.string.server_failed));
            }
        });
    }

    /**
     * Picks the saving or non-saving top-up endpoint by saveCard. Confirmed success continues to
     * setAutoReload when requested, or straight to the success dialog. Failures show
     * payment_failed, except a 401 in the body, which shows session_expired; an HTTP 401 clears
     * the user and closes the screen.
     */
    private void addStripeMoney(Context context, StripePaymentRequest stripePaymentRequest, Boolean saveCard, boolean hasAutoReload) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            Call<StatusResponse> call = apiService.stripeAddAmountWithoutSavingCard(stripePaymentRequest);
            // The non-saving call is created first and replaced when saveCard is true; only the
            // final call is enqueued.
            if (saveCard) {
                call = apiService.stripeAddAmountWithSavingCard(stripePaymentRequest);
            }
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 200) {
                            if (response.body().getMessage().equalsIgnoreCase("success")) {
                                if (hasAutoReload) {
                                    setAutoReload(context);
                                } else {
                                    addAmountSuccessAlert(context);
                                }
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                            }
                        } else if (response.body().getStatus() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PAYMENT_FAILED)) {
                            Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.payment_failed));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, getString(R.string.no_internet_connection));
        }
    }

    // ---------------- Stripe Card, For cards which are already saved ----------------
    private void addStripeMoneyWithExistingCard(Context context, StripePaymentRequest stripePaymentRequest) {
        // Charges a saved Stripe card through the backend using only its customer id, the currency
        // and the amount. It handles replies like googlePayWithStripe, except that a non-"success"
        // 200 reply shows a server error.
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            Call<StatusResponse> call = apiService.stripeAddAmountWithExistingCard(stripePaymentRequest);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 200) {
                            if (response.body().getMessage().equalsIgnoreCase("success")) {
                                addAmountSuccessAlert(context);
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            }
                        } else if (response.body().getStatus() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PAYMENT_FAILED)) {
                            Alert.alertOkButton(context, null, getString(R.string.payment_failed));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.server_failed));
                        }
                    } else {
                        if (response.code() == 401) {
                            User.clear(context);
                            Alert.alertOkButtonWithFinishActivity(context, null, getString(R.string.session_expired));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.server_failed));
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, getString(R.string.no_internet_connection));
        }
    }

    // ---------------- Auto Reload ----------------
    private void getAutoReload(Context context) {
        // Loads the user's existing auto-reload record before tokenising a new Stripe card. The
        // WorldPay endpoint is the default and is replaced by the Stripe one for CAD or when
        // PAYMENT_METHOD is "Stripe"; setAutoReload uses the same rule.
        if (Utils.isOnline(AddMoneyActivity.this)) {
            Alert.showProgress(context);
            Call<AutoReloadResponse> callAutoReload = apiService.worldPayAutoReload(User.userId, User.accountId, AppConfig.timestamp());
            if (User.currencyCode.equalsIgnoreCase(AppConfig.CAD)) {
                callAutoReload = apiService.stripeAutoReload(User.userId, User.accountId, AppConfig.timestamp());
            }
            if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                callAutoReload = apiService.stripeAutoReload(User.userId, User.accountId, AppConfig.timestamp());
            }
            callAutoReload.enqueue(new Callback<AutoReloadResponse>() {
                @Override
                public void onResponse(Call<AutoReloadResponse> call, Response<AutoReloadResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);

                        if (response.body().getStatus() == 200) {
                            AutoReloadRequest data = new AutoReloadRequest();
                            // A missing data object throws here and is ignored, leaving the
                            // defaults, so the id stays at its initial value and the record is not
                            // adopted.
                            try {
                                data.id = response.body().getData().getId();
                                data.amount = response.body().getData().getAmount();
                                data.recurringAmount = response.body().getData().getRecurringAmount();
                                data.cardNo = response.body().getData().getCardNo();
                                data.paymentId = response.body().getData().getPaymentId();
                                data.cardId = response.body().getData().getCardId();
                                data.flag = response.body().getData().getFlag();
                            } catch (Exception e) {
                            }
                            Log.d("gdkjgdgdskjf", new Gson().toJson(data));
                            // Only a record with a positive id replaces autoReloadRequest, which
                            // lets createStripeToken tell an existing record from none.
                            if (data.id > 0) {
                                autoReloadRequest = data;
                            }
                            // Tokenising starts only after the lookup succeeds; a failed lookup
                            // shows a server error and no payment is made.
                            createStripeToken(AddMoneyActivity.this, cardInputWidget, canSaveCard, canEnableAutoReload);
                        } else {
                            Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                        }
                    } else {
                        Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<AutoReloadResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.alertOkButton(context, null, context.getString(R.string.server_failed));
                }
            });
        } else {
            Alert.alertOkButton(context, null, context.getString(R.string.no_internet_connection));
        }
    }

    /**
     * Saves the auto-reload settings after a confirmed top-up. Every outcome, reply, failure or
     * offline, ends in the success dialog, because the money has already been added; the reply's
     * content is not checked.
     */
    private void setAutoReload(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            // The endpoint is chosen by the same currency and PAYMENT_METHOD rule as in
            // getAutoReload.
            Call<StatusResponse> callAutoReload = apiService.worldPayAutoReload(autoReloadRequest);
            if (User.currencyCode.equalsIgnoreCase(AppConfig.CAD)) {
                callAutoReload = apiService.stripeAutoReload(autoReloadRequest);
            }
            if (AppConfig.PAYMENT_METHOD.equalsIgnoreCase("Stripe")) {
                callAutoReload = apiService.stripeAutoReload(autoReloadRequest);
            }
            callAutoReload.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call,
                                       Response<StatusResponse> response) {
                    Alert.hideProgress();
                    Utils.printResponseTime(response);
                    addAmountSuccessAlert(context);
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    addAmountSuccessAlert(context);
                }
            });
        } else {
            addAmountSuccessAlert(context);
        }
    }

    // ---------------- Success Alert ----------------
    private void addAmountSuccessAlert(Context context) {
        // Shows a dialog that cannot be dismissed by back or outside touch. OK refreshes the
        // balance, broadcasts ADD_MONEY on WalletActivity's class-name action, and closes this
        // screen. If building or showing the dialog throws, the exception is dropped and the
        // screen stays open.
        try {
            new AlertDialog.Builder(AddMoneyActivity.this, R.style.AlertDialogStyle)
                    .setCancelable(false)
                    .setMessage(getString(R.string.amount_added_successfully))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            AutoRefresh.accountBalance(context);
                            // The action string matches WalletActivity's class name, following the
                            // same broadcast pattern this activity uses for its own receiver.
                            sendBroadcast(new Intent(WalletActivity.class.getName()).putExtra("action", AppConfig.ADD_MONEY));
                            AddMoneyActivity.this.finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            // We do nothing
        }
    }
}
