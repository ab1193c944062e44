/*
 * Shows a splash screen, loads server configuration, and then sends the user either into the app
 * or to the pre-login screen. onCreate picks the layout, reads notification extras from the launch
 * intent, records the app version, loads and refreshes the push token, and then calls getConfig.
 * getConfig asks the server for configuration and stops at a forced-update alert when the server's
 * version code is newer than the installed one. Otherwise it copies prices, limits, currency data
 * and payment keys into static fields of AppConfig and PaymentConfig. It then calls login when
 * saved credentials hold an email, or preLogin when they do not. login signs in again in the
 * background, admits only an enabled driver with an active profile, opens MainActivity plus any
 * screen named by the notification, and falls back to preLogin on every other outcome.
 */
package com.callanor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.PackageInfoCompat;

import com.bumptech.glide.Glide;
import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.ConfigResponse;
import com.callanor.API.LoginRequest;
import com.callanor.API.UserResponse;
import com.callanor.Class.LoginCredentials;
import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.DataProcessor;
import com.callanor.Utils.Notifications;
import com.callanor.Utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every path that leaves this screen calls finish(), so the splash does not stay on the back stack
 * once it has routed the user onward.
 */
public class FullscreenActivity extends AppCompatActivity {

    /**
     * Reads and writes locally saved values, such as the push token under the fcmToken key and the
     * saved login credentials; it is created in onCreate before anything that uses it.
     */
    private DataProcessor dataProcessor;
    /**
     * Used by login. It must be assigned before getConfig runs, because the config callback can
     * call login.
     */
    private ApiInterface apiService;

    /**
     * Notification action from the launch extras. It stays empty when the intent has no extras,
     * becomes null when extras exist without this key, and decides which screen login opens on top
     * of MainActivity.
     */
    private String action = "";
    private int userId = 0;
    /**
     * For a charging-session notification this holds the session id; for NOTIFY_ME it holds JSON
     * text with an integer stationId.
     */
    private String refId = "";

