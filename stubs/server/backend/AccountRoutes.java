// Stands in for the backend's account endpoints the app calls: the user's EV list and EV removal.
package backend;

import com.callanor.Utils.ResponseMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * data.json "evs": [{evId, userId, year, make, model, connectorType, vehicleType}]; replies use Class.EV's field names.
 */
public class AccountRoutes {

    static void register(Backend b) {
        b.route("GET", "evList", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            JsonArray list = new JsonArray();
            for (JsonElement e : b.array("evs")) {
                JsonObject ev = e.getAsJsonObject();
                if (Backend.num(ev, "userId") != Backend.num(user, "id")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("evId", Backend.num(ev, "evId"));
                for (String key : new String[]{"year", "make", "model", "connectorType", "vehicleType"})
                    o.addProperty(key, Backend.str(ev, key));
                list.add(o);
            }
            return Backend.reply(200, "success", list);
        });

        b.route("DELETE", "ev", req -> {
            JsonObject user = b.user(req);
            if (user == null) return Backend.unauthorized();
            String vehicleId = req.query.get("vehicleId");
            for (JsonElement e : b.array("evs")) {
                JsonObject ev = e.getAsJsonObject();
                if (Backend.num(ev, "userId") == Backend.num(user, "id") && Backend.str(ev, "evId").equals(vehicleId)) {
                    b.array("evs").remove(e);
                    return Backend.reply(200, "success", null);
                }
            }
            return Backend.reply(404, ResponseMessage.RECORD_NOT_FOUND, null);
        });
    }
}
