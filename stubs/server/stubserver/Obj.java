package stubserver;

import java.util.LinkedHashMap;

/** A JSON object under construction, keys in insertion order. */
final class Obj extends LinkedHashMap<String, Object> {
    Obj with(String key, Object value) {
        put(key, value);
        return this;
    }
}
