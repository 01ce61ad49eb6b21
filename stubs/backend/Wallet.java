// Stand-in for the payment services (paymentmethodmanagement, tokengateway) and the card gateway's
// session: a guest's wallet of payment cards (State.Guest.paymentMethods, in the shape both
// RetrievePaymentMethodAsyncTask and model.profile.paymentmethods.ProfilePaymentMethods read), the
// Mastercard session the app opens for a new card (GetMastercardSessionAsyncTask), the gateway's
// session update that the gateway stand-in (com.mastercard.gateway.android.sdk.Gateway) sends with
// the card (only the masked number, brand and expiry are kept; the security code is dropped), and
// the tokenized payment method POST that adds the session's card to the guest's wallet
// (AddPaymentActivity). It takes no money; a card is only stored.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.obj;
import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Wallet {

    static final String MERCHANT = "OCEANREADY01";
    static final String API_VERSION = "57";

    /** Session id to {guestId, card (once the gateway has updated the session)}. */
    private static final Map<String, JsonObject> sessions = new HashMap<>();

    private Wallet() {
    }

    static void install() {
        sessions.clear();
        route("GET", "/v2/wallet/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (!Accounts.known(call) || guest == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonArray methods = new JsonArray();
            guest.paymentMethods.forEach(methods::add);
            return json(200, obj("data", obj("paymentMethods", obj("data", obj("paymentMethods", methods)))).toString());
        });
        route("GET", "/v2/tokengateway/mastercard/session", call -> {
            if (Accounts.user(call) == null) {
                return status(401);
            }
            String id = "SESSION" + UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase();
            sessions.put(id, obj("guestId", Accounts.user(call)));
            return json(200, obj("data", obj("session", obj("id", id), "merchant", MERCHANT,
                    "apiVersion", API_VERSION, "region", "NORTH_AMERICA")).toString());
        });
        // the gateway's side: the card goes to the session, never to the app's services
        route("PUT", "/api/rest/version/([^/]+)/merchant/([^/]+)/session/([^/]+)", call -> {
            JsonObject session = sessions.get(call.match.group(3));
            if (session == null || !MERCHANT.equals(call.match.group(2))) {
                return json(404, obj("result", "ERROR", "error", obj("cause", "INVALID_REQUEST")).toString());
            }
            JsonObject card = JsonParser.parseString(call.body).getAsJsonObject().getAsJsonObject("sourceOfFunds")
                    .getAsJsonObject("provided").getAsJsonObject("card");
            String number = text(card, "number");
            JsonObject expiry = card.getAsJsonObject("expiry");
            session.add("card", obj("panInitialDigits", number.substring(0, 6), "panFinalDigits", number.substring(number.length() - 4),
                    "cardIssuer", brand(number), "cardType", "credit", "expiryMonth", String.format("%02d", Integer.parseInt(text(expiry, "month"))),
                    "expiryYear", text(expiry, "year").length() == 2 ? "20" + text(expiry, "year") : text(expiry, "year")));
            return json(200, obj("session", obj("id", call.match.group(3), "updateStatus", "SUCCESS"), "version", call.match.group(1)).toString());
        });
        route("POST", "/v2/wallet/([^/]+)/mc_tokenizedpaymentmethod", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null || !guest.id.equals(Accounts.user(call))) {
                return status(Accounts.user(call) == null ? 401 : 403);
            }
            JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
            JsonObject session = sessions.get(String.valueOf(text(body, "sessionId")));
            JsonObject billing = body.has("creditOrDebitCardDetails")
                    ? body.getAsJsonObject("creditOrDebitCardDetails").getAsJsonObject("billingAddress") : null;
            if (session == null || !session.has("card") || !body.get("sessionUpdated").getAsBoolean()
                    || !guest.id.equals(text(session, "guestId"))) {
                return json(400, obj("error", "the session holds no card").toString());
            }
            for (String field : new String[] {"lineOne", "city", "postalCode", "country"}) {
                if (billing == null || text(billing, field) == null || text(billing, field).trim().isEmpty()) {
                    return json(400, obj("error", "billing address " + field + " is required").toString());
                }
            }
            sessions.remove(text(body, "sessionId"));
            JsonObject details = session.getAsJsonObject("card");
            details.addProperty("cardholderName", text(body, "cardholderName"));
            details.add("billingAddress", billing);
            String pmid = "PM-" + UUID.randomUUID().toString().substring(0, 8);
            guest.paymentMethods.add(obj("paymentMethodType", "CreditOrDebitCard", "pmid", pmid, "uiid", guest.id,
                    "isDefault", guest.paymentMethods.isEmpty(), "creditOrDebitCardDetails", details));
            return json(201, obj("pmid", pmid).toString());
        });
    }

    /** The guest's card with this pmid, or null. */
    static JsonObject card(State.Guest guest, String pmid) {
        for (JsonObject method : guest.paymentMethods) {
            if (method.get("pmid").getAsString().equals(pmid)) {
                return method;
            }
        }
        return null;
    }

    /** The card brand by its first digits. */
    private static String brand(String number) {
        return number.startsWith("4") ? "visa" : number.matches("5[1-5].*|2[2-7].*") ? "mastercard"
                : number.matches("3[47].*") ? "amex" : number.startsWith("6") ? "discover" : "card";
    }
}
