// Stand-in for the medallion ordering status that the dashboard asks for when it opens
// (xifulfill-medallion-order-task v1/status, read by asynctasks.medallion.MedallionOrderingStatusAsyncTask):
// for the journey of the group basket, each companion's ship stay with the ship's default medallion,
// delivery to the guest (when the sailing is more than a week away) or to the embarkation port,
// and the basket items and orders (none until the basket and order services record some).
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.arr;
import static backend.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;

final class Medallion {

    private Medallion() {
    }

    static void install() {
        route("POST", "/v1/status", call -> {
            String basket = State.text(JsonParser.parseString(call.body).getAsJsonObject(), "groupBasketId");
            State.Journey journey = null;
            for (State.Journey candidate : State.journeys) {
                if (candidate.groupBasketId.equals(basket)) {
                    journey = candidate;
                }
            }
            if (!Accounts.known(call) || journey == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            State.Stay stay = journey.stays.get(0);
            String port = stay.destinations.size() > 0 ? State.text(stay.destinations.get(0).getAsJsonObject(), "code") : null;
            JsonArray guests = new JsonArray();
            for (State.Companion companion : journey.companions) {
                guests.add(obj("uiid", companion.guestId, "journey-id", journey.id, "property-stays", arr(obj(
                        "default-medallion-sku", State.ships.get(stay.propertyId).defaultMedallionSku,
                        "property-stay-id", companion.propertyStayId,
                        "property-stay-start-date", State.XOS_DATE.format(stay.start),
                        "property-stay-destination-code", port,
                        "medallion-order-exists", false))));
            }
            JsonObject address = State.ports.get(port);
            return json(200, obj("direct-to-guest", obj("eligible", journey.start.isAfter(LocalDateTime.now().plusDays(7))),
                    "direct-to-property", obj("eligible", address != null,
                            "destination-addresses", address == null ? new JsonArray() : arr(address)),
                    "guests", guests, "existing-basket-items", new JsonArray(), "existing-orders", new JsonArray()).toString());
        });
    }
}