    /**
     * The order of steps matters: apiService and dataProcessor are set before the token listener
     * and getConfig, since their callbacks use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are selected by static AppConfig switches, so any layout used must contain
        // the view ids looked up below whenever their switches are on.
        if (AppConfig.SPLASH_SCREEN_BACKGROUND_IMAGE) {
            setContentView(R.layout.activity_fullscreen_bg);
        } else setContentView(R.layout.activity_fullscreen);
        if (AppConfig.GIF_LOGO) {
            ImageView gifImageView = findViewById(R.id.imageView);
            // Glide decodes logo_anim as an animated GIF and ties the loading to this activity's
            // lifecycle.
            Glide.with(this).asGif().load(R.drawable.logo_anim).into(gifImageView);
        }
        if (!AppConfig.POWERED_BY_LOGO) {
            findViewById(R.id.textViewPoweredBy).setVisibility(View.GONE);
            findViewById(R.id.imageViewPoweredBy).setVisibility(View.GONE);
        }
        // With no extras, getExtras() returns null and the exception is swallowed, so the fields
        // keep their defaults of "", 0 and "".
        try {
            action = getIntent().getExtras().getString("action");
            userId = getIntent().getExtras().getInt("userId");
            refId = getIntent().getExtras().getString("refId");
        } catch (Exception ignored) {
        }
        try {
            // versionName is only a display string. The numeric check against the server uses the
            // long version code read in getConfig.
            AppConfig.APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Utils.checkConnectivity(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        dataProcessor = new DataProcessor(this);
        // The cached token is loaded first, so DEVICE_TOKEN has a value before the asynchronous
        // fetch below finishes.
        if (dataProcessor.getString(dataProcessor.fcmToken) != null) {
            AppConfig.DEVICE_TOKEN = dataProcessor.getString(dataProcessor.fcmToken);
        }
        // Runs asynchronously. getConfig is called right after this without waiting, so the token
        // may still be the cached one while config and login requests are under way.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String> () {
            @Override
            public void onComplete(Task<String> task) {
                // On failure the cached token is kept, which may be null if none was ever saved.
                if (!task.isSuccessful()) {
                    AppConfig.DEVICE_TOKEN = dataProcessor.getString(dataProcessor.fcmToken);
                    return;
                }
                String token = task.getResult();
                // A null result leaves the stored token unchanged instead of erasing it.
                if (token != null) {
                    dataProcessor.setString(dataProcessor.fcmToken, token);
                }
                // The token is read back from storage, so DEVICE_TOKEN always reflects what is
                // saved, whether new or old.
                AppConfig.DEVICE_TOKEN = dataProcessor.getString(dataProcessor.fcmToken);
            }
        });
        getConfig(this);
    }

    private void getConfig(Context context) {
        // Sets the default locale for the whole process to English so the zone display name below
        // comes out in English. For example, "Central European Standard Time" loses its lowercase
        // letters and spaces and becomes "CEST". Characters other than letters survive, so
        // "GMT+05:30" stays as it is.
        Locale.setDefault(new Locale("en"));
        // Keep only the capital letters of the zone name as its abbreviation
        String orgTimeZone = TimeZone.getDefault().getDisplayName().
                replaceAll("([a-z])", "").replace(" ", "");
        // When offline, no request is made. The alert's finish variant ends the activity instead
        // of routing anywhere.
        if (Utils.isOnline(context)) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Builds its own ApiInterface locally, while login uses the field created in onCreate.
            apiService.getConfig(User.userId, AppConfig.ORG_ID, orgTimeZone, "Android",
                    AppConfig.timestamp()).enqueue(new Callback<ConfigResponse> () {
                        @Override
                        public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                            // An HTTP error ends in the finishing alert. An HTTP success whose
                            // body status is not 200 shows only a toast.
                            if (response.isSuccessful()) {
                                if (response.body().getStatus() == 200) {
                                    try {
                                        // If the package lookup fails, versionCode stays 0, so any
                                        // positive server version forces the update alert.
                                        long versionCode = 0;
                                        try {
                                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                            versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // The server sends the version as text. For "42" against
                                        // an installed code of 41, the update alert is shown and
                                        // none of the fields below are copied, so neither login
                                        // nor preLogin runs. Text that is not a number throws and
                                        // reaches the server-failed alert.
                                        long latestVersionCode = Long.valueOf(response.body().getData().getAppVersion());
                                        if (latestVersionCode > versionCode) {
                                            Alert.alertForceToUpdateApp(context);
                                        } else {
                                            // For this field and each AppConfig field after it up
                                            // to PAYMENT_METHOD, a null from the server keeps the
                                            // value AppConfig already holds, so a partial response
                                            // only overrides what it sends.
                                            AppConfig.PAY_AS_YOU_GO_PROCESSING_FEE = response.body().getData().getPayAsYouGoProcessingFee() == null
                                                    ? AppConfig.PAY_AS_YOU_GO_PROCESSING_FEE : response.body().getData().getPayAsYouGoProcessingFee();
                                            AppConfig.PAY_AS_YOU_GO_PRE_AUTHORIZATION_AMOUNT = response.body().getData().
                                                    getPayAsYouGoPreAuthorizationAmount() == null
                                                    ? AppConfig.PAY_AS_YOU_GO_PRE_AUTHORIZATION_AMOUNT
                                                    : response.body().getData().getPayAsYouGoPreAuthorizationAmount();
                                            AppConfig.RFID_PRICE = response.body().getData().getRfidPrice() == null
                                                    ? AppConfig.RFID_PRICE : response.body().getData().getRfidPrice();
                                            AppConfig.FOB_PRICE = response.body().getData().getFobPrice() == null
                                                    ? AppConfig.FOB_PRICE : response.body().getData().getFobPrice();
                                            AppConfig.RFID_FOB_LIMIT_PER_ORDER = response.body().getData().getRfidLimitPerOrder() == null
                                                    ? AppConfig.RFID_FOB_LIMIT_PER_ORDER : response.body().getData().getRfidLimitPerOrder();
                                            AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT = response.body().getData().getAutoReloadMinAmount() == null
                                                    ? AppConfig.AUTO_RELOAD_MINIMUM_AMOUNT : response.body().getData().getAutoReloadMinAmount();
                                            AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT = response.body().getData().getAutoReloadMaxAmount() == null
                                                    ? AppConfig.AUTO_RELOAD_MAXIMUM_AMOUNT : response.body().getData().getAutoReloadMaxAmount();
                                            AppConfig.ADD_MONEY_MINIMUM_AMOUNT = response.body().getData().getAddMoneyMinAmount() == null
                                                    ? AppConfig.ADD_MONEY_MINIMUM_AMOUNT : response.body().getData().getAddMoneyMinAmount();
                                            AppConfig.ADD_MONEY_MAXIMUM_AMOUNT = response.body().getData().getAddMoneyMaxAmount() == null
                                                    ? AppConfig.ADD_MONEY_MAXIMUM_AMOUNT : response.body().getData().getAddMoneyMaxAmount();
                                            AppConfig.ADD_MONEY_OPTION_1 = response.body().getData().getAddMoneyOption1() == null
                                                    ? AppConfig.ADD_MONEY_OPTION_1 : response.body().getData().getAddMoneyOption1();
                                            AppConfig.ADD_MONEY_OPTION_2 = response.body().getData().getAddMoneyOption2() == null
                                                    ? AppConfig.ADD_MONEY_OPTION_2 : response.body().getData().getAddMoneyOption2();
                                            AppConfig.ADD_MONEY_OPTION_3 = response.body().getData().getAddMoneyOption3() == null
                                                    ? AppConfig.ADD_MONEY_OPTION_3 : response.body().getData().getAddMoneyOption3();
                                            AppConfig.LOW_BALANCE = response.body().getData().getLowBalance() == null
                                                    ? AppConfig.LOW_BALANCE : response.body().getData().getLowBalance();
                                            AppConfig.SGST = response.body().getData().getSGST() == null
                                                    ? AppConfig.SGST : response.body().getData().getSGST();
                                            AppConfig.CGST = response.body().getData().getCGST() == null
                                                    ? AppConfig.CGST : response.body().getData().getCGST();
                                            AppConfig.CURRENCY_CODE = response.body().getData().getCurrencyCode() == null
                                                    ? AppConfig.CURRENCY_CODE : response.body().getData().getCurrencyCode();
                                            AppConfig.CURRENCY_SYMBOL = response.body().getData().getCurrencySymbol() == null
                                                    ? AppConfig.CURRENCY_SYMBOL : response.body().getData().getCurrencySymbol();
                                            AppConfig.COUNTRY_CODE = response.body().getData().getCountryCode() == null
                                                    ? AppConfig.COUNTRY_CODE : response.body().getData().getCountryCode();
                                            AppConfig.PAYMENT_METHOD = response.body().getData().getPaymentMethod() == null
                                                    ? AppConfig.PAYMENT_METHOD : response.body().getData().getPaymentMethod();
                                            // Cleared first so that a later config fetch replaces
                                            // the list instead of adding to it.
                                            AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.clear();
                                            if (response.body().getData().getRecurringAmountList() != null) {
                                                for (int t = 0; t < response.body().getData().getRecurringAmountList().size(); t++) {
                                                    // A null amount becomes "0". Other amounts are
                                                    // turned into strings with String.valueOf, so their
                                                    // format follows the server's numeric type.
                                                    String item = String.valueOf(response.body().getData().getRecurringAmountList().get(t).getAmount() == null ? 0
                                                            : response.body().getData().getRecurringAmountList().get(t).getAmount());
                                                    AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.add(item);
                                                }
                                            } else {
                                                // When the server sends no list at all, two fixed
                                                // amounts are used so the list is never left empty.
                                                AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.add("10.00");
                                                AppConfig.AUTO_RELOAD_RECURRING_AMOUNT_LIST.add("20.00");
                                            }
                                            // Unlike the AppConfig fields above, these payment
                                            // fields become an empty string on null instead of
                                            // keeping an earlier value.
                                            PaymentConfig.WorldPay.ACCOUNT_ID = response.body().getData().getWorldPay().
                                                    getAccountId() == null ? "" : response.body().getData().getWorldPay().getAccountId();
                                            PaymentConfig.WorldPay.ACCOUNT_TOKEN = response.body().getData().getWorldPay().
                                                    getAccountToken() == null ? "" : response.body().getData().getWorldPay().getAccountToken();
                                            PaymentConfig.WorldPay.ACCEPTOR_ID = response.body().getData().getWorldPay().
                                                    getAcceptorId() == null ? "" : response.body().getData().getWorldPay().getAcceptorId();
                                            PaymentConfig.WorldPay.APPLICATION_ID = response.body().getData().getWorldPay().
                                                    getApplicationId() == null ? "" : response.body().getData().getWorldPay().getApplicationId();
                                            PaymentConfig.WorldPay.APPLICATION_NAME = response.body().getData().getWorldPay().
                                                    getApplicationName() == null ? "" : response.body().getData().getWorldPay().getApplicationName();
                                            PaymentConfig.WorldPay.APPLICATION_VERSION = response.body().getData().getWorldPay().
                                                    getApplicationVersion() == null ? "" : response.body().getData().getWorldPay().getApplicationVersion();
                                            PaymentConfig.WorldPay.TERMINAL_ID = response.body().getData().getWorldPay().
                                                    getTerminalId() == null ? "" : response.body().getData().getWorldPay().getTerminalId();
                                            PaymentConfig.WorldPay.API_URL = response.body().getData().getWorldPay().
                                                    getApiUrl() == null ? "" : response.body().getData().getWorldPay().getApiUrl();
                                            PaymentConfig.WorldPay.SERVICE_API_URL = response.body().getData().getWorldPay().
                                                    getServiceApiUrl() == null ? "" : response.body().getData().getWorldPay().getServiceApiUrl();
                                            PaymentConfig.WorldPay.HOSTED_PAYMENT_URL = response.body().getData().getWorldPay().
                                                    getHostedPaymentApi() == null ? "" : response.body().getData().getWorldPay().getHostedPaymentApi();
                                            // Only entries whose currency code matches USD or CAD,
                                            // ignoring case, are used, and other currencies are
                                            // skipped. If a currency appears twice, the later
                                            // entry wins.
                                            for (int t = 0; t < response.body().getData().getStripeKeys().size(); t++) {
                                                if (response.body().getData().getStripeKeys().get(t).getCurrencyCode().
                                                        equalsIgnoreCase("USD")) {
                                                    PaymentConfig.Stripe.PK_USD = response.body().getData().getStripeKeys().get(t).
                                                            getPk() == null ? "" : response.body().getData().getStripeKeys().get(t).getPk();
                                                } else if (response.body().getData().getStripeKeys().get(t).getCurrencyCode().
                                                        equalsIgnoreCase("CAD")) {
                                                    PaymentConfig.Stripe.PK_CAD = response.body().getData().getStripeKeys().get(t).
                                                            getPk() == null ? "" : response.body().getData().getStripeKeys().get(t).getPk();
                                                }
                                            }
                                            // Navigation waits until config has loaded. A
                                            // non-empty saved email means a silent login is tried,
                                            // while an empty one sends the user straight to
                                            // pre-login.
                                            LoginCredentials credentials = dataProcessor.getLoginCredentials();
                                            if (credentials.email.length() > 0) {
                                                login(context, credentials);
                                            } else {
                                                preLogin();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Catches any exception thrown while reading the version
                                        // or copying fields, including number parsing, and shows
                                        // the server-failed alert that finishes the activity.
                                        Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.server_failed));
                                    }
                                } else {
                                    // This branch only shows a toast. It neither finishes the
                                    // activity nor navigates, so the splash screen remains.
                                    Toast.makeText(context, context.getString(R.string.server_failed), Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.server_failed));
                        }

                        @Override
                        public void onFailure(Call<ConfigResponse> call, Throwable t) {
                            // A network or transport failure gets the same finishing alert as an
                            // HTTP error.
                            Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.server_failed));
                        }
                    });
        } else {
            Alert.alertOkButtonWithFinishActivity(context, null, context.getString(R.string.no_internet_connection));
        }
    }

    /**
     * Uses the base context for the intent and finishes this activity, so pressing back from
     * pre-login does not return to the splash.
     */
    private void preLogin() {
        startActivity(new Intent(getBaseContext(), PreLoginActivity.class));
        finish();
    }

