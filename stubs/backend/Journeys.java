// Stand-in for the XOS guest and journey reads the app makes (xiorchestrate-xos-svc, see
// NetworkController and asynctasks.login.GetXOSJourneyAsyncTask, dashboard.GetOceanReadyAsyncTask,
// healthquestions.GetHealthStatusAsyncTask): the mobile journey document of a user, a guest's
// personal details, the ocean-ready group of a journey, a stay's health answers, and the security
// and profile photos. Every answer is built from State at the time of the call.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.arr;
import static backend.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.temporal.ChronoUnit;

/**
 * Builds guest and journey answers from State at call time: the mobile user document (personal
 * details, plus a journeys array when the guest has any), personal details alone, a journey's
 * ocean-ready group, a stay's health responses, and photos. JSON routes answer 401 when
 * Accounts.known rejects the call, else 404 for an unknown guest, journey or stay, or a path user
 * outside the journey. The photo route checks no token and sends its 404 with a JSON body.
 * profile-image points at the photo route on the called host only when a profile photo is stored,
 * else it is empty.
 */
final class Journeys {

    private Journeys() {
    }

    static void install() {
        route("GET", "/xos/mobile/users/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (!Accounts.known(call) || guest == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            // without journeys the document is the user's own personal details
            JsonObject document = obj("personal-details", personalDetails(guest, base(call)));
            JsonArray journeys = new JsonArray();
            for (State.Journey journey : State.journeysOf(guest.id)) {
                journeys.add(journeyDocument(journey, base(call)));
            }
            if (journeys.size() > 0) {
                document.add("journeys", journeys);
            }
            return json(200, document.toString());
        });
        route("GET", "/xos/users/([^/]+)/personaldetails", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (!Accounts.known(call) || guest == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            return json(200, personalDetails(guest, base(call)).toString());
        });
        route("GET", "/xos/users/([^/]+)/journeys/([^/]+)/oceanready", call -> {
            State.Journey journey = State.journey(call.match.group(2));
            if (!Accounts.known(call) || journey == null || journey.companion(call.match.group(1)) == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonArray group = new JsonArray();
            for (State.Companion companion : journey.companions) {
                State.Guest guest = State.guests.get(companion.guestId);
                group.add(obj("uiid", guest.id, "first-name", guest.firstName, "last-name", guest.lastName,
                        "profile-image", profileImage(guest, base(call)), "profile-image-default", "",
                        "check-in-status", companion.checkInStatus,
                        "loyalty-information", guest.loyaltyLevel == null ? new JsonArray() : arr(obj("loyalty-level", guest.loyaltyLevel)),
                        "stays", arr(obj("booking-number", companion.bookingNumber,
                                "ocean-ready", State.oceanReady(guest, journey),
                                "ready-to-board", State.readyToBoard(guest, journey, companion)))));
            }
            return json(200, obj("ocean-ready-group", group).toString());
        });
        route("GET", "/xos/journeys/propertystays/([^/]+)/healthstatus", call -> {
            State.Companion companion = State.companionByStay(call.match.group(1));
            if (!Accounts.known(call) || companion == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            return json(200, obj("health-responses", companion.healthResponses == null ? new JsonArray() : companion.healthResponses).toString());
        });
        // Volley's image requests carry no token
        route("GET", "/xos/users/([^/]+)/photos/(security|profile)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            byte[] photo = guest == null ? null : guest.photos.get(call.match.group(2));
            // a 404 with a body: Volley 1.2.1 reads a bodiless error as a failure without a status
            return photo == null ? json(404, "{\"reason\":\"Not Found\"}") : BackendServer.Reply.bytes(200, "image/jpeg", photo);
        });
    }

    /** https://<the host called>/ */
    static String base(BackendServer.Call call) {
        return "https://" + call.host + "/";
    }

