/*
 * Thin front over ObjectMapper for binding JSON text to model objects, lists or a status/msg/data
 * map, plus a lookup of one top-level value by case-insensitive key.
 */
package com.fz.gamesdk.extend.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static <T> T bindData(Object object, Class<T> cls) {
        // Uses the argument's toString as the JSON text, so a JSONObject or a String both work; a
        // null argument throws.
        return ObjectMapper.bindModel(object.toString(), cls);
    }

    public static <T> List<T> bindDataList(Object object, Class<T> cls) {
        return ObjectMapper.bindModelList(object.toString(), cls);
    }

    public static Map bindDataToModel(String content) {
        return ObjectMapper.bindDataToMap(content);
    }

    public static String getValue(String json, String key) {
        String s = null;
        // Only text that starts with { and ends with } is parsed; anything else, a parse error or
        // a missing key returns null. The first name matching regardless of case wins, and nested
        // values come back as their JSON text.
        if (json != null && key != null && json.startsWith("{")
                && json.endsWith("}")) {
            try {
                JSONObject mjson = new JSONObject(json);
                Iterator<String> it = mjson.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    if (name.equalsIgnoreCase(key)) {
                        s = mjson.get(name).toString();
                        break;
                    }
                }
                return s;
            } catch (JSONException e) {
                LogDebugger.exception(e.getMessage());
            }
        }
        return null;
    }
}
