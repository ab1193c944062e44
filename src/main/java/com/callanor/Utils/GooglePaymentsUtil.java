/*
 * Two request builders share parts. getIsReadyToPayRequest lists the base card method alone.
 * getPaymentDataRequest uses the card method with a tokenization specification added, plus
 * transaction and merchant info. Both catch JSONException and return an empty Optional instead of
 * throwing. createPaymentsClient stands apart and fixes the Wallet environment.
 */
package com.callanor.Utils;

import android.app.Activity;

import com.callanor.PaymentConfig;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * Builds the Google Pay request JSON. Cards are tokenised by the Stripe gateway, with the
 * publishable key for AppConfig.CURRENCY_CODE.
 */
public class GooglePaymentsUtil {

    /**
     * Sent as stripe:version in the tokenization parameters.
     */
    private static final String STRIPE_VERSION = "2018-10-31";

    public static PaymentsClient createPaymentsClient(Activity activity) {
        // ENVIRONMENT_TEST points the client at Google Pay's test environment.
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    private static JSONObject getBaseRequest() throws JSONException {
        // Google Pay API version 2.0, the base of both requests.
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    private static JSONObject getBaseCardPaymentMethod() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA"))
                // The Stripe card then carries address_line1 and address_zip
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", new JSONObject().put("format", "FULL"));

        return new JSONObject().put("type", "CARD").put("parameters", parameters);
    }

    private static JSONObject getCardPaymentMethod() throws JSONException {
        JSONObject tokenizationSpecification = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject()
                        .put("gateway", "stripe")
                        .put("stripe:version", STRIPE_VERSION)
                        .put("stripe:publishableKey", PaymentConfig.Stripe.PUBLISHABLE_KEY(AppConfig.CURRENCY_CODE)));

        // getBaseCardPaymentMethod builds a new object on each call, so adding the tokenization
        // here does not touch the one used by getIsReadyToPayRequest.
        return getBaseCardPaymentMethod().put("tokenizationSpecification", tokenizationSpecification);
    }

    public static Optional<JSONObject> getIsReadyToPayRequest() {
        try {
            return Optional.of(getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod())));
        } catch (JSONException e) {
            return Optional.empty();
        }
    }

    // priceCents is the amount in cents, e.g. 2000 for 20.00
    public static Optional<JSONObject> getPaymentDataRequest(long priceCents) {
        try {
            // movePointLeft(2) turns cents into units without floating point: 5 gives 0.05 and
            // 123456 gives 1234.56. toPlainString keeps the result out of exponent form. FINAL
            // marks the amount as settled, not an estimate.
            JSONObject transactionInfo = new JSONObject()
                    .put("totalPrice", new BigDecimal(priceCents).movePointLeft(2).toPlainString())
                    .put("totalPriceStatus", "FINAL")
                    .put("countryCode", AppConfig.COUNTRY_CODE)
                    .put("currencyCode", AppConfig.CURRENCY_CODE);

            return Optional.of(getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()))
                    .put("transactionInfo", transactionInfo)
                    .put("merchantInfo", new JSONObject().put("merchantName", AppConfig.ORG_NAME)));
        } catch (JSONException e) {
            return Optional.empty();
        }
    }
}
