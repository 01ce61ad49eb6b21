/*
 * Decodes a JSON object whose values are string arrays into a map of string lists, using the
 * caller's Gson. Null or empty input gives null, and so does any parse exception, after logging.
 */
package com.dorlatro.sdk.scanner.util;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public final class GsonUtil {

    private GsonUtil() {
    }

    @Nullable
    public static Map<String, List<String>> fromJSON(Gson pGson, String pJSONString) {
        if (Strings.isPresent(pJSONString)) {
            // The anonymous TypeToken subclass keeps the full generic type for Gson.
            Type stringListMap = new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType();

            try {
                return pGson.fromJson(pJSONString, stringListMap);
            } catch (Exception e) {
                Timber.e(e, "Could not decode device json");
                return null;
            }
        }
        return null;
    }
}
