// Stand-in for the medallion ordering services the app calls (NetworkController, asynctasks.medallion):
// the ordering status that the dashboard asks for when it opens (xifulfill-medallion-order-task
// v1/status, read by MedallionOrderingStatusAsyncTask): for the journey of the group basket, each
// companion's ship stay with the ship's default medallion and whether a medallion is already ordered
// for it, delivery to the guest (when the sailing is more than a week away) or to the embarkation
// port, and the basket items and orders the basket and order services hold; the medallion service's
// shippable countries and shipping options of an address; the XOS medallion accessories of a journey
// (the shape network.deserializer.AccessoriesDeserializer reads) and the product service's details
// of a SKU (ProductSizeVariantDeserializer), both from the product catalogue (State.products).
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.arr;
import static backend.State.obj;
import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

final class Medallion {

    /** The countries medallions are shipped to. */
    static final List<String> SHIPPABLE_COUNTRIES = Arrays.asList("US", "CA", "GB");

    private Medallion() {
    }

    static void install() {
        route("POST", "/v1/status", call -> {
            State.Journey journey = journeyOfBasket(text(JsonParser.parseString(call.body).getAsJsonObject(), "groupBasketId"));
            if (!Accounts.known(call) || journey == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            State.Stay stay = journey.stays.get(0);
            String port = stay.destinations.size() > 0 ? text(stay.destinations.get(0).getAsJsonObject(), "code") : null;
            JsonArray guests = new JsonArray();
            for (State.Companion companion : journey.companions) {
                guests.add(obj("uiid", companion.guestId, "journey-id", journey.id, "property-stays", arr(obj(
                        "default-medallion-sku", State.ships.get(stay.propertyId).defaultMedallionSku,
                        "property-stay-id", companion.propertyStayId,
                        "property-stay-start-date", State.XOS_DATE.format(stay.start),
                        "property-stay-destination-code", port,
                        "medallion-order-exists", Orders.medallionOrdered(journey.groupBasketId, companion)))));
            }
            JsonArray basketItems = new JsonArray();
            for (JsonObject line : Basket.lines(journey.groupBasketId)) {
                basketItems.add(obj("uiid", text(line, "guestId"), "line-item-id", text(line, "lineitemid")));
            }
            JsonArray orders = new JsonArray();
            for (JsonObject order : Orders.of(journey.groupBasketId)) {
                orders.add(obj("order-number", text(order, "orderNumber"), "order-date-time", text(order, "orderDateTime"),
                        "status", text(order, "status"), "total-amount", String.format("%.2f",
                                order.getAsJsonObject("totalWithTaxAndDiscounts").get("amount").getAsDouble())));
            }
            JsonObject address = State.ports.get(port);
            return json(200, obj("direct-to-guest", obj("eligible", journey.start.isAfter(LocalDateTime.now().plusDays(7))),
                    "direct-to-property", obj("eligible", address != null,
                            "destination-addresses", address == null ? new JsonArray() : arr(address)),
                    "guests", guests, "existing-basket-items", basketItems, "existing-orders", orders).toString());
        });
        route("GET", "/medallion-management/v1/available_shippable_country/?", call -> Accounts.known(call)
                ? json(200, obj("shippableCountries", arr(SHIPPABLE_COUNTRIES.toArray())).toString()) : status(401));
        // delivery to an address: a shippable country, no post-office box (the courier needs a
        // door), and the medallions there two days before the guest's ship stay begins
        route("POST", "/medallion-management/v2/shipping_options", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            State.Companion companion = State.companionByStay(String.valueOf(text(body, "propertyStayId")));
            String line1 = text(body, "shippingAddressLine1");
            String country = text(body, "shippingAddressCountry");
            if (!Accounts.known(call) || companion == null || line1 == null || country == null) {
                return status(Accounts.known(call) ? 400 : 401);
            }
            LocalDate start = LocalDate.now().plusDays(3);
            LocalDate end = start.plusDays("US".equalsIgnoreCase(country) ? 4 : 8);
            boolean eligible = SHIPPABLE_COUNTRIES.contains(country.toUpperCase())
                    && !line1.toUpperCase().replace(".", "").matches(".*\\bP ?O BOX\\b.*")
                    && !end.isAfter(companion.journey.stays.get(0).start.toLocalDate().minusDays(2));
            JsonObject directToGuest = eligible ? obj("eligible", true, "expectedDeliveryDate", end.toString(),
                    "expectedDeliveryStartDate", start.toString(), "expectedDeliveryEndDate", end.toString()) : obj("eligible", false);
            return json(200, obj("directToGuest", directToGuest).toString());
        });
        // every companion of the journey gets the catalogue's accessories and retail items
        route("GET", "/xos/products/medallionsaccessories/journeys/([^/]+)", call -> {
            State.Journey journey = State.journey(call.match.group(1));
            if (!Accounts.known(call) || journey == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonArray accessories = new JsonArray();
            JsonArray retail = new JsonArray();
            for (JsonElement element : State.products) {
                JsonObject product = element.getAsJsonObject();
                String kind = text(product, "kind");
                if (!"medallion".equals(kind)) {
                    JsonObject item = obj("retail".equals(kind) ? "product" : "product-category", text(product, "category"),
                            "product-type", text(product, "type"), "default-product", product.has("default"),
                            "ocean-sku", text(product, "sku"), "price", String.format("%.2f", product.get("price").getAsDouble()),
                            "currency", "USD", "images", arr(obj("src", text(product, "image"))), "sku-components", components(product));
                    ("retail".equals(kind) ? retail : accessories).add(item);
                }
            }
            JsonArray users = new JsonArray();
            for (State.Companion companion : journey.companions) {
                users.add(obj("userId", companion.guestId, "availableMedallionAccessories",
                        arr(obj("available-medallion-accessories", accessories, "available-retail-items", retail))));
            }
            return json(200, users.toString());
        });
        route("GET", "/v2/products/([^/]+)", call -> {
            JsonObject product = product(call.match.group(1));
            if (!Accounts.known(call) || product == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            return json(200, obj("id", text(product, "sku"), "displayName", text(product, "name"),
                    "images", arr(obj("src", text(product, "image"))),
                    "content", obj("sor", obj("skuComponents", components(product)))).toString());
        });
    }

    static State.Journey journeyOfBasket(String groupBasketId) {
        for (State.Journey journey : State.journeys) {
            if (journey.groupBasketId.equals(groupBasketId)) {
                return journey;
            }
        }
        return null;
    }

    /** The catalogue entry of a SKU, or null. */
    static JsonObject product(String sku) {
        for (JsonElement element : State.products) {
            if (element.getAsJsonObject().get("sku").getAsString().equalsIgnoreCase(sku)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SKU's components: strap colour (the case colour "ZZ", none), size and reserved option. */
    private static JsonArray components(JsonObject product) {
        JsonArray colour = product.getAsJsonArray("colour");
        JsonArray size = product.getAsJsonArray("size");
        JsonArray option = product.getAsJsonArray("option");
        return arr(obj("type", "medallionAccessoryStrapColor", "code", colour.get(0), "name", colour.get(1),
                        "additional-attributes", arr(obj("value", colour.get(2)))),
                obj("type", "medallionAccessoryCaseColor", "code", "ZZ", "name", "", "additional-attributes", arr(obj("value", "ZZ"))),
                obj("type", "medallionAccessorySize", "code", size.get(0), "name", size.get(1)),
                obj("type", "medallionAccessoryReserved", "code", option.get(0), "name", option.get(1)));
    }
}
