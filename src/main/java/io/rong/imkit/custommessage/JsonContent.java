/*
 * Shared codec for the custom message types: each type decodes its body with parse and builds it
 * with encode, both using UTF-8.
 */
package io.rong.imkit.custommessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of the app's message types: read from and written to the bytes the IM service
 * carries.
 */
final class JsonContent {

    /** The message's fields; an unreadable body has none. */
    static JSONObject parse(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty object makes every optString lookup fall back to its default, so callers
            // need no separate error path.
            return new JSONObject();
        }
    }

    /** The body holding each key with the value after it; a null value is left out. */
    static byte[] encode(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Pairs are read two at a time, and an odd trailing key has no value and is dropped.
            // For example, encode("a","x","b",null) gives {"a":"x"}.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.putOpt(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonContent() {
    }
}
