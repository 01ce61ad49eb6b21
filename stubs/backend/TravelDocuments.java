// Stand-in for the travel-document services the app calls (NetworkController, asynctasks.traveldocs):
// individualjourney (the immigration document types of a journey), travel-documents (a guest's saved
// documents per journey and type with their photos, the bulk passport list, saving a document and
// its photo, removing a document), the xi-api-gateway residency, dive-traveldoc-recommendation (the
// document types with their attributes, and validation) and the XOS journey recommendations.
// Documents live on the guest (State.Guest.travelDocuments, the service's JSON form plus the
// "journeyId" each is for). A journey's documents are valid when one of its recommended groups is
// on file, each document with every mandatory attribute of its type and an expiry after the sailing
// ends; State.travelDocumentsReady asks valid(), so the ocean-ready data follows what is on file.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.obj;
import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every route that install() registers reads or changes the same per-guest document list, and
 * document() returns the first entry whose id_type and journeyId both match. The save route
 * therefore replaces an earlier match rather than adding a second one.
 */
final class TravelDocuments {

    /** The document types: code, name, then attribute names, mandatory ones marked with "*". */
    private static final String[][] TYPES = {
            {"passport", "Passport", "*FIRST NAME", "MIDDLE NAME", "*LAST NAME", "*BIRTH DATE", "*GENDER",
                    "*NATIONALITY CODE", "*DOCUMENT ID NUMBER", "*DOCUMENT EXPIRATION DATE", "*DOCUMENT COUNTRY CODE", "DOCUMENT IMAGE"},
            {"birth_certificate", "U.S. Birth Certificate", "*FIRST NAME", "MIDDLE NAME", "*LAST NAME", "*BIRTH DATE", "*GENDER",
                    "*DOCUMENT ID NUMBER", "*DOCUMENT PLACE OF BIRTH", "*DOCUMENT STATE PROVINCE", "*DOCUMENT ISSUE DATE", "*DOCUMENT IMAGE"},
            {"govt_issued_picture_id_us", "Government Issued Photo ID", "*FIRST NAME", "*LAST NAME", "*BIRTH DATE", "*GENDER",
                    "*DOCUMENT ID NUMBER", "*DOCUMENT EXPIRATION DATE", "*DOCUMENT STATE PROVINCE", "*COUNTRY OF RESIDENCE CODE"},
            {"enhanced_id", "Enhanced ID", "*FIRST NAME", "*LAST NAME", "*BIRTH DATE", "*GENDER",
                    "*DOCUMENT ID NUMBER", "*DOCUMENT EXPIRATION DATE", "*DOCUMENT STATE PROVINCE"}};

    /** What a sailing from a U.S. port asks for: a passport, or a birth certificate with a photo ID. */
    private static final String[][] REQUIRED = {{"passport"}, {"birth_certificate", "govt_issued_picture_id_us"}};

