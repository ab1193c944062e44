// Stands in for the app's backend server (REST under /api/v2/ and the OCPP websocket /ocpp/Android),
// in-process on 127.0.0.1 for tests and the start. State lives in memory, seeded from /backend/data.json.
package backend;

import com.callanor.Utils.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The replacement server. data.json (the server's state, mutated in memory):
 * <ul>
 * <li>"config": object, the data of GET info/config/setting (keys as API/ConfigResponse reads them); WorldPay URLs
 *     starting with "/" are answered as this server's address + the path (the XML endpoint is "/worldpay").</li>
 * <li>"orgs": [{orgId}]</li>
 * <li>"users": [{id, firstName, lastName, email, mobile, countryCode ("+1"), password, role, enabled,
 *     status "ACTIVE"/"UNVERIFIED", orgId, token (given at login), otp (unverified users), accountId, balance,
 *     currencyCode, currencySymbol, language, countryId, countryName, zipCode, addressId, address1, address2, city, state}]</li>
 * <li>"stations": [{stationId, referNo, stationName, orgId, siteId, address, lat, lng (strings), stationMode ("Freeven"),
 *     stationType, stationStatus, level, chagerType, capacity, rating, ada, operatedBy, ownedBy, note,
 *     publicAccess, privateAccess, fleetAccess, guestAllowed, driverGroupUserIds[], currencyCode, currencySymbol,
 *     transactionFee, parkingType, parkingPrice, parkingPriceNotes,
 *     ports[{id, displayName, connector, connectorDisplayName, status, price, priceUnit, price1, priceUnit1,
 *     price2, priceUnit2, capacity, reservationId}]}]</li>
 * <li>"reviews": [{id, stationId, userId, fullName, date, rating, review}]</li>
 * <li>"evs": [{evId, userId, year, make, model, connectorType, vehicleType}]</li>
 * <li>"cards": [{id, userId, accountId, cardId, cardNo, cardName, cardType, expiryMonth, expiryYear, paymentType,
 *     paymentGateway ("Stripe"/"WorldPay"), paymentAccountId, networkTransactionId, transactionId, customerId,
 *     billingAddress1, billingZipcode, defaultCard}]</li>
 * <li>"favourites": [{userId, stationId}], "notifyMe": [{userId, stationId, deviceToken}],
 *     "sessions": [{sessionId, stationId, referNo, portId, userId, phone, deviceToken, isGuest, status "Charging"}],
 *     "chargerIssues": [the posted reports], "preAuthorizations": [the accepted guest pre-authorisation bodies + gateway]</li>
 * </ul>
 */
public class Backend {

    private static Backend current;

    public final JsonObject data;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    public interface Handler {
        MockResponse handle(Req req) throws Exception;
    }

    public static class Req {
        public String method, path;
        public Map<String, String> query = new LinkedHashMap<>();
        public String body;
        Map<String, String> headers = new LinkedHashMap<>();

        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (Exception e) {
                return null;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private Backend() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : new String[]{"favourites", "notifyMe", "sessions", "chargerIssues", "preAuthorizations"})
            if (!data.has(key)) data.add(key, new JsonArray());
    }

    public static Backend current() {
        return current;
    }

    public static Backend start() {
        Backend b = new Backend();
        b.route("GET", "info/config/setting", req -> {
            // the WorldPay URLs point at this server's XML endpoint ("/worldpay")
            JsonObject config = b.data.getAsJsonObject("config").deepCopy();
            JsonObject worldPay = config.getAsJsonObject("worldPay");
            for (String key : new String[]{"apiUrl", "serviceApiUrl", "hostedPaymentApi"})
                if (worldPay != null && str(worldPay, key).startsWith("/"))
                    worldPay.addProperty(key, b.baseUrl() + str(worldPay, key));
            return reply(200, "success", config);
        });
        AuthRoutes.register(b);
        StationRoutes.register(b);
        GuestRoutes.register(b);
        OcppRoutes.register(b);
        WalletRoutes.register(b);
        AccountRoutes.register(b);
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return b.dispatchRequest(request);
            }
        });
        try {
            b.server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = "127.0.0.1:" + b.server.getPort();
        AppConfig.API_URL = "http://" + base + "/api/v2/";
        AppConfig.WS_URL = "ws://" + base + "/ocpp/Android";
        current = b;
        return b;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
        if (current == this) current = null;
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** path relative to /api/v2/ (e.g. "auth/login"), or a full path starting with "/" outside it (e.g. "/worldpay"). */
    public void route(String method, String path, Handler h) {
        routes.put(method.toUpperCase() + " " + path, h);
    }

    private MockResponse dispatchRequest(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String full = url.encodedPath();
        Req req = new Req();
        req.method = request.getMethod();
        req.body = request.getBody().readUtf8();
        for (String name : request.getHeaders().names()) req.headers.put(name.toLowerCase(), request.getHeader(name));
        for (String name : url.queryParameterNames()) req.query.put(name, url.queryParameter(name));
        if (full.startsWith("/api/v2/")) req.path = full.substring("/api/v2/".length());
        else req.path = full; // non-REST paths keep their leading "/": route("POST", "/worldpay", ...), "/ocpp/Android"
        Handler h = routes.get(req.method + " " + req.path);
        if (h == null) return new MockResponse().setResponseCode(404).setBody("Not Found");
        try {
            synchronized (this) {
                return h.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    // ---- helpers for route code ----

    public JsonObject user(Req req) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring("Bearer ".length()).trim();
        if (token.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("token") && !u.get("token").isJsonNull() && token.equals(u.get("token").getAsString())) return u;
        }
        return null;
    }

    /** The OTP the server holds for a registered, unverified user (the app never sees it), or null. */
    public String otpFor(String email) {
        JsonObject u = find("users", "email", email);
        return u == null || str(u, "otp").isEmpty() ? null : str(u, "otp");
    }

    public JsonArray array(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** First object in data[key] whose field equals value (compared as strings), or null. */
    public JsonObject find(String key, String field, Object value) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value)))
                return o;
        }
        return null;
    }

    public JsonObject station(int stationId) {
        return find("stations", "stationId", stationId);
    }

    public static MockResponse reply(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o.toString());
    }

    public static MockResponse unauthorized() {
        return new MockResponse().setResponseCode(401)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody("{\"status\":401,\"message\":\"" + com.callanor.Utils.ResponseMessage.UNAUTHORIZED_ACCESS + "\"}");
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double dbl(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    static int num(JsonObject o, String key) {
        try {
            return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
