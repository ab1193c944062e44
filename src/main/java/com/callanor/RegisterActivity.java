/*
 * Collects a new user's sign-up details, checks them on the device in a fixed order, and posts
 * them to the server as a registration request. onCreate picks a layout, binds the fields and
 * keeps the phone field's length limit in step with the country picker. The submit listener calls
 * register only after every check passes. register builds the request from the same fields and
 * sends it asynchronously; on a status of 200 it passes the email and password on to
 * OTPVerificationActivity, otherwise it maps the server's message to an alert.
 */
package com.callanor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.RegisterRequest;
import com.callanor.API.StatusResponse;
import com.callanor.Class.Address;
import com.callanor.Class.LoginCredentials;
import com.callanor.Class.UserInfo;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;
import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    /**
     * These views are bound in onCreate and read again by register, so register depends on
     * onCreate having run first.
     */
    private EditText editTextFirstName, editTextLastName, editTextEmail, editTextPassword, editTextConfirmPassword, editTextPhone;
    private Button buttonLogin, buttonSubmit;
    /**
     * Built once in onCreate from the shared ApiClient and used by register for the sign-up call.
     */
    private ApiInterface apiService;
    private CountryCodePicker countryCodePicker;
    private TextView textViewPrivacyPolicy;
    private CheckBox checkboxPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An APP_STYLE of exactly 1 selects activity_register1, and any other value uses
        // activity_register. Both layouts must contain every id looked up below, because
        // findViewById returns null for a missing id and the later setter calls would then throw.
        if (AppConfig.APP_STYLE == 1) {
            setContentView(R.layout.activity_register1);
        } else {
            setContentView(R.layout.activity_register);
        }
        if (AppConfig.GIF_LOGO) {
            ImageView imageViewLogo = findViewById(R.id.imageViewLogo);
            Glide.with(this).asGif().load(R.drawable.logo_anim).into(imageViewLogo);
        }
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        editTextConfirmPassword = findViewById(R.id.editTextConfirmPassword);
        countryCodePicker = findViewById(R.id.countryCodePicker);
        editTextPhone = findViewById(R.id.editTextPhone);
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        textViewPrivacyPolicy = findViewById(R.id.textViewPrivacyPolicy);
        checkboxPrivacy = findViewById(R.id.checkboxPrivacy);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Without LinkMovementMethod, links inside the privacy policy text would show but could
        // not be tapped.
        textViewPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // The listener is attached after the starting country is set, so the length filter below
        // is applied only when the user changes country. Until then the phone field keeps whatever
        // limit the layout gives it.
        countryCodePicker.setCountryForNameCode(AppConfig.COUNTRY_CODE);
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                Log.d("sdfsfdf", new Gson().toJson(selectedCountry));
                // Limit the phone number length according to the selected dialling code
                if (selectedCountry.getPhoneCode().equalsIgnoreCase("971")) {
                    // setFilters replaces the whole filter array, so any other filters on the
                    // field are dropped. For example, picking a country whose code is "971" caps
                    // input at 9 characters, and switching to any code not listed here resets the
                    // cap to 10. The codes are compared without the plus sign.
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                } else if (selectedCountry.getPhoneCode().equalsIgnoreCase("501")) {
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                } else if (selectedCountry.getPhoneCode().equalsIgnoreCase("506")) {
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                } else {
                    editTextPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                }
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means pressing back on the login screen does not return to this
                // form.
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                finish();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sdfsfdf", countryCodePicker.getSelectedCountryCode());
                Utils.hideKeyBoard(RegisterActivity.this);
                // The checks run top to bottom and stop at the first failure, so only one message
                // is shown. For example, an empty first name reports only enter_first_name, even
                // if other fields are also wrong. The email format is checked only once the email
                // is non-empty, and the phone is validated together with the picker's code
                // including the plus sign.
                if (editTextFirstName.getText().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.enter_first_name));
                } else if (editTextLastName.getText().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.enter_last_name));
                } else if (editTextEmail.getText().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.enter_email_id));
                } else if (!Utils.isValidEmail(editTextEmail.getText().toString())) {
                    Alert.snackbarOk(v, getString(R.string.enter_valid_email_id));
                } else if (editTextPhone.getText().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.enter_mobile));
                } else if (!Utils.isValidPhone(countryCodePicker.getSelectedCountryCodeWithPlus(), editTextPhone.getText().toString())) {
                    Alert.snackbarOk(v, getString(R.string.invalid_mobile));
                } else if (editTextPassword.getText().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.enter_password));
                } else if (editTextPassword.getText().length() < 6) {
                    Alert.snackbarOk(v, getString(R.string.password_is_too_short));
                } else if (editTextConfirmPassword.getText().length() == 0) {
                    Alert.snackbarOk(v, getString(R.string.enter_confirm_password));
                } else if (!editTextConfirmPassword.getText().toString().equals(editTextPassword.getText().toString())) {
                    Alert.snackbarOk(v, getString(R.string.password_confirm_password_not_match));
                } else if (!checkboxPrivacy.isChecked()) {
                    Alert.snackbarOk(v, getString(R.string.please_accept_privacy_policy_and_tc));
                } else {
                    // rememberMe is always true from this screen and is passed unchanged to the
                    // OTP screen.
                    register(RegisterActivity.this, true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private void register(Context context, Boolean rememberMe) {

        // When offline, no request is built and the progress indicator is never shown, so there is
        // nothing to hide.
        if (Utils.isOnline(context)) {
            Alert.showProgress(context);

            UserInfo userInfo = new UserInfo();
            userInfo.firstName = editTextFirstName.getText().toString();
            userInfo.lastName = editTextLastName.getText().toString();
            userInfo.email = editTextEmail.getText().toString();
            userInfo.password = editTextPassword.getText().toString();
            // Every account created from this screen gets the fixed role "Driver".
            userInfo.role = "Driver";

            Address address = new Address();
            // The dialling code, with its plus sign, is stored apart from the number. For example,
            // "+971" goes in countryCode and the typed digits go in mobile.
            address.countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
            address.mobile = editTextPhone.getText().toString();
            RegisterRequest request = new RegisterRequest(context);
            request.userInfo = userInfo;
            request.address = address;

            // enqueue returns at once. The outcome arrives in onResponse or onFailure, which
            // Retrofit on Android delivers on the main thread, so they can touch the views
            // directly.
            Call<StatusResponse> call = apiService.register(request);
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    // The progress indicator is hidden first in both callbacks, so it is always
                    // dismissed whatever the outcome.
                    Alert.hideProgress();
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        // An HTTP success is not enough on its own. The status inside the body
                        // decides, and only 200 moves on to OTP verification.
                        if (response.body().getStatus() == 200) {
                            LoginCredentials credentials = new LoginCredentials();
                            credentials.email = userInfo.email;
                            credentials.password = userInfo.password;
                            Intent intent = new Intent(getBaseContext(), OTPVerificationActivity.class);
                            // The credentials are serialized to JSON under "loginCredentials".
                            // This screen is finished, so back does not return to a form that was
                            // already submitted.
                            intent.putExtra("loginCredentials", new Gson().toJson(credentials));
                            intent.putExtra("rememberMe", rememberMe);
                            startActivity(intent);
                            finish();
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.PHONE_NUMBER_EXIST)) {
                            Alert.alertOkButton(context, null, getString(R.string.mobile_already_exist));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.EMAIL_EXIST)) {
                            Alert.alertOkButton(context, null, getString(R.string.email_already_exist));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_PHONE_NUMBER)) {
                            Alert.alertOkButton(context, null, getString(R.string.invalid_mobile));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_PARAM_FIRSTNAME)) {
                            Alert.alertOkButton(context, null, getString(R.string.invalid_first_name));
                        } else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_PARAM_LASTNAME)) {
                            Alert.alertOkButton(context, null, getString(R.string.invalid_last_name));
                        } else {
                            Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
                        }
                    } else {
                        // A non-2xx HTTP reply shows a dialog, while a transport failure in
                        // onFailure shows a snackbar on buttonLogin instead.
                        Alert.alertOkButton(context, null, getString(R.string.server_failed));
                    }
                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    Alert.hideProgress();
                    Alert.snackbarOk(buttonLogin, getString(R.string.server_failed));
                }
            });
        } else {
            Alert.snackbarOk(buttonLogin, getString(R.string.no_internet_connection));
        }

    }


}
