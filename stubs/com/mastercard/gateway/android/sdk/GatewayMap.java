// Stand-in for the Mastercard gateway SDK (not served by any registry): a map whose set() takes a
// dotted field path ("sourceOfFunds.provided.card.number") and stores it as nested maps.
package com.mastercard.gateway.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GatewayMap extends LinkedHashMap<String, Object> {

    public GatewayMap set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = map.get(keys[i]);
            if (!(child instanceof GatewayMap)) {
                child = new GatewayMap();
                map.put(keys[i], child);
            }
            map = (GatewayMap) child;
        }
        map.put(keys[keys.length - 1], value);
        return this;
    }

    public Object get(String path) {
        Object value = this;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }
}
