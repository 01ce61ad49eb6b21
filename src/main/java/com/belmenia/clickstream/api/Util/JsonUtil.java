package com.belmenia.clickstream.api.Util;

import android.util.Log;

import com.belmenia.clickstream.api.data.ClickStreamBuilder;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds clickstream request bodies as JSON strings. Most methods produce an object with an
 * "events" array holding a single event object. Envelope fields such as _eventType, _timestamp,
 * location and userid sit at the top level, beside the array.
 */
public class JsonUtil {

    /**
     * Builds one incident event. The type and the four err fields are always set, and every other
     * field is written only when its getter returns non-null.
     */
    public static String prepareIncidentActionBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // Exceptions are swallowed, so callers always get a string back and cannot tell a failed
        // build from a sparse one.
        try {

            jsonObject1.put("type", clickStreamBuilder.getType());
            // The errid value is converted with String.valueOf, so it is sent as text, e.g. 404
            // becomes "404". The log-event body sends getErrid() unconverted.
            jsonObject1.put("errid", String.valueOf(clickStreamBuilder.getErrid()));
            jsonObject1.put("errdesc", clickStreamBuilder.getErrdesc());
            jsonObject1.put("errtitle", clickStreamBuilder.getErrtitle());

            if (clickStreamBuilder.getPage() != null) {
                jsonObject1.put("page", clickStreamBuilder.getPage());
            }

            if (clickStreamBuilder.getTemplate() != null) {
                jsonObject1.put("template", clickStreamBuilder.getTemplate());
            }

            if (clickStreamBuilder.getSource() != null) {
                jsonObject1.put("source", clickStreamBuilder.getSource());
            }

            if (clickStreamBuilder.getSourcecontenttype() != null) {
                jsonObject1.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());
            }