    /**
     * Sends the saved email and password. Every failure, whether offline, HTTP error, non-200
     * status, wrong role, disabled account or inactive profile, ends in preLogin and never in an
     * error alert.
     */
    private void login(Context context, LoginCredentials credentials) {
        if (Utils.isOnline(context)) {
            LoginRequest loginRequest = new LoginRequest(context);
            loginRequest.email = credentials.email;
            loginRequest.password = credentials.password;
            apiService.login(loginRequest).enqueue(new Callback<UserResponse> () {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (response.isSuccessful()) {
                        Utils.printResponseTime(response);
                        if (response.body().getStatus() == 200) {
                            UserResponse.User user = response.body().getData();
                            // The checks run in order: role name "Driver", then enabled, then
                            // profile status "ACTIVE", all compared without case except the
                            // enabled flag. Failing any one of them sends the user to pre-login.
                            if (user.getRole().getName().equalsIgnoreCase("Driver")) {
                                if (user.getEnabled()) {
                                    if (user.getProfile().getStatus().equalsIgnoreCase("ACTIVE")) {
                                        User.set(user, true);
                                        // MainActivity is started before any notification target,
                                        // so the target sits above it and pressing back returns to
                                        // MainActivity.
                                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                                        // If action is null, the first equalsIgnoreCase call
                                        // throws. This catch then skips the notification screen,
                                        // and finish() still runs.
                                        try {
                                            if (action.equalsIgnoreCase(Notifications.RFID_ACTIVATED)) {
                                                startActivity(new Intent(getBaseContext(), RFIDListActivity.class));
                                            } else if (action.equalsIgnoreCase(Notifications.CHARGING_SESSION)) {
                                                // isNotification marks that the session screen was
                                                // opened from a notification, and refId is passed as
                                                // the session id.
                                                startActivity(new Intent(getBaseContext(), ChargingSessionActivity.class)
                                                        .putExtra("sessionId", refId).putExtra("isNotification", true));
                                            } else if (action.equalsIgnoreCase(Notifications.LOW_BALANCE)
                                                    || action.equalsIgnoreCase(Notifications.TRANSACTION)) {
                                                startActivity(new Intent(getBaseContext(), WalletActivity.class));
                                            } else if (action.equalsIgnoreCase(Notifications.NOTIFY_ME)) {
                                                try {
                                                    // refId must be a JSON object with an integer
                                                    // stationId. For example, {"stationId": 17} opens
                                                    // StationInfoActivity with 17. Malformed JSON, or
                                                    // JSON without that key, opens only MainActivity.
                                                    JSONObject jObject = new JSONObject(refId);
                                                    startActivity(new Intent(getBaseContext(), StationInfoActivity.class)
                                                            .putExtra("stationId", jObject.getInt("stationId")));
                                                } catch (JSONException ignored) {
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        // Finishes after all starts, so the splash leaves the
                                        // stack whether or not a notification screen was opened.
                                        finish();
                                    } else {
                                        preLogin();
                                    }
                                } else {
                                    preLogin();
                                }
                            } else {
                                preLogin();
                            }
                        } else {
                            preLogin();
                        }
                    } else {
                        preLogin();
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    // A network failure during login leads to pre-login rather than the finishing
                    // alert used for config failures.
                    preLogin();
                }
            });
        } else {
            // When offline at this point, the saved credentials are not tried and the user goes to
            // pre-login.
            preLogin();
        }
    }
}