    /** The document field that holds each attribute. */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        String[] pairs = {"FIRST NAME", "first_name", "MIDDLE NAME", "middle_name", "LAST NAME", "last_name",
                "BIRTH DATE", "birth_dt", "GENDER", "gender", "NATIONALITY CODE", "nationality_code",
                "DOCUMENT ID NUMBER", "id_num", "DOCUMENT EXPIRATION DATE", "id_expiration_dt",
                "DOCUMENT COUNTRY CODE", "id_country_code", "COUNTRY OF RESIDENCE CODE", "country_residence_code",
                "DOCUMENT PLACE OF BIRTH", "id_place_of_birth", "DOCUMENT STATE PROVINCE", "id_state_prov",
                "DOCUMENT ISSUE DATE", "id_issue_dt", "DOCUMENT AGENCY", "id_agency", "DOCUMENT IMAGE", "photo"};
        for (int i = 0; i < pairs.length; i += 2) {
            FIELDS.put(pairs[i], pairs[i + 1]);
        }
    }

    private TravelDocuments() {
    }

    static void install() {
        route("POST", "/v2/immigrationdocuments", call -> {
            JsonElement body = body(call);
            if (!Accounts.known(call)) {
                return status(401);
            } else if (!body.isJsonArray()) {
                return json(400, "{\"error\":\"a list of journey ids\"}");
            }
            JsonArray data = new JsonArray();
            for (JsonElement journeyId : body.getAsJsonArray()) {
                if (State.journey(journeyId.getAsString()) != null) {
                    JsonArray types = new JsonArray();
                    for (String[] group : REQUIRED) {
                        for (String code : group) {
                            types.add(obj("documentType", code));
                        }
                    }
                    data.add(obj("journeyId", journeyId.getAsString(), "immigrationDocuments", types));
                }
            }
            return json(200, obj("data", data).toString());
        });
        route("GET", "/v2/users/([^/]+)/journey/([^/]+)/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (!Accounts.known(call) || guest == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonArray documents = new JsonArray();
            JsonObject document = document(guest, call.match.group(2), call.match.group(3));
            if (document != null) {
                documents.add(document);
            }
            return json(200, obj("guestTravelDocument", obj("data", documents)).toString());
        });
        route("GET", "/v2/users/([^/]+)/bulk/passport", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (!Accounts.known(call) || guest == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            // the guest's passports on file for any sailing, one per passport number
            Map<String, JsonObject> passports = new LinkedHashMap<>();
            for (JsonObject document : guest.travelDocuments) {
                if ("passport".equals(text(document, "id_type"))) {
                    passports.put(text(document, "id_num"), document);
                }
            }
            JsonArray data = new JsonArray();
            passports.values().forEach(data::add);
            return json(200, obj("guestTravelDocument", obj("data", data)).toString());
        });
        route("PUT", "/v2/users/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            State.Journey journey = State.journey(String.valueOf(call.param("journeyId")));
            if (!Accounts.known(call) || guest == null || journey == null || journey.companion(guest.id) == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonElement body = body(call);
            String type = body.isJsonObject() ? text(body.getAsJsonObject(), "id_type") : null;
            if (type == null || type(type) == null) {
                return json(400, "{\"error\":\"a document of a known id_type\"}");
            }
            JsonObject document = body.getAsJsonObject();
            document.addProperty("journeyId", journey.id);
            JsonObject saved = document(guest, journey.id, type);
            if (saved != null) {
                // a document saved again keeps its photo until a new one is sent
                guest.travelDocuments.remove(saved);
                if (saved.has("photo")) {
                    document.add("photo", saved.get("photo"));
                }
            }
            guest.travelDocuments.add(document);
            return json(200, "{}");
        });
        route("PUT", "/v2/users/([^/]+)/([^/]+)/photo/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            JsonObject document = guest == null ? null : document(guest, call.param("journeyId"), call.match.group(2));
            if (!Accounts.known(call) || document == null) {
                return status(Accounts.known(call) ? 404 : 401);
            } else if (call.bytes.length == 0) {
                return json(400, "{\"error\":\"no image\"}");
            }
            document.add("photo", obj("data", Base64.getEncoder().encodeToString(call.bytes), "size", String.valueOf(call.bytes.length)));
            return json(200, "{}");
        });
        route("DELETE", "/v2/users/([^/]+)/([^/]+)/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            JsonObject document = guest == null ? null : document(guest, call.param("journeyId"), call.match.group(2));
            if (!Accounts.known(call) || document == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            guest.travelDocuments.remove(document);
            return status(204);
        });
        route("PUT", "/v1/users/([^/]+)/residencyInfo", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (!Accounts.known(call) || guest == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonElement body = body(call);
            String country = body.isJsonObject() ? text(body.getAsJsonObject(), "countryOfCitizenship") : null;
            if (country == null || !country.matches("[A-Z]{2}")) {
                return json(400, "{\"error\":\"countryOfCitizenship: a two-letter country code\"}");
            }
            guest.citizenship = country;
            return json(200, "{}");
        });
        route("GET", "/api/v1/tdrs/documents", call -> {
            if (!Accounts.known(call)) {
                return status(401);
            }
            JsonArray types = new JsonArray();
            for (String[] type : TYPES) {
                JsonArray attributes = new JsonArray();
                for (int i = 2; i < type.length; i++) {
                    attributes.add(obj("name", type[i].replace("*", ""), "mandatory", type[i].startsWith("*")));
                }
                types.add(obj("code", type[0], "name", type[1], "travelDocumentAttributes", attributes));
            }
            return json(200, types.toString());
        });
        route("GET", "/api/v1/traveldoc/validate/guest/([^/]+)/journeys/([^/]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            State.Journey journey = State.journey(call.match.group(2));
            if (!Accounts.known(call) || guest == null || journey == null || journey.companion(guest.id) == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            return json(200, obj("result", valid(guest, journey)).toString());
        });
        route("GET", "/xos/journeys/([^/]+)/traveldoc/recommendations", call -> {
            if (!Accounts.known(call) || State.journey(call.match.group(1)) == null) {
                return status(Accounts.known(call) ? 404 : 401);
            }
            JsonArray or = new JsonArray();
            JsonArray documents = new JsonArray();
            for (String[] group : REQUIRED) {
                JsonArray and = new JsonArray();
                for (String code : group) {
                    and.add(type(code)[1]);
                    documents.add(obj("id", String.valueOf(documents.size() + 1), "code", code, "name", type(code)[1],
                            "description", type(code)[1], "apis-document-type", code.substring(0, 1).toUpperCase()));
                }
                or.add(obj("and", and));
            }
            return json(200, obj("common-journey-recommendation", obj("or", or), "documents", documents).toString());
        });
    }

    /** Whether one of the journey's recommended groups of documents is on file and valid. */
    static boolean valid(State.Guest guest, State.Journey journey) {
        for (String[] group : REQUIRED) {
            boolean onFile = true;
            for (String code : group) {
                onFile &= valid(document(guest, journey.id, code), journey);
            }
            if (onFile) {
                return true;
            }
        }
        return false;
    }

    /** Every mandatory attribute of its type given, and an expiry (when it has one) after the sailing ends. */
    private static boolean valid(JsonObject document, State.Journey journey) {
        if (document == null) {
            return false;
        }
        String[] type = type(text(document, "id_type"));
        for (int i = 2; i < type.length; i++) {
            JsonElement value = document.get(FIELDS.get(type[i].replace("*", "")));
            if (type[i].startsWith("*") && (value == null || value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().isEmpty())) {
                return false;
            }
        }
        String expiry = text(document, "id_expiration_dt");
        try {
            return expiry == null || expiry.isEmpty() || LocalDate.parse(expiry).isAfter(journey.end.toLocalDate());
        } catch (RuntimeException unreadable) {
            return false;
        }
    }

    /** The body as JSON; JSON null when it is not JSON. */
    private static JsonElement body(BackendServer.Call call) {
        try {
            return JsonParser.parseString(call.body);
        } catch (RuntimeException notJson) {
            return JsonNull.INSTANCE;
        }
    }

    private static String[] type(String code) {
        for (String[] type : TYPES) {
            if (type[0].equals(code)) {
                return type;
            }
        }
        return null;
    }

    /** The guest's document of this type for the journey, or null. */
    private static JsonObject document(State.Guest guest, String journeyId, String code) {
        for (JsonObject document : guest.travelDocuments) {
            if (code.equals(text(document, "id_type")) && String.valueOf(journeyId).equals(text(document, "journeyId"))) {
                return document;
            }
        }
        return null;
    }
}
