/*
 * Holds static payment settings grouped in three nested classes, each exposing its fields through
 * static getter methods of the same name.
 */
package com.callanor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PaymentConfig {

    public static class WorldPay {
        /**
         * The fields are public and not final, so they can be assigned at run time; each getter
         * returns whatever value is current when it is called.
         */
        public static String ACCOUNT_ID = "";
        public static String ACCEPTOR_ID = "";
        public static String ACCOUNT_TOKEN = "";
        public static String APPLICATION_ID = "";
        public static String APPLICATION_NAME = "";
        public static String APPLICATION_VERSION = "";
        public static String TERMINAL_ID = "";
        public static String API_URL = "";
        public static String SERVICE_API_URL = "";
        public static String HOSTED_PAYMENT_URL = "";

        public static String ACCOUNT_ID() {
            return ACCOUNT_ID;
        }

        public static String ACCOUNT_TOKEN()
        {
            // The stored token is kept as Base64 text. Each call decodes it with Base64.DEFAULT
            // and reads the bytes as UTF-8, so the field must hold the encoded form.
            byte[] decodedBytes = Base64.decode(ACCOUNT_TOKEN, Base64.DEFAULT);
            String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);
            return decodedString;
        }

        public static String ACCEPTOR_ID() {
            return ACCEPTOR_ID;
        }

        public static String APPLICATION_ID() {
            return APPLICATION_ID;
        }

        public static String APPLICATION_NAME() {
            return APPLICATION_NAME;
        }

        public static String APPLICATION_VERSION() {
            return APPLICATION_VERSION;
        }

        public static String TERMINAL_ID() {
            return TERMINAL_ID;
        }

        public static String API_URL() {
            return API_URL;
        }

        public static String SERVICE_API_URL() {
            return SERVICE_API_URL;
        }

        public static String HOSTED_PAYMENT_URL() {
            // Appends /mobile/ to the configured base; a base that already ends in a slash yields
            // a double slash.
            return HOSTED_PAYMENT_URL + "/mobile/";
        }
    }

    public static class Razorpay {
        public static String KEY_ID = "";

        public static String KEY_ID()
        {
            return KEY_ID;
        }
    }

    public static class Stripe {
        public static String PK_CAD = "";
        public static String PK_USD = "";

        /**
         * Chooses the publishable key by currency code, matching USD or CAD in any letter case.
         * Any other code returns an empty string, and a null code throws NullPointerException.
         */
        public static String PUBLISHABLE_KEY(String currencyCode) {
            if (currencyCode.equalsIgnoreCase("USD"))
                return PK_USD;
            else if (currencyCode.equalsIgnoreCase("CAD"))
                return PK_CAD;

            return "";
        }
    }
}
