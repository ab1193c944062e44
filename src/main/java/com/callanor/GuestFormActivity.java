/*
 * Lets a user charge at one station port as a guest, using only a phone number and an email, with
 * no login. onCreate reads the station, port and list position from JSON extras. The Continue
 * button checks the form and then picks a path. "Freeven" stations post a pre-authorization
 * straight away. USD stations open a card sheet, where Pay runs a reCAPTCHA check whose callback
 * creates a Stripe card token and posts it with the form data. A successful server reply on either
 * path copies the contact into Guest and starts charging over a WebSocket. A receiver keyed on
 * this class's name closes the screen once the chosen port's status changes.
 */
package com.callanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.ChargerIssueRequest;
import com.callanor.API.PreAuthorization;
import com.callanor.API.StatusResponse;
import com.callanor.Class.Guest;
import com.callanor.Class.ReCaptchaDetails;
import com.callanor.Class.Station;
import com.callanor.Class.StationShort;
import com.callanor.Task.WebSocketStart;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ReCaptchaVerification;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuestFormActivity extends AppCompatActivity implements ReCaptchaVerification.ReCaptchaStatus {
    public static boolean isActivityVisible = false;

    private ConstraintLayout constraintLayoutActionBar;
    private CountryCodePicker countryCodePicker;
    private EditText editTextPhone, editTextEmail, editTextAddress, editTextZipCode;
    private CheckBox checkBoxEVConnected;
    private TextView textViewInfo, textViewInfo2;
    private Button buttonContinue, buttonCancel;
    private ApiInterface apiService;
    private StationShort stationShort;
    /**
     * Parsed from the "port" extra; its id goes into every request and is matched against incoming
     * port status broadcasts.
     */
    private Station.Port port;
    /**
     * Handed on to ChargerIssueRequest when charging starts; Bundle.getInt gives 0 if the extra is
     * absent.
     */
    private int position = 0;

    /**
     * Null until stripeCard first runs; after that, each card-path Continue replaces them, so the
     * reCAPTCHA callback always reads the newest sheet and widget.
     */
    private BottomSheetDialog bottomSheetDialog;
    private CardInputWidget cardInputWidget;
    private ReCaptchaVerification reCaptchaVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_form);

        // Any exception while reading the extras, such as a missing bundle or malformed JSON,
        // backs out and returns before any view is bound or the receiver is registered.
        try {
            stationShort = new Gson().fromJson(getIntent().getExtras().getString("stationShort"), StationShort.class);
            port = new Gson().fromJson(getIntent().getExtras().getString("port"), Station.Port.class);
            position = getIntent().getExtras().getInt("position");
        } catch (Exception exception) {
            onBackPressed();
            return;
        }

        constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextAddress = findViewById(R.id.editTextAddress);
        editTextZipCode = findViewById(R.id.editTextZipCode);
        checkBoxEVConnected = findViewById(R.id.checkBoxEVConnected);
        textViewInfo = findViewById(R.id.textViewInfo);
        textViewInfo2 = findViewById(R.id.textViewInfo2);
        buttonContinue = findViewById(R.id.buttonContinue);
        buttonCancel = findViewById(R.id.buttonCancel);
        apiService = ApiClient.getClient().create(ApiInterface.class);

        // Freeven stations show neither amount line. Other modes show the pre-authorization amount
        // and the processing fee, each prefixed with the station's currency symbol.
        if (stationShort.stationMode.equalsIgnoreCase("Freeven")) {
            textViewInfo.setVisibility(View.GONE);
            textViewInfo2.setVisibility(View.GONE);
        } else {
            textViewInfo.setVisibility(View.VISIBLE);
            textViewInfo2.setVisibility(View.VISIBLE);

            textViewInfo.setText(String.format(getString(R.string.use_as_guest_pre_capture_info), getString(R.string.app_name), Utils.fromHtml(stationShort.currencySymbol) + Utils.currencyFormat(stationShort.payAsYouGoPreAuthorizationAmount)));
            textViewInfo2.setText(String.format(getString(R.string.guest_fee_info), Utils.fromHtml(stationShort.currencySymbol) + Utils.currencyFormat(stationShort.payAsYouGoProcessingFee)));

            // A zero fee hides only the fee line; for example, a fee of 0.00 gives doubleValue 0,
            // so textViewInfo2 goes away while the pre-authorization text stays.
            if (0 == stationShort.payAsYouGoProcessingFee.doubleValue()) {
                textViewInfo2.setVisibility(View.GONE);
            }
        }

        // Each selection replaces the whole filter array, so the phone field's maximum length is 7
        // for phone code "501", 8 for "506" and 10 for every other code.
        countryCodePicker.setCountryForNameCode(AppConfig.COUNTRY_CODE);
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                if (selectedCountry.getPhoneCode().equalsIgnoreCase("501")) {
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                }else if (selectedCountry.getPhoneCode().equalsIgnoreCase("506")) {
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                }else {
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(GuestFormActivity.this);

                // Checks run in order and stop at the first failure, so, for example, an empty
                // phone field reports only that, even if the email is empty too.
                if (0 == editTextPhone.getText().length()) {
                    Alert.snackbarOk(v, getString(R.string.enter_mobile));
                } else if (!Utils.isValidPhone(countryCodePicker.getSelectedCountryCodeWithPlus(), editTextPhone.getText().toString())) {
                    Alert.snackbarOk(v, getString(R.string.invalid_mobile));
                } else if (0 == editTextEmail.getText().length()) {
                    Alert.snackbarOk(v, getString(R.string.enter_email_id));
                } else if (!Utils.isValidEmail(editTextEmail.getText().toString())) {
                    Alert.snackbarOk(v, getString(R.string.enter_valid_email_id));
                } else if (stationShort.stationMode.equalsIgnoreCase("Freeven")) {
                    freevenAuthorizationAmount(GuestFormActivity.this);
                } else if (stationShort.currencyCode.equalsIgnoreCase("USD")) {
                    stripeCard(GuestFormActivity.this);
                } else {
                    Alert.snackbarOk(v, getString(R.string.station_not_allowed_for_guest_users_login_to_proceed));
                }
            }
        });

        // The filter action is this class's full name, and onReceive checks the same string. The
        // receiver is removed in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(GuestFormActivity.class.getName()));
    }

    /**
     * Reached from Cancel, from the system back key and from a failed extras parse in onCreate;
     * finish() then closes the screen either way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty device token closes the screen on every resume. Otherwise this activity is
        // stored in AppConfig.CURRENT_CONTEXT, which onDestroy clears only while it still points
        // here.
        if (0 == AppConfig.DEVICE_TOKEN.length()) {
            finish();
        } else {
            AppConfig.CURRENT_CONTEXT = GuestFormActivity.this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field must not keep this finished screen reachable.
        if (AppConfig.CURRENT_CONTEXT == this) {
            AppConfig.CURRENT_CONTEXT = null;
        }

        // When onCreate returned early the receiver was never registered, and unregistering an
        // unknown receiver throws IllegalArgumentException, hence the empty catch.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception exception) {
        }
    }

    //------------CHARGER ACTION RECEIVER------------//
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only PORT_STATUS_UPDATE for this station's referNo and this port's id closes the
            // screen; other actions, or updates for other ports, are ignored. An exception while
            // reading the extras, such as a missing key, also closes it.
            if (intent.getAction().equals(GuestFormActivity.class.getName())) {
                try {
                    if (intent.getExtras().getString("action").equalsIgnoreCase(AppConfig.PORT_STATUS_UPDATE)) {
                        if (intent.getExtras().getString("referNo").equalsIgnoreCase(stationShort.referNo) &&
                                intent.getExtras().getInt("portId") == port.id) {
                            finish();
                        }
                    }
                } catch (Exception exception) {
                    finish();
                }
            }
        }
    };

    //-----------------ReCaptcha-----------------//
    @Override
    public void updateReCaptchaStatus(ReCaptchaDetails reCaptchaDetails) {
        // Success turns the card widget's current input into a token and closes the sheet. The
        // null check covers a callback that arrives before any sheet has been built.
        if (reCaptchaDetails.isValid()) {
            if (null != cardInputWidget) {
                createStripeToken(this, cardInputWidget);
            }
            if (null != bottomSheetDialog) {
                bottomSheetDialog.cancel();
            }
        } else {
            // Both failure kinds show the same no-internet alert; only a network error also logs
            // the failure's status message.
            if (reCaptchaDetails.isNetworkError()) {
                Log.d("updateReCaptchaStatus", reCaptchaDetails.getFailDetail().getStatusMessage());
                Alert.alertOkButton(this, null, getString(R.string.no_internet_connection));
            } else {
                Alert.alertOkButton(this, null, getString(R.string.no_internet_connection));
            }
        }
    }

    //-----------------Stripe Card-----------------//
    private void stripeCard(Context context) {
        // Built fresh on each call; the sheet's view is inflated with no parent, and the dialog
        // becomes its container through setContentView.
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomDialogThemeInputField);
        View view = getLayoutInflater().inflate(R.layout.layout_stripe_card, null);
        ImageButton imageButtonClose = view.findViewById(R.id.imageButtonClose);
        cardInputWidget = view.findViewById(R.id.cardInputWidget);
        CheckBox checkBoxSaveCard = view.findViewById(R.id.checkBoxSaveCard);
        Button buttonPay = view.findViewById(R.id.buttonPay);

        // Guests cannot save cards, so that box is hidden. The Pay label shows the same
        // pre-authorization amount as the info text, for example the symbol followed by the
        // formatted amount.
        checkBoxSaveCard.setVisibility(View.GONE);
        buttonPay.setText(String.format(getString(R.string.authorize_s), Utils.fromHtml(stationShort.currencySymbol) + Utils.currencyFormat(stationShort.payAsYouGoPreAuthorizationAmount)));

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.cancel();
            }
        });

        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCardParams returns null while the card input is incomplete or invalid, which
                // ends in the toast. Otherwise the button is guarded against a second tap, and a
                // verification is built with this activity as its ReCaptchaStatus listener, so its
                // result comes back through updateReCaptchaStatus.
                if (null != cardInputWidget.getCardParams()) {
                    Utils.avoidDoubleClick(buttonPay);
                    if (Utils.isOnline(GuestFormActivity.this)) {
                        reCaptchaVerification = new ReCaptchaVerification(GuestFormActivity.this, GuestFormActivity.class.getName());
                    } else {
                        Alert.alertOkButton(GuestFormActivity.this, null, getString(R.string.no_internet_connection));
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
     * The progress shown here is hidden in both token callbacks. The payment configuration is set
     * up again on each call, with a publishable key chosen by the station's currency code, and the
     * Stripe client is built from that same key.
     */
    private void createStripeToken(Context context, CardInputWidget cardInputWidget) {
        Alert.showProgress(context);

        PaymentConfiguration.init(this, PaymentConfig.Stripe.PUBLISHABLE_KEY(stationShort.currencyCode));
        Stripe stripe = new Stripe(getApplicationContext(), PaymentConfiguration.getInstance(context).getPublishableKey());

        stripe.createCardToken(cardInputWidget.getCardParams(), new ApiResultCallback<Token>() {
            @Override
            public void onSuccess(Token token) {
                Alert.hideProgress();

                // Address and zip code go as empty strings, since the form's address and zip
                // fields are not read. Both values are later copied into Guest as they are.
                PreAuthorization preAuthorization = new PreAuthorization();
                preAuthorization.stationId = stationShort.stationId;
                preAuthorization.portId = port.id;
                preAuthorization.email = editTextEmail.getText().toString();
                preAuthorization.countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
                preAuthorization.phone = editTextPhone.getText().toString();
                preAuthorization.billingAddress = "";
                preAuthorization.zipCode = "";
                preAuthorization.authorizeAmount = stationShort.payAsYouGoPreAuthorizationAmount;
                preAuthorization.currencyCode = stationShort.currencyCode;
                preAuthorization.tokenId = token.getId();
                // Card fields come from the token, not the form: the last four digits, the expiry
                // month and year as strings, the cardholder name and the brand's display name.
                preAuthorization.cardId = token.getCard().getId();
                preAuthorization.cardNo = token.getCard().getLast4();
                preAuthorization.expiryMonth = token.getCard().getExpMonth().toString();
                preAuthorization.expiryYear = token.getCard().getExpYear().toString();
                preAuthorization.cardName = token.getCard().getName();
                preAuthorization.cardType = token.getCard().getBrand().getDisplayName();

                stripeAuthorizationAmount(context, preAuthorization);
            }

            @Override
            public void onError(Exception error) {
                Alert.hideProgress();
                Alert.alertOkButton(context, null, getString(R.string.server_failed));
            }
        });
    }

    /**
     * Skipped with only a snackbar when offline. When the network is up, a status of 200 in the
     * body starts charging. Any other status is mapped by its message text to an alert, and an
     * unknown message falls back to server_failed.
     */
    private void stripeAuthorizationAmount(Context context, PreAuthorization preAuthorization) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            ApiClient.getClient().create(ApiInterface.class).stripeAuthorizationAmount(preAuthorization).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        if (200 == response.body().getStatus()) {
                            startChargingRequest(preAuthorization);
                        } else {
                            if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PREAUTHORIZATION_FAILED)) {
                                Alert.alertOkButton(context, null, getString(R.string.preauthorization_failed));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_STATION_ID)) {
                                Alert.alertOkButton(context, null, getString(R.string.invalid_station_id));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.STATION_ALREADY_INUSE)) {
                                Alert.alertOkButton(context, null, getString(R.string.station_already_inuse));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PHONE_NUMBER_ALREADY_REGISTERED)) {
                                // This message alone offers the guest a route to log in instead of
                                // a plain OK alert.
                                Alert.alertGuestToLogin(context, getString(R.string.phone_number_already_registered_login_to_proceed));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PHONE_NUMBER_ALREADY_INUSE)) {
                                Alert.alertOkButton(context, null, getString(R.string.phone_number_already_inuse));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.AMOUNT_REVERSED)) {
                                Alert.alertOkButton(context, null, getString(R.string.reversal_has_been_initiated));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.REVERSAL_FAILED)) {
                                Alert.alertOkButton(context, null, getString(R.string.reversal_failed));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PORT_RESERVED)) {
                                Alert.alertOkButton(context, null, getString(R.string.port_reserved));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PORT_NOT_AVAILABLE)) {
                                Alert.alertOkButton(context, null, getString(R.string.port_not_available));
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            }
                        }
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(buttonContinue, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(buttonContinue, getString(R.string.no_internet_connection));
        }
    }

    //-----------------Freeven Authorization-----------------//
    private void freevenAuthorizationAmount(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            PreAuthorization preAuthorization = new PreAuthorization();
            preAuthorization.stationId = stationShort.stationId;
            preAuthorization.portId = port.id;
            preAuthorization.email = editTextEmail.getText().toString();
            preAuthorization.countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
            preAuthorization.phone = editTextPhone.getText().toString();
            preAuthorization.authorizeAmount = stationShort.payAsYouGoPreAuthorizationAmount;
            preAuthorization.currencyCode = stationShort.currencyCode;

            ApiClient.getClient().create(ApiInterface.class).freevenAuthorizationAmount(preAuthorization).enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        if (200 == response.body().getStatus()) {
                            startChargingRequest(preAuthorization);
                        } else {
                            // Same message mapping as the Stripe path, except that
                            // PREAUTHORIZATION_FAILED is not checked here and so falls through to
                            // server_failed.
                            if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_STATION_ID)) {
                                Alert.alertOkButton(context, null, getString(R.string.invalid_station_id));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.STATION_ALREADY_INUSE)) {
                                Alert.alertOkButton(context, null, getString(R.string.station_already_inuse));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PHONE_NUMBER_ALREADY_REGISTERED)) {
                                Alert.alertGuestToLogin(context, getString(R.string.phone_number_already_registered_login_to_proceed));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PHONE_NUMBER_ALREADY_INUSE)) {
                                Alert.alertOkButton(context, null, getString(R.string.phone_number_already_inuse));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.AMOUNT_REVERSED)) {
                                Alert.alertOkButton(context, null, getString(R.string.reversal_has_been_initiated));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.REVERSAL_FAILED)) {
                                Alert.alertOkButton(context, null, getString(R.string.reversal_failed));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PORT_RESERVED)) {
                                Alert.alertOkButton(context, null, getString(R.string.port_reserved));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PORT_NOT_AVAILABLE)) {
                                Alert.alertOkButton(context, null, getString(R.string.port_not_available));
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.server_failed));
                            }
                        }
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(buttonContinue, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(buttonContinue, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Both authorization paths end here, and only after a 200 status. The guest's contact is
     * copied into Guest's static fields before the charge request is built.
     */
    private void startChargingRequest(PreAuthorization preAuthorization) {
        Guest.email = preAuthorization.email;
        Guest.countryCode = preAuthorization.countryCode;
        Guest.mobile = preAuthorization.phone;
        Guest.address = preAuthorization.billingAddress;
        Guest.zipCode = preAuthorization.zipCode;

        // The request carries this activity, the list position, the station, the port and the
        // "Start Charging" label. It is passed into the WebSocketStart below together with the
        // station id, referNo, port id and the guest's phone.
        ChargerIssueRequest chargerIssueRequest = new ChargerIssueRequest(this, position, stationShort, port, "Start Charging", true);
        new WebSocketStart(this, stationShort.stationId, stationShort.referNo, port.id, 0, preAuthorization.phone, chargerIssueRequest, true).start();
    }

}
