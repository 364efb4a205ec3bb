/*
 * Holds key-value settings in a HashMap that is created lazily, with typed getters and setters
 * built on getValue and putValue. Reads fall back to the caller's default when the map or the key
 * is missing, and writes ignore empty keys and null values. Every constructor bumps a static
 * instance counter.
 */
package com.melsaro.app3arabilib.core;

import app.util.MapUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {
    private static int instanceCount = 0;
    protected Map<String, Object> values;

    public SettingsStore(Map<String, Object> values) {
        countInstance();
        replaceValues(values);
    }

    public SettingsStore() {
        countInstance();
    }

    protected void replaceValues(Map<String, Object> values) {
        // Copies the given map, so later changes to the caller's map do not reach this store; a
        // null map makes the HashMap copy constructor throw NullPointerException.
        this.values = new HashMap<>(values);
    }

    protected void countInstance() {
        instanceCount++;
        String stringValue = instanceCount + "";
    }

    public Object getValue(String key, Object defaultValue) {
        // An empty key yields null, not the default.
        if (StringUtils.isEmpty(key))
            return null;

        if (MapUtils.isEmpty(values)) {
            return defaultValue;
        }

        if (!values.containsKey(key)) {
            return defaultValue;
        }

        return values.get(key);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Builds a plain SettingsStore through the copying constructor, so the copy gets its own
        // map; a null map gives an empty store.
        return this.values == null ? new SettingsStore() : new SettingsStore(this.values);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The cast unboxes the stored object, so the key must be non-empty and its value a
        // Boolean, or the cast throws.
        return (boolean)getValue(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // Needs an Integer; a value stored through putDouble is a Double and fails this cast.
        return (int)getValue(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return (String) getValue(key, defaultValue);
    }

    public void putValue(String key, Object value) {
        if (StringUtils.isEmpty(key))
            return;
        if (value == null)
            return;

        if (MapUtils.isEmpty(values)){
            values = new HashMap<>();
        }

        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        putValue(key, value);
    }

    public void putDouble(String key, double value) {
        putValue(key, value);
    }

    public void putInt(String key, int value) {
        putValue(key, value);
    }

    public void putString(String key, String value) {
        putValue(key, value);
    }
}
