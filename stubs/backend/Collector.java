// Stand-in for the clickstream collector that com.belmenia.clickstream posts its events to
// (https://clickstream-<env>.ocean.example:8443/events, see EnvEnum and ServiceAPIConstants).
// It keeps each event body it accepts, answers 204 as the client expects, and refuses (400) a body
// that is not a JSON object with a non-empty "events" array. GET /events returns the kept bodies
// as a JSON array; a test reads them through events().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class Collector {

    private static final List<String> events = new ArrayList<>();

    private Collector() {
    }

    static void install() {
        synchronized (events) {
            events.clear();
        }
        BackendServer.route("POST", "/events", call -> {
            if (!isEventBody(call.body)) {
                return BackendServer.Reply.json(400, "{\"error\":\"expected an object with events\"}");
            }
            synchronized (events) {
                events.add(call.body);
            }
            return BackendServer.Reply.status(204);
        });
        BackendServer.route("GET", "/events", call -> {
            JsonArray kept = new JsonArray();
            for (String event : events()) {
                kept.add(JsonParser.parseString(event));
            }
            return BackendServer.Reply.json(200, kept.toString());
        });
    }

    /** The bodies accepted since the server started, oldest first. */
    public static List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static boolean isEventBody(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() && json.getAsJsonObject().has("events")
                    && json.getAsJsonObject().get("events").isJsonArray()
                    && json.getAsJsonObject().getAsJsonArray("events").size() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
