// Stand-in for the services behind a guest's own ocean-ready tasks (see NetworkController and
// asynctasks.securityphoto/profilephoto/pin/healthquestions): the XOS photo upload (multipart, one
// part named "file", as NetworkManager.makeImagePostRequest sends it), the iam-task-services
// identity PUT of the medallion PIN and its "isSet" query, and the XOS PUT of a property stay's
// health answers. What is saved lands in State (Guest.photos, Guest.pin, Companion.healthResponses),
// so the reads in Journeys (photo GET, health GET, ocean-ready group, XOS document) return it.
package backend;

import static backend.BackendServer.Reply.json;
import static backend.BackendServer.Reply.status;
import static backend.BackendServer.route;
import static backend.State.obj;
import static backend.State.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class GuestTasks {

    private static final String BAD_REQUEST = "{\"reason\":\"Bad Request\"}";

    private GuestTasks() {
    }

    static void install() {
        route("POST", "/xos/users/([^/]+)/photos/(security|profile)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            byte[] photo = part(call, "file");
            if (photo == null || photo.length == 0) {
                return json(400, BAD_REQUEST);
            }
            guest.photos.put(call.match.group(2), photo);
            return status(200);
        });
        route("PUT", "/v1/json/identity/users/([^/@]+)", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || !"OCEAN_GUESTS".equals(call.headers.getFirst("realm"))) {
                return status(Accounts.user(call) == null ? 401 : 400);
            } else if (guest == null) {
                return json(404, "{\"reason\":\"Not Found\"}");
            }
            JsonObject body = object(call.body);
            String pin = body == null ? null : text(body, "medallionPIN");
            if (pin == null || !pin.matches("[0-9]+")) {
                return json(400, BAD_REQUEST);
            }
            guest.pin = pin;
            return json(200, "{}");
        });
        route("POST", "/v1/json/identity/users/([^/]+)/isSet", call -> {
            State.Guest guest = State.guests.get(call.match.group(1));
            if (Accounts.user(call) == null || guest == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonObject body = object(call.body);
            if (body == null || !body.has("attributes") || !body.get("attributes").isJsonArray()) {
                return json(400, BAD_REQUEST);
            }
            JsonObject set = new JsonObject();
            for (JsonElement attribute : body.getAsJsonArray("attributes")) {
                set.addProperty(attribute.getAsString(), "medallionPIN".equals(attribute.getAsString()) && guest.pin != null);
            }
            return json(200, set.toString());
        });
        route("PUT", "/xos/journeys/propertystays/([^/]+)/healthstatus", call -> {
            State.Companion companion = State.companionByStay(call.match.group(1));
            if (Accounts.user(call) == null || companion == null) {
                return status(Accounts.user(call) == null ? 401 : 404);
            }
            JsonArray answers = answers(object(call.body));
            if (answers == null) {
                return json(400, BAD_REQUEST);
            }
            companion.healthResponses = answers;
            return status(204);
        });
    }

    /** {"health-responses":[{"question":"0","response":true}, ...]} as stored answers, or null when malformed. */
    private static JsonArray answers(JsonObject body) {
        if (body == null || !body.has("health-responses") || !body.get("health-responses").isJsonArray()) {
            return null;
        }
        JsonArray answers = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("health-responses")) {
            JsonObject answer = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            String question = text(answer, "question");
            String response = text(answer, "response");
            if (question == null || !question.matches("[0-9]+") || !("true".equals(response) || "false".equals(response))) {
                return null;
            }
            answers.add(obj("question", Integer.parseInt(question), "response", Boolean.parseBoolean(response)));
        }
        return answers;
    }

    private static JsonObject object(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The content of the multipart/form-data part of this name, or null. */
    private static byte[] part(BackendServer.Call call, String name) {
        String type = String.valueOf(call.headers.getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // with a line break in front, every delimiter (the first too) reads CRLF--boundary
        byte[] body = new byte[call.bytes.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(call.bytes, 0, body, 2, call.bytes.length);
        int next = indexOf(body, delimiter, 0);
        while (next >= 0) {
            int headers = next + delimiter.length + 2;
            int content = indexOf(body, separator, headers);
            int end = content < 0 ? -1 : indexOf(body, delimiter, content + separator.length);
            if (end < 0) {
                return null;
            }
            String partHeaders = new String(body, headers, content - headers, StandardCharsets.ISO_8859_1);
            if (partHeaders.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, content + separator.length, end);
            }
            next = end;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
