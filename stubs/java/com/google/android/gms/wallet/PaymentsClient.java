// Stand-in for Google Pay's PaymentsClient. Google Pay is not available unless a test calls
// setReadyToPay(true); then loadPaymentData answers a card paid through the gateway "stripe":
// paymentMethodData.tokenizationData.token is a Stripe card token as a JSON string.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.UUID;

public class PaymentsClient {
    private static boolean readyToPay = false;

    PaymentsClient() {
    }

    // Test switch: false (the default) means no Google Pay and no payment.
    public static void setReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    /**
     * The request is ignored in this stub, unlike Google Pay, which answers from the request's
     * allowed payment methods and the device.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    /**
     * In this stub the request is ignored and no payment sheet is shown, unlike Google Pay;
     * success always answers the fixed test card built by paymentDataJson.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (!readyToPay) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.INTERNAL_ERROR, "Google Pay is not available")));
        }
        try {
            return Tasks.forResult(new PaymentData(paymentDataJson()));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String paymentDataJson() throws JSONException {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);

        JSONObject card = new JSONObject();
        card.put("id", "card_" + id);
        card.put("object", "card");
        card.put("address_line1", "");
        card.put("address_zip", "");
        card.put("brand", "Visa");
        card.put("exp_month", 12);
        card.put("exp_year", Calendar.getInstance().get(Calendar.YEAR) + 3);
        card.put("last4", "4242");

        JSONObject token = new JSONObject();
        token.put("id", "tok_" + id);
        token.put("object", "token");
        token.put("card", card);
        token.put("livemode", false);
        token.put("type", "card");

        JSONObject tokenizationData = new JSONObject();
        tokenizationData.put("type", "PAYMENT_GATEWAY");
        tokenizationData.put("token", token.toString());

        JSONObject info = new JSONObject();
        info.put("cardNetwork", "VISA");
        info.put("cardDetails", "4242");

        JSONObject paymentMethodData = new JSONObject();
        paymentMethodData.put("type", "CARD");
        paymentMethodData.put("description", "Visa 4242");
        paymentMethodData.put("info", info);
        paymentMethodData.put("tokenizationData", tokenizationData);

        JSONObject paymentData = new JSONObject();
        paymentData.put("apiVersion", 2);
        paymentData.put("apiVersionMinor", 0);
        paymentData.put("paymentMethodData", paymentMethodData);
        return paymentData.toString();
    }
}
