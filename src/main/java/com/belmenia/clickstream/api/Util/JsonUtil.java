/*
 * Turns clickstream event data into JSON request body strings, taking it either from a
 * ClickStreamBuilder or from a map of field names to values. Every method builds the same shape:
 * an envelope object whose "events" array holds exactly one event object, with some fields such as
 * _eventType, _timestamp, location and userid placed on the envelope instead of, or as well as,
 * the event. The methods are static and build every object locally, so calls need no set-up and no
 * particular order. Each method catches any exception raised while filling the objects and still
 * returns the envelope as text, so a caller always gets a string, though possibly a partial one.
 */
package com.belmenia.clickstream.api.Util;

import android.util.Log;

import com.belmenia.clickstream.api.data.ClickStreamBuilder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Builds the body for an incident (error) event. The type and error fields always go into the
     * event, the remaining event fields only when they are non-null, and location and userid are
     * copied to both the event and the envelope.
     */
    public static String prepareIncidentActionBody(ClickStreamBuilder clickStreamBuilder) {

        // body is the returned envelope. event gathers the per-event fields and is wrapped in
        // events only after all of them are set, so a failure partway leaves body without an
        // "events" key.
        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        JSONArray events = new JSONArray();

        try {

            // These four are written without a null check. With org.json, putting a null value
            // removes the key, so a null simply leaves that field out instead of failing.
            event.put("type", clickStreamBuilder.getType());
            // errid is always sent as JSON text, not a number. For example an errid of 42 is
            // written as "42".
            event.put("errid", String.valueOf(clickStreamBuilder.getErrid()));
            event.put("errdesc", clickStreamBuilder.getErrdesc());
            event.put("errtitle", clickStreamBuilder.getErrtitle());

            // Each optional field is added only when the getter returns non-null, so an unset
            // field is absent from the JSON rather than present with an empty value.
            if (clickStreamBuilder.getPage() != null) {
                event.put("page", clickStreamBuilder.getPage());
            }

            if (clickStreamBuilder.getTemplate() != null) {
                event.put("template", clickStreamBuilder.getTemplate());
            }

            if (clickStreamBuilder.getSource() != null) {
                event.put("source", clickStreamBuilder.getSource());
            }

            if (clickStreamBuilder.getSourcecontenttype() != null) {
                event.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());
            }

            if (clickStreamBuilder.getSourcecontentid() != null) {
                event.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            }

            if (clickStreamBuilder.getLocation() != null) {
                event.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getSession() != null) {
                event.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                event.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                event.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                event.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                event.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            if (clickStreamBuilder.getStarttime() != null) {
                event.put("starttime", clickStreamBuilder.getStarttime());
            }

            if (clickStreamBuilder.getPosition() != null) {
                event.put("position", clickStreamBuilder.getPosition());
            }

            if (clickStreamBuilder.getTime() != null) {
                event.put("time", clickStreamBuilder.getTime());
            }

            // The array always carries a single event. Receivers read the event through "events"
            // even though there is only one.
            events.put(event);
            body.put("events", events);

            if (clickStreamBuilder.get_eventType() != null) {
                body.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                body.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            // location and userid were already written into the event above. They are repeated on
            // the envelope so they are readable at both levels.
            if (clickStreamBuilder.getLocation() != null) {
                body.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getUserid() != null) {
                body.put("userid", clickStreamBuilder.getUserid());
            }

        } catch (Exception e) {

        }

        // The envelope is returned even after a caught failure. If the very first put threw, the
        // result would be "{}".
        return body.toString();
    }

    /**
     * Builds the body for a content selection event. Unlike the incident body it carries action
     * and actiontype and no error fields. The fields from type to time are always attempted, while
     * the rest are null-checked.
     */
    public static String prepareContentSelectionBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        JSONArray events = new JSONArray();

        try {

            // Written unconditionally. A null getter result just leaves the key out, because
            // org.json drops null values.
            event.put("type", clickStreamBuilder.getType());
            event.put("page", clickStreamBuilder.getPage());
            event.put("template", clickStreamBuilder.getTemplate());
            event.put("source", clickStreamBuilder.getSource());
            event.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());

            event.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            event.put("action", clickStreamBuilder.getAction());
            event.put("actiontype", clickStreamBuilder.getActiontype());

            event.put("time", clickStreamBuilder.getTime());

            // From here on each field is written only when set. location and userid are again
            // duplicated onto the envelope below.
            if (clickStreamBuilder.getLocation() != null) {
                event.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getSession() != null) {
                event.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                event.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                event.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                event.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                event.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            if (clickStreamBuilder.getStarttime() != null) {
                event.put("starttime", clickStreamBuilder.getStarttime());
            }

            if (clickStreamBuilder.getPosition() != null) {
                event.put("position", clickStreamBuilder.getPosition());
            }

            if (clickStreamBuilder.getTime() != null) {
                event.put("time", clickStreamBuilder.getTime());
            }

            // The event is complete at this point. The envelope fields that follow can therefore
            // still be written even though "events" already exists.
            events.put(event);
            body.put("events", events);

            if (clickStreamBuilder.get_eventType() != null) {
                body.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                body.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getLocation() != null) {
                body.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getUserid() != null) {
                body.put("userid", clickStreamBuilder.getUserid());
            }

        } catch (Exception e) {

        }

        // Returns the envelope text. Because failures are swallowed, the caller cannot tell a
        // complete body from a partial one.
        return body.toString();
    }

    /**
     * Builds the body for a content view event. Unlike the other builder-based methods, starttime,
     * endtime and duration are always present, either as numbers or as "", so receivers can rely
     * on those keys existing.
     */
    public static String prepareContentViewBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        JSONArray events = new JSONArray();

        // The envelope fields are written before the numeric parsing. If a later step fails, they
        // are still in the returned body, but the events array never is.
        try {

            if (clickStreamBuilder.get_eventType() != null) {
                body.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                body.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getLocation() != null) {
                body.put("location", clickStreamBuilder.getLocation());
            }

            // These event fields are written without null checks. A null value leaves its key out
            // under org.json.
            event.put("type", clickStreamBuilder.getType());
            event.put("page", clickStreamBuilder.getPage());
            event.put("template", clickStreamBuilder.getTemplate());
            event.put("source", clickStreamBuilder.getSource());
            event.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());

            event.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            // time is written only once here, with no null check, unlike the other methods.
            event.put("time", clickStreamBuilder.getTime());

            if (clickStreamBuilder.getLocation() != null) {
                event.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getSession() != null) {
                event.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                event.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                event.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                event.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                event.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            // Numeric fields go out as JSON numbers when they are set and as "" when they are null
            // or empty. For example "42" becomes 42. A value that does not parse as an int, such
            // as "3000000000" or "12s", is sent as its original text.
            if (clickStreamBuilder.getStarttime() != null && !clickStreamBuilder.getStarttime().equals("")) {
                event.put("starttime", toIntegerIfPossible(clickStreamBuilder.getStarttime()));
            } else {
                event.put("starttime", "");
            }

            if (clickStreamBuilder.getEndtime() != null && !clickStreamBuilder.getEndtime().equals("")) {
                event.put("endtime", toIntegerIfPossible(clickStreamBuilder.getEndtime()));
            } else {
                event.put("endtime", "");
            }

            if (clickStreamBuilder.getDuration() != null && !clickStreamBuilder.getDuration().equals("")) {
                event.put("duration", toIntegerIfPossible(clickStreamBuilder.getDuration()));
            } else {
                event.put("duration", "");
            }

            // Only the single event is placed in the array. userid is added to the envelope after
            // it, while location was added before the event fields.
            events.put(event);
            body.put("events", events);

            if (clickStreamBuilder.getUserid() != null) {
                body.put("userid", clickStreamBuilder.getUserid());
            }

        } catch (Exception e) {

        }

        // Returns the envelope text, partial if any step above threw.
        return body.toString();
    }

    /**
     * Builds a body from arbitrary string pairs. Four envelope keys are recognised and lifted out
     * of the event; every other entry becomes an event field under its own key. Null values are
     * sent as "" rather than dropped.
     */
    public static String prepareGenericHashMapBody(HashMap<String, String> hashMap) {

        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        JSONArray events = new JSONArray();

        try {

            // HashMap iteration order is unspecified. This matters only when two keys map to the
            // same output field, such as "userid" and "UserID": both write the envelope "userid",
            // and whichever is visited last wins.
            Iterator<String> iterator = hashMap.keySet().iterator();

            while (iterator.hasNext()) {

                String key = iterator.next();
                String value = hashMap.get(key);

                // Matching ignores case, but the value is stored under the fixed spelling. For
                // example a key "_EVENTTYPE" ends up as "_eventType" on the envelope.
                if (key.equalsIgnoreCase("_eventType")) {
                    if (value != null) {
                        // A non-null value is copied as is. A null value is replaced by "" so the
                        // key is still present in the output.
                        body.put("_eventType", value);
                    } else {
                        body.put("_eventType", "");
                    }
                } else if (key.equalsIgnoreCase("_timestamp")) {
                    if (value != null) {
                        body.put("_timestamp", value);
                    } else {
                        body.put("_timestamp", "");
                    }
                } else if (key.equalsIgnoreCase("location")) {
                    if (value != null) {
                        body.put("location", value);
                    } else {
                        body.put("location", "");
                    }
                } else if (key.equalsIgnoreCase("userid")) {
                    if (value != null) {
                        body.put("userid", value);
                    } else {
                        body.put("userid", "");
                    }
                } else {
                    if (value != null) {
                        // Unrecognised keys keep their exact spelling inside the event, so
                        // "PageName" and "pagename" would become two separate event fields.
                        event.put(key, value);
                    } else {
                        event.put(key, "");
                    }

                }
            }

            // The array is written only after the loop. A null key makes equalsIgnoreCase throw,
            // and the exception then skips this step, leaving only the envelope fields already
            // visited.
            events.put(event);
            body.put("events", events);

        } catch (Exception e) {

        }

        // Returns the envelope text, which can be "{}" when the map is empty.
        return body.toString();
    }

    /**
     * Builds an incident-style body from a raw map whose values may be of any type. Values are
     * turned into text, keys are matched with exact case, and only known field names are copied.
     * Any other key is ignored.
     */
    public static String prepareDataFromHashMap(HashMap hashMap) {

        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        JSONArray events = new JSONArray();

        try {

            // The raw key set is read through a String iterator. A non-String key fails the cast
            // at next(), which the outer catch swallows before "events" is written.
            Iterator<String> iterator = hashMap.keySet().iterator();

            while (iterator.hasNext()) {

                String key = iterator.next();
                // The raw map may hold non-String values, which are converted to their text
                // form.
                String value = hashMap.get(key) != null ? hashMap.get(key).toString() : null;

                // Every key read here must be present with a non-null value, and "errid" must
                // parse as an int. Otherwise the builder throws, which is ignored so the fields
                // below are still copied.
                try {
                new ClickStreamBuilder.IncidentActionBuilder(hashMap.get("type").toString(),
                        hashMap.get("errdesc").toString(),
                        Integer.parseInt(hashMap.get("errid").toString()), hashMap.get("errtitle").toString())
                        .page(hashMap.get("page").toString())
                        .template(hashMap.get("template").toString())
                        .source(hashMap.get("source").toString())
                        .sourcecontentid(hashMap.get("sourcecontentid").toString())
                        .sourcecontenttype(hashMap.get("sourcecontenttype").toString())
                        .location(hashMap.get("location").toString())
                        .session(hashMap.get("session").toString())
                        .userid(hashMap.get("userid").toString())
                        .applicationid(hashMap.get("applicationid").toString())
                        .platform(hashMap.get("platform").toString())
                        .deviceid(hashMap.get("deviceid").toString())
                        .starttime(hashMap.get("starttime").toString())
                        .time(hashMap.get("time").toString())
                        ._eventType(hashMap.get("_eventType").toString())
                        ._timestamp(hashMap.get("template").toString())
                        .build();
                } catch (Exception ignored) {
                }

                // type, errdesc and errtitle are copied even when null. org.json then drops the
                // key, so a null simply leaves these fields out.
                if (key.equals("type")) {
                    event.put("type", value);
                }
                if (key.equals("errid")) {
                    // value is a String, so String.valueOf(value) returns it unchanged when set.
                    // When the map holds null for "errid", this writes the four-character text
                    // "null" instead.
                    event.put("errid", String.valueOf(value));
                }
                if (key.equals("errdesc")) {
                    event.put("errdesc", value);
                }
                if (key.equals("errtitle")) {
                    event.put("errtitle", value);
                }
                // From here each known key is copied only when its value is non-null. A key
                // present with a null value is therefore left out entirely.
                if (key.equals("page")) {
                    if (value != null) {
                        event.put("page", value);
                    }
                }
                if (key.equals("template")) {
                    if (value != null) {
                        event.put("template", value);
                    }
                }
                if (key.equals("source")) {
                    if (value != null) {
                        event.put("source", value);
                    }
                }
                if (key.equals("sourcecontenttype")) {
                    if (value != null) {
                        event.put("sourcecontenttype", value);
                    }
                }
                if (key.equals("sourcecontentid")) {
                    if (value != null) {
                        event.put("sourcecontentid", value);
                    }
                }
                // location goes into the event here and is copied to the envelope again further
                // down, matching the duplication in prepareIncidentActionBody.
                if (key.equals("location")) {
                    if (value != null) {
                        event.put("location", value);
                    }
                }
                if (key.equals("session")) {
                    if (value != null) {
                        event.put("session", value);
                    }
                }
                // userid, like location, is written both into the event here and onto the envelope
                // below.
                if (key.equals("userid")) {
                    if (value != null) {
                        event.put("userid", value);
                    }

                }
                if (key.equals("applicationid")) {
                    if (value != null) {
                        event.put("applicationid", value);
                    }
                }
                if (key.equals("platform")) {
                    if (value != null) {
                        event.put("platform", value);
                    }
                }
                if (key.equals("deviceid")) {
                    if (value != null) {
                        event.put("deviceid", value);
                    }
                }
                if (key.equals("starttime")) {
                    if (value != null) {
                        event.put("starttime", value);
                    }
                }
                if (key.equals("time")) {
                    if (value != null) {
                        event.put("time", value);
                    }
                }
                // _eventType and _timestamp belong only on the envelope and are never written into
                // the event.
                if (key.equals("_eventType")) {
                    if (value != null) {
                        body.put("_eventType", value);
                    }
                }
                if (key.equals("_timestamp")) {
                    if (value != null) {
                        body.put("_timestamp", value);
                    }
                }
                // Second write of location, this time to the envelope. The earlier check put the
                // same value into the event.
                if (key.equals("location")) {
                    if (value != null) {
                        body.put("location", value);
                    }
                }
                if (key.equals("userid")) {
                    if (value != null) {
                        body.put("userid", value);
                    }
                }

            }

            // The event is wrapped only after all keys are processed. An empty map yields
            // {"events":[{}]}.
            events.put(event);
            body.put("events", events);

        } catch (Exception e) {

        }

        // Returns the envelope text, partial if a key cast or put failed.
        return body.toString();
    }

    /**
     * Builds the body for a general log event. Unlike the other builder-based methods, session,
     * platform, applicationid, deviceid and location sit only on the envelope, not in the event,
     * and the event carries both the action fields and the error fields.
     */
    public static String prepareLogEventBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        JSONArray events = new JSONArray();

        try {

            // Envelope fields are written first, each only when non-null. They survive in the
            // result even if a later event put throws.
            if (clickStreamBuilder.get_eventType() != null) {
                body.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                body.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getSession() != null) {
                body.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                body.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                body.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                body.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                body.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            if (clickStreamBuilder.getLocation() != null) {
                body.put("location", clickStreamBuilder.getLocation());
            }

            // These event fields are written unconditionally. A null getter result removes the key
            // under org.json rather than failing.
            event.put("errdesc", clickStreamBuilder.getErrdesc());
            event.put("action", clickStreamBuilder.getAction());
            event.put("page", clickStreamBuilder.getPage());
            event.put("source", clickStreamBuilder.getSource());

            event.put("actiontype", clickStreamBuilder.getActiontype());
            event.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());
            event.put("type", clickStreamBuilder.getType());

            // errid is put as the getter returns it, unlike prepareIncidentActionBody, which
            // always converts it to text.
            event.put("errid", clickStreamBuilder.getErrid());
            event.put("errtitle", clickStreamBuilder.getErrtitle());
            event.put("position", clickStreamBuilder.getPosition());

            // A value that does not parse as an int is sent as its original text, so the fields
            // after it and the events array are still written.
            if (clickStreamBuilder.getStarttime() != null && !clickStreamBuilder.getStarttime().equals("")) {
                event.put("starttime", toIntegerIfPossible(clickStreamBuilder.getStarttime()));
            } else {
                event.put("starttime", "");
            }

            if (clickStreamBuilder.getEndtime() != null && !clickStreamBuilder.getEndtime().equals("")) {
                event.put("endtime", toIntegerIfPossible(clickStreamBuilder.getEndtime()));
            } else {
                event.put("endtime", "");
            }

            if (clickStreamBuilder.getDuration() != null && !clickStreamBuilder.getDuration().equals("")) {
                event.put("duration", toIntegerIfPossible(clickStreamBuilder.getDuration()));
            } else {
                event.put("duration", "");
            }

            // Written after the numeric fields. If one of those puts throws, these three and the
            // events array are lost.
            event.put("template", clickStreamBuilder.getTemplate());
            event.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            event.put("time", clickStreamBuilder.getTime());

            events.put(event);
            body.put("events", events);

        } catch (Exception e) {
            // Failures are logged at info level, and the partial body is still returned below.
            Log.i("Exception", ">>>>>>>" + e);
        }
        // Every call logs the full body at info level, including user and device identifiers.
        Log.i("Response", ">>>>>>>" + body.toString());
        return body.toString();
    }

    /**
     * Returns the text as an Integer when Integer.parseInt accepts it, otherwise the unchanged
     * String. The caller therefore gets a JSON number or JSON text without a separate check.
     */
    private static Object toIntegerIfPossible(String value) {
        try {
            // parseInt accepts an optional sign and no spaces. For example "-7" gives -7 and "+5"
            // gives 5, but " 42" with a leading space stays text. It only accepts values from
            // -2147483648 to 2147483647.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Values outside that range or containing other characters, such as "12s", fall
            // through here and are sent as text.
            return value;
        }
    }

}
