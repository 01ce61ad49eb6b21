// Stand-in for claiming and linking reservations (asynctasks.addreservation): auth-task's
// claimReservation, which merges the booking's guest of the same name and date of birth into the
// signed-in user so that the booking's journey joins the user's XOS document, and XOS's
// journeys/{id}/companions, which adds the guests of another booking on the same sailing, found by
// booking number and last name, to the journey. Failures, as the screens tell them apart:
// 404 no such booking, 409 already claimed or already linked, 412 the name (or date of birth)
// does not match the booking, 422 the booking's sailing has ended or is another sailing.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class Reservations {

    private Reservations() {
    }

    static void install() {
        route("POST", "/v1/auth-task/claimReservation", call -> {
            State.Guest user = State.guests.get(String.valueOf(call.param("uiid")));
            if (!Accounts.known(call) || user == null) {
                return status(Accounts.known(call) ? 400 : 401);
            }
            State.Journey journey = State.journeyOfBooking(String.valueOf(call.param("reservationNumber")));
            if (journey == null) {
                return json(404, "{\"error\":\"reservation not found\"}");
            } else if (journey.companion(user.id) != null) {
                return json(409, "{\"error\":\"reservation already claimed\"}");
            } else if (journey.end.isBefore(LocalDateTime.now())) {
                return json(422, "{\"error\":\"the sailing has ended\"}");
            }
            for (State.Companion companion : journey.companions) {
                State.Guest guest = State.guests.get(companion.guestId);
                if (companion.bookingNumber.equalsIgnoreCase(call.param("reservationNumber"))
                        && same(guest.firstName, call.param("firstName")) && same(guest.lastName, call.param("lastName"))
                        && same(guest.birthDate, call.param("dateOfBirth"))) {
                    if (guest.email != null) {
                        return json(409, "{\"error\":\"reservation claimed by another account\"}");
                    }
                    // the booking's guest becomes the user
                    companion.guestId = user.id;
                    State.guests.remove(guest.id);
                    return json(200, "{\"hasMergeOccurred\":true}");
                }
            }
            return json(412, "{\"error\":\"the guest details do not match the reservation\"}");
        });
        route("POST", "/xos/journeys/([^/]+)/companions", call -> {
            State.Journey journey = State.journey(call.match.group(1));
            String user = Accounts.user(call);
            if (user == null || journey == null || journey.companion(user) == null) {
                return status(user == null ? 401 : 404);
            }
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            String booking = String.valueOf(State.text(body, "reservation-number"));
            State.Journey other = State.journeyOfBooking(booking);
            if (other == null) {
                return json(404, "{\"error\":\"reservation not found\"}");
            }
            List<State.Companion> guests = new ArrayList<>();
            for (State.Companion companion : other.companions) {
                if (companion.bookingNumber.equalsIgnoreCase(booking)
                        && same(State.guests.get(companion.guestId).lastName, State.text(body, "last-name"))) {
                    guests.add(companion);
                }
            }
            State.Stay stay = journey.stays.get(0);
            State.Stay otherStay = other.stays.get(0);
            if (guests.isEmpty()) {
                return json(412, "{\"error\":\"the last name does not match the reservation\"}");
            } else if (!stay.propertyId.equals(otherStay.propertyId) || !stay.start.equals(otherStay.start)) {
                return json(422, "{\"error\":\"the reservation is on another sailing\"}");
            }
            int added = 0;
            for (State.Companion guest : guests) {
                if (journey.companion(guest.guestId) == null) {
                    State.Companion companion = new State.Companion();
                    companion.journey = journey;
                    companion.guestId = guest.guestId;
                    companion.bookingNumber = guest.bookingNumber;
                    companion.propertyStayId = guest.propertyStayId;
                    companion.roomNumber = guest.roomNumber;
                    companion.checkInStatus = guest.checkInStatus;
                    journey.companions.add(companion);
                    added++;
                }
            }
            return added == 0 ? json(409, "{\"error\":\"reservation already linked\"}") : json(200, "{}");
        });
    }

    private static boolean same(String known, String given) {
        return known != null && given != null && known.trim().equalsIgnoreCase(given.trim());
    }
}
