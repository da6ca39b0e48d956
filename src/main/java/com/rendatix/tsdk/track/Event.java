/*
 * A named event with a mutable parameter map; putParam overwrites an existing key, and getParams
 * returns the map itself, so changes made through it show in the event.
 */
package com.rendatix.tsdk.track;

import java.util.HashMap;
import java.util.Map;

/** A named event with parameters, sent with Platform.trackEvent(Event). */
public class Event {
    private final String name;
    private final Map<String, Object> params = new HashMap<>();

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
