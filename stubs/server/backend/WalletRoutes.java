// Stands in for the backend's wallet endpoints: cards, auto-reload, balance, top-ups (Stripe, WorldPay, Google Pay)
// and failed-payment reports (GET chargingSession is served by StationRoutes). Payments charge through the Stripe billing stand-in
// (com.stripe.android.Stripe.isPaid(), unpaid by default) or the WorldPay stand-in (WorldPay.java).
package backend;

import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.stripe.android.Stripe;

import java.util.Iterator;

import okhttp3.mockwebserver.MockResponse;

/**
 * data.json keys used here:
 * <ul>
 * <li>"cards" (see Backend); "paymentType"/"paymentGateway" "Stripe" or "WorldPay".</li>
 * <li>"autoReload": [{id, userId, gateway "stripe"/"worldpay", amount, recurringAmount, cardNo, paymentId, cardId, flag}],
 *     one setting per user and gateway; a card shows it when the setting names it (cardId for Stripe, paymentId for WorldPay).</li>
 * <li>"payments": [{userId, gateway, amount, status, transactionId}] every top-up attempt;
 *     "failedTransactions": the bodies posted to auth/paymentResponse.</li>
 * <li>users' "balance" is the wallet balance.</li>
 * </ul>
 */
public class WalletRoutes {

    static void register(Backend b) {
        WorldPay.register(b);

        b.route("GET", "cards", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonArray items = new JsonArray();
            for (JsonElement e : b.array("cards")) {
                JsonObject c = e.getAsJsonObject();
                if (Backend.num(c, "userId") == Backend.num(user, "id")) items.add(card(b, c));
            }
            return send(200, "success", "items", items);
        });

