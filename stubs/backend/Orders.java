// Stand-in for the order services (commercefacade order submission, omfacade order details and
// shipment cancellation; NetworkController.callCheckoutOrderAPI, callGetOrderDetailsApi,
// callCancelShipmentAPI): submitting the group basket (named under "guestId", as the app sends it)
// turns its lines into an order, IN_PROGRESS, with one shipment per delivery address and kind
// (medallions are made to order, accessories ship from stock), each INVENTORY_ASSIGNED until it is
// cancelled, and empties the basket. A basket with something to pay needs its card (cart payment)
// first. The order is kept in the shape RetrieveOrderDetailsAsyncTask reads (model.medallion.orderdetails);
// a shipment can be cancelled while the order is in progress and the shipment's inventory is
// assigned, and the order is cancelled with its last shipment.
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

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps placed orders in a static list that install clears. Submitting a group basket (its id sent
 * as "guestId") answers 409 when it has no lines, and 402 when the taxed total is above zero
 * without a saved card. Otherwise it stores the order, clears the lines list and drops the
 * basket's payment. Lines are grouped into one shipment per address id and medallion-or-accessory
 * kind, and orders are numbered from 100001 by list size. Cancelling a shipment needs a reason and
 * a user id, and works only while the order is IN_PROGRESS and the shipment INVENTORY_ASSIGNED;
 * the order turns CANCELLED when every shipment is.
 */
final class Orders {

    static final String IN_PROGRESS = "IN_PROGRESS";
    static final String INVENTORY_ASSIGNED = "INVENTORY_ASSIGNED";
    static final String CANCELLED = "CANCELLED";

    /** Every order placed, oldest first; "groupBasketId" names its basket. */
    private static final List<JsonObject> orders = new ArrayList<>();

    private Orders() {
    }

