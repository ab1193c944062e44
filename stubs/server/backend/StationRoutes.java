// Stands in for the backend's driver station endpoints: station details, live ports (activeTransactions),
// driver-group check, favourites, notify-me, stations near a point, station IDs, and the driver's charging session.
package backend;

import com.callanor.Utils.AppConfig;
import com.callanor.Utils.ResponseMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StationRoutes {

    static void register(Backend b) {
        b.route("GET", "getStationDetails", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            JsonObject s = b.station(Integer.parseInt(req.query.get("stationId")));
            if (s == null) return Backend.reply(404, ResponseMessage.STATION_ID_NOT_EXISTS, null);
            return Backend.reply(200, "success", details(b, s, u));
        });

        b.route("GET", "activeTransactions", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            JsonObject s = b.station(Integer.parseInt(req.query.get("stationId")));
            if (s == null) return Backend.reply(404, ResponseMessage.STATION_ID_NOT_EXISTS, null);
            return Backend.reply(200, "success", active(b, s, u, null));
        });

        b.route("GET", "isDrvLinktoDg", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            JsonObject s = b.station(Integer.parseInt(req.query.get("stationId")));
            if (s == null) return Backend.reply(404, ResponseMessage.STATION_ID_NOT_EXISTS, null);
            return Backend.reply(200, "success", new JsonPrimitive(inDriverGroup(s, u)));
        });

        b.route("POST", "favourite", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            int stationId = Backend.num(req.json(), "stationId");
            if (b.station(stationId) == null) return Backend.reply(404, ResponseMessage.STATION_ID_NOT_EXISTS, null);
            JsonObject data = new JsonObject();
            JsonObject existing = entry(b, "favourites", Backend.num(u, "id"), stationId);
            if (existing != null) {
                b.array("favourites").remove(existing);
                data.addProperty("status", "removed");
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("userId", Backend.num(u, "id"));
                f.addProperty("stationId", stationId);
                b.array("favourites").add(f);
                data.addProperty("status", "added");
            }
            return Backend.reply(200, "success", data);
        });

        b.route("POST", "notifyMe", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            JsonObject body = req.json();
            int stationId = Backend.num(body, "stationId");
            if (b.station(stationId) == null) return Backend.reply(404, ResponseMessage.STATION_ID_NOT_EXISTS, null);
            if (entry(b, "notifyMe", Backend.num(u, "id"), stationId) != null)
                return Backend.reply(400, ResponseMessage.STATION_ID_ALREADY_EXISTS, null);
            JsonObject n = new JsonObject();
            n.addProperty("userId", Backend.num(u, "id"));
            n.addProperty("stationId", stationId);
            n.addProperty("deviceToken", Backend.str(body, "deviceToken"));
            b.array("notifyMe").add(n);
            return Backend.reply(200, "success", null);
        });

        b.route("GET", "getStationsBasedOnLatLong", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            double lat = Double.parseDouble(req.query.get("lat"));
            double lng = Double.parseDouble(req.query.get("lng"));
            List<com.callanor.Class.Station> list = new ArrayList<>();
            for (JsonObject s : orgStations(b, req.query.get("orgId"))) {
                com.callanor.Class.Station st = listItem(b, s, u);
                st.distance = String.format(Locale.US, "%.2f",
                        miles(lat, lng, Double.parseDouble(st.latitude), Double.parseDouble(st.longitude)));
                list.add(st);
            }
            if (list.isEmpty()) return Backend.reply(404, ResponseMessage.RECORD_NOT_FOUND, null);
            list.sort(Comparator.comparingDouble(st -> Double.parseDouble(st.distance)));
            return Backend.reply(200, "success", new Gson().toJsonTree(list));
        });

        // the guest station-ID field reads this list too, so it needs no token
        b.route("GET", "totalStations", req -> {
            JsonArray ids = new JsonArray();
            for (JsonObject s : orgStations(b, req.query.get("orgId"))) ids.add(Backend.str(s, "referNo"));
            return Backend.reply(200, "success", ids);
        });

        b.route("GET", "chargingSession", req -> {
            JsonObject u = b.user(req);
            if (u == null) return Backend.unauthorized();
            JsonObject session = null;
            for (JsonElement e : b.array("sessions")) {
                JsonObject o = e.getAsJsonObject();
                if (AppConfig.CHARGING.equals(Backend.str(o, "status")) && !o.get("isGuest").getAsBoolean()
                        && Backend.num(o, "userId") == Backend.num(u, "id")) session = o;
            }
            return Backend.reply(200, "success", sessionJson(b, session));
        });
    }

    // ---- shared with GuestRoutes ----

    static List<JsonObject> orgStations(Backend b, String orgId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.array("stations")) {
            JsonObject s = e.getAsJsonObject();
            if (orgId == null || Backend.str(s, "orgId").equals(orgId)) list.add(s);
        }
        return list;
    }

    static JsonObject byReferNo(Backend b, String referNo, String orgId) {
        for (JsonObject s : orgStations(b, orgId))
            if (Backend.str(s, "referNo").equalsIgnoreCase(referNo == null ? "" : referNo.trim())) return s;
        return null;
    }

    static JsonObject stationIdData(JsonObject s) {
        JsonObject data = new JsonObject();
        data.addProperty("stationId", Backend.num(s, "stationId"));
        return data;
    }

    static JsonObject port(JsonObject s, int portId) {
        for (JsonElement e : s.getAsJsonArray("ports"))
            if (Backend.num(e.getAsJsonObject(), "id") == portId) return e.getAsJsonObject();
        return null;
    }

    static boolean inDriverGroup(JsonObject s, JsonObject u) {
        if (u == null || !s.has("driverGroupUserIds")) return false;
        for (JsonElement e : s.getAsJsonArray("driverGroupUserIds"))
            if (e.getAsInt() == Backend.num(u, "id")) return true;
        return false;
    }

    /** The running session on a port, or null. */
    static JsonObject session(Backend b, int stationId, int portId) {
        for (JsonElement e : b.array("sessions")) {
            JsonObject o = e.getAsJsonObject();
            if (Backend.num(o, "stationId") == stationId && Backend.num(o, "portId") == portId
                    && AppConfig.CHARGING.equals(Backend.str(o, "status"))) return o;
        }
        return null;
    }

    /** One port as API.Station.Port / OCPPActiveTransactionResponse.Data.Port read it. */
    static JsonObject portJson(Backend b, JsonObject s, JsonObject p, JsonObject user, String deviceToken) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.num(p, "id"));
        o.addProperty("displayName", Backend.str(p, "displayName"));
        JsonObject standard = new JsonObject();
        standard.addProperty("name", Backend.str(p, "connector"));
        standard.addProperty("displayName", Backend.str(p, "connectorDisplayName"));
        o.add("standard", standard);
        JsonObject status = new JsonObject();
        status.addProperty("status", Backend.str(p, "status"));
        o.add("statusNotification", status);
        o.addProperty("vendingPricePerUnit", Backend.dbl(p, "price"));
        o.addProperty("vendingPriceUnit", Backend.str(p, "priceUnit"));
        o.addProperty("vendingPricePerUnit1", Backend.dbl(p, "price1"));
        o.addProperty("vendingPriceUnit1", Backend.str(p, "priceUnit1"));
        o.addProperty("vendingPricePerUnit2", Backend.dbl(p, "price2"));
        o.addProperty("vendingPriceUnit2", Backend.str(p, "priceUnit2"));
        o.addProperty("capacity", Backend.dbl(p, "capacity"));
        o.addProperty("reservationId", Backend.str(p, "reservationId"));
        // An idle port has no ocppActiveTransaction object. A charging one: the viewer's own running
        // session -> "Charging"/true; someone else's -> "Port Not Available"/false
        if (AppConfig.CHARGING.equals(Backend.str(p, "status"))) {
            JsonObject session = session(b, Backend.num(s, "stationId"), Backend.num(p, "id"));
            boolean own = session != null && (user != null
                    ? !session.get("isGuest").getAsBoolean() && Backend.num(session, "userId") == Backend.num(user, "id")
                    : session.get("isGuest").getAsBoolean() && deviceToken != null && !deviceToken.isEmpty()
                      && deviceToken.equals(Backend.str(session, "deviceToken")));
            JsonObject transaction = new JsonObject();
            transaction.addProperty("status", own ? AppConfig.CHARGING : AppConfig.PORT_NOT_AVAILABLE);
            transaction.addProperty("flag", own);
            o.add("ocppActiveTransaction", transaction);
        }
        return o;
    }

    static JsonArray portsJson(Backend b, JsonObject s, JsonObject user, String deviceToken) {
        JsonArray ports = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("ports")) ports.add(portJson(b, s, e.getAsJsonObject(), user, deviceToken));
        return ports;
    }

    /** StationDetailsResponse.Data; user null for a guest. */
    static JsonObject details(Backend b, JsonObject s, JsonObject user) {
        JsonObject config = b.data.getAsJsonObject("config");
        int stationId = Backend.num(s, "stationId");
        JsonObject o = new JsonObject();
        o.addProperty("stationId", stationId);
        o.addProperty("siteId", Backend.num(s, "siteId"));
        o.addProperty("referNo", Backend.str(s, "referNo"));
        o.addProperty("stationName", Backend.str(s, "stationName"));
        o.addProperty("address", Backend.str(s, "address"));
        JsonObject coordinates = new JsonObject();
        coordinates.addProperty("latitude", Backend.str(s, "lat"));
        coordinates.addProperty("longitude", Backend.str(s, "lng"));
        o.add("coordinates", coordinates);
        JsonObject site = new JsonObject();
        site.addProperty("currencySymbol", Backend.str(s, "currencySymbol"));
        site.addProperty("currencyCode", Backend.str(s, "currencyCode"));
        site.addProperty("parkingType", Backend.str(s, "parkingType"));
        site.addProperty("parkingPrice", Backend.dbl(s, "parkingPrice"));
        site.addProperty("parkingPriceNotes", Backend.str(s, "parkingPriceNotes"));
        o.add("site", site);
        o.addProperty("level", Backend.str(s, "level"));
        o.addProperty("portQuantity", s.getAsJsonArray("ports").size());
        o.addProperty("operatedBy", Backend.str(s, "operatedBy"));
        o.addProperty("ownedBy", Backend.str(s, "ownedBy"));
        o.addProperty("rating", Backend.dbl(s, "rating"));
        o.addProperty("stationType", Backend.str(s, "stationType"));
        o.addProperty("stationMode", Backend.str(s, "stationMode"));
        o.addProperty("stationStatus", Backend.str(s, "stationStatus"));
        o.addProperty("capacity", Backend.str(s, "capacity"));
        o.addProperty("chagerType", Backend.str(s, "chagerType"));
        o.addProperty("ada", Backend.str(s, "ada"));
        o.addProperty("transactionFee", Backend.dbl(s, "transactionFee"));
        o.addProperty("reservation", false);
        o.addProperty("reservationFee", 0.0);
        o.addProperty("favourite", user != null && entry(b, "favourites", Backend.num(user, "id"), stationId) != null);
        o.addProperty("notify", user != null && entry(b, "notifyMe", Backend.num(user, "id"), stationId) != null);
        o.addProperty("waitList", false);
        JsonObject notes = new JsonObject();
        notes.addProperty("text", Backend.str(s, "note"));
        o.add("notes", notes);
        o.addProperty("payAsYouGoProcessingFee", Backend.dbl(config, "payAsYouGoProcessingFee"));
        o.addProperty("payAsYouGoPreAuthorizationAmount", Backend.dbl(config, "payAsYouGoPreAuthorizationAmount"));
        o.addProperty("fleetAccess", s.get("fleetAccess").getAsBoolean());
        o.addProperty("publicAccess", s.get("publicAccess").getAsBoolean());
        o.addProperty("privateAccess", s.get("privateAccess").getAsBoolean());
        o.add("ports", portsJson(b, s, user, null));
        JsonArray reviews = new JsonArray();
        for (JsonElement e : b.array("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (Backend.num(r, "stationId") != stationId) continue;
            JsonObject review = new JsonObject();
            review.addProperty("id", Backend.num(r, "id"));
            review.addProperty("userId", Backend.num(r, "userId"));
            review.addProperty("fullName", Backend.str(r, "fullName"));
            review.addProperty("date", Backend.str(r, "date"));
            review.addProperty("rating", Backend.num(r, "rating"));
            review.addProperty("review", Backend.str(r, "review"));
            reviews.add(review);
        }
        o.add("ratingsAndReview", reviews);
        return o;
    }

    /** OCPPActiveTransactionResponse.Data; user null for a guest (then deviceToken marks the guest's own port). */
    static JsonObject active(Backend b, JsonObject s, JsonObject user, String deviceToken) {
        JsonObject o = new JsonObject();
        o.addProperty("notify", user != null && entry(b, "notifyMe", Backend.num(user, "id"), Backend.num(s, "stationId")) != null);
        o.addProperty("waitList", false);
        o.addProperty("fleetAccess", s.get("fleetAccess").getAsBoolean());
        o.addProperty("publicAccess", s.get("publicAccess").getAsBoolean());
        o.addProperty("privateAccess", s.get("privateAccess").getAsBoolean());
        o.addProperty("isInDriverGroup", inDriverGroup(s, user));
        o.addProperty("transactionFee", Backend.dbl(s, "transactionFee"));
        o.add("ports", portsJson(b, s, user, deviceToken));
        return o;
    }

    /** A station in Class.Station's shape (GET getStationsBasedOnLatLong). */
    static com.callanor.Class.Station listItem(Backend b, JsonObject s, JsonObject user) {
        JsonObject config = b.data.getAsJsonObject("config");
        com.callanor.Class.Station st = new com.callanor.Class.Station();
        st.stationId = Backend.num(s, "stationId");
        st.siteId = Backend.num(s, "siteId");
        st.referNo = Backend.str(s, "referNo");
        st.stationName = Backend.str(s, "stationName");
        st.stationAddress = Backend.str(s, "address");
        st.latitude = Backend.str(s, "lat");
        st.longitude = Backend.str(s, "lng");
        st.operatedBy = Backend.str(s, "operatedBy");
        st.ownedBy = Backend.str(s, "ownedBy");
        st.rating = Backend.dbl(s, "rating");
        st.stationType = Backend.str(s, "stationType");
        st.stationMode = Backend.str(s, "stationMode");
        st.stationStatus = Backend.str(s, "stationStatus");
        st.capacity = Backend.str(s, "capacity");
        st.chagerType = Backend.str(s, "chagerType");
        st.ada = Backend.str(s, "ada");
        st.transactionFee = Backend.dbl(s, "transactionFee");
        st.favourite = user != null && entry(b, "favourites", Backend.num(user, "id"), st.stationId) != null;
        st.notify = user != null && entry(b, "notifyMe", Backend.num(user, "id"), st.stationId) != null;
        st.currencySymbol = Backend.str(s, "currencySymbol");
        st.currencyCode = Backend.str(s, "currencyCode");
        st.level = Backend.str(s, "level");
        st.fleetAccess = s.get("fleetAccess").getAsBoolean();
        st.publicAccess = s.get("publicAccess").getAsBoolean();
        st.privateAccess = s.get("privateAccess").getAsBoolean();
        st.isInDriverGroup = inDriverGroup(s, user);
        st.parkingType = Backend.str(s, "parkingType");
        st.parkingPrice = Backend.dbl(s, "parkingPrice");
        st.parkingPriceNotes = Backend.str(s, "parkingPriceNotes");
        st.note = Backend.str(s, "note");
        st.payAsYouGoProcessingFee = Backend.dbl(config, "payAsYouGoProcessingFee");
        st.payAsYouGoPreAuthorizationAmount = Backend.dbl(config, "payAsYouGoPreAuthorizationAmount");
        st.portQuantity = s.getAsJsonArray("ports").size();
        for (JsonElement e : portsJson(b, s, user, null)) {
            JsonObject p = e.getAsJsonObject();
            com.callanor.Class.Station.Port port = new com.callanor.Class.Station.Port();
            port.id = Backend.num(p, "id");
            port.connectorType = Backend.str(p.getAsJsonObject("standard"), "name");
            port.connectorName = Backend.str(p.getAsJsonObject("standard"), "displayName");
            port.portPrice = Backend.dbl(p, "vendingPricePerUnit");
            port.portPriceUnit = Backend.str(p, "vendingPriceUnit");
            port.portPrice1 = Backend.dbl(p, "vendingPricePerUnit1");
            port.portPriceUnit1 = Backend.str(p, "vendingPriceUnit1");
            port.portPrice2 = Backend.dbl(p, "vendingPricePerUnit2");
            port.portPriceUnit2 = Backend.str(p, "vendingPriceUnit2");
            port.status = Backend.str(p.getAsJsonObject("statusNotification"), "status");
            port.activeTransactionStatus = Backend.str(p.getAsJsonObject("ocppActiveTransaction"), "status");
            port.activeTransactionFlag = p.has("ocppActiveTransaction") && p.getAsJsonObject("ocppActiveTransaction").get("flag").getAsBoolean();
            port.reservationId = Backend.str(p, "reservationId");
            port.capacity = Backend.dbl(p, "capacity");
            st.ports.add(port);
        }
        return st;
    }

    /** ChargingSessionResponse.Data in Class.ChargingSession's shape; an empty sessionId when none runs. */
    static JsonObject sessionJson(Backend b, JsonObject session) {
        com.callanor.Class.ChargingSession cs = new com.callanor.Class.ChargingSession();
        if (session != null) {
            JsonObject s = b.station(Backend.num(session, "stationId"));
            JsonObject p = port(s, Backend.num(session, "portId"));
            cs.sessionId = Backend.str(session, "sessionId");
            cs.portId = Backend.num(session, "portId");
            cs.status = Backend.str(session, "status");
            cs.stationId = Backend.num(s, "stationId");
            cs.referNo = Backend.str(s, "referNo");
            cs.stationName = Backend.str(s, "stationName");
            cs.address = Backend.str(s, "address");
            cs.stationType = Backend.str(s, "stationType");
            cs.chargerType = Backend.str(p, "connector");
            cs.currencyType = Backend.str(s, "currencyCode");
            cs.currencySymbol = Backend.str(s, "currencySymbol");
        }
        return new Gson().toJsonTree(cs).getAsJsonObject();
    }

    static JsonObject entry(Backend b, String key, int userId, int stationId) {
        for (JsonElement e : b.array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (Backend.num(o, "userId") == userId && Backend.num(o, "stationId") == stationId) return o;
        }
        return null;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
