// Stands in for the backend's guest endpoints (no login; the guest is known by the device token):
// station lookup and details, live ports, pre-authorisation (Freeven and Stripe), the guest charging
// session, and the charger-issue report.
package backend;

import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public class GuestRoutes {

    static void register(Backend b) {
        b.route("GET", "guest/stationIdFromReferNo", req -> {
            JsonObject s = StationRoutes.byReferNo(b, req.query.get("referNo"), req.query.get("orgId"));
            if (s == null) return Backend.reply(404, ResponseMessage.STATION_ID_NOT_EXISTS, null);
            if (!s.get("guestAllowed").getAsBoolean()) return Backend.reply(400, ResponseMessage.INVALID_STATION_ID, null);
            return Backend.reply(200, "success", StationRoutes.stationIdData(s));
        });

        b.route("GET", "guest/getStationDetails", req -> {
            JsonObject s = guestStation(b, req.query.get("stationId"));
            if (s == null) return Backend.reply(400, ResponseMessage.INVALID_STATION_ID, null);
            return Backend.reply(200, "success", StationRoutes.details(b, s, null));
        });

        b.route("GET", "guest/activeTransactions", req -> {
            JsonObject s = guestStation(b, req.query.get("stationId"));
            if (s == null) return Backend.reply(400, ResponseMessage.INVALID_STATION_ID, null);
            return Backend.reply(200, "success", StationRoutes.active(b, s, null, req.query.get("deviceToken")));
        });

        b.route("POST", "guest/freeven/authorizeAmount", req -> authorize(b, req.json(), false));
        b.route("POST", "guest/stripe/authorizeAmount", req -> authorize(b, req.json(), true));

        b.route("GET", "guest/chargingSession", req -> {
            String deviceToken = req.query.get("deviceToken");
            JsonObject session = null;
            for (JsonElement e : b.array("sessions")) {
                JsonObject o = e.getAsJsonObject();
                if (AppConfig.CHARGING.equals(Backend.str(o, "status")) && o.get("isGuest").getAsBoolean()
                        && deviceToken != null && !deviceToken.isEmpty() && deviceToken.equals(Backend.str(o, "deviceToken")))
                    session = o;
            }
            return Backend.reply(200, "success", StationRoutes.sessionJson(b, session));
        });

        b.route("POST", "info/reportChargerIssue", req -> {
            b.array("chargerIssues").add(req.json());
            return Backend.reply(200, "success", null);
        });
    }

    private static JsonObject guestStation(Backend b, String stationId) {
        JsonObject s;
        try {
            s = b.station(Integer.parseInt(stationId));
        } catch (NumberFormatException e) {
            return null;
        }
        return s != null && s.get("guestAllowed").getAsBoolean() ? s : null;
    }

    /** PreAuthorization body; the Stripe path charges through the billing stand-in. */
    private static MockResponse authorize(Backend b, JsonObject body, boolean stripe) {
        JsonObject s = guestStation(b, Backend.str(body, "stationId"));
        if (s == null) return Backend.reply(400, ResponseMessage.INVALID_STATION_ID, null);
        JsonObject p = StationRoutes.port(s, Backend.num(body, "portId"));
        if (p == null) return Backend.reply(400, ResponseMessage.PORT_NOT_AVAILABLE, null);
        String status = Backend.str(p, "status");
        if (AppConfig.RESERVED.equals(status)) return Backend.reply(400, ResponseMessage.PORT_RESERVED, null);
        if (AppConfig.CHARGING.equals(status)) return Backend.reply(400, ResponseMessage.STATION_ALREADY_INUSE, null);
        if (!AppConfig.AVAILABLE.equals(status)) return Backend.reply(400, ResponseMessage.PORT_NOT_AVAILABLE, null);
        String phone = Backend.str(body, "phone").trim();
        if (b.find("users", "mobile", phone) != null)
            return Backend.reply(400, ResponseMessage.PHONE_NUMBER_ALREADY_REGISTERED, null);
        for (JsonElement e : b.array("sessions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("isGuest").getAsBoolean() && AppConfig.CHARGING.equals(Backend.str(o, "status"))
                    && phone.equals(Backend.str(o, "phone")))
                return Backend.reply(400, ResponseMessage.PHONE_NUMBER_ALREADY_INUSE, null);
        }
        if (stripe && !com.stripe.android.Stripe.isPaid())
            return Backend.reply(400, ResponseMessage.PREAUTHORIZATION_FAILED, null);
        JsonObject pre = body.deepCopy();
        pre.addProperty("gateway", stripe ? "Stripe" : "Freeven");
        b.array("preAuthorizations").add(pre);
        return Backend.reply(200, "success", null);
    }
}
