// Stand-in for the order services' store of the orders placed from a group basket, which the
// ordering status reads (Medallion): each order in the shape RetrieveOrderDetailsAsyncTask reads
// (model.medallion.orderdetails), its shipments with their line items.
package backend;

import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Orders {

    static final String CANCELLED = "CANCELLED";

    /** Every order placed, oldest first; "groupBasketId" names its basket. */
    private static final List<JsonObject> orders = new ArrayList<>();

    private Orders() {
    }

    static void install() {
        orders.clear();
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
}
