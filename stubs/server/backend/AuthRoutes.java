// Stands in for the backend's auth endpoints: register (keeps an unverified user with a server-side OTP),
// otpVerification, resendOTP and login.
package backend;

import com.callanor.Utils.ResponseMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

public class AuthRoutes {

    private static final SecureRandom random = new SecureRandom();

    static void register(Backend b) {
        // an unverified user in data.json gets an OTP too
        for (JsonElement e : b.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if ("UNVERIFIED".equals(Backend.str(u, "status")) && Backend.str(u, "otp").isEmpty()) u.addProperty("otp", newOtp());
        }
        b.route("POST", "auth/register", req -> {
            JsonObject body = req.json();
            JsonObject info = body.getAsJsonObject("userInfo");
            JsonObject address = body.getAsJsonObject("address");
            String email = Backend.str(info, "email").trim();
            String mobile = Backend.str(address, "mobile").trim();
            if (findUser(b, email) != null)
                return Backend.reply(400, ResponseMessage.EMAIL_EXIST, null);
            if (b.find("users", "mobile", mobile) != null)
                return Backend.reply(400, ResponseMessage.PHONE_NUMBER_EXIST, null);
            JsonObject config = b.data.getAsJsonObject("config");
            int id = 0;
            for (JsonElement e : b.array("users")) id = Math.max(id, Backend.num(e.getAsJsonObject(), "id"));
            id++;
            JsonObject u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("firstName", Backend.str(info, "firstName"));
            u.addProperty("lastName", Backend.str(info, "lastName"));
            u.addProperty("email", email);
            u.addProperty("mobile", mobile);
            u.addProperty("countryCode", Backend.str(address, "countryCode"));
            u.addProperty("password", Backend.str(info, "password"));
            u.addProperty("role", Backend.str(info, "role"));
            u.addProperty("enabled", true);
            u.addProperty("status", "UNVERIFIED");
            u.addProperty("orgId", b.array("orgs").get(0).getAsJsonObject().get("orgId").getAsInt());
            u.addProperty("token", "");
            u.addProperty("accountId", 100 + id);
            u.addProperty("balance", 0.0);
            u.addProperty("currencyCode", Backend.str(config, "currencyCode"));
            u.addProperty("currencySymbol", Backend.str(config, "currencySymbol"));
            u.addProperty("language", "en");
            u.addProperty("countryId", 1);
            u.addProperty("countryName", "");
            u.addProperty("zipCode", "");
            u.addProperty("addressId", 200 + id);
            u.addProperty("address1", "");
            u.addProperty("address2", "");
            u.addProperty("city", "");
            u.addProperty("state", "");
            u.addProperty("otp", newOtp());
            b.array("users").add(u);
            return Backend.reply(200, "success", null);
        });

        b.route("POST", "auth/otpVerification", req -> {
            JsonObject body = req.json();
            JsonObject u = findUser(b, Backend.str(body, "email"));
            if (u == null) return Backend.reply(400, ResponseMessage.EMAIL_NOT_EXIST, null);
            if (!orgMatches(u, body)) return Backend.reply(400, ResponseMessage.INVALID_ORG_ID, null);
            if (!"UNVERIFIED".equals(Backend.str(u, "status")))
                return Backend.reply(400, ResponseMessage.USER_ALREADY_VERIFIED, null);
            if (Backend.str(u, "otp").isEmpty() || !Backend.str(u, "otp").equals(Backend.str(body, "otp").trim()))
                return Backend.reply(400, ResponseMessage.INVALID_OTP, null);
            u.addProperty("status", "ACTIVE");
            u.addProperty("otp", "");
            return Backend.reply(200, "success", userJson(b, u));
        });

        b.route("POST", "auth/resendOTP", req -> {
            JsonObject body = req.json();
            JsonObject u = findUser(b, Backend.str(body, "email"));
            if (u == null) return Backend.reply(400, ResponseMessage.EMAIL_NOT_EXIST, null);
            if (!orgMatches(u, body)) return Backend.reply(400, ResponseMessage.INVALID_ORG_ID, null);
            if (!"UNVERIFIED".equals(Backend.str(u, "status")))
                return Backend.reply(400, ResponseMessage.USER_ALREADY_VERIFIED, null);
            u.addProperty("otp", newOtp());
            return Backend.reply(200, "OTP has been sent to your email.", null);
        });

        b.route("POST", "auth/login", req -> {
            JsonObject body = req.json();
            JsonObject u = findUser(b, Backend.str(body, "email"));
            if (u == null) return Backend.reply(400, ResponseMessage.EMAIL_NOT_EXIST, null);
            if (!orgMatches(u, body)) return Backend.reply(400, ResponseMessage.INVALID_ORG_ID, null);
            if (!Backend.str(u, "password").equals(Backend.str(body, "password")))
                return Backend.reply(400, ResponseMessage.INVALID_PASSWORD, null);
            if ("UNVERIFIED".equals(Backend.str(u, "status")))
                return Backend.reply(400, ResponseMessage.EMAIL_NOT_VERIFIED, null);
            if (!u.get("enabled").getAsBoolean())
                return Backend.reply(400, ResponseMessage.USER_DISABLED, null);
            if (!"Driver".equals(Backend.str(u, "role")))
                return Backend.reply(400, ResponseMessage.UNAUTHORIZED_ACCESS, null);
            return Backend.reply(200, "success", userJson(b, u));
        });
    }

