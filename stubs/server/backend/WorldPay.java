// Stands in for WorldPay's Element Express XML endpoint (TransactionSetup, CreditCardSale, CreditCardReversal),
// served by the replacement server at "/worldpay", the path the config reply gives as the WorldPay API URL.
// A billing stand-in: sales are declined unless a test calls WorldPay.approve(true).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

/**
 * Answers the XML the app posts (Utils/XmlBuilder.WorldPay) with the elements the app parses:
 * TransactionSetupID; TransactionStatus, ExpressResponseCode, ExpressResponseMessage, TransactionID,
 * NetworkTransactionID; ExpressResponseMessage "Success" for a reversal. The replies carry no whitespace
 * between elements, since the app's pull parsers keep the last text seen after a start tag.
 * Every sale is kept in data "worldpayTransactions" {transactionId, networkTransactionId, paymentAccountId,
 * ticketNumber, referenceNumber, amount, status "Approved"/"Declined"/"Timeout", credited};
 * worldpay/addAmountWithExistingCard credits only an approved one, once. A system reversal names the sale it
 * reverses by its payment account, ticket and reference numbers.
 */
public class WorldPay {

    private static volatile boolean approved = false;
    private static volatile boolean timeOut = false;
    private static int counter = 0;

    /** Test switch: sales are approved (true) or declined (false, the default). */
    public static void approve(boolean approve) {
        approved = approve;
    }

    /** Test switch: sales answer ExpressResponseCode 1001 (no status), which makes the app reverse them. */
    public static void timeOut(boolean on) {
        timeOut = on;
    }

    static void register(Backend b) {
        // Each server start begins declined.
        approved = false;
        timeOut = false;
        b.route("POST", "/worldpay", req -> {
            String xml = req.body == null ? "" : req.body;
            Matcher root = Pattern.compile("<([A-Za-z]+)[\\s>]").matcher(xml);
            String kind = root.find() ? root.group(1) : "";
            if (kind.equals("TransactionSetup")) {
                return xml("TransactionSetupResponse",
                        response("0", "Success") + "<TransactionSetup><TransactionSetupID>" + UUID.randomUUID().toString().toUpperCase()
                                + "</TransactionSetupID></TransactionSetup>");
            } else if (kind.equals("CreditCardSale")) {
                return sale(b, tag(xml, "PaymentAccountID"), tag(xml, "TicketNumber"), tag(xml, "ReferenceNumber"), tag(xml, "TransactionAmount"));
            } else if (kind.equals("CreditCardReversal")) {
                // A reversal succeeds for a sale made on that payment account with the same ticket and
                // reference numbers.
                String paymentAccountId = tag(xml, "PaymentAccountID");
                for (JsonElement e : b.array("worldpayTransactions")) {
                    JsonObject t = e.getAsJsonObject();
                    if (!paymentAccountId.isEmpty() && paymentAccountId.equals(Backend.str(t, "paymentAccountId"))
                            && tag(xml, "TicketNumber").equals(Backend.str(t, "ticketNumber"))
                            && tag(xml, "ReferenceNumber").equals(Backend.str(t, "referenceNumber"))) {
                        return xml("CreditCardReversalResponse", response("0", "Success"));
                    }
                }
                return xml("CreditCardReversalResponse", response("103", "Transaction Not Found"));
            }
            return xml("Response", response("103", "Invalid Request"));
        });
    }

    private static MockResponse sale(Backend b, String paymentAccountId, String ticketNumber, String referenceNumber, String amount) {
        String transactionId, networkTransactionId;
        synchronized (WorldPay.class) {
            counter++;
            transactionId = String.valueOf(70000000 + counter);
            networkTransactionId = "NT" + (50000000 + counter);
        }
        JsonObject t = new JsonObject();
        t.addProperty("transactionId", transactionId);
        t.addProperty("networkTransactionId", networkTransactionId);
        t.addProperty("paymentAccountId", paymentAccountId);
        t.addProperty("ticketNumber", ticketNumber);
        t.addProperty("referenceNumber", referenceNumber);
        double value = 0;
        try {
            value = Double.parseDouble(amount.replace(",", ""));
        } catch (NumberFormatException ignored) {
        }
        t.addProperty("amount", value);
        t.addProperty("credited", false);
        String body;
        if (timeOut) {
            t.addProperty("status", "Timeout");
            body = response("1001", "Timeout") + "<Transaction><TransactionID>" + transactionId + "</TransactionID></Transaction>";
        } else if (approved && !paymentAccountId.isEmpty() && b.find("cards", "paymentAccountId", paymentAccountId) != null) {
            // Approval here needs the approve switch and a card stored in data "cards" under this
            // payment account ID. The real service decides by authorizing the card, not by a local
            // table.
            t.addProperty("status", "Approved");
            body = response("0", "Approved") + "<Transaction><TransactionID>" + transactionId + "</TransactionID>"
                    + "<TransactionStatus>Approved</TransactionStatus><NetworkTransactionID>" + networkTransactionId + "</NetworkTransactionID>"
                    + "<ApprovedAmount>" + amount + "</ApprovedAmount></Transaction>";
        } else {
            t.addProperty("status", "Declined");
            body = response("20", "Declined") + "<Transaction><TransactionID>" + transactionId + "</TransactionID>"
                    + "<TransactionStatus>Declined</TransactionStatus></Transaction>";
        }
        synchronized (b.data) {
            b.array("worldpayTransactions").add(t);
        }
        return xml("CreditCardSaleResponse", body);
    }

    private static String response(String code, String message) {
        return "<ExpressResponseCode>" + code + "</ExpressResponseCode><ExpressResponseMessage>" + message + "</ExpressResponseMessage>";
    }

    private static MockResponse xml(String root, String inner) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/xml; charset=utf-8")
                .setBody("<" + root + " xmlns=\"https://transaction.elementexpress.com\"><Response>" + inner + "</Response></" + root + ">");
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