    static void install() {
        orders.clear();
        route("POST", "/v1/basket/oceanready/order", call -> {
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            State.Journey journey = Medallion.journeyOfBasket(text(body, "guestId"));
            if (Accounts.user(call) == null || journey == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            List<JsonObject> lines = Basket.lines(journey.groupBasketId);
            String pmid = Basket.payments.get(journey.groupBasketId);
            if (lines.isEmpty()) {
                return json(409, obj("error", "the basket is empty").toString());
            }
            JsonObject order = order(journey, lines, pmid);
            if (order.getAsJsonObject("totalWithTaxAndDiscounts").get("amount").getAsDouble() > 0 && pmid == null) {
                return json(402, obj("error", "the basket has no payment").toString());
            }
            orders.add(order);
            lines.clear();
            Basket.payments.remove(journey.groupBasketId);
            return json(200, obj("orderNumber", text(order, "orderNumber"), "orderStatus", text(order, "status")).toString());
        });
        route("GET", "/v1/orders/order/([^/]+)", call -> {
            JsonObject order = byNumber(call.match.group(1));
            if (!Accounts.known(call) || order == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            return json(200, order.toString());
        });
        route("DELETE", "/v1/orders/order/shipment/([^/]+)", call -> {
            JsonObject body = call.body.isEmpty() ? new JsonObject() : JsonParser.parseString(call.body).getAsJsonObject();
            if (Accounts.user(call) == null || text(body, "cancellationReason") == null || text(body, "cancellingUserUIID") == null) {
                return status(Accounts.user(call) == null ? 401 : 400);
            }
            for (JsonObject order : orders) {
                for (JsonElement element : order.getAsJsonArray("shipmentsList")) {
                    JsonObject shipment = element.getAsJsonObject();
                    if (call.match.group(1).equals(text(shipment, "shipmentID"))) {
                        if (!IN_PROGRESS.equals(text(order, "status")) || !INVENTORY_ASSIGNED.equals(text(shipment, "shipmentStatus"))) {
                            return json(409, obj("error", "the shipment can no longer be cancelled").toString());
                        }
                        shipment.addProperty("shipmentStatus", CANCELLED);
                        boolean all = true;
                        for (JsonElement other : order.getAsJsonArray("shipmentsList")) {
                            all &= CANCELLED.equals(text(other.getAsJsonObject(), "shipmentStatus"));
                        }
                        if (all) {
                            order.addProperty("status", CANCELLED);
                        }
                        return status(204);
                    }
                }
            }
            return status(404);
        });
    }

    /** The orders of a group basket, oldest first. */
    static List<JsonObject> of(String groupBasketId) {
        List<JsonObject> theirs = new ArrayList<>();
        for (JsonObject order : orders) {
            if (groupBasketId.equals(text(order, "groupBasketId"))) {
                theirs.add(order);
            }
        }
        return theirs;
    }

    /** Whether a shipment not cancelled holds the companion's medallion for its ship stay. */
    static boolean medallionOrdered(String groupBasketId, State.Companion companion) {
        for (JsonObject order : of(groupBasketId)) {
            for (JsonElement shipment : order.getAsJsonArray("shipmentsList")) {
                if (!CANCELLED.equals(text(shipment.getAsJsonObject(), "shipmentStatus"))) {
                    for (JsonElement item : shipment.getAsJsonObject().getAsJsonArray("lineItemsList")) {
                        JsonArray meta = item.getAsJsonObject().getAsJsonArray("metaDataList");
                        // Relies on order() writing metaDataList with guestId at index 0 and
                        // propertyStayId at index 1.
                        if ("Medallion".equals(text(item.getAsJsonObject(), "productType"))
                                && companion.guestId.equals(text(meta.get(0).getAsJsonObject(), "value"))
                                && companion.propertyStayId.equals(text(meta.get(1).getAsJsonObject(), "value"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static JsonObject byNumber(String orderNumber) {
        for (JsonObject order : orders) {
            if (orderNumber.equals(text(order, "orderNumber"))) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject order(State.Journey journey, List<JsonObject> lines, String pmid) {
        Map<String, JsonObject> shipments = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject line : lines) {
            JsonObject product = Medallion.product(text(line, "sku"));
            boolean medallion = "medallion".equals(text(product, "kind"));
            String key = text(line, "shippingAddressId") + (medallion ? "/medallions" : "/accessories");
            JsonObject shipment = shipments.get(key);
            if (shipment == null) {
                JsonObject address = address(text(line, "shippingAddressId"));
                shipment = obj("shipmentID", "SH-" + UUID.randomUUID().toString().substring(0, 8), "shipmentStatus", INVENTORY_ASSIGNED,
                        "crewID", "", "subTotal", amount(0), "subTotalWithoutTax", amount(0), "totalSalesTax", amount(0),
                        "totalVat", amount(0), "totalGst", amount(0), "totalDuty", amount(0),
                        "requestedDeliveryAddress", obj("portCode", address == null ? null : text(address, "pickupPort"),
                                "address", address == null ? null : obj("streetAddress", text(address, "street"),
                                        "locality", text(address, "city"), "postalCode", text(address, "zipCode"))),
                        "lineItemsList", new JsonArray());
                shipments.put(key, shipment);
            }
            double price = product.get("price").getAsDouble();
            double amount = price * line.get("quantity").getAsInt();
            double tax = Math.round(amount * Basket.SALES_TAX * 100) / 100.0;
            add(shipment, "subTotalWithoutTax", amount);
            add(shipment, "totalSalesTax", tax);
            add(shipment, "subTotal", amount + tax);
            total += amount + tax;
            shipment.getAsJsonArray("lineItemsList").add(obj("lineItemID", text(line, "lineitemid"), "skuCode", text(product, "sku"),
                    "skuDisplayName", text(product, "name"), "productType", medallion ? "Medallion" : text(product, "category"),
                    "quantity", line.get("quantity"), "purchasePrice", amount(price), "totalWithoutTax", amount(amount),
                    "metaDataList", arr(obj("key", "guestId", "value", text(line, "guestId")),
                            obj("key", "propertyStayId", "value", text(line, "propertyStayId")))));
        }
        JsonArray shipmentsList = new JsonArray();
        shipments.values().forEach(shipmentsList::add);
        return obj("orderNumber", String.valueOf(100001 + orders.size()), "orderDateTime", State.XOS_DATE.format(LocalDateTime.now()),
                "status", IN_PROGRESS, "groupBasketId", journey.groupBasketId,
                "metaDataList", arr(obj("key", "cart.pmid", "value", pmid), obj("key", "journeyId", "value", journey.id)),
                "shipmentsList", shipmentsList, "totalWithTaxAndDiscounts", amount(Math.round(total * 100) / 100.0),
                "shippingTotal", amount(0));
    }

    /** A saved shipping address of any guest, by its id, or null. */
    private static JsonObject address(String shippingAddressId) {
        for (State.Guest guest : State.guests.values()) {
            for (JsonObject address : guest.shippingAddresses) {
                if (String.valueOf(shippingAddressId).equals(text(address, "shippingAddressId"))) {
                    return address;
                }
            }
        }
        return null;
    }

    private static JsonObject amount(double amount) {
        return obj("amount", amount);
    }

    private static void add(JsonObject shipment, String total, double amount) {
        double sum = shipment.getAsJsonObject(total).get("amount").getAsDouble() + amount;
        shipment.add(total, amount(Math.round(sum * 100) / 100.0));
    }
}
