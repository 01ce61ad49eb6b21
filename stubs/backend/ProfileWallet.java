// Stand-in for the payment-card services of the Ocean profile (activity.profile.PaymentMethodActivity
// and AddPaymentProfileActivity, asynctasks.profile): beside the wallet itself (Wallet answers its
// read, in the data.paymentMethods.data.paymentMethods form), its preferred payment method, the
// removal of a payment method with its audit record, the token gateway's RSA public key, and the
// tokenized payment method the app adds with the card number and expiry encrypted under that key
// (utils.RSAEncryption: RSA/ECB/PKCS1Padding, Base64 text). A key pair is made on every start; the
// card number is decrypted here and only its first six and last four digits are kept. The wallet is
// State.Guest.paymentMethods, shared with the checkout's wallet calls.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.obj;
import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;

final class ProfileWallet {

    private static KeyPair keys;

    private ProfileWallet() {
    }

    static void install() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        route("PUT", "/v2/wallet/([^/]+)/preferredpaymentmethod", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonObject body = Profile.object(call.body);
            JsonObject method = body == null ? null : method(guest, text(body, "pmid"));
            if (body == null || !body.has("auditHistory") || text(body.getAsJsonObject("auditHistory"), "actingUser") == null) {
                return json(400, "{\"error\":\"pmid and auditHistory expected\"}");
            } else if (method == null) {
                return status(404);
            }
            for (JsonObject saved : guest.paymentMethods) {
                saved.addProperty("isDefault", saved == method);
            }
            return json(200, method.toString());
        });
        route("DELETE", "/v2/wallet/([^/]+)/paymentmethod/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonObject audit = Profile.object(call.body);
            JsonObject method = method(guest, call.match.group(2));
            if (audit == null || text(audit, "actingUser") == null || !"delete".equals(text(audit, "actionType"))) {
                return json(400, "{\"error\":\"audit record of the delete expected\"}");
            } else if (method == null) {
                return status(404);
            }
            guest.paymentMethods.remove(method);
            return status(204);
        });
        route("GET", "/v2/tokengateway/publickey/", call -> {
            if (Accounts.user(call) == null) {
                return status(401);
            }
            String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
            return json(200, obj("data", obj("publicKey", pem)).toString());
        });
        route("POST", "/v2/wallet/([^/]+)/tokenizedpaymentmethod", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonObject body = Profile.object(call.body);
            JsonObject card = body == null || !body.has("creditOrDebitCardDetails") ? new JsonObject() : body.getAsJsonObject("creditOrDebitCardDetails");
            String pan = decrypt(text(card, "pan"));
            String expiry = decrypt(text(card, "encryptedExpiryDate"));
            if (body == null || !"CreditOrDebitCard".equals(text(body, "paymentMethodType")) || !body.has("auditRecord")
                    || pan == null || !pan.matches("\\d{12,19}") || expiry == null || !expiry.matches("\\d{3,6}")
                    || !card.has("expiryMonth") || !card.has("expiryYear")) {
                return json(400, "{\"error\":\"card details expected\"}");
            }
            JsonObject method = obj("pmid", "PM-" + UUID.randomUUID().toString().substring(0, 8), "uiid", guest.id,
                    "paymentMethodType", text(body, "paymentMethodType"), "isDefault", guest.paymentMethods.isEmpty(),
                    "creditOrDebitCardDetails", obj("cardholderName", text(card, "cardholderName"),
                            "panInitialDigits", pan.substring(0, 6), "panFinalDigits", pan.substring(pan.length() - 4),
                            "expiryMonth", text(card, "expiryMonth"), "expiryYear", text(card, "expiryYear"),
                            "cardType", "CREDIT", "cardIssuer", issuer(pan), "billingAddress", card.get("billingAddress")));
            guest.paymentMethods.add(method);
            return json(201, obj("pmid", text(method, "pmid")).toString());
        });
    }

    private static JsonObject method(State.Guest guest, String pmid) {
        for (JsonObject method : guest.paymentMethods) {
            if (text(method, "pmid").equals(pmid)) {
                return method;
            }
        }
        return null;
    }

    /** The plain text of a value RSAEncryption made with this server's public key, or null. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String issuer(String pan) {
        if (pan.startsWith("4")) {
            return "VISA";
        } else if (pan.matches("5[1-5].*|2[2-7].*")) {
            return "MASTERCARD";
        } else if (pan.matches("3[47].*")) {
            return "AMEX";
        }
        return pan.startsWith("6") ? "DISCOVER" : "CARD";
    }
}