    static JsonObject personalDetails(State.Guest guest, String base) {
        return Profile.details(guest, obj("first-name", guest.firstName, "last-name", guest.lastName, "birth-date", guest.birthDate,
                "age", guest.age(), "emails", guest.email == null ? new JsonArray() : arr(guest.email),
                "loyalty-details", guest.loyaltyLevel == null ? null : arr(obj("loyalty-level", guest.loyaltyLevel)),
                "profile-image", profileImage(guest, base),
                "citizenship-country-code", guest.citizenship, "birth-country-code", guest.birthCountry));
    }

    private static String profileImage(State.Guest guest, String base) {
        return guest.photos.containsKey("profile") ? base + "xos/users/" + guest.id + "/photos/profile" : "";
    }

    /** A journey as the XOS mobile document holds it: its ship stays and every companion. */
    static JsonObject journeyDocument(State.Journey journey, String base) {
        JsonArray stays = new JsonArray();
        for (State.Stay stay : journey.stays) {
            JsonArray bookings = new JsonArray();
            for (State.Companion companion : journey.companions) {
                JsonObject booking = obj("booking-number", companion.bookingNumber);
                if (!bookings.contains(booking)) {
                    bookings.add(booking);
                }
            }
            stays.add(obj("property-type", "SHIP", "property-id", stay.propertyId, "id", stay.id,
                    "room-number", stay.roomNumber, "cabin-version", stay.cabinVersion,
                    "start-date", State.XOS_DATE.format(stay.start), "end-date", State.XOS_DATE.format(stay.end),
                    "destinations", stay.destinations, "booking-details", bookings));
        }
        JsonArray companions = new JsonArray();
        for (State.Companion companion : journey.companions) {
            companions.add(companionDocument(journey, companion, base));
        }
        return obj("id", journey.id, "name", journey.name, "ship-name", journey.shipName,
                "start-date", State.XOS_DATE.format(journey.start), "end-date", State.XOS_DATE.format(journey.end),
                "number-of-days", String.valueOf(ChronoUnit.DAYS.between(journey.start.toLocalDate(), journey.end.toLocalDate())),
                "voyage-number", journey.voyageNumber, "map-image-url", journey.mapImageUrl,
                "ship-image-url", journey.shipImageUrl, "group-basket-id", journey.groupBasketId,
                "property-stays", stays, "companions", companions);
    }

    private static JsonObject companionDocument(State.Journey journey, State.Companion companion, String base) {
        State.Guest guest = State.guests.get(companion.guestId);
        State.Stay stay = journey.stays.get(0);
        JsonObject cabin = Ships.cabin(stay.propertyId, stay.cabinVersion, companion.roomNumber);
        JsonObject configuration = obj("travel-documents", flag(journey, "travel-documents"),
                "security-pin", flag(journey, "security-pin"), "security-photo", flag(journey, "security-photo"),
                "pif-flag", flag(journey, "pif-flag"));
        return obj("guest-id", guest.id, "journey-id", journey.id, "loyalty-level", guest.loyaltyLevel,
                "property-stay-id", companion.propertyStayId,
                "cabin-details", obj("safety-station", cabin == null ? null : State.text(cabin, "safety-station"),
                        "cabin-description", cabin == null ? null : State.text(cabin, "description"),
                        "room-number", companion.roomNumber),
                "health-status", companion.healthResponses == null ? null : obj("health-responses", companion.healthResponses),
                "personal-details", personalDetails(guest, base),
                "stays", arr(obj("booking-number", companion.bookingNumber,
                        "ocean-ready", State.oceanReady(guest, journey),
                        "ready-to-board", State.readyToBoard(guest, journey, companion),
                        "ocean-ready-configuration", configuration,
                        "ready-to-board-configuration", obj("health-flags", flag(journey, "health-flags")),
                        "check-in-status", companion.checkInStatus)));
    }

    private static String flag(State.Journey journey, String task) {
        return journey.required(task) ? "required" : "notRequired";
    }
}
