// Stand-in for the Ocean profile's XOS and sign-in calls (activity.profile screens, asynctasks.profile):
// the profile part of a guest's personal details (title, gender, phone numbers, e-mails, residency,
// addresses; Journeys.personalDetails adds it to every personal-details answer), the save of the
// personal details with their addresses in one PUT, the removal of an address, the emergency
// contacts (read and save), and the password change that the app sends after signing in with the
// old password (the new password is the one Accounts' password grant checks from then on).
// Everything is kept on State.Guest, so what a call saves is what the next read returns.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class Profile {

    /** The user-details keys kept in Guest.profile; names, birth date and countries are Guest fields. */
    private static final String[] PROFILE_KEYS = {"title", "middle-name", "suffix", "preferred-name", "gender",
            "residency-country-code", "phone-numbers", "emails"};

    private Profile() {
    }

    static void install() {
        route("PUT", "/xos/users/([^/]+)/personaldetailswithaddresses", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonObject body = object(call.body);
            JsonElement details = body == null ? null : body.get("user-details");
            JsonElement addresses = body == null ? null : body.get("addresses");
            if (details == null || !details.isJsonObject() || addresses == null || !addresses.isJsonArray()) {
                return json(400, "{\"error\":\"user-details and addresses expected\"}");
            }
            JsonObject user = details.getAsJsonObject();
            guest.firstName = keep(user, "first-name", guest.firstName);
            guest.lastName = keep(user, "last-name", guest.lastName);
            guest.birthDate = keep(user, "birth-date", guest.birthDate);
            guest.citizenship = keep(user, "citizenship-country-code", guest.citizenship);
            guest.birthCountry = keep(user, "birth-country-code", guest.birthCountry);
            JsonObject profile = new JsonObject();
            for (String key : PROFILE_KEYS) {
                if (user.has(key)) {
                    profile.add(key, user.get(key));
                }
            }
            for (JsonElement address : addresses.getAsJsonArray()) {
                if (!address.getAsJsonObject().has("id")) {
                    address.getAsJsonObject().addProperty("id", "AD-" + UUID.randomUUID().toString().substring(0, 8));
                }
            }
            profile.add("addresses", addresses);
            guest.profile = profile;
            return json(200, Journeys.personalDetails(guest, Journeys.base(call)).toString());
        });
        route("DELETE", "/xos/users/([^/]+)/personaldetails/addresses/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonArray addresses = guest.profile.has("addresses") ? guest.profile.getAsJsonArray("addresses") : new JsonArray();
            for (int i = 0; i < addresses.size(); i++) {
                if (call.match.group(2).equals(text(addresses.get(i).getAsJsonObject(), "id"))) {
                    addresses.remove(i);
                    return status(204);
                }
            }
            return status(404);
        });
        route("GET", "/xos/users/([^/]+)/emergencycontacts", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonArray contacts = new JsonArray();
            guest.emergencyContacts.forEach(contacts::add);
            return json(200, contacts.toString());
        });
        route("PUT", "/xos/users/([^/]+)/emergencycontacts", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonObject contact = object(call.body);
            if (contact == null || !contact.has("name")) {
                return json(400, "{\"error\":\"emergency contact expected\"}");
            }
            // the contact of the same id is replaced, another one is added
            guest.emergencyContacts.removeIf(saved -> text(saved, "id") != null && text(saved, "id").equals(text(contact, "id")));
            guest.emergencyContacts.add(contact);
            return json(200, contact.toString());
        });
        route("POST", "/v2/auth-task/passwordChange/([^/]+)", call -> {
            State.Guest guest = State.guestByEmail(call.match.group(1));
            JsonObject body = object(call.body);
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            } else if (body == null || text(body, "oldPassword") == null || text(body, "newPassword") == null) {
                return json(400, "{\"error\":\"oldPassword and newPassword expected\"}");
            } else if (!guest.id.equals(Accounts.user(call)) || !guest.id.equals(subject(text(body, "id_token")))
                    || !guest.password.equals(text(body, "oldPassword"))) {
                return json(401, "{\"error\":\"invalid_grant\"}");
            }
            String newPassword = text(body, "newPassword");
            if (newPassword.length() < 8 || newPassword.equals(guest.password)) {
                return json(400, "{\"error\":\"the new password must have 8 characters and differ from the old one\"}");
            }
            guest.password = newPassword;
            return json(200, "{}");
        });
    }

    /** The guest's personal details with the profile part and the guest id, as XOS answers them. */
    static JsonObject details(State.Guest guest, JsonObject details) {
        details.addProperty("guest-id", guest.id);
        for (Map.Entry<String, JsonElement> entry : guest.profile.entrySet()) {
            details.add(entry.getKey(), entry.getValue());
        }
        return details;
    }

    /** The body as a JSON object, or null (empty, not JSON, not an object). */
    static JsonObject object(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String keep(JsonObject user, String key, String old) {
        return text(user, key) != null ? text(user, key) : old;
    }

    /** The "sub" claim of an id token as Accounts makes them (header.claims.), or null. */
    private static String subject(String idToken) {
        try {
            String claims = new String(Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8);
            return text(JsonParser.parseString(claims).getAsJsonObject(), "sub");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
