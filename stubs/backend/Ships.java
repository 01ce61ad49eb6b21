// Stand-in for the ship data the journey and travel-pass screens read: the accommodation service's
// cabin attributes (asynctasks.travelpass.GetDeckNumberAsyncTask, journey.GetSafeAssemblyStationAsyncTask),
// the XOS manifest of ship names (journey.GetShipNamesAsyncTask), and the content service's map and
// ship pictures that the journeys' map-image-url and ship-image-url point to (one plain colour each).
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.arr;
import static backend.State.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;

final class Ships {

    /** The manifest's reference that holds the ship names (the key GetShipNamesAsyncTask reads). */
    private static final String SHIP_NAMES = "0A9C526972E942B380EA51440247C1D6";

    private Ships() {
    }

    static void install() {
        route("GET", "/accomodation/v0/cabin/attributes/([^/]+)/([^/]+)/([^/]+)", call -> {
            JsonObject cabin = cabin(call.match.group(1), call.match.group(2), call.match.group(3));
            if (!Accounts.known(call) || cabin == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            return json(200, obj("cabinAttributesLst", arr(obj("safetyStation", State.text(cabin, "safety-station"),
                    "cabinDescription", State.text(cabin, "description"), "deckNumber", State.text(cabin, "deck")))).toString());
        });
        route("GET", "/xos/apps/CompassClient/manifests/oceanready.propertycodes", call -> {
            if (!Accounts.known(call)) {
                return status(401);
            }
            JsonArray labels = new JsonArray();
            for (State.Ship ship : State.ships.values()) {
                labels.add(obj("name", ship.propertyId, "value", obj("text", ship.name)));
            }
            return json(200, obj("references", obj(SHIP_NAMES, obj("localizations", obj("en", obj("labels", labels))))).toString());
        });
        route("GET", "/media/([a-z0-9-]+)\\.png", call -> {
            BufferedImage picture = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            int colour = call.match.group(1).startsWith("map") ? 0x2E7D9A : 0x1F3A5F;
            for (int y = 0; y < picture.getHeight(); y++) {
                for (int x = 0; x < picture.getWidth(); x++) {
                    picture.setRGB(x, y, colour);
                }
            }
            return BackendServer.Reply.bytes(200, "image/png", TravelPass.png(picture));
        });
    }

    /** The cabin's {deck, description, safety-station}, or null for a ship, version or room not known. */
    static JsonObject cabin(String propertyId, String cabinVersion, String room) {
        State.Ship ship = State.ships.get(propertyId);
        return ship == null ? null : ship.cabins.get(cabinVersion + "/" + room);
    }
}