        b.route("DELETE", "card", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            String paymentType = str(req.query.get("paymentType"));
            String paymentId = str(req.query.get("paymentId"));
            JsonObject card = null;
            for (JsonElement e : b.array("cards")) {
                JsonObject c = e.getAsJsonObject();
                if (Backend.num(c, "userId") != Backend.num(user, "id") || paymentId.isEmpty()) continue;
                if (!Backend.str(c, "paymentType").equalsIgnoreCase(paymentType)) continue;
                String id = isStripe(c) ? Backend.str(c, "cardId") : Backend.str(c, "paymentAccountId");
                if (id.equals(paymentId)) card = c;
            }
            if (card == null) return Backend.reply(404, ResponseMessage.RECORD_NOT_FOUND, null);
            if (runningSession(b, user) != null) return Backend.reply(400, "Charging Session In Progress", null);
            if (balance(user) < 0) return Backend.reply(400, ResponseMessage.NEGATIVE_BALANCE, null);
            JsonObject setting = settingOf(b, card);
            if (setting != null && setting.get("flag").getAsBoolean()) return Backend.reply(400, ResponseMessage.CARD_EXISTS_IN_AUTO_RELOAD, null);
            b.array("cards").remove(card);
            return Backend.reply(200, "success", null);
        });

        // Removes all the user's WorldPay cards (the switch to Stripe); the WorldPay auto-reload setting stays, to be moved.
        b.route("DELETE", "worldpay", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            Iterator<JsonElement> it = b.array("cards").iterator();
            while (it.hasNext()) {
                JsonObject c = it.next().getAsJsonObject();
                if (Backend.num(c, "userId") == Backend.num(user, "id") && !isStripe(c)) it.remove();
            }
            return Backend.reply(200, "success", null);
        });

        b.route("GET", "accountBalance", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonObject u = new JsonObject();
            u.addProperty("accountBalance", balance(user));
            return send(200, "success", "user", u);
        });

        for (String gateway : new String[]{"stripe", "worldpay"}) {
            b.route("GET", gateway + "/autoReload", req -> {
                JsonObject user = b.user(req);
                if (user == null) return Backend.unauthorized();
                JsonObject setting = setting(b, user, gateway);
                JsonObject data = setting == null ? blankAutoReload() : autoReload(setting);
                JsonArray cardList = new JsonArray();
                for (JsonElement e : b.array("cards")) {
                    JsonObject c = e.getAsJsonObject();
                    if (Backend.num(c, "userId") == Backend.num(user, "id") && isStripe(c) == gateway.equals("stripe"))
                        cardList.add(card(b, c));
                }
                data.add("cardList", cardList);
                return Backend.reply(200, "success", data);
            });

            b.route("POST", gateway + "/autoReload", req -> {
                JsonObject user = b.user(req);
                if (user == null) return Backend.unauthorized();
                JsonObject body = req.json();
                if (body == null) return Backend.reply(400, "Invalid Request", null);
                JsonObject setting = setting(b, user, gateway);
                if (setting == null) {
                    setting = new JsonObject();
                    setting.addProperty("id", nextId(b.array("autoReload"), "id"));
                    setting.addProperty("userId", Backend.num(user, "id"));
                    setting.addProperty("gateway", gateway);
                    b.array("autoReload").add(setting);
                }
                setting.addProperty("amount", Backend.dbl(body, "amount"));
                setting.addProperty("recurringAmount", Backend.dbl(body, "recurringAmount"));
                setting.addProperty("cardNo", Backend.str(body, "cardNo"));
                setting.addProperty("paymentId", Backend.str(body, "paymentId"));
                setting.addProperty("cardId", Backend.str(body, "cardId"));
                setting.addProperty("flag", !body.has("flag") || body.get("flag").isJsonNull() || body.get("flag").getAsBoolean());
                return Backend.reply(200, "success", null);
            });
        }

        // Called without the user's token (Utils.paymentResponse uses the plain client): the report is only kept.
        b.route("POST", "auth/paymentResponse", req -> {
            JsonObject body = req.json();
            if (body == null) return Backend.reply(400, "Invalid Request", null);
            b.array("failedTransactions").add(body);
            return Backend.reply(200, "success", null);
        });

        // Adds a card from a Stripe token; charges nothing.
        b.route("POST", "stripe/card", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonObject body = req.json();
            if (body == null || !Backend.str(body, "tokenId").startsWith("tok_")) return Backend.reply(400, ResponseMessage.INVALID_CARD, null);
            saveStripeCard(b, user, body);
            return Backend.reply(200, "success", null);
        });

        for (String path : new String[]{"stripe/addAmountWithSavingCard", "stripe/addAmountWithoutSavingCard"}) {
            b.route("POST", path, req -> {
                JsonObject user = b.user(req);
                if (user == null) return Backend.unauthorized();
                JsonObject body = req.json();
                if (body == null || !Backend.str(body, "tokenId").startsWith("tok_")) return Backend.reply(400, ResponseMessage.INVALID_CARD, null);
                if (!charge(b, user, "stripe", Backend.dbl(body, "amount"), Backend.str(body, "tokenId")))
                    return Backend.reply(400, ResponseMessage.PAYMENT_FAILED, null);
                if (path.endsWith("WithSavingCard")) saveStripeCard(b, user, body);
                return Backend.reply(200, "success", null);
            });
        }

        b.route("POST", "stripe/addAmountWithExistingCard", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonObject body = req.json();
            String customerId = Backend.str(body, "customerId");
            JsonObject card = null;
            for (JsonElement e : b.array("cards")) {
                JsonObject c = e.getAsJsonObject();
                if (Backend.num(c, "userId") == Backend.num(user, "id") && isStripe(c)
                        && !customerId.isEmpty() && customerId.equals(Backend.str(c, "customerId"))) card = c;
            }
            if (card == null) return Backend.reply(404, ResponseMessage.RECORD_NOT_FOUND, null);
            if (!charge(b, user, "stripe", Backend.dbl(body, "amount"), Backend.str(card, "cardId")))
                return Backend.reply(400, ResponseMessage.PAYMENT_FAILED, null);
            return Backend.reply(200, "success", null);
        });

        // The amount is in cents here (GooglePayWithStripe.amount).
        b.route("POST", "stripe/googlePayForCard", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonObject body = req.json();
            if (body == null || !Backend.str(body, "token").startsWith("tok_")) return Backend.reply(400, ResponseMessage.INVALID_CARD, null);
            if (!charge(b, user, "googlepay", Backend.dbl(body, "amount") / 100.0, Backend.str(body, "token")))
                return Backend.reply(400, ResponseMessage.PAYMENT_FAILED, null);
            return Backend.reply(200, "success", null);
        });

        // The app charged the card on WorldPay first; only a sale the WorldPay stand-in approved is credited, once.
        // Any other status is kept and echoed back as the message (the app shows it through Utils.worldPayAlert).
        b.route("POST", "worldpay/addAmountWithExistingCard", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonObject body = req.json();
            if (body == null) return Backend.reply(400, "Invalid Request", null);
            String status = Backend.str(body, "transactionStatus");
            String transactionId = Backend.str(body, "transactionId");
            JsonObject payment = payment(user, "worldpay", Backend.dbl(body, "amount"), status, transactionId);
            if (status.equalsIgnoreCase("success")) {
                JsonObject sale = b.find("worldpayTransactions", "transactionId", transactionId);
                if (sale == null || !Backend.str(sale, "status").equals("Approved") || sale.get("credited").getAsBoolean()
                        || !Backend.str(sale, "paymentAccountId").equals(Backend.str(body, "paymentAccountId"))) {
                    payment.addProperty("status", "Failed");
                    b.array("payments").add(payment);
                    return Backend.reply(200, "Failed", null);
                }
                sale.addProperty("credited", true);
                credit(user, sale.get("amount").getAsDouble());
                b.array("payments").add(payment);
                return Backend.reply(200, "success", null);
            }
            b.array("payments").add(payment);
            return Backend.reply(200, status.isEmpty() ? "Failed" : status, null);
        });
    }

    // ---- helpers ----

    /** Charges through the Stripe billing stand-in: paid raises the wallet balance; every attempt is kept in "payments". */
    private static boolean charge(Backend b, JsonObject user, String gateway, double amount, String reference) {
        boolean paid = Stripe.isPaid() && amount > 0;
        b.array("payments").add(payment(user, gateway, amount, paid ? "success" : ResponseMessage.PAYMENT_FAILED, reference));
        if (paid) credit(user, amount);
        return paid;
    }

    private static JsonObject payment(JsonObject user, String gateway, double amount, String status, String transactionId) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", Backend.num(user, "id"));
        p.addProperty("gateway", gateway);
        p.addProperty("amount", amount);
        p.addProperty("status", status);
        p.addProperty("transactionId", transactionId);
        return p;
    }

    private static void credit(JsonObject user, double amount) {
        user.addProperty("balance", Math.round((balance(user) + amount) * 100) / 100.0);
    }

    private static void saveStripeCard(Backend b, JsonObject user, JsonObject body) {
        JsonObject c = new JsonObject();
        int id = nextId(b.array("cards"), "id");
        c.addProperty("id", id);
        c.addProperty("userId", Backend.num(user, "id"));
        c.addProperty("accountId", Backend.num(user, "accountId"));
        for (String key : new String[]{"cardId", "cardNo", "cardName", "cardType", "expiryMonth", "expiryYear", "billingAddress1", "billingZipcode"})
            c.addProperty(key, Backend.str(body, key));
        c.addProperty("paymentType", "Stripe");
        c.addProperty("paymentGateway", "Stripe");
        c.addProperty("paymentAccountId", "");
        c.addProperty("networkTransactionId", "");
        c.addProperty("transactionId", "");
        c.addProperty("customerId", "cus_local_" + id);
        c.addProperty("defaultCard", body.has("defaultCard") && !body.get("defaultCard").isJsonNull() && body.get("defaultCard").getAsBoolean());
        b.array("cards").add(c);
    }

    /** A stored card in API/Card.java's JSON shape, with its auto-reload setting. */
    private static JsonObject card(Backend b, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.num(c, "id"));
        for (String key : new String[]{"cardId", "cardNo", "expiryMonth", "expiryYear", "cardName", "cardType"})
            o.addProperty(key, Backend.str(c, key));
        o.addProperty("defaultCard", c.has("defaultCard") && !c.get("defaultCard").isJsonNull() && c.get("defaultCard").getAsBoolean());
        for (String key : new String[]{"billingZipcode", "billingAddress1", "paymentAccountId", "networkTransactionId",
                "transactionId", "customerId", "paymentType", "paymentGateway"})
            o.addProperty(key, Backend.str(c, key));
        JsonObject setting = settingOf(b, c);
        o.add("autoReload", setting == null ? blankAutoReload() : autoReload(setting));
        return o;
    }

    private static boolean isStripe(JsonObject card) {
        return Backend.str(card, "paymentGateway").equalsIgnoreCase("Stripe") || Backend.str(card, "paymentType").equalsIgnoreCase("Stripe");
    }

    private static JsonObject setting(Backend b, JsonObject user, String gateway) {
        for (JsonElement e : b.array("autoReload")) {
            JsonObject s = e.getAsJsonObject();
            if (Backend.num(s, "userId") == Backend.num(user, "id") && Backend.str(s, "gateway").equals(gateway)) return s;
        }
        return null;
    }

    /** The auto-reload setting that names this card, or null. */
    private static JsonObject settingOf(Backend b, JsonObject card) {
        String gateway = isStripe(card) ? "stripe" : "worldpay";
        String key = isStripe(card) ? "cardId" : "paymentId";
        String id = isStripe(card) ? Backend.str(card, "cardId") : Backend.str(card, "paymentAccountId");
        if (id.isEmpty()) return null;
        for (JsonElement e : b.array("autoReload")) {
            JsonObject s = e.getAsJsonObject();
            if (Backend.num(s, "userId") == Backend.num(card, "userId") && Backend.str(s, "gateway").equals(gateway)
                    && Backend.str(s, key).equals(id)) return s;
        }
        return null;
    }

    /** AutoReloadResponse.Data keys (without cardList). */
    private static JsonObject autoReload(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.num(s, "id"));
        o.addProperty("amount", Backend.dbl(s, "amount"));
        o.addProperty("recurringAmount", Backend.dbl(s, "recurringAmount"));
        o.addProperty("cardNo", Backend.str(s, "cardNo"));
        o.addProperty("paymentId", Backend.str(s, "paymentId"));
        o.addProperty("cardId", Backend.str(s, "cardId"));
        o.addProperty("flag", s.has("flag") && s.get("flag").getAsBoolean());
        return o;
    }

    private static JsonObject blankAutoReload() {
        JsonObject s = new JsonObject();
        s.addProperty("flag", false);
        return autoReload(s);
    }

    /** The user's running (not guest) charging session, as StationRoutes' GET chargingSession finds it, or null. */
    private static JsonObject runningSession(Backend b, JsonObject user) {
        for (JsonElement e : b.array("sessions")) {
            JsonObject s = e.getAsJsonObject();
            if (AppConfig.CHARGING.equals(Backend.str(s, "status")) && !s.get("isGuest").getAsBoolean()
                    && Backend.num(s, "userId") == Backend.num(user, "id")) return s;
        }
        return null;
    }

    private static double balance(JsonObject user) {
        return Backend.dbl(user, "balance");
    }


    private static int nextId(JsonArray array, String key) {
        int max = 0;
        for (JsonElement e : array) max = Math.max(max, Backend.num(e.getAsJsonObject(), key));
        return max + 1;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** HTTP 200 with {"status","message", key: value} for the replies whose payload is not under "data". */
    private static MockResponse send(int status, String message, String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add(key, value);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o.toString());
    }
}
