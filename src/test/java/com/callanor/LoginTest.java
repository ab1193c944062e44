/*
 * Covers login from the splash, FullscreenActivity, which uses credentials saved through
 * DataProcessor, and from the login form, which logIn fills and submits. Each result is read from
 * the next started activity, a dialog, or the static User.token. The accounts on the server decide
 * the outcome: a good login opens main, an unverified one goes to OTP, and an operator gets a
 * dialog. A wrong or changed password leads to a dialog or to pre-login.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.callanor.Class.LoginCredentials;
import com.callanor.Class.User;
import com.callanor.Utils.DataProcessor;
import com.callanor.Utils.Notifications;
import com.google.gson.Gson;

import org.junit.Test;

public class LoginTest extends ScreenTest {

    @Test
    public void theSplashLogsInWithSavedCredentialsAndOpensMain() throws Exception {
        // Saved before the splash opens, because the splash reads them as it starts.
        saveCredentials("driver@example.com", "secret1");
        FullscreenActivity splash = open(FullscreenActivity.class);

        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // The splash stores the token the server holds for this user in the static User.token.
        assertEquals(server.find("users", "email", "driver@example.com").get("token").getAsString(), User.token);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashRoutesANotifyMeNotificationToItsStation() throws Exception {
        saveCredentials("driver@example.com", "secret1");
        // A NOTIFY_ME notification whose refId is JSON naming station 5.
        FullscreenActivity splash = open(FullscreenActivity.class, new Intent()
                .putExtra("action", Notifications.NOTIFY_ME).putExtra("refId", "{\"stationId\":5}"));

        // The station screen starts first.
        Intent station = nextScreen(splash);
        assertEquals(StationInfoActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(5, station.getIntExtra("stationId", 0));
        // getNextStartedActivity hands out started intents oldest first, so this second call
        // returns main.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedCredentialsTheServerRefusesLeadToPreLogin() throws Exception {
        // "changed" is not the password the server has, so the saved login is refused.
        saveCredentials("driver@example.com", "changed");
        FullscreenActivity splash = open(FullscreenActivity.class);

        assertEquals(PreLoginActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsInvalidPassword() throws Exception {
        logIn("driver@example.com", "wrong1", false);

        waitForDialog(context.getString(R.string.invalid_password));
        // A refused login leaves the token empty.
        assertEquals("", User.token);
    }

    @Test
    public void anUnverifiedUserGoesToOtpWithTheCredentials() throws Exception {
        LoginActivity login = logIn("unverified@example.com", "secret1", true);

        Intent next = nextScreen(login);
        assertEquals(OTPVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The OTP screen gets the credentials as a Gson JSON string in "loginCredentials".
        LoginCredentials sent = new Gson().fromJson(next.getStringExtra("loginCredentials"), LoginCredentials.class);
        assertEquals("unverified@example.com", sent.email);
        assertEquals("secret1", sent.password);
        assertTrue(next.getBooleanExtra("rememberMe", false));
    }

    @Test
    public void goodCredentialsOpenMainAndRememberMeFillsTheFormNextTime() throws Exception {
        // A phone number typed as the username is still stored in the saved credentials' email
        // field.
        LoginActivity login = logIn("9495550101", "secret1", true);

        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("9495550101", new DataProcessor(context).getLoginCredentials().email);

        // A new form reads the remembered credentials back and ticks the box.
        LoginActivity again = open(LoginActivity.class);
        assertEquals("9495550101", ((EditText) again.findViewById(R.id.editTextUsername)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.editTextPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRememberMe)).isChecked());
    }

    @Test
    public void anOperatorIsToldToUseDriverCredentials() throws Exception {
        // The operator's password is right, but the app answers with a dialog instead of opening
        // main.
        logIn("operator@example.com", "secret1", false);

        waitForDialog(context.getString(R.string.use_driver_credentials_for_login));
    }

    private void saveCredentials(String email, String password) {
        LoginCredentials credentials = new LoginCredentials();
        credentials.email = email;
        credentials.password = password;
        new DataProcessor(context).setLoginCredentials(credentials);
    }

    /**
     * Opens a new form, fills it and taps login; the answer comes later, so callers wait with
     * nextScreen or waitForDialog.
     */
    private LoginActivity logIn(String username, String password, boolean rememberMe) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkBoxRememberMe)).setChecked(rememberMe);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }
}
