// Stand-in for the sign-in services the app calls (NetworkController, asynctasks.login and
// joinocean): auth-task (password grant, create account, names of a new account, password reset),
// the xi-api-gateway client token, the iam-task-services e-mail status, the am-iam refresh-token
// grant and the XOS user id of a token. Tokens are random and kept in memory: a user token names
// its guest, a client token none. A wrong password answers 401 and counts against the account;
// at State.invalidAttemptsLimit failures the account is locked (INACTIVE) until the server restarts.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.arr;
import static backend.State.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    /** Access token to guest id ("" for a client token). */
    private static final Map<String, String> accessTokens = new HashMap<>();
    /** Refresh token to guest id. */
    private static final Map<String, String> refreshTokens = new HashMap<>();

    private Accounts() {
    }

    static void install() {
        accessTokens.clear();
        refreshTokens.clear();
        route("POST", "/v2/auth-task/authenticate", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            if (!"password".equals(text(body, "grant_type")) || !"/ocean/guests".equals(text(body, "realm"))) {
                return json(400, "{\"error\":\"unsupported_grant_type\"}");
            }
            State.Guest guest = State.guestByEmail(text(body, "username"));
            if (guest == null || guest.locked() || !guest.password.equals(text(body, "password"))) {
                if (guest != null && !guest.locked()) {
                    guest.invalidAttempts++;
                }
                return json(401, "{\"error\":\"invalid_grant\"}");
            }
            guest.invalidAttempts = 0;
            return json(200, userToken(guest, text(body, "scope")).toString());
        });
        route("POST", "/openam/oauth2/access_token", call -> {
            String refreshToken = formField(call.body, "refresh_token");
            String guestId = refreshTokens.remove(String.valueOf(refreshToken));
            if (!"refresh_token".equals(formField(call.body, "grant_type")) || guestId == null) {
                return json(400, "{\"error\":\"invalid_grant\"}");
            }
            return json(200, userToken(State.guests.get(guestId), "cn ocean isMemberOf mail uid").toString());
        });
        route("GET", "/v1/compass/clienttoken", call -> {
            JsonObject token = token("");
            token.addProperty("scope", "compass");
            return json(200, token.toString());
        });
        route("GET", "/xos/userid", call -> {
            String guestId = user(call);
            return guestId == null ? status(401) : json(200, "{\"userId\":\"" + guestId + "\"}");
        });
        route("GET", "/v1/json/identity/users/([^/]+@[^/]+)", call -> {
            if (!known(call) || !"OCEAN_GUESTS".equals(call.headers.getFirst("realm"))) {
                return status(known(call) ? 400 : 401);
            }
            State.Guest guest = State.guestByEmail(call.match.group(1));
            if (guest == null) {
                return json(404, "{\"reason\":\"Not Found\"}");
            }
            JsonObject identity = new JsonObject();
            identity.add("username", arr(guest.email));
            identity.add("inetUserStatus", arr(guest.locked() ? "INACTIVE" : "ACTIVE"));
            if (guest.invalidAttempts > 0) {
                identity.add("sunAMAuthInvalidAttemptsData", arr("<InvalidPassword><InvalidCount>"
                        + guest.invalidAttempts + "</InvalidCount></InvalidPassword>"));
            }
            return json(200, identity.toString());
        });
        route("POST", "/v3/auth-task/user/direct", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            String email = text(body, "email");
            String password = text(body, "password");
            if (!known(call)) {
                return status(401);
            } else if (email == null || password == null || password.length() < 8 || !"/ocean/guests".equals(text(body, "realm"))) {
                return json(400, "{\"error\":\"invalid account\"}");
            } else if (State.guestByEmail(email) != null) {
                return json(409, "{\"error\":\"user already exists\"}");
            }
            State.Guest guest = new State.Guest();
            guest.id = UUID.randomUUID().toString();
            guest.email = email;
            guest.password = password;
            State.guests.put(guest.id, guest);
            return json(200, "{\"username\":\"" + email + "\"}");
        });
        route("POST", "/v1/auth-task/users", call -> {
            State.Guest guest = State.guestByEmail(call.param("email"));
            if (!known(call)) {
                return status(401);
            } else if (guest == null) {
                return json(404, "{\"error\":\"no such user\"}");
            }
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            guest.firstName = text(body, "firstName");
            guest.lastName = text(body, "lastName");
            guest.birthDate = text(body, "birthDate");
            return json(200, "{\"uuid\":\"" + guest.id + "\"}");
        });
        route("POST", "/v1/auth-task/passwordReset/", call -> {
            State.Guest guest = State.guestByEmail(call.param("email"));
            if (!known(call)) {
                return status(401);
            } else if (guest == null || call.param("callbackURL") == null) {
                return json(404, "{\"error\":\"no such user\"}");
            }
            State.passwordResets.add(guest.email);
            return json(200, "{}");
        });
    }

    /** The guest id of the call's user token, or null (no token, a client token, an unknown one). */
    static String user(BackendServer.Call call) {
        String guestId = accessTokens.get(bearer(call));
        return guestId == null || guestId.isEmpty() ? null : guestId;
    }

    /** Whether the call carries a token this server gave out (user or client). */
    static boolean known(BackendServer.Call call) {
        return accessTokens.containsKey(bearer(call));
    }

    private static String bearer(BackendServer.Call call) {
        String authorization = call.headers.getFirst("Authorization");
        return authorization == null ? "" : authorization.substring(authorization.indexOf(' ') + 1);
    }

    private static JsonObject token(String guestId) {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, guestId);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", 3599);
        return token;
    }

    private static JsonObject userToken(State.Guest guest, String scope) {
        JsonObject token = token(guest.id);
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, guest.id);
        token.addProperty("refresh_token", refreshToken);
        token.addProperty("scope", scope);
        if (scope != null && scope.contains("openid")) {
            String claims = "{\"sub\":\"" + guest.id + "\",\"mail\":\"" + guest.email + "\"}";
            token.addProperty("id_token", "e30." + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".");
        }
        return token;
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }
}
