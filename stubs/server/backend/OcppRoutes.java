// Stands in for the backend's OCPP websocket at /ocpp/Android: a start request on an Available port is
// accepted (the port turns Charging and a charging session is recorded); any other is rejected.
package backend;

import com.callanor.Utils.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class OcppRoutes {

    static void register(Backend b) {
        b.route("GET", "/ocpp/Android", req -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                String status;
                synchronized (b) {
                    status = start(b, text);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("status", status);
                webSocket.send(reply.toString());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        }));
    }

    /** Message: {"action":"RemoteStartTransaction","stationId","referNo","portId","userId","phone","deviceToken","isGuest"}. */
    static String start(Backend b, String text) {
        JsonObject m;
        try {
            m = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return "Rejected";
        }
        if (!"RemoteStartTransaction".equals(Backend.str(m, "action"))) return "Rejected";
        JsonObject s = b.station(Backend.num(m, "stationId"));
        JsonObject p = s == null ? null : StationRoutes.port(s, Backend.num(m, "portId"));
        if (p == null || !AppConfig.AVAILABLE.equals(Backend.str(p, "status"))) return "Rejected";
        p.addProperty("status", AppConfig.CHARGING);
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", "S" + (b.array("sessions").size() + 1));
        session.addProperty("stationId", Backend.num(s, "stationId"));
        session.addProperty("referNo", Backend.str(s, "referNo"));
        session.addProperty("portId", Backend.num(p, "id"));
        session.addProperty("userId", Backend.num(m, "userId"));
        session.addProperty("phone", Backend.str(m, "phone"));
        session.addProperty("deviceToken", Backend.str(m, "deviceToken"));
        session.addProperty("isGuest", m.has("isGuest") && m.get("isGuest").getAsBoolean());
        session.addProperty("status", AppConfig.CHARGING);
        b.array("sessions").add(session);
        return AppConfig.ACCEPTED;
    }
}
