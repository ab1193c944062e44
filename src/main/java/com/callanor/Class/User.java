/*
 * Holds the signed-in user as process-wide static state, kept in step with AppConfig's locale and
 * currency settings. set copies a UserResponse.User into these fields, replacing nulls with empty
 * strings or AppConfig values, and then writes the resulting language, country and currency back
 * into AppConfig. clear first resets AppConfig to fixed defaults and then reloads the user fields
 * from it. session, profileImage and fullName derive their answers from whatever is currently
 * stored.
 */
package com.callanor.Class;

import android.content.Context;

import com.callanor.API.UserResponse;
import com.callanor.Utils.AppConfig;
import com.freshchat.consumer.sdk.Freshchat;

public class User {
    public static String email = "";
    public static String firstName = "";
    public static String lastName = "";
    public static int userId = 0;
    public static int accountId = 0;

    /**
     * These take AppConfig's values when the class is first loaded; later changes to AppConfig do
     * not reach them until set or clear runs.
     */
    public static String language          = AppConfig.LANGUAGE;
    public static int countryId            = AppConfig.COUNTRY_ID;
    public static String countryCode       = AppConfig.COUNTRY_CODE;
    public static String countryName       = AppConfig.COUNTRY_NAME;
    public static String zipCode           = "";

    public static Double accountBalance    = 0.0;
    public static String currencyCode      = AppConfig.CURRENCY_CODE;
    public static String currencySymbol    = AppConfig.CURRENCY_SYMBOL;

    public static String token = "";

    public static Address address = new Address();

    public static void clear(Context mContext) {
        // AppConfig is reset before the user fields below because they copy from it. Reversing the
        // order would leave the previous user's locale and currency in place.
        AppConfig.LANGUAGE = "en";
        AppConfig.COUNTRY_ID = 1;
        AppConfig.COUNTRY_CODE = "US";
        AppConfig.COUNTRY_NAME = "United States";
        AppConfig.CURRENCY_CODE = "USD";
        AppConfig.CURRENCY_SYMBOL = "&#36;";

        userId = 0;
        accountId = 0;
        firstName = "";
        lastName = "";
        email = "";

        language     = AppConfig.LANGUAGE;
        countryId    = AppConfig.COUNTRY_ID;
        countryCode  = AppConfig.COUNTRY_CODE;
        countryName  = AppConfig.COUNTRY_NAME;

        zipCode = "";

        accountBalance = 0.0;
        currencyCode   = AppConfig.CURRENCY_CODE;
        currencySymbol = AppConfig.CURRENCY_SYMBOL;
        token          = "";

        address = new Address();

        // Any exception from resetting the Freshchat user is swallowed. All fields above are
        // already reset before this call runs.
        try{
            Freshchat.resetUser(mContext);
        } catch (Exception ex) {}
    }

    /**
     * Expects user and its address, account and profile to be non-null. isLogin decides whether
     * the token is replaced; a call with false keeps the existing token.
     */
    public static void set(UserResponse.User user,Boolean isLogin) {
        // This local variable shadows the static address field and is only assigned to
        // User.address near the end of the method.
        Address address = new Address();
        address.addressId = user.getAddress().getAddressId();
        address.addressLine1 = (user.getAddress().getAddressLine1()) == null ? "" : user.getAddress().getAddressLine1();
        address.addressLine2 = (user.getAddress().getAddressLine2()) == null ? "" : user.getAddress().getAddressLine2();
        address.city = (user.getAddress().getCity()) == null ? "" : user.getAddress().getCity();
        address.state = (user.getAddress().getState()) == null ? "" : user.getAddress().getState();
        address.country = (user.getAddress().getCountry()) == null ? "" : user.getAddress().getCountry();
        address.zipCode = (user.getAddress().getZipCode()) == null ? "" : user.getAddress().getZipCode();
        address.countryCode = (user.getAddress().getCountryCode()) == null ? "" : user.getAddress().getCountryCode();
        address.mobile = (user.getAddress().getPhone()) == null ? "" : user.getAddress().getPhone();

        User.userId = user.getUserId();
        User.accountId = user.getAccount().getId();
        User.firstName = (user.getFirstName()) == null ? "" : user.getFirstName();
        User.lastName = (user.getLastName()) == null ? "" : user.getLastName();
        User.email = (user.getEmail()) == null ? "" : user.getEmail();

        // Missing profile and account values fall back to the current AppConfig values, which
        // reflect the last call to set or clear.
        User.language = (user.getProfile().getLanguage()) == null ? AppConfig.LANGUAGE : user.getProfile().getLanguage();
        User.countryId = (user.getProfile().getCountryId()) == null ? AppConfig.COUNTRY_ID : user.getProfile().getCountryId();
        User.countryCode = (user.getProfile().getCountryCode()) == null ? AppConfig.COUNTRY_CODE : user.getProfile().getCountryCode();
        User.countryName = (user.getProfile().getCountryName()) == null ? AppConfig.COUNTRY_NAME  : user.getProfile().getCountryName();

        User.zipCode = (user.getProfile().getZipCode()) == null ? "" : user.getProfile().getZipCode();

        User.accountBalance = user.getAccount().getAccountBalance();
        User.currencyCode = (user.getAccount().getCurrencyCode()) == null ? AppConfig.CURRENCY_CODE : user.getAccount().getCurrencyCode();
        User.currencySymbol = (user.getAccount().getCurrencySymbol()) == null ? AppConfig.CURRENCY_SYMBOL  : user.getAccount().getCurrencySymbol();

        if(isLogin) {
            User.token = user.getToken();
        }

        User.address = address;

        // Writing the chosen values back leaves AppConfig unchanged when a fallback was used, and
        // makes a value from the response the new app-wide default.
        AppConfig.LANGUAGE = language;
        AppConfig.COUNTRY_ID = countryId;
        AppConfig.COUNTRY_CODE = countryCode;
        AppConfig.COUNTRY_NAME = countryName;
        AppConfig.CURRENCY_CODE = currencyCode;
        AppConfig.CURRENCY_SYMBOL = currencySymbol;
    }

    /**
     * Returns true only when the token, email and mobile number are non-empty and userId is
     * non-zero. Any exception, such as one from a null field, yields false.
     */
    public static boolean session() {
        boolean isSession = false;
        try {
            if( (User.token.length() != 0) && (User.userId != 0) && (User.email.length() != 0) && (User.address.mobile.length() != 0) ) {
                isSession = true;
            }
        } catch (Exception ex) {
            isSession = false;
        }
        return isSession;
    }

    /**
     * Builds initials from the first letters of the first and last names, upper-cased. For
     * example, "anna" and "bell" give "AB", an empty first name with "bell" gives "B", and two
     * empty names give "".
     */
    public static String profileImage() {
        String pImage = "";
        if(User.firstName.length() > 0) {
            pImage = User.firstName.substring(0, 1);
        }
        if(User.lastName.length() > 0) {
            pImage = pImage + User.lastName.substring(0, 1);
        }
        if(pImage != null) {
            pImage = pImage.toUpperCase();
        }
        return (pImage == null ? "" : pImage);
    }

    /**
     * Joins the first and last names with one space. With an empty last name it returns the first
     * name alone, even if that is empty too.
     */
    public static String fullName() {
        String name = User.firstName;
        if(User.lastName.length() > 0) {
            name = User.firstName + " " + User.lastName;
        }
        return name;
    }
}