            if (clickStreamBuilder.getSourcecontentid() != null) {
                jsonObject1.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            }

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject1.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getSession() != null) {
                jsonObject1.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject1.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                jsonObject1.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                jsonObject1.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                jsonObject1.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            if (clickStreamBuilder.getStarttime() != null) {
                jsonObject1.put("starttime", clickStreamBuilder.getStarttime());
            }

            if (clickStreamBuilder.getPosition() != null) {
                jsonObject1.put("position", clickStreamBuilder.getPosition());
            }

            if (clickStreamBuilder.getTime() != null) {
                jsonObject1.put("time", clickStreamBuilder.getTime());
            }

            // The array always holds exactly one event per call.
            jsonArray.put(jsonObject1);
            jsonObject.put("events", jsonArray);

            if (clickStreamBuilder.get_eventType() != null) {
                jsonObject.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                jsonObject.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject.put("userid", clickStreamBuilder.getUserid());
            }

        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

    /**
     * Builds one content-selection event. The core fields are put unconditionally, while session,
     * device and timing fields are added only when non-null.
     */
    public static String prepareContentSelectionBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {

            jsonObject1.put("type", clickStreamBuilder.getType());
            // JSONObject.put with a null value removes the key instead of storing JSON null. So an
            // unset getter leaves the field out, just as the guarded puts below do.
            jsonObject1.put("page", clickStreamBuilder.getPage());
            jsonObject1.put("template", clickStreamBuilder.getTemplate());
            jsonObject1.put("source", clickStreamBuilder.getSource());
            jsonObject1.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());

            jsonObject1.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            jsonObject1.put("action", clickStreamBuilder.getAction());
            jsonObject1.put("actiontype", clickStreamBuilder.getActiontype());

            jsonObject1.put("time", clickStreamBuilder.getTime());

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject1.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getSession() != null) {
                jsonObject1.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject1.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                jsonObject1.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                jsonObject1.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                jsonObject1.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            if (clickStreamBuilder.getStarttime() != null) {
                jsonObject1.put("starttime", clickStreamBuilder.getStarttime());
            }

            if (clickStreamBuilder.getPosition() != null) {
                jsonObject1.put("position", clickStreamBuilder.getPosition());
            }

            if (clickStreamBuilder.getTime() != null) {
                jsonObject1.put("time", clickStreamBuilder.getTime());
            }

            // "events" is attached last. Any exception above it leaves the body without an events
            // array.
            jsonArray.put(jsonObject1);
            jsonObject.put("events", jsonArray);

            if (clickStreamBuilder.get_eventType() != null) {
                jsonObject.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                jsonObject.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject.put("userid", clickStreamBuilder.getUserid());
            }

        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

    /**
     * Builds one content-view event. Starttime, endtime and duration are converted to integers
     * where possible.
     */
    public static String prepareContentViewBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // The envelope fields are written before the numeric parsing. If a later step fails, they
        // are still in the returned body, but the events array never is.
        try {

            if (clickStreamBuilder.get_eventType() != null) {
                jsonObject.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                jsonObject.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject.put("location", clickStreamBuilder.getLocation());
            }

            jsonObject1.put("type", clickStreamBuilder.getType());
            jsonObject1.put("page", clickStreamBuilder.getPage());
            jsonObject1.put("template", clickStreamBuilder.getTemplate());
            jsonObject1.put("source", clickStreamBuilder.getSource());
            jsonObject1.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());

            jsonObject1.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            jsonObject1.put("time", clickStreamBuilder.getTime());

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject1.put("location", clickStreamBuilder.getLocation());
            }

            if (clickStreamBuilder.getSession() != null) {
                jsonObject1.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject1.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                jsonObject1.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                jsonObject1.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                jsonObject1.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            // Numeric fields go out as JSON numbers when they are set and as "" when they are null
            // or empty. For example "42" becomes 42. A value that does not parse as an int, such
            // as "3000000000" or "12s", is sent as its original text.
            if (clickStreamBuilder.getStarttime() != null && !clickStreamBuilder.getStarttime().equals("")) {
                jsonObject1.put("starttime", toIntegerIfPossible(clickStreamBuilder.getStarttime()));
            } else {
                // An empty string is sent rather than omitting the key, so the event always
                // carries starttime, endtime and duration.
                jsonObject1.put("starttime", "");
            }

            if (clickStreamBuilder.getEndtime() != null && !clickStreamBuilder.getEndtime().equals("")) {
                jsonObject1.put("endtime", toIntegerIfPossible(clickStreamBuilder.getEndtime()));
            } else {
                jsonObject1.put("endtime", "");
            }

            if (clickStreamBuilder.getDuration() != null && !clickStreamBuilder.getDuration().equals("")) {
                jsonObject1.put("duration", toIntegerIfPossible(clickStreamBuilder.getDuration()));
            } else {
                jsonObject1.put("duration", "");
            }

            jsonArray.put(jsonObject1);
            jsonObject.put("events", jsonArray);

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject.put("userid", clickStreamBuilder.getUserid());
            }

        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

    /**
     * Builds a body from arbitrary string pairs. The reserved keys _eventType, _timestamp,
     * location and userid go to the top level, and all other keys go into the single event.
     */
    public static String prepareGenericHashMapBody(HashMap<String, String> hashMap) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // A null map throws on the first line and returns "{}". An empty map gives
        // {"events":[{}]}.
        try {

            Iterator<String> iterator = hashMap.keySet().iterator();

            while (iterator.hasNext()) {

                String key = iterator.next();
                String value = hashMap.get(key);

                // Reserved keys match in any case but are written in canonical case. If "USERID"
                // and "userid" are both in the map, the one iterated last wins, and HashMap order
                // is unspecified.
                if (key.equalsIgnoreCase("_eventType")) {
                    if (value != null) {
                        jsonObject.put("_eventType", value);
                    } else {
                        jsonObject.put("_eventType", "");
                    }
                } else if (key.equalsIgnoreCase("_timestamp")) {
                    if (value != null) {
                        jsonObject.put("_timestamp", value);
                    } else {
                        jsonObject.put("_timestamp", "");
                    }
                } else if (key.equalsIgnoreCase("location")) {
                    if (value != null) {
                        jsonObject.put("location", value);
                    } else {
                        jsonObject.put("location", "");
                    }
                } else if (key.equalsIgnoreCase("userid")) {
                    if (value != null) {
                        jsonObject.put("userid", value);
                    } else {
                        jsonObject.put("userid", "");
                    }
                } else {
                    // Any other key is copied into the event unchanged, with its original case. A
                    // null value becomes "".
                    if (value != null) {
                        jsonObject1.put(key, value);
                    } else {
                        jsonObject1.put(key, "");
                    }

                }
            }

            // The single event object is added even when no non-reserved keys were found, which
            // gives "events":[{}].
            jsonArray.put(jsonObject1);
            jsonObject.put("events", jsonArray);

        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

    /**
     * Builds an incident body from a raw map of field names. Only the known keys listed below are
     * copied, and unknown keys are ignored.
     */
    public static String prepareDataFromHashMap(HashMap hashMap) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {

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

                if (key.equals("type")) {
                    jsonObject1.put("type", value);
                }
                if (key.equals("errid")) {
                    // The errid value is sent as a string. A null value becomes the text "null".
                    jsonObject1.put("errid", String.valueOf(value));
                }
                if (key.equals("errdesc")) {
                    jsonObject1.put("errdesc", value);
                }
                if (key.equals("errtitle")) {
                    jsonObject1.put("errtitle", value);
                }
                if (key.equals("page")) {
                    if (value != null) {
                        jsonObject1.put("page", value);
                    }
                }
                if (key.equals("template")) {
                    if (value != null) {
                        jsonObject1.put("template", value);
                    }
                }
                if (key.equals("source")) {
                    if (value != null) {
                        jsonObject1.put("source", value);
                    }
                }
                if (key.equals("sourcecontenttype")) {
                    if (value != null) {
                        jsonObject1.put("sourcecontenttype", value);
                    }
                }
                if (key.equals("sourcecontentid")) {
                    if (value != null) {
                        jsonObject1.put("sourcecontentid", value);
                    }
                }
                // Location and userid are written twice on purpose: into the event here, and again
                // into the top-level object further down.
                if (key.equals("location")) {
                    if (value != null) {
                        jsonObject1.put("location", value);
                    }
                }
                if (key.equals("session")) {
                    if (value != null) {
                        jsonObject1.put("session", value);
                    }
                }
                if (key.equals("userid")) {
                    if (value != null) {
                        jsonObject1.put("userid", value);
                    }

                }
                if (key.equals("applicationid")) {
                    if (value != null) {
                        jsonObject1.put("applicationid", value);
                    }
                }
                if (key.equals("platform")) {
                    if (value != null) {
                        jsonObject1.put("platform", value);
                    }
                }
                if (key.equals("deviceid")) {
                    if (value != null) {
                        jsonObject1.put("deviceid", value);
                    }
                }
                if (key.equals("starttime")) {
                    if (value != null) {
                        jsonObject1.put("starttime", value);
                    }
                }
                if (key.equals("time")) {
                    if (value != null) {
                        jsonObject1.put("time", value);
                    }
                }
                if (key.equals("_eventType")) {
                    if (value != null) {
                        jsonObject.put("_eventType", value);
                    }
                }
                if (key.equals("_timestamp")) {
                    if (value != null) {
                        jsonObject.put("_timestamp", value);
                    }
                }
                if (key.equals("location")) {
                    if (value != null) {
                        jsonObject.put("location", value);
                    }
                }
                if (key.equals("userid")) {
                    if (value != null) {
                        jsonObject.put("userid", value);
                    }
                }

            }

            jsonArray.put(jsonObject1);
            jsonObject.put("events", jsonArray);

        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

    /**
     * Builds one log event. Session, user, platform, application, device and location go on the
     * top-level object, and all other fields go into the event.
     */
    public static String prepareLogEventBody(ClickStreamBuilder clickStreamBuilder) {

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {

            if (clickStreamBuilder.get_eventType() != null) {
                jsonObject.put("_eventType", clickStreamBuilder.get_eventType());
            }

            if (clickStreamBuilder.get_timestamp() != null) {
                jsonObject.put("_timestamp", clickStreamBuilder.get_timestamp());
            }

            if (clickStreamBuilder.getSession() != null) {
                jsonObject.put("session", clickStreamBuilder.getSession());
            }

            if (clickStreamBuilder.getUserid() != null) {
                jsonObject.put("userid", clickStreamBuilder.getUserid());
            }

            if (clickStreamBuilder.getPlatform() != null) {
                jsonObject.put("platform", clickStreamBuilder.getPlatform());
            }

            if (clickStreamBuilder.getApplicationid() != null) {
                jsonObject.put("applicationid", clickStreamBuilder.getApplicationid());
            }

            if (clickStreamBuilder.getDeviceid() != null) {
                jsonObject.put("deviceid", clickStreamBuilder.getDeviceid());
            }

            if (clickStreamBuilder.getLocation() != null) {
                jsonObject.put("location", clickStreamBuilder.getLocation());
            }

            // These puts are not guarded. Any getter that returns null drops its key from the
            // event, because org.json removes a key on a null put.
            jsonObject1.put("errdesc", clickStreamBuilder.getErrdesc());
            jsonObject1.put("action", clickStreamBuilder.getAction());
            jsonObject1.put("page", clickStreamBuilder.getPage());
            jsonObject1.put("source", clickStreamBuilder.getSource());

            jsonObject1.put("actiontype", clickStreamBuilder.getActiontype());
            jsonObject1.put("sourcecontenttype", clickStreamBuilder.getSourcecontenttype());
            jsonObject1.put("type", clickStreamBuilder.getType());

            jsonObject1.put("errid", clickStreamBuilder.getErrid());
            jsonObject1.put("errtitle", clickStreamBuilder.getErrtitle());
            jsonObject1.put("position", clickStreamBuilder.getPosition());

            // A value that does not parse as an int is sent as its original text, so the fields
            // after it and the events array are still written.
            if (clickStreamBuilder.getStarttime() != null && !clickStreamBuilder.getStarttime().equals("")) {
                jsonObject1.put("starttime", toIntegerIfPossible(clickStreamBuilder.getStarttime()));
            } else {
                jsonObject1.put("starttime", "");
            }

            if (clickStreamBuilder.getEndtime() != null && !clickStreamBuilder.getEndtime().equals("")) {
                jsonObject1.put("endtime", toIntegerIfPossible(clickStreamBuilder.getEndtime()));
            } else {
                jsonObject1.put("endtime", "");
            }

            if (clickStreamBuilder.getDuration() != null && !clickStreamBuilder.getDuration().equals("")) {
                jsonObject1.put("duration", toIntegerIfPossible(clickStreamBuilder.getDuration()));
            } else {
                jsonObject1.put("duration", "");
            }

            jsonObject1.put("template", clickStreamBuilder.getTemplate());
            jsonObject1.put("sourcecontentid", clickStreamBuilder.getSourcecontentid());
            jsonObject1.put("time", clickStreamBuilder.getTime());

            jsonArray.put(jsonObject1);
            jsonObject.put("events", jsonArray);

        } catch (Exception e) {
            Log.i("Exception", ">>>>>>>" + e);
        }
        Log.i("Response", ">>>>>>>" + jsonObject.toString());
        return jsonObject.toString();
    }

    private static Object toIntegerIfPossible(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }

}
