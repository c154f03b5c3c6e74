/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/** A record: property values by name; a reference property holds the referenced record. */
public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        Object value = this;
        for (String name : path.split("\\.")) {
            if (!(value instanceof DynamicObject)) {
                return null;
            }
            value = ((DynamicObject) value).values.get(name);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        String value = getString(path);
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        DynamicObject owner = dot < 0 ? this : getDynamicObject(path.substring(0, dot));
        owner.values.put(path.substring(dot + 1), value);
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    /** A deep copy: setting a value on it, or on a record it refers to, leaves this one as it is. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject();
        values.forEach((name, value) -> copy.values.put(name,
                value instanceof DynamicObject ? ((DynamicObject) value).copy() : value));
        return copy;
    }
}
