// Stand-in for the commerce services of a journey's group basket (commercefacade and the
// xi-api-gateway's medallion addresses, called from NetworkController and asynctasks.medallion):
// the guests' saved shipping addresses, the guest-profile shipping address POST (the path names the
// group basket; the address is saved on the signed-in guest), the basket's line items (POST of the
// LineItem that utils.LineItemUtility builds, DELETE of one line), the basket GET that
// GetBasketAsyncTask parses (with 7 % sales tax when asked for), clearing the basket, and the card
// (pmid of the purchaser's wallet) the basket is paid with. Lines live here per group basket.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Basket {

    static final double SALES_TAX = 0.07;

    /** Group basket id to its lines {lineitemid, sku, guestId, journeyId, propertyStayId, shippingAddressId, expectedDeliveryDate, quantity}. */
    private static final Map<String, List<JsonObject>> baskets = new HashMap<>();
    /** Group basket id to the pmid of the card it is paid with. */
    static final Map<String, String> payments = new HashMap<>();

    private Basket() {
    }

    static void install() {
        baskets.clear();
        payments.clear();
        route("POST", "/v1/medallion/shippingaddresses", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            if (!Accounts.known(call) || !body.has("userIds")) {
                return status(Accounts.known(call) ? 400 : 401);
            }
            JsonArray addresses = new JsonArray();
            for (JsonElement userId : body.getAsJsonArray("userIds")) {
                State.Guest guest = State.guests.get(userId.getAsString());
                if (guest != null) {
                    guest.shippingAddresses.forEach(addresses::add);
                }
            }
            return json(200, addresses.toString());
        });
        route("POST", "/v1/guestprofile/([^/]+)/shippingaddresses", call -> {
            JsonObject address = JsonParser.parseString(call.body).getAsJsonObject();
            State.Guest guest = State.guests.get(String.valueOf(Accounts.user(call)));
            State.Journey journey = Medallion.journeyOfBasket(call.match.group(1));
            if (guest == null || journey == null) {
                return status(guest == null ? 401 : 404);
            }
            for (String field : new String[] {"country", "street", "city", "zipCode", "givenName", "familyName"}) {
                if (text(address, field) == null || text(address, field).trim().isEmpty()) {
                    return json(400, obj("error", field + " is required").toString());
                }
            }
            for (JsonObject saved : guest.shippingAddresses) {
                if (sameAddress(saved, address)) {
                    address.entrySet().forEach(field -> saved.add(field.getKey(), field.getValue()));
                    return json(200, obj("addressId", text(saved, "shippingAddressId")).toString());
                }
            }
            address.addProperty("shippingAddressId", "SA-" + UUID.randomUUID().toString().substring(0, 8));
            guest.shippingAddresses.add(address);
            return json(200, obj("addressId", text(address, "shippingAddressId")).toString());
        });
        route("POST", "/v1/basket/oceanready/lineitems", call -> {
            JsonObject item = JsonParser.parseString(call.body).getAsJsonObject();
            State.Journey journey = Medallion.journeyOfBasket(text(item, "basketOwnerId"));
            if (Accounts.user(call) == null || journey == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            List<JsonObject> added = new ArrayList<>();
            for (JsonElement info : item.has("groupInfo") ? item.getAsJsonArray("groupInfo") : new JsonArray()) {
                for (JsonElement element : info.getAsJsonObject().getAsJsonArray("group")) {
                    JsonObject group = element.getAsJsonObject();
                    State.Companion companion = journey.companion(String.valueOf(text(group, "guestId")));
                    if (companion == null || Medallion.product(String.valueOf(text(group, "sku"))) == null
                            || text(group, "shippingAddressId") == null || !group.has("quantity") || group.get("quantity").getAsInt() < 1) {
                        return json(400, obj("error", "unknown guest, product or shipping address").toString());
                    }
                    added.add(obj("lineitemid", "LI-" + UUID.randomUUID().toString().substring(0, 8),
                            "sku", Medallion.product(text(group, "sku")).get("sku"), "guestId", companion.guestId, "journeyId", journey.id,
                            "propertyStayId", text(group, "propertyStayId"), "shippingAddressId", text(group, "shippingAddressId"),
                            "expectedDeliveryDate", text(group, "expectedDeliveryDate"), "quantity", group.get("quantity").getAsInt()));
                }
            }
            if (added.isEmpty()) {
                return json(400, obj("error", "no line items").toString());
            }
            lines(journey.groupBasketId).addAll(added);
            JsonArray ids = new JsonArray();
            added.forEach(line -> ids.add(line.get("lineitemid")));
            return json(200, obj("lineItemIds", ids).toString());
        });
        route("DELETE", "/v1/basket/oceanready/lineitem/([^/]+)/([^/]+)", call -> {
            if (!Accounts.known(call)) {
                return status(401);
            }
            boolean removed = lines(call.match.group(2)).removeIf(line -> call.match.group(1).equals(text(line, "lineitemid")));
            return status(removed ? 204 : 404);
        });
        route("GET", "/v1/basket/oceanready/([^/]+)", call -> {
            State.Journey journey = Medallion.journeyOfBasket(call.match.group(1));
            if (!Accounts.known(call) || journey == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonArray items = new JsonArray();
            double subtotal = 0;
            for (JsonObject line : lines(journey.groupBasketId)) {
                JsonObject product = Medallion.product(text(line, "sku"));
                double amount = product.get("price").getAsDouble() * line.get("quantity").getAsInt();
                subtotal += amount;
                items.add(obj("lineitemid", text(line, "lineitemid"), "lineItemName", text(product, "type"),
                        "displayName", text(product, "name"), "code", text(product, "sku"),
                        "productType", "medallion".equals(text(product, "kind")) ? "Medallion" : text(product, "category"), "display", true,
                        "metadata", arr(obj("deliveryGuestIds", text(line, "guestId"), "journeyId", text(line, "journeyId"),
                                "propertyStayId", text(line, "propertyStayId"), "specialOccasionFlag", "false", "giftItem", "false")),
                        "total", money(amount), "price", obj("listPrice", money(product.get("price").getAsDouble()),
                                "purchasePrice", money(product.get("price").getAsDouble()))));
            }
            JsonObject basket = obj("basketId", journey.groupBasketId, "lineItems", items,
                    "subtotal", obj("cost", money(subtotal)), "shippingTotal", money(0));
            if ("true".equals(call.param("getTax"))) {
                double tax = Math.round(subtotal * SALES_TAX * 100) / 100.0;
                basket.add("order", obj("orderTotal", obj("cost", money(subtotal + tax)), "salesTaxTotal", money(tax),
                        "vatTotal", money(0), "gstTotal", money(0), "dutyTotal", money(0)));
            }
            return json(200, basket.toString());
        });
        route("DELETE", "/v1/basket/oceanready/([^/]+)", call -> {
            if (!Accounts.known(call) || Medallion.journeyOfBasket(call.match.group(1)) == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            lines(call.match.group(1)).clear();
            payments.remove(call.match.group(1));
            return status(204);
        });
        // the card must be in the purchaser's wallet, and the purchaser is the signed-in guest
        route("PUT", "/v1/basket/oceanready/cartpayment", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            State.Guest purchaser = State.guests.get(String.valueOf(Accounts.user(call)));
            State.Journey journey = Medallion.journeyOfBasket(text(body, "basketOwnerId"));
            if (purchaser == null || journey == null) {
                return status(purchaser == null ? 401 : 404);
            }
            if (!purchaser.id.equals(text(body, "purchaserId")) || Wallet.card(purchaser, text(body, "pmid")) == null) {
                return json(400, obj("error", "the card is not in the purchaser's wallet").toString());
            }
            payments.put(journey.groupBasketId, text(body, "pmid"));
            return json(200, obj("basketOwnerId", journey.groupBasketId, "pmid", text(body, "pmid")).toString());
        });
    }

    /** The lines of a group basket (a new, empty basket for an id not seen yet). */
    static List<JsonObject> lines(String groupBasketId) {
        return baskets.computeIfAbsent(groupBasketId, id -> new ArrayList<>());
    }

    /** {currency, amount, display} in US dollars. */
    static JsonObject money(double amount) {
        return obj("currency", "USD", "amount", amount, "display", String.format("$%.2f", amount));
    }

    /** The same place: street, city, postcode, country and pickup port. */
    private static boolean sameAddress(JsonObject one, JsonObject other) {
        for (String field : new String[] {"street", "city", "zipCode", "country", "pickupPort"}) {
            if (!String.valueOf(text(one, field)).equalsIgnoreCase(String.valueOf(text(other, field)))) {
                return false;
            }
        }
        return true;
    }
}
