/*
 * Collects a six-digit one-time code across six single-character fields and sends it, with the
 * email and password passed from the previous screen, for verification. On success it stores the
 * session and opens the main screen. onCreate reads the credentials and remember-me flag from the
 * intent extras, attaches a GenericTextWatcher to each field so focus follows typing and deleting,
 * and hooks up the submit and resend buttons. Both network paths read loginCredentials and
 * apiService, so they depend on onCreate having set those first. After a successful verification
 * it broadcasts actions named after PreLoginActivity and LoginActivity so those screens can close.
 */
package com.callanor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.LoginRequest;
import com.callanor.API.OtpVerificationRequest;
import com.callanor.API.StatusResponse;
import com.callanor.API.UserResponse;
import com.callanor.Class.LoginCredentials;
import com.callanor.Class.RememberMeCredentials;
import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.DataProcessor;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OTPVerificationActivity extends AppCompatActivity {

    /**
     * One field per digit of the code; the watcher moves focus through them in this order, and
     * submit joins them in the same order.
     */
    private EditText editTextOTP1, editTextOTP2, editTextOTP3, editTextOTP4, editTextOTP5, editTextOTP6;
    private Button buttonSubmit, buttonResendOTP;
    private ApiInterface apiService;
    private DataProcessor dataProcessor;
    private LoginCredentials loginCredentials;
    /**
     * Boxed Boolean that starts as false; getBooleanExtra also yields false when the extra is
     * absent, so remembered credentials are then cleared on success.
     */
    private Boolean rememberMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverification);

        try {
            // The credentials arrive as a JSON string under the key loginCredentials and are
            // parsed with Gson into LoginCredentials; if the extras bundle is null or parsing
            // throws, the catch leaves the screen.
            loginCredentials = new Gson().fromJson(getIntent().getExtras().getString("loginCredentials"), LoginCredentials.class);
            rememberMe = getIntent().getBooleanExtra("rememberMe", false);
        } catch (Exception e) {
            // Leaves through onBackPressed, which also calls finish().
            onBackPressed();
        }

        editTextOTP1 = findViewById(R.id.editTextOTP1);
        editTextOTP2 = findViewById(R.id.editTextOTP2);
        editTextOTP3 = findViewById(R.id.editTextOTP3);
        editTextOTP4 = findViewById(R.id.editTextOTP4);
        editTextOTP5 = findViewById(R.id.editTextOTP5);
        editTextOTP6 = findViewById(R.id.editTextOTP6);

        buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonResendOTP = findViewById(R.id.buttonResendOTP);

        // Retrofit service shared by otpValidation and resendOTP.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        dataProcessor = new DataProcessor(OTPVerificationActivity.this);

        // Each watcher keeps a reference to its own field so afterTextChanged can tell from the
        // view id which neighbour to focus.
        editTextOTP1.addTextChangedListener(new GenericTextWatcher(editTextOTP1));
        editTextOTP2.addTextChangedListener(new GenericTextWatcher(editTextOTP2));
        editTextOTP3.addTextChangedListener(new GenericTextWatcher(editTextOTP3));
        editTextOTP4.addTextChangedListener(new GenericTextWatcher(editTextOTP4));
        editTextOTP5.addTextChangedListener(new GenericTextWatcher(editTextOTP5));
        editTextOTP6.addTextChangedListener(new GenericTextWatcher(editTextOTP6));

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(OTPVerificationActivity.this);
                // Example, if each filled field holds one character: fields 1 to 5 filled and
                // field 6 empty give length 5, which leads to the invalid-code message, while all
                // six empty give length 0, which leads to the enter-code prompt.
                String OTP = editTextOTP1.getText().toString() + editTextOTP2.getText().toString() + editTextOTP3.getText().toString() + editTextOTP4.getText().toString() + editTextOTP5.getText().toString() + editTextOTP6.getText().toString();
                if (OTP.length() == 0) {
                    Alert.snackbarOk(view, getString(R.string.enter_otp));
                } else if (OTP.length() < 6) {
                    Alert.snackbarOk(view, getString(R.string.invalid_otp));
                } else {
                    // Only a joined code of at least six characters is sent to the server.
                    otpValidation(OTPVerificationActivity.this, OTP);
                }
            }
        });

        buttonResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(OTPVerificationActivity.this);
                resendOTP(OTPVerificationActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Also reached from onCreate when the intent extras cannot be read.
        super.onBackPressed();
        finish();
    }

    /**
     * Sends the stored email and password together with the typed code. The progress dialog opened
     * here is hidden first in both callbacks, so every response path closes it before showing a
     * message.
     */
    private void otpValidation(Context context, String otp) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            OtpVerificationRequest otpVerificationRequest = new OtpVerificationRequest();
            otpVerificationRequest.email = loginCredentials.email;
            otpVerificationRequest.password = loginCredentials.password;
            otpVerificationRequest.otp = otp;

            Call<UserResponse> call = apiService.otpVerification(otpVerificationRequest);
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    Alert.hideProgress();
                    // Non-2xx HTTP replies fall through to the server_failed alert; a 2xx reply
                    // can still report failure through its body status, which is checked next.
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // The status field in the body decides success. Any value other than 200
                        // is mapped from the body message to a localized alert.
                        if (response.body().getStatus() == 200) {
                            UserResponse.User user = response.body().getData();
                            // Login is accepted only when the role name is Driver in any letter
                            // case, the user is enabled, and the profile status is ACTIVE. Each
                            // failed check shows its own alert and keeps the user on this screen.
                            if (user.getRole().getName().equalsIgnoreCase("Driver")) {
                                if (user.getEnabled()) {
                                    if (user.getProfile().getStatus().equalsIgnoreCase("ACTIVE")) {
                                        // Stores the verified user and then the credentials before
                                        // leaving the screen.
                                        User.set(user, true);
                                        dataProcessor.setLoginCredentials(loginCredentials);

                                        // A new RememberMeCredentials is always saved. Its email
                                        // and password are filled only when remember-me was
                                        // ticked; otherwise its fields are left unset, which
                                        // replaces any values remembered earlier.
                                        RememberMeCredentials rememberMeCredentials = new RememberMeCredentials();
                                        if (rememberMe) {
                                            rememberMeCredentials.email = loginCredentials.email;
                                            rememberMeCredentials.password = loginCredentials.password;
                                        }
                                        dataProcessor.setRememberMeCredentials(rememberMeCredentials);

                                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                                        // PreLoginActivity's receiver finishes that activity when
                                        // it gets this action.
                                        sendBroadcast(new Intent(PreLoginActivity.class.getName()));
                                        sendBroadcast(new Intent(LoginActivity.class.getName()));
                                        finish();
                                    } else {
                                        Alert.alertOkButton(context, null, getString(R.string.profile_not_active));
                                    }
                                } else {
                                    Alert.alertOkButton(context, null, getString(R.string.user_disabled));
                                }
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.use_driver_credentials_for_login));
                            }
                        } else {
                            // The body message is compared case-insensitively against
                            // ResponseMessage constants; a message that matches none of them gets
                            // the generic error.
                            if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_OTP)) {
                                Alert.alertOkButton(context, null, getString(R.string.invalid_otp));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.USER_ALREADY_VERIFIED)) {
                                Alert.alertOkButton(context, null, getString(R.string.user_already_verified));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.EMAIL_NOT_EXIST)) {
                                Alert.alertOkButton(context, null, getString(R.string.email_mobile_not_exist));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_ORG_ID)) {
                                Alert.alertOkButton(context, null, String.format(getString(R.string.user_can_not_access_s), getString(R.string.app_name)));
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                            }
                        }
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    Alert.hideProgress();
                    // When no reply arrives at all, the error appears as a snackbar anchored on
                    // the submit button rather than as a dialog.
                    Alert.snackbarOk(buttonSubmit, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(buttonSubmit, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Asks the server to send a new code to the stored email. Only the email is set on the
     * request, and the outcome is reported in a dialog.
     */
    private void resendOTP(Context context) {
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);
            LoginRequest loginRequest = new LoginRequest(context);
            loginRequest.email = loginCredentials.email;

            Call<StatusResponse> call = apiService.resendOTP(loginRequest);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // Status 200 in the body means a new code was sent. Other statuses are
                        // mapped from the message as in otpValidation, except that there is no
                        // invalid-code case.
                        if (response.body().getStatus() == 200) {
                            Alert.alertOkButton(context, null, getString(R.string.otp_sent_to_email));
                        } else {
                            if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.USER_ALREADY_VERIFIED)) {
                                Alert.alertOkButton(context, null, getString(R.string.user_alread_validated));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.EMAIL_NOT_EXIST)) {
                                Alert.alertOkButton(context, null, getString(R.string.email_not_found));
                            } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_ORG_ID)) {
                                Alert.alertOkButton(context, null, String.format(getString(R.string.user_can_not_access_s), getString(R.string.app_name)));
                            } else {
                                Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                            }
                        }
                    } else {
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    // The network error snackbar is anchored on the resend button.
                    Alert.snackbarOk(buttonResendOTP, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(buttonResendOTP, getString(R.string.no_internet_connection));
        }
    }

    /**
     * Moves focus through the six code fields. One character in a field jumps forward to the next
     * field, and clearing a field returns to the previous one.
     */
    public class GenericTextWatcher implements TextWatcher {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Example: typing a digit into field 3 leaves length 1 and focuses field 4; deleting it
         * leaves length 0 and focuses field 2. Field 1 has no previous field and field 6 no next
         * one, so each moves only one way. A length above 1 causes no focus change.
         */
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = view.getId();
            if (id == R.id.editTextOTP1) {
                if (text.length() == 1)
                    editTextOTP2.requestFocus();
            } else if (id == R.id.editTextOTP2) {
                if (text.length() == 1)
                    editTextOTP3.requestFocus();
                else if (text.length() == 0)
                    editTextOTP1.requestFocus();
            } else if (id == R.id.editTextOTP3) {
                if (text.length() == 1)
                    editTextOTP4.requestFocus();
                else if (text.length() == 0)
                    editTextOTP2.requestFocus();
            } else if (id == R.id.editTextOTP4) {
                if (text.length() == 1)
                    editTextOTP5.requestFocus();
                else if (text.length() == 0)
                    editTextOTP3.requestFocus();
            } else if (id == R.id.editTextOTP5) {
                if (text.length() == 1)
                    editTextOTP6.requestFocus();
                else if (text.length() == 0)
                    editTextOTP4.requestFocus();
            } else if (id == R.id.editTextOTP6) {
                if (text.length() == 0)
                    editTextOTP5.requestFocus();
            }
        }

        /**
         * Empty callbacks required by TextWatcher.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }
}