    /** The user whose email or mobile is the given text. */
    static JsonObject findUser(Backend b, String emailOrMobile) {
        String key = emailOrMobile.trim();
        for (JsonElement e : b.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (Backend.str(u, "email").equalsIgnoreCase(key) || (!key.isEmpty() && Backend.str(u, "mobile").equals(key)))
                return u;
        }
        return null;
    }

    private static boolean orgMatches(JsonObject u, JsonObject body) {
        return Backend.str(u, "orgId").equals(Backend.str(body, "orgId"));
    }

    private static String newOtp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** The logged-in user as UserResponse.User reads it; gives the user a token if it has none. */
    static JsonObject userJson(Backend b, JsonObject u) {
        if (Backend.str(u, "token").isEmpty()) u.addProperty("token", UUID.randomUUID().toString());
        JsonObject config = b.data.getAsJsonObject("config");
        JsonObject o = new JsonObject();
        o.addProperty("userId", Backend.num(u, "id"));
        o.addProperty("firstName", Backend.str(u, "firstName"));
        o.addProperty("lastName", Backend.str(u, "lastName"));
        o.addProperty("email", Backend.str(u, "email"));
        o.addProperty("token", Backend.str(u, "token"));
        o.addProperty("enabled", u.get("enabled").getAsBoolean());
        JsonObject role = new JsonObject();
        role.addProperty("name", Backend.str(u, "role"));
        o.add("role", role);
        JsonObject account = new JsonObject();
        account.addProperty("id", Backend.num(u, "accountId"));
        account.addProperty("accountBalance", u.get("balance").getAsDouble());
        account.addProperty("currencyCode", Backend.str(u, "currencyCode"));
        account.addProperty("currencySymbol", Backend.str(u, "currencySymbol"));
        o.add("account", account);
        JsonObject profile = new JsonObject();
        profile.addProperty("status", Backend.str(u, "status"));
        profile.addProperty("language", Backend.str(u, "language"));
        profile.addProperty("countryId", Backend.num(u, "countryId"));
        profile.addProperty("countryCode", Backend.str(config, "countryCode"));
        profile.addProperty("countryName", Backend.str(u, "countryName"));
        profile.addProperty("zipCode", Backend.str(u, "zipCode"));
        o.add("profile", profile);
        JsonObject address = new JsonObject();
        address.addProperty("addressId", Backend.num(u, "addressId"));
        address.addProperty("addressLine1", Backend.str(u, "address1"));
        address.addProperty("addressLine2", Backend.str(u, "address2"));
        address.addProperty("city", Backend.str(u, "city"));
        address.addProperty("state", Backend.str(u, "state"));
        address.addProperty("country", Backend.str(u, "countryName"));
        address.addProperty("zipCode", Backend.str(u, "zipCode"));
        address.addProperty("countryCode", Backend.str(u, "countryCode"));
        address.addProperty("phone", Backend.str(u, "mobile"));
        o.add("address", address);
        return o;
    }
}
