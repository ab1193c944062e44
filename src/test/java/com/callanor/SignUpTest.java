/*
 * Drives the sign-up and OTP screens against the test's mock server. fill types a complete form
 * into a fresh RegisterActivity, and each test varies one field or the server's state, clicks
 * submit, then checks the next started screen, the text or dialog shown, or the user record the
 * server holds. The OTP tests start OTPVerificationActivity with Gson-encoded credentials through
 * openOtp and enter codes digit by digit through type.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.callanor.Class.LoginCredentials;
import com.callanor.Utils.DataProcessor;
import com.google.gson.Gson;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends ScreenTest {

    @Test
    public void aGoodFormRegistersAndOpensOtpWithTheCredentials() throws Exception {
        // fill fixes every other field, so the password expected below is the "secret1" it types.
        RegisterActivity register = fill("Ann", "new@example.com", "9495550199");
        register.findViewById(R.id.buttonSubmit).performClick();

        Intent next = nextScreen(register);
        assertEquals(OTPVerificationActivity.class.getName(), next.getComponent().getClassName());
        // The credentials travel as a JSON string extra and are decoded here with Gson into
        // LoginCredentials.
        LoginCredentials sent = new Gson().fromJson(next.getStringExtra("loginCredentials"), LoginCredentials.class);
        assertEquals("new@example.com", sent.email);
        assertEquals("secret1", sent.password);
        // fill sets no remember-me control, yet the extra is expected to be true.
        assertTrue(next.getBooleanExtra("rememberMe", false));
        assertEquals("UNVERIFIED", server.find("users", "email", "new@example.com").get("status").getAsString());
        // The code is "+1" because the picker's default is kept, the same default the country test
        // checks.
        assertEquals("+1", server.find("users", "email", "new@example.com").get("countryCode").getAsString());
    }

    @Test
    public void anEmptyFirstNameShowsEnterFirstName() throws Exception {
        RegisterActivity register = fill("", "new@example.com", "9495550199");
        register.findViewById(R.id.buttonSubmit).performClick();

        waitForText(register, context.getString(R.string.enter_first_name));
        // No user may exist for this email, so the empty name must be refused before the server
        // creates one.
        assertEquals(null, server.find("users", "email", "new@example.com"));
    }

    @Test
    public void aTakenEmailShowsEmailAlreadyExist() throws Exception {
        RegisterActivity register = fill("Ann", "driver@example.com", "9495550199");
        register.findViewById(R.id.buttonSubmit).performClick();

        waitForDialog(context.getString(R.string.email_already_exist));
    }

    @Test
    public void aCountryPickedInThePickerSetsTheCodeAndCapsThePhone() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        CountryCodePicker picker = register.findViewById(R.id.countryCodePicker);
        assertEquals("+1", picker.getText().toString());

        picker.performClick();
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Scans the picker's list until a label starts with the country name; the item's position
        // also serves as its id for the click.
        int uae = 0;
        while (!list.getAdapter().getItem(uae).toString().startsWith("United Arab Emirates")) uae++;
        list.performItemClick(null, uae, uae);

        assertEquals("+971", picker.getText().toString());
        assertEquals("+971", picker.getSelectedCountryCodeWithPlus());
        EditText phone = register.findViewById(R.id.editTextPhone);
        phone.setText("5012345678");
        // After the pick the phone field keeps at most nine characters, so the ten typed digits
        // lose the last one.
        assertEquals("501234567", phone.getText().toString());
    }

    @Test
    public void theServersOtpActivatesTheUserSavesTheCredentialsAndOpensMain() throws Exception {
        // The code typed is the one the server issued for this user, with openOtp supplying the
        // email and "secret1".
        OTPVerificationActivity otp = openOtp("unverified@example.com");
        type(otp, server.otpFor("unverified@example.com"));
        otp.findViewById(R.id.buttonSubmit).performClick();

        assertEquals(MainActivity.class.getName(), nextScreen(otp).getComponent().getClassName());
        assertEquals("ACTIVE", server.find("users", "email", "unverified@example.com").get("status").getAsString());
        // Reading the credentials back through DataProcessor shows that a successful verification
        // stored them locally.
        LoginCredentials saved = new DataProcessor(context).getLoginCredentials();
        assertEquals("unverified@example.com", saved.email);
        assertEquals("secret1", saved.password);
    }

    @Test
    public void aWrongOtpShowsInvalidOtp() throws Exception {
        String right = server.otpFor("unverified@example.com");
        OTPVerificationActivity otp = openOtp("unverified@example.com");
        // Adding one and wrapping at a million keeps six digits but always differs from the right
        // code: "123456" gives "123457", and "999999" wraps to 0, padded to "000000".
        type(otp, String.format("%06d", (Integer.parseInt(right) + 1) % 1000000));
        otp.findViewById(R.id.buttonSubmit).performClick();

        waitForDialog(context.getString(R.string.invalid_otp));
        assertEquals("UNVERIFIED", server.find("users", "email", "unverified@example.com").get("status").getAsString());
    }

    @Test
    public void resendGivesANewOtpAndShowsOtpSentToEmail() throws Exception {
        String first = server.otpFor("unverified@example.com");
        OTPVerificationActivity otp = openOtp("unverified@example.com");
        otp.findViewById(R.id.buttonResendOTP).performClick();

        waitForDialog(context.getString(R.string.otp_sent_to_email));
        // The code read before the click must differ from the one the server holds afterwards.
        assertNotEquals(first, server.otpFor("unverified@example.com"));
    }

    /**
     * Fills all seven inputs so each test varies only first name, email or phone; the privacy box
     * is checked so consent is never why a submit fails.
     */
    private RegisterActivity fill(String firstName, String email, String phone) {
        RegisterActivity register = open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.editTextFirstName)).setText(firstName);
        ((EditText) register.findViewById(R.id.editTextLastName)).setText("Lee");
        ((EditText) register.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) register.findViewById(R.id.editTextPhone)).setText(phone);
        ((EditText) register.findViewById(R.id.editTextPassword)).setText("secret1");
        ((EditText) register.findViewById(R.id.editTextConfirmPassword)).setText("secret1");
        ((CheckBox) register.findViewById(R.id.checkboxPrivacy)).setChecked(true);
        return register;
    }

    /**
     * Builds the credentials the OTP screen reads from "loginCredentials", encoded as JSON in the
     * same form the register test decodes.
     */
    private OTPVerificationActivity openOtp(String email) {
        LoginCredentials credentials = new LoginCredentials();
        credentials.email = email;
        credentials.password = "secret1";
        return open(OTPVerificationActivity.class, new Intent().putExtra("loginCredentials", new Gson().toJson(credentials)));
    }

    /**
     * Puts one character of the code into each of the six fields in order; a code shorter than six
     * makes substring throw, and any characters past six are ignored.
     */
    private static void type(OTPVerificationActivity otp, String code) {
        int[] fields = {R.id.editTextOTP1, R.id.editTextOTP2, R.id.editTextOTP3, R.id.editTextOTP4, R.id.editTextOTP5, R.id.editTextOTP6};
        for (int i = 0; i < 6; i++) ((EditText) otp.findViewById(fields[i])).setText(code.substring(i, i + 1));
    }
}
